/*
 * One order trace step made of a date string, status text and an isNow flag.
 */
package com.sollavex.app.entity;

public class OrderTraceInfo {

	private String date;
	private String statusDesc;
	private boolean isNow;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	/**
	 * Under bean naming, the isNow/setNow pair exposes the flag as the property now, not isNow.
	 */
	public boolean isNow() {
		return isNow;
	}

	public void setNow(boolean isNow) {
		this.isNow = isNow;
	}
}
