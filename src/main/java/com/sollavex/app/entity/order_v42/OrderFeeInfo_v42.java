/*
 * Holds one fee line, a type name, a float amount and a remark, with no check on the amount.
 */
package com.sollavex.app.entity.order_v42;

public class OrderFeeInfo_v42 {

	private String feeTypeName;
	/**
	 * Primitive float, so an unset amount reads as 0.0 and fractional values carry float rounding.
	 */
	private float amount;
	private String remark;

	public String getFeeTypeName() {
		return feeTypeName;
	}

	public void setFeeTypeName(String feeTypeName) {
		this.feeTypeName = feeTypeName;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
