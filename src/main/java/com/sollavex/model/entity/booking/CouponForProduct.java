/*
 * Carries one coupon offered for a product during booking: face amount and minimum spend in yuan,
 * validity date strings and a description. It also has public list-state fields (group header,
 * enabled, selected) that callers read and write directly instead of through accessors.
 */
package com.sollavex.model.entity.booking;

public class CouponForProduct {
	/**
	 * 优惠券NO
	 */
	private String couponNo;
	/**
	 * 优惠券面值 元
	 */
	private int amount;
	/**
	 * 可使用的消费金额 元
	 */
	private float availableConsumeAmount;
	/**
	 * 签收时间
	 */
	private String startDate;
	/**
	 * 过期时间
	 */
	private String endDate;
	/**
	 * 优惠券描述
	 */
	private String desc;
	/**
	 * 用于列表
	 */
	public String groupHeader;
	/**
	 * 获取是否可用
	 * false 不可用
	 * true  可用
	 */
	public boolean isEnabled;
	/**
	 * 判断当前优惠券是否重复选中
	 */
	public boolean isSeletced;
	/**
	 * 优惠券id
	 */
	private long userCouponId;

	public long getUserCouponId() {
		return userCouponId;
	}

	public void setUserCouponId(long userCouponId) {
		this.userCouponId = userCouponId;
	}

	/**
	 * Package-private check flag reached only through isIscheck/setIscheck; it is a separate field
	 * from the public isSeletced, so setting one leaves the other unchanged.
	 */
	boolean ischeck;

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Returned as a float while amount is an int, so comparing the two mixes whole yuan with
	 * fractional yuan.
	 */
	public float getAvailableConsumeAmount() {
		return availableConsumeAmount;
	}

	public void setAvailableConsumeAmount(float availableConsumeAmount) {
		this.availableConsumeAmount = availableConsumeAmount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

}
