/*
 * Holds a coupon's name and its amount as a float, with no check on sign or scale.
 */
package com.sollavex.app.entity.order_v42;

public class CouponInfo_v42 {

	private String name;
	private float amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
