/*
 * Holds a record count and a theme list. getThemeList creates and keeps an empty list when none is
 * set, so it never returns null.
 */
package com.sollavex.app.entity.detial;

import com.sollavex.app.entity.ThemeItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeItems {
	private int recordCount;
	private List<ThemeItem> themeList;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<ThemeItem> getThemeList() {
		if (themeList == null) {
			themeList = new ArrayList<ThemeItem>();
		}
		return themeList;
	}

	public void setThemeList(List<ThemeItem> themeList) {
		this.themeList = themeList;
	}

}
