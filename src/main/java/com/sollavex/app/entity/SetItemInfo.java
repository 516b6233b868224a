/*
 * Serializable model of one package item: bound count, description, name, price and retail price
 * as floats, an id, and an additional flag with its own count. Java serialization uses the
 * capitalised field names, while the bean accessors use the usual camel case.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

/**
 * @ Module Name: SetItemInfo.java
 */
public class SetItemInfo implements Serializable{

	private int BoundCount;
	
	private String Description;
	
	private String Name;

	/**
	 * Price and RetailPrice are independent floats; nothing here compares or derives one from the
	 * other.
	 */
	private float Price;
	
	private float RetailPrice;
	
	private long SetItemId;
	
	/**
	 * isAdditional() and setAdditional() make this the bean property "additional"; additionalcount
	 * is stored separately and is not tied to the flag here.
	 */
	private boolean isAdditional;
	
	private int additionalcount;
	
	
	
	public int getBoundCount() {
		return BoundCount;
	}

	public void setBoundCount(int boundCount) {
		BoundCount = boundCount;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public float getRetailPrice() {
		return RetailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		RetailPrice = retailPrice;
	}

	public long getSetItemId() {
		return SetItemId;
	}

	public void setSetItemId(long setItemId) {
		SetItemId = setItemId;
	}

	public boolean isAdditional() {
		return isAdditional;
	}

	public void setAdditional(boolean isAdditional) {
		this.isAdditional = isAdditional;
	}

	public int getAdditionalcount() {
		return additionalcount;
	}

	public void setAdditionalcount(int additionalcount) {
		this.additionalcount = additionalcount;
	}

}
