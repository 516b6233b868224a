/*
 * Pairs a date string with an int status. The date stays as text and is never parsed here.
 */
package com.sollavex.app.entity;

public class DateStore {

	private String date;
	private int status;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
