/*
 * Pairs a record count with a list of CouponInfo entries. The count is stored on its own and is
 * never derived from the list's size.
 */
package com.sollavex.app.entity;

import java.util.List;

public class CouponList {

	private int recordCount;
	private List<CouponInfo> coupons;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<CouponInfo> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponInfo> coupons) {
		this.coupons = coupons;
	}
}
