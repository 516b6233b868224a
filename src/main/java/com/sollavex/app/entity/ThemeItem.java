/*
 * Serializable theme entry: a long featureId, title, subtitle, description, image URL, district
 * name, tag city and a double discount rate.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class ThemeItem implements Serializable {

	/**
	 * Kept fixed so that previously serialized ThemeItem objects stay readable; changing it makes
	 * reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 645198181100374566L;

	private long featureId;
	private String title;
	private String subTitle;
	private String description;
	private String imageUrl;
	/**
	 * districtName and tagCity are independent strings; neither is derived from the other.
	 */
	private String districtName;
	private String tagCity;
	/**
	 * A double that defaults to 0.0 and is stored without range checks.
	 */
	private double discountRate;

	public long getFeatureId() {
		return featureId;
	}

	public void setFeatureId(long featureId) {
		this.featureId = featureId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getTagCity() {
		return tagCity;
	}

	public void setTagCity(String tagCity) {
		this.tagCity = tagCity;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}
}
