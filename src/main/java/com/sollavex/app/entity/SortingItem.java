/*
 * Describes one sort option with a display name, an optional menu label, separate mode values for
 * around and search, a selection flag and optional icon ids.
 */
package com.sollavex.app.entity;

public final class SortingItem {
	public int auxIconId = -1;

	public final String menuName;

	public final String name;

	public final String modeValForAround;

	public final String modeValForSearch;

	public boolean isSelected;

	public int auxIconIdSel = -1;


	public SortingItem(String name, String modeValForAround, String modeValForSearch) {
		this(name, null, modeValForAround, modeValForSearch);
	}

	public SortingItem(String name, String menuName, String modeValForAround, String modeValForSearch) {
		this.name = name;
		this.menuName = menuName;
		this.modeValForAround = modeValForAround;
		this.modeValForSearch = modeValForSearch;
	}
	
	/**
	 * Falls back to name when no menu label was given, as happens with the three-argument
	 * constructor.
	 */
	public  String getMenuName(){
		return menuName != null ? menuName : name;
	}
}
