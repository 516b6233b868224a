/*
 * Serializable invoice type option with a long id, a name and a double limit amount.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class InvoiceTypeBean implements Serializable {

	private static final long serialVersionUID = 557380681191578132L;

	private long id;
	private String name;
	private double limitAmount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(double limitAmount) {
		this.limitAmount = limitAmount;
	}

	/**
	 * Written out because declaring the three-argument constructor removes Java's implicit
	 * no-argument one; here the fields stay 0, null and 0.0.
	 */
	public InvoiceTypeBean() {
	}

	public InvoiceTypeBean(long id, String name, double limitAmount) {
		this.id = id;
		this.name = name;
		this.limitAmount = limitAmount;
	}
}
