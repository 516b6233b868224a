/*
 * Holds one calendar entry, a date string, a price and a remaining count, each stored as given
 * with no checks.
 */
package com.sollavex.app.entity.detial;

public class CalendarInfo_V42 {

	private String date;
	/**
	 * A float keeps only about seven significant digits, so 1234567.89f is stored as 1234567.875.
	 */
	private float price;
	private int remainCount;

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

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}
}
