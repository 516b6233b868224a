/*
 * Holds one date's prices and stock for a product, with three status flags that decide whether the
 * remaining count is reported.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class PriceInfo implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable after compatible changes to the class.
	 * Changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -1009888041026456595L;

	private float price;// 门市价

	private float tuanPrice;// 批发价

	private String date;

	private int remainCount;

	private float livedayDiffPrice;

	private float livedayprice;

	private float diffPrice;

	private int IsActive;

	private int Status;

	private int IsSale;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getTuanPrice() {
		return tuanPrice;
	}

	public void setTuanPrice(float tuanPrice) {
		this.tuanPrice = tuanPrice;
	}

	public int getRemainCount() {
		// Stock is reported only when IsActive, Status and IsSale are all greater than 0. For
		// example, remainCount 6 with IsSale 0 returns 0. The raw count is not exposed any other
		// way, and the three flags keep their own ungated getters.
		if (this.IsActive > 0 && this.Status > 0 && this.IsSale > 0)
			return remainCount;
		return 0;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public float getDiffPrice() {
		return diffPrice;
	}

	public void setDiffPrice(float diffPrice) {
		this.diffPrice = diffPrice;
	}

	public float getLivedayDiffPrice() {
		return livedayDiffPrice;
	}

	public void setLivedayDiffPrice(float livedayDiffPrice) {
		this.livedayDiffPrice = livedayDiffPrice;
	}

	public float getLivedayprice() {
		return livedayprice;
	}

	public void setLivedayprice(float livedayprice) {
		this.livedayprice = livedayprice;
	}

	public int getIsActive() {
		return IsActive;
	}

	public void setIsActive(int IsActive) {
		this.IsActive = IsActive;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	public int getIsSale() {
		return IsSale;
	}

	public void setIsSale(int IsSale) {
		this.IsSale = IsSale;
	}

}
