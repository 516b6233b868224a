/*
 * Accumulates a group-buy total as a coupon count and a money sum, plus a blank flag that callers
 * set.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class GroupBuyPrice   implements Serializable{
	private static final long serialVersionUID = 4078409265594544387L;
	private int coupon;
	private float money;
	private boolean isBlank;
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public void addCoupon(int coupon) {
		this.coupon = this.coupon+coupon ;
	}
	/**
	 * Adds to the float total instead of replacing it; repeated float additions gather rounding
	 * error, so ten adds of 0.1f need not equal exactly 1.0f.
	 */
	public void addMoney(float money) {
		this.money = this.money+money ;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	
	public boolean isBlank() {
		return isBlank;
	}
	public void setBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}
	
}
