/*
 * Holds one nearby product from a list response: location, titles, pricing, sales and image
 * fields, and it can be written with Java serialization. Plain getters and setters expose each
 * field. shouldShowProductAlias decides whether the city alias adds anything beyond the city name.
 * The static wrap2ProductData copies a chosen subset of fields into a ProductInfo_V42.ProductData
 * for shared display code, and it includes the alias only when that alias should show.
 */
package com.sollavex.model.entity.destination;

import android.text.TextUtils;

import com.sollavex.model.entity.home.ProductInfo_V42;

import java.io.Serializable;

public class CircumData implements Serializable {
	private long productId;
	private String productName;
	private String address;
	private double latitude; //纬度
	private double longitude; //经度
	private String productTitleContent;
	private double goodRate;
	private String subTitle;
	private String appSubTitle;
	private String scenics;
	/**
	 * Distance is kept as text, not as a number, so no arithmetic or sorting on it happens in this
	 * class.
	 */
	private String distance;
	private String flag;
	private double score;
	private String tags;
	private String appImageUrl;
	private String homeImageUrl;
	private float retailPrice;
	private long saledCount;
	private float price;
	private String province;
	private String city;
	/**
	 * Read together with city: shouldShowProductAlias compares the two before the alias is used.
	 */
	private String productCityAlias;// 同city名称一致时不显示。
	private double sortRank;
	private String appMainTitle;
	private String mainTitle;
	private long channelLinkId;
	
	/**
	 * Returns the raw alias even when it matches the city, so check shouldShowProductAlias before
	 * displaying it.
	 */
	public String getProductCityAlias() {
		return productCityAlias;
	}
	
	/**
	 * Returns true only when the alias and the city are both non-empty and differ.
	 * TextUtils.isEmpty treats null as empty, so nulls need no separate check. For example, city
	 * "Hangzhou" with alias "Hangzhou" gives false, and with alias "West Lake" gives true. The
	 * comparison is case-sensitive.
	 */
	public boolean shouldShowProductAlias() {
		if (TextUtils.isEmpty(productCityAlias) || TextUtils.isEmpty(city)
				|| productCityAlias.equals(city)) {
			return false;
		}
		return true;
	}
	
	public long getProductId() {
		return productId;
	}
	
	public void setProductId(long productId) {
		this.productId = productId;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public String getProductTitleContent() {
		return productTitleContent;
	}
	
	public void setProductTitleContent(String productTitleContent) {
		this.productTitleContent = productTitleContent;
	}
	
	public double getGoodRate() {
		return goodRate;
	}
	
	public String getSubTitle() {
		return subTitle;
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	public String getAppSubTitle() {
		return appSubTitle;
	}
	
	public String getScenics() {
		return scenics;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public String getFlag() {
		return flag;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public double getScore() {
		return score;
	}
	
	public void setScore(long score) {
		this.score = score;
	}
	
	public double getSortRank() {
		return sortRank;
	}
	
	public void setSortRank(double sortRank) {
		this.sortRank = sortRank;
	}
	
	public String getTags() {
		return tags;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public String getAppImageUrl() {
		return appImageUrl;
	}
	
	public void setAppImageUrl(String appImageUrl) {
		this.appImageUrl = appImageUrl;
	}
	
	public String getHomeImageUrl() {
		return homeImageUrl;
	}
	
	public void setHomeImageUrl(String homeImageUrl) {
		this.homeImageUrl = homeImageUrl;
	}
	
	public float getRetailPrice() {
		return retailPrice;
	}
	
	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}
	
	public long getSaledCount() {
		return saledCount;
	}
	
	public void setSaledCount(long saledCount) {
		this.saledCount = saledCount;
	}
	
	public float getPrice() {
		return price;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getProvince() {
		return province;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setScenics(String scenics) {
		this.scenics = scenics;
	}
	
	public String getAppMainTitle() {
		return appMainTitle;
	}
	
	public void setAppMainTitle(String appMainTitle) {
		this.appMainTitle = appMainTitle;
	}
	
	public void setAppSubTitle(String appSubTitle) {
		this.appSubTitle = appSubTitle;
	}
	
	public String getMainTitle() {
		return mainTitle;
	}
	
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
	
	public long getChannelLinkId() {
		return channelLinkId;
	}
	
	public void setChannelLinkId(long channelLinkId) {
		this.channelLinkId = channelLinkId;
	}
	
	public void setGoodRate(double goodRate) {
		this.goodRate = goodRate;
	}

	/**
	 * Fills the caller-supplied productData in place and returns that same instance, so callers
	 * may chain the call or ignore the result. circumData and productData are both dereferenced
	 * directly and must be non-null. Fields such as address, latitude, longitude, score, tags,
	 * province, mainTitle and sortRank are not carried over.
	 */
	public static ProductInfo_V42.ProductData wrap2ProductData(
			CircumData circumData, ProductInfo_V42.ProductData productData) {
		productData.setChannelLinkId(circumData.getChannelLinkId());
		productData.setPrice(circumData.getPrice());
		productData.setProductName(circumData.getProductName());
		productData.setProductId(circumData.getProductId());
		productData.setRetailPrice(circumData.getRetailPrice());
		productData.setPrice(circumData.getPrice());
		productData.setSaledCount(circumData.getSaledCount());
		productData.setDistance(String.valueOf(circumData.getDistance()));
		productData.setCityName(circumData.getCity());
		productData.setProductTitleContent(circumData.getProductTitleContent());
		productData.setFlag(circumData.getFlag());
		// The app image URL goes to setmImageUrl and the home image URL goes to setUrl, so the two
		// image fields map to differently named targets.
		productData.setmImageUrl(circumData.getAppImageUrl());
		productData.setUrl(circumData.getHomeImageUrl());
		// When the alias should not show, any alias already in productData is left untouched
		// rather than cleared.
		if (circumData.shouldShowProductAlias()) {
			productData.setProductCityAlias(circumData.getProductCityAlias());
		}
		productData.setAppMainTitle(circumData.getAppMainTitle());
		productData.setAppSubTitle(circumData.getAppSubTitle());
		return productData;
	}
}
