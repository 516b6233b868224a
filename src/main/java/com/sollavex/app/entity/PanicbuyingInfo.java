/*
 * Describes one sale item: main and sub titles, an address, package detail, cancel policy and
 * recommended trip text, linked product ids and a list of ImageUrl entries. It also holds
 * coordinates, a product id, start, timeout and server times as strings, and a float current
 * price. All fields are plain properties with no derived values.
 */
package com.sollavex.app.entity;

import java.util.List;

public class PanicbuyingInfo {

	/**
	 * Has the same three text fields as ImageInfo but lacks its fade flag and is not Serializable.
	 */
	public static class ImageUrl {

		private String description;
		private String title;
		private String url;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	private String mainTitle;
	private String subTitle;
	private String addr;
	private String packageDetail;
	private String cancelPolicy;
	private String recommendTrip;
	/**
	 * Boxed Long elements may be null, and unboxing a null element to long throws
	 * NullPointerException.
	 */
	private List<Long> netProductIds;
	private List<ImageUrl> imageUrl;
	/**
	 * Both coordinates default to 0.0 until set.
	 */
	private double latitude;
	/**
	 * The bean property name derived from getLongtitude is longtitude, spelled exactly as the
	 * field.
	 */
	private double longtitude;
	private long productId;
	/**
	 * startTime, timeOutLimit and serverTime are strings; nothing here parses or compares them.
	 */
	private String startTime;
	private String timeOutLimit;
	private String serverTime;
	/**
	 * Stored as float, whereas PanicOrderDetail keeps currentPrice as double. Copying from here to
	 * there widens exactly, but the reverse needs an explicit cast and may round.
	 */
	private float currentPrice;

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPackageDetail() {
		return packageDetail;
	}

	public void setPackageDetail(String packageDetail) {
		this.packageDetail = packageDetail;
	}

	public String getCancelPolicy() {
		return cancelPolicy;
	}

	public void setCancelPolicy(String cancelPolicy) {
		this.cancelPolicy = cancelPolicy;
	}

	public String getRecommendTrip() {
		return recommendTrip;
	}

	public void setRecommendTrip(String recommendTrip) {
		this.recommendTrip = recommendTrip;
	}

	public List<Long> getNetProductIds() {
		return netProductIds;
	}

	public void setNetProductIds(List<Long> netProductIds) {
		this.netProductIds = netProductIds;
	}

	public List<ImageUrl> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(List<ImageUrl> imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTimeOutLimit() {
		return timeOutLimit;
	}

	public void setTimeOutLimit(String timeOutLimit) {
		this.timeOutLimit = timeOutLimit;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}
}
