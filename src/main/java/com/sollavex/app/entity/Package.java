/*
 * Describes one package entry: packageId and the int codes queueStatus, type and dateType, an
 * image URL, a main title, more description text and a float current price.
 */
package com.sollavex.app.entity;

/**
 * Shares its simple name with java.lang.Package. Inside this package the unqualified name resolves
 * to this class; elsewhere it needs an import.
 */
public class Package {

	private int packageId;
	private int queueStatus;
	private String imageUrl;
	private String mainTitle;
	private String moreDescription;
	/**
	 * float keeps about seven significant digits, so 19.9f is actually held as 19.899999618530273,
	 * which shows once the value is widened to double.
	 */
	private float currentPrice;
	private int type;
	private int dateType;

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getQueueStatus() {
		return queueStatus;
	}

	public void setQueueStatus(int queueStatus) {
		this.queueStatus = queueStatus;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getMoreDescription() {
		return moreDescription;
	}

	public void setMoreDescription(String moreDescription) {
		this.moreDescription = moreDescription;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDateType() {
		return dateType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}
}
