/*
 * Holds one nearby product as returned by the server: identity, location, titles for web and app,
 * images, prices, sales, rating, tags, ranking values, a distance text and a flag.
 * wrap2ProductData copies a subset of these fields into a ProductInfo_V42.ProductData so the
 * product can be shown through that type. province, address, latitude, longitude, mainTitle,
 * appMainTitle, subTitle, appSubTitle, goodRate, tags, sortRank, score and scenics are not carried
 * over.
 */
package com.sollavex.app.entity;

import com.sollavex.model.entity.home.ProductInfo_V42;

import java.io.Serializable;

/**
 * A entity class to contain circum data.
 */
public class CircumData implements Serializable {

	private long productId;
	private String productName;
	private String province;
	private String city;
	private String address;
	/**
	 * Default to 0.0 when not set. Nothing in this class uses them to compute distance.
	 */
	private double latitude;
	private double longitude;
	private String productTitleContent;

	private long channelLinkId; // 频道跳转的目标Id
	private String mainTitle; // 主标题
	private String appMainTitle; // app客户端用的主标题
	private String subTitle; // 副标题
	private String appSubTitle; // app客户端用的副标题
	private String homeImageUrl; // 目的地头图
	private String appImageUrl;// 目的地头图
	/**
	 * Prices are floats, while goodRate and sortRank are doubles.
	 */
	private float retailPrice; // 商品原始价格
	private long saledCount; // 销量
	private float price; // 折扣价格
	private double goodRate; // 好评度
	private String tags; // 标签
	private double sortRank;
	private long score;
	/**
	 * Kept as ready-made text rather than a number.
	 */
	private String distance;
	private String flag;
	private String scenics; 
	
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
	
	public void setFlag(String flag){
		this.flag =flag;
	}
	
	public void setDistance(String distance){
		this.distance =distance;
	}
	
	public long getScore() {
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

	public void setAppMainTitle(String mainTitleTwo) {
		this.appMainTitle = mainTitleTwo;
	}

	public void setAppSubTitle(String subTitleTwo) {
		this.appSubTitle = subTitleTwo;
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

	public void setGoodRate(double goodRate2) {
		this.goodRate = goodRate2;
	}

	/**
	 * Copies the fields of circumData into productData and returns it.
	 * 
	 * @param circumData
	 * @param productData
	 */
	public static ProductInfo_V42.ProductData wrap2ProductData(CircumData circumData,
			ProductInfo_V42.ProductData productData) {
		// Writes into the given productData and returns that same object, so the caller's instance
		// is changed. A null argument fails on first use.
		productData.setChannelLinkId(circumData.getChannelLinkId());
		productData.setPrice(circumData.getPrice());
		productData.setProductName(circumData.getProductName());
		productData.setProductId(circumData.getProductId());
		productData.setRetailPrice(circumData.getRetailPrice());
		productData.setPrice(circumData.getPrice());
		productData.setSaledCount(circumData.getSaledCount());
		// String.valueOf turns a null distance into the text "null" rather than leaving it null.
		productData.setDistance(String.valueOf(circumData.getDistance()));
		productData.setCityName(circumData.getCity());
		productData.setProductTitleContent(circumData.getProductTitleContent());
		productData.setFlag(circumData.getFlag());
		// appImageUrl goes to the image field and homeImageUrl to the url field; mixing them up
		// would swap the pictures shown.
		productData.setmImageUrl(circumData.getAppImageUrl());
		productData.setUrl(circumData.getHomeImageUrl());
		return productData;
	}
}
