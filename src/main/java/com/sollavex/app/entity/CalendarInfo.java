/*
 * Serializable value for one Date with an integer count and an integer price; fields are read and
 * written only through plain accessors.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.Date;

public class CalendarInfo implements Serializable {

	private static final long serialVersionUID = 3741603982383516983L;

	private Date date;
	private int count;
	private int price;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
