/*
 * Holds a hotel's package list as ComboItem_V42 entries plus a list of tag strings. Both are
 * filled by Gson from the JSON keys named in their annotations and are null when those keys are
 * absent.
 */
package com.sollavex.app.entity.detial;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotelPackageInfo {

	@SerializedName("simplePackageList")
	private List<ComboItem_V42> mPackageList;// 套餐列表(OPTIONAL)

	@SerializedName("tagList")
	private List<String> mTagList;// 点选标签项列表(OPTIONAL)

	public List<ComboItem_V42> getPackageList() {
		return mPackageList;
	}

	public void setPackageList(List<ComboItem_V42> packageList) {
		this.mPackageList = packageList;
	}

	public List<String> getTagList() {
		return mTagList;
	}

	public void setTagList(List<String> tagList) {
		this.mTagList = tagList;
	}

}
