/*
 * Holds a list of Credits entries, each with a detail text, a date string and an int amount,
 * together with a record count and long balance and used totals.
 */
package com.sollavex.app.entity;

import java.util.List;

public class Creditstrans {

	/**
	 * Static nested class, so Credits instances are created without an enclosing Creditstrans.
	 */
	public static class Credits {

		private String detail;
		private String date;
		private int amount;

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}
	}

	/**
	 * Set independently of resorts, so nothing here keeps it equal to resorts.size().
	 */
	private int recordCount;
	private List<Credits> resorts;
	private long balance;
	private long used;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<Credits> getResorts() {
		return resorts;
	}

	public void setResorts(List<Credits> resorts) {
		this.resorts = resorts;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}
}
