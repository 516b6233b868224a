/*
 * Carries a payment response. It holds outcome fields (success, msg, message, credits, consumption
 * value and tip) plus app id, partner id, prepay id, nonce, timestamp, package and signature
 * strings. It is a plain holder, so every field is set and read on its own.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

public class WeiXinPayInfo {

	private boolean success;
	private String msg;
	/**
	 * msg and message are two separate fields; setting one leaves the other unchanged, so a reader
	 * has to pick whichever one the producer fills.
	 */
	private String message;
	private int credits;
	private int consumptionValue;
	private String consumptionTip;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * Kept as a String rather than a number, so it is passed on exactly as received, with no
	 * parsing or range check.
	 */
	private String timeStamp;
	@SerializedName("package")
	private String packageValue;
	private String paySignature;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getConsumptionValue() {
		return consumptionValue;
	}

	public void setConsumptionValue(int consumptionValue) {
		this.consumptionValue = consumptionValue;
	}

	public String getConsumptionTip() {
		return consumptionTip;
	}

	public void setConsumptionTip(String consumptionTip) {
		this.consumptionTip = consumptionTip;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPackage() {
		return packageValue;
	}

	public void setPackage(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getPaySignature() {
		return paySignature;
	}

	public void setPaySignature(String paySignature) {
		this.paySignature = paySignature;
	}
}
