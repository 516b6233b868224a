/*
 * Describes one option entry: an int id, a name, a sort string, propertyId and tabId, a check flag
 * and a short name.
 */
package com.sollavex.app.entity;

public class Sort {

	private int id;
	private String name;
	/**
	 * sort is a string field kept apart from the numeric id, propertyId and tabId.
	 */
	private String sort;
	private int propertyId;
	private int tabId;
	/**
	 * Primitive boolean defaulting to false; isCheck follows bean naming, which gives the property
	 * name check.
	 */
	private boolean check;
	private String shortName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
