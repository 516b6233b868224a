/*
 * Extends ThemeItem with a region type and a list of resort entries read from the "Resorts" key.
 * It reuses SightProductInfo.ProductItemInfo, so theme and listing results share one item model.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeDetial extends ThemeItem {

	private static final long serialVersionUID = 1L;
	
	private int regionType;
	@SerializedName("Resorts")
	private List<SightProductInfo.ProductItemInfo> resorts;

	public int getRegionType() {
		return regionType;
	}

	public void setRegionType(int regionType) {
		this.regionType = regionType;
	}

	public List<SightProductInfo.ProductItemInfo> getResorts() {
		return resorts;
	}

	public void setResorts(List<SightProductInfo.ProductItemInfo> resorts) {
		this.resorts = resorts;
	}
}
