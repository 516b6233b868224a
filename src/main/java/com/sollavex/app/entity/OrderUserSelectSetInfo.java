/*
 * Holds a check-in date string, a double price and an int coupon value, which default to null, 0.0
 * and 0.
 */
package com.sollavex.app.entity;

public class OrderUserSelectSetInfo {

	private String checkInDate;
	private double price;
	private int coupon;

	public String getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
}
