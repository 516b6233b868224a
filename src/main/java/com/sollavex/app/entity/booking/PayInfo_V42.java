/*
 * Carries payment reply data: an info string, the app id, partner id, prepay id, nonce, timestamp,
 * package and signature strings, a consumption value and tip, and a reward integral count. Unlike
 * WeiXinPayInfo it has no success flag, message or credits, so it carries no outcome of its own.
 */
package com.sollavex.app.entity.booking;

import com.google.gson.annotations.SerializedName;

public class PayInfo_V42 {

	private String info;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	@SerializedName("package")
	private String packageValue;
	private String paySignature;
	/**
	 * consumptionValue and rewardIntegral are primitive ints, so a missing value reads as 0, the
	 * same as an explicit zero.
	 */
	private int consumptionValue;
	private String consumptionTip;
	private int rewardIntegral;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	public int getRewardIntegral() {
		return rewardIntegral;
	}

	public void setRewardIntegral(int rewardIntegral) {
		this.rewardIntegral = rewardIntegral;
	}
}
