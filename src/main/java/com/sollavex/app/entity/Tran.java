/*
 * Serializable trace entry made of a date string, a desc string and a now flag.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class Tran implements Serializable {

	private static final long serialVersionUID = 5315389816265151663L;

	private String date;
	private String desc;
	private boolean now;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Named getNow rather than isNow; bean introspection still derives the property name now from
	 * it.
	 */
	public boolean getNow() {
		return now;
	}

	public void setNow(boolean now) {
		this.now = now;
	}
}
