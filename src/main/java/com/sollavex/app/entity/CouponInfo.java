/*
 * Holds one coupon as a serializable bean: its number, deduction amount, use range, validity
 * dates, description, object id and status, all set and read through plain getters and setters.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponInfo implements Serializable{
	/**
	 * The fixed serialVersionUID keeps stored or passed instances readable as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 5571824085041110865L;
	private String couponNo;// 卡号
	private int amount;// 抵扣总金额
	private int useRange;//使用范围
	/**
	 * Gson reads the JSON key endDate into enddate, so renaming the field does not change the key;
	 * startDate and usingDesc below work the same way.
	 */
	@SerializedName("endDate")
	private String enddate;//过期时间
	@SerializedName("usingDesc")
	private String desc;//卡券描述
	@SerializedName("startDate")
	private String startdate;// 卡券开始时间
	private long objectId;
	private int statusType;
	
	
	public String getCouponNo() {
		return couponNo;
	}
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}
	public int getAmount() {
		return amount;
	}
	public int getUseRange() {
		return useRange;
	}
	public void setUseRange(int useRange) {
		this.useRange = useRange;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStartdate() {
		return startdate;
	}
	public long getObjectId() {
		return objectId;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public int getStatusType() {
		return statusType;
	}
	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}
	
	
}
