/*
 * Serializable record of one coupon: a long id, a description, an end date as text, an integer
 * amount and an ischeck flag, each with a getter and setter.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class AssetCoupon implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after rebuilds that keep the same fields.
	 */
	private static final long serialVersionUID = 8842514861359412280L;

	private long couponid;
	private String desc;
	private String endDate;
	private int amount;
	private boolean ischeck;

	public long getCouponid() {
		return couponid;
	}

	public void setCouponid(long couponid) {
		this.couponid = couponid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
