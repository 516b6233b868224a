/*
 * Wrapper around a list of SetItemInfo, which stays null until setSetItems is called.
 */
package com.sollavex.app.entity;

import java.util.List;

/**
 * @ Module Name: SetItems.java
 */
public class SetItems {

	private List<SetItemInfo> setItems;
	
	public List<SetItemInfo> getSetItems() {
		return setItems;
	}

	public void setSetItems(List<SetItemInfo> setItems) {
		this.setItems = setItems;
	}
	
}
