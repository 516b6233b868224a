/*
 * Pairs a month count with upper and lower Calendar limits; none of the three is derived from the
 * others.
 */
package com.sollavex.app.entity;

import java.util.Calendar;

public class MonthLimitWrap {

	private int monthcount;
	private Calendar uplimitDate;
	private Calendar lowlimitDate;

	public int getMonthcount() {
		return monthcount;
	}

	public void setMonthcount(int monthcount) {
		this.monthcount = monthcount;
	}

	/**
	 * Returns the stored Calendar itself. Calendar is mutable, so calling add or set on the result
	 * changes this object's bound.
	 */
	public Calendar getUplimitDate() {
		return uplimitDate;
	}

	public void setUplimitDate(Calendar uplimitDate) {
		this.uplimitDate = uplimitDate;
	}

	public Calendar getLowlimitDate() {
		return lowlimitDate;
	}

	public void setLowlimitDate(Calendar lowlimitDate) {
		this.lowlimitDate = lowlimitDate;
	}
}
