/*
 * Serializable record of a name, a date string, a float price and a count.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class SetRecord implements Serializable {

	private static final long serialVersionUID = 5182513832886728665L;

	private String name;
	private String date;
	/**
	 * Stored as float, so decimal prices are held only approximately.
	 */
	private float price;
	/**
	 * count is a String, so it is held as text and never summed or parsed here.
	 */
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
