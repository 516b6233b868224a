/*
 * Holds a user's assets: the credit balance, the credits-per-yuan rate, the privilege balance, a
 * coupon type id and the coupon list.
 */
package com.sollavex.app.entity;

import java.util.List;

public class AssetsInfo {
	long creditsBalance;// 积分余额
	/**
	 * Stored only. No conversion between credits and money is done here.
	 */
	int creditsPerCNY;// 每元对应的积分
	int privilegePrice;// 特权金余额
	int couponTypeId;// 优惠券类型
	/**
	 * Fields are package-private, so classes in this package can bypass the setters. The list is
	 * not copied in or out.
	 */
	List<AssetCoupon> coupons;// 优惠券列表

	public long getCreditsBalance() {
		return creditsBalance;
	}

	public void setCreditsBalance(long creditsBalance) {
		this.creditsBalance = creditsBalance;
	}

	public int getCreditsPerCNY() {
		return creditsPerCNY;
	}

	public void setCreditsPerCNY(int creditsPerCNY) {
		this.creditsPerCNY = creditsPerCNY;
	}

	public int getPrivilegePrice() {
		return privilegePrice;
	}

	public void setPrivilegePrice(int privilegePrice) {
		this.privilegePrice = privilegePrice;
	}

	public List<AssetCoupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<AssetCoupon> coupons) {
		this.coupons = coupons;
	}

	public int getCouponTypeId() {
		return couponTypeId;
	}

	public void setCouponTypeId(int couponTypeId) {
		this.couponTypeId = couponTypeId;
	}

}
