/*
 * Holds one product package for booking: names, lowest price, type, invoice settings, a reduction
 * description template, a price map keyed by string and a LongSparseArray of CItemSet groups. Its
 * room item count has no setter. It starts at zero and changes only through autoIncreaseRoomCount,
 * so its value equals the number of calls since construction. The minimum and maximum counts
 * default to 1 and 99 and are returned exactly as set, without the bounds that
 * ProductPackageInfo's getters apply.
 */
package com.sollavex.app.entity.booking;

import android.support.v4.util.LongSparseArray;

import java.util.Map;

public class CProductPackageInfo {

	private long productPackageId;
	private String packageName;
	private float miniPrice;
	private String outerDescription;
	// 产品包类型
	private int packageType;
	// 套餐中的唯一核心住宿服务项的数量
	private int roomItemCount;

	// 最少数量限制
	private int minimumCount = 1, maxCount = 99;

	/**
	 * Returns maxCount unchecked, so a zero or negative value that was set comes back unchanged.
	 */
	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMinimumCount() {
		return minimumCount;
	}

	public void setMinimumCount(int minimumCount) {
		this.minimumCount = minimumCount;
	}

	/**
	 * 是否需要发票
	 */
	private boolean isHasInvoice;

	/**
	 * These two have setters here and their getters at the end of the class.
	 */
	private int invoiceOpenType;
	private String invoiceContent;

	public void setInvoiceOpenType(int invoiceOpenType) {
		this.invoiceOpenType = invoiceOpenType;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	// 套餐品包下的服务项套组
	private LongSparseArray<CItemSet> itemSetMap = new LongSparseArray<CItemSet>();

	/**
	 * Returns the map field declared below; it is null until setPriceInfo is called.
	 */
	public Map<String, PriceInfo> getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(Map<String, PriceInfo> priceInfo) {
		this.priceInfo = priceInfo;
	}

	private Map<String, PriceInfo> priceInfo;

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

	public LongSparseArray<CItemSet> getItemSetMap() {
		return itemSetMap;
	}

	public void setItemSetMap(LongSparseArray<CItemSet> itemSetMap) {
		this.itemSetMap = itemSetMap;
	}

	/**
	 * Adds one on each call; short of creating a new object, the count cannot be reset or lowered.
	 */
	public void autoIncreaseRoomCount() {
		this.roomItemCount++;
	}

	public int getRoomItemCount() {
		return roomItemCount;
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
