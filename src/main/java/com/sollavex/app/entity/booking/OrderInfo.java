/*
 * Collects the fields of an order submission: org.json arrays for user cards, packages and
 * coupons, an org.json object for the invoice, and contact, location, channel and flag values.
 * Callers fill it through the setters and read it back through the getters. Nothing here builds,
 * checks or serializes the JSON parts.
 */
package com.sollavex.app.entity.booking;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单的请求数据
 */
public class OrderInfo {

	/**
	 * The setters store the given JSONArray or JSONObject reference itself, not a copy. Changes
	 * the caller makes to that array after setUserCards (and likewise for invoice, packages and
	 * coupons) are therefore seen through the getters.
	 */
	private JSONArray userCards;
	private JSONObject invoice;
	private JSONArray packages;
	private JSONArray coupons;
	private String userName;
	private String userPhone;
	private String userRemark;
	/**
	 * Held as text, not a number, so any numeric check or conversion is left to the code that
	 * reads it.
	 */
	private String integral;
	/**
	 * Latitude and longitude stay as strings with no parsing or range check, so a value such as
	 * "abc" is stored just as given.
	 */
	private String latitude;
	private String longitude;
	private String city;
	/**
	 * Primitive boolean that defaults to false, so an instance built without calling
	 * setNeedConfirmPhone reports false.
	 */
	private boolean needConfirmPhone;
	private String appChannel;
	private String channelLinkId;
	private String securityKey;
	private String email;

	public JSONArray getUserCards() {
		return userCards;
	}

	public void setUserCards(JSONArray userCards) {
		this.userCards = userCards;
	}

	public JSONObject getInvoice() {
		return invoice;
	}

	public void setInvoice(JSONObject invoice) {
		this.invoice = invoice;
	}

	public JSONArray getPackages() {
		return packages;
	}

	public void setPackages(JSONArray packages) {
		this.packages = packages;
	}

	public JSONArray getCoupons() {
		return coupons;
	}

	public void setCoupons(JSONArray coupons) {
		this.coupons = coupons;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean isNeedConfirmPhone() {
		return needConfirmPhone;
	}

	public void setNeedConfirmPhone(boolean needConfirmPhone) {
		this.needConfirmPhone = needConfirmPhone;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getChannelLinkId() {
		return channelLinkId;
	}

	public void setChannelLinkId(String channelLinkId) {
		this.channelLinkId = channelLinkId;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
