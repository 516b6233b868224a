/*
 * Describes one service item inside an item set. It holds ids for the item, its set and its
 * product, names, series and item counts, a type, flags for use date, ID cards and free booking,
 * and room-count prices. Prices are held twice, as a list and as a map keyed by string. The two
 * setters are independent, so setting one leaves the other as it was, and keeping them consistent
 * is up to the caller. Fields have no defaults beyond Java's zero, false and null.
 */
package com.sollavex.app.entity.booking;

import java.util.List;
import java.util.Map;

public class ItemInfo {

	private long itemId;
	private long itemSetId;
	private long productId;
	private String productName;
	private String itemName;
	/**
	 * seriesCount and itemCount are independent; nothing here derives one from the other or bounds
	 * either one.
	 */
	private int seriesCount;
	private int itemCount;
	private int itemType;
	private boolean isNeedUseDate;
	private List<PriceInfo> roomCountInfos;
	private boolean isNeedIdCard;
	private Map<String, PriceInfo> roomCountInfosKv;
	private int needIdCount;
	private boolean isFreeBooking;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getItemSetId() {
		return itemSetId;
	}

	public void setItemSetId(long itemSetId) {
		this.itemSetId = itemSetId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getSeriesCount() {
		return seriesCount;
	}

	public void setSeriesCount(int seriesCount) {
		this.seriesCount = seriesCount;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public boolean isNeedUseDate() {
		return isNeedUseDate;
	}

	public void setNeedUseDate(boolean isNeedUseDate) {
		this.isNeedUseDate = isNeedUseDate;
	}

	public List<PriceInfo> getRoomCountInfos() {
		return roomCountInfos;
	}

	public void setRoomCountInfos(List<PriceInfo> roomCountInfos) {
		this.roomCountInfos = roomCountInfos;
	}

	public boolean isNeedIdCard() {
		return isNeedIdCard;
	}

	public void setNeedIdCard(boolean isNeedIdCard) {
		this.isNeedIdCard = isNeedIdCard;
	}

	public Map<String, PriceInfo> getRoomCountInfosKv() {
		return roomCountInfosKv;
	}

	public void setRoomCountInfosKv(Map<String, PriceInfo> roomCountInfosKv) {
		this.roomCountInfosKv = roomCountInfosKv;
	}

	public int getNeedIdCount() {
		return needIdCount;
	}

	public void setNeedIdCount(int needIdCount) {
		this.needIdCount = needIdCount;
	}

	public boolean isFreeBooking() {
		return isFreeBooking;
	}

	public void setFreeBooking(boolean isFreeBooking) {
		this.isFreeBooking = isFreeBooking;
	}

}
