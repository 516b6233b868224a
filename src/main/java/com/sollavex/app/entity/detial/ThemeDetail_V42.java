/*
 * Holds a theme's data: id, titles, description, image URL, district and coupon names, a discount
 * rate, a list of products typed as ProductInfo_V42.ProductData, and a record count. Each field is
 * set and read on its own, and nothing keeps the count and the list in step.
 */
package com.sollavex.app.entity.detial;

import com.sollavex.model.entity.home.ProductInfo_V42;
import java.util.List;

public class ThemeDetail_V42 {

	private long themeId;
	private String title;
	private String subTitle;
	private String description;
	private String imageUrl;
	private String districtName;
	private String couponName;
	/**
	 * Stored as any double with no range check, so its scale is whatever the code that fills it
	 * uses.
	 */
	private double discountRate;
	/**
	 * Stays null until setProductList is called; an empty list and a missing one are different
	 * states here.
	 */
	private List<ProductInfo_V42.ProductData> productList;
	/**
	 * Independent of productList.size(): recordCount 40 with a 10-item productList is a valid
	 * state, so iterate by the list size, not by this count.
	 */
	private int recordCount;

	public long getThemeId() {
		return themeId;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public List<ProductInfo_V42.ProductData> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductInfo_V42.ProductData> productList) {
		this.productList = productList;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
