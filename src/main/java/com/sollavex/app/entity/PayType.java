/*
 * Serializable payment option made of three strings: a payType code, a name and a desc.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class PayType implements Serializable {

	private static final long serialVersionUID = 5500666402170143951L;

	private String payType;
	private String name;
	private String desc;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Needed alongside the three-argument constructor, which would otherwise remove the implicit
	 * no-argument one.
	 */
	public PayType() {
	}

	/**
	 * The argument order is payType, name, desc. All three are strings, so swapping them still
	 * compiles.
	 */
	public PayType(String payType, String name, String desc) {
		this.payType = payType;
		this.name = name;
		this.desc = desc;
	}
}
