/*
 * Holds one product package as read from package data: names, lowest and retail prices, type,
 * invoice settings, a reduction description template, its item sets and its daily prices. Item
 * sets and prices each come both as a list and as a map, set independently, so the class does not
 * keep each pair in step. The minimum and maximum order counts are stored as given. They are read
 * through getters that replace out-of-range values with 1 and 99, so a zero or negative count
 * never reaches callers.
 */
package com.sollavex.app.entity.booking;

import java.util.List;
import java.util.Map;

public class ProductPackageInfo {

	private long productPackageId;
	private String packageName;
	private float miniPrice;
	// 市场零售价格
	private float retailPrice;
	private String outerDescription;
	// 产品包类型
	private int packageType;
	// 服务项套组列表
	private List<ItemSetInfo> itemSetList;
	// 套餐中的唯一核心住宿服务项的数量
	private int roomItemCount;
	// 套餐所有有价格的天的价格信息
	private List<PriceInfo> priceInfo;

	// 套餐所有有价格的天的价格信息KV对象
	private Map<String, PriceInfo> priceInfoKv;
	// 套餐ItemSet信息集合Key=ItemSetId,Value=ItemSetInfo
	private Map<Long, ItemSetInfo> itemSetKv;

	// 最少数量限制
	private int minimumCount = 1, maxCount = 99;

	public void setMinimumCount(int minimumCount) {
		this.minimumCount = minimumCount;
	}

	public int getMinimumCount() {
		// Any value at or below zero reads as 1: a stored 0 or -3 gives 1, and a stored 4 gives 4.
		return this.minimumCount <= 0 ? 1 : this.minimumCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		// Only values strictly between 0 and Integer.MAX_VALUE pass through: a stored 20 gives 20,
		// while 0, -1 or Integer.MAX_VALUE give 99. The result is not checked against the minimum,
		// so a minimum above the maximum is returned as is.
		return (this.maxCount > 0 && this.maxCount < Integer.MAX_VALUE) ? this.maxCount : 99;
	}

	/**
	 * 是否需要发票
	 */
	private boolean isHasInvoice;
	/**
	 * This field and invoiceContent have getters only; the class itself never assigns them.
	 */
	private int invoiceOpenType;
	private String invoiceContent;

	public List<PriceInfo> getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(List<PriceInfo> priceInfo) {
		this.priceInfo = priceInfo;
	}

	public long getProductPackageId() {
		return productPackageId;
	}

	public void setProductPackageId(long productPackageId) {
		this.productPackageId = productPackageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public float getMiniPrice() {
		return miniPrice;
	}

	public void setMiniPrice(float miniPrice) {
		this.miniPrice = miniPrice;
	}

	public float getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getOuterDescription() {
		return outerDescription;
	}

	public void setOuterDescription(String outerDescription) {
		this.outerDescription = outerDescription;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public List<ItemSetInfo> getItemSetList() {
		return itemSetList;
	}

	public void setItemSetList(List<ItemSetInfo> itemSetList) {
		this.itemSetList = itemSetList;
	}

	public int getRoomItemCount() {
		return roomItemCount;
	}

	public void setRoomItemCount(int roomItemCount) {
		this.roomItemCount = roomItemCount;
	}

	public Map<String, PriceInfo> getPriceInfoKv() {
		return priceInfoKv;
	}

	public void setPriceInfoKv(Map<String, PriceInfo> priceInfoKv) {
		this.priceInfoKv = priceInfoKv;
	}

	public Map<Long, ItemSetInfo> getItemSetKv() {
		return itemSetKv;
	}

	public void setItemSetKv(Map<Long, ItemSetInfo> itemSetKv) {
		this.itemSetKv = itemSetKv;
	}

	public boolean isHasInvoice() {
		return isHasInvoice;
	}

	public void setHasInvoice(boolean isHasInvoice) {
		this.isHasInvoice = isHasInvoice;
	}

	/**
	 * 延住优惠描述模板
	 */
	private String reductionDescriptTemplate;

	public String getReductionDescriptTemplate() {
		return reductionDescriptTemplate;
	}

	public void setReductionDescriptTemplate(String reductionDescriptTemplate) {
		this.reductionDescriptTemplate = reductionDescriptTemplate;
	}

	public int getInvoiceOpenType() {
		return invoiceOpenType;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}
}
