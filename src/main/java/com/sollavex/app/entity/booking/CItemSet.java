/*
 * Groups the CItemInfo entries of one package item set with its counters: required buy count,
 * total item count, a computed series total and a room-item count. The item list is created with
 * the object and has no setter. The same list instance therefore lasts for the object's lifetime,
 * and callers fill it through getmItemsList.
 */
package com.sollavex.app.entity.booking;

import java.util.ArrayList;
import java.util.List;

public class CItemSet {

	/**
	 * Write-only within the class: it has a setter but no getter.
	 */
	private long packageItemSetId;
	private long packageId;
	private int buyCount;
	private int itemSetType;
	private int itemSumCount;

	private List<CItemInfo> mItemsList = new ArrayList<CItemInfo>();

	public void setPackageItemSetId(long packageItemSetId) {
		this.packageItemSetId = packageItemSetId;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public int getItemSetType() {
		return itemSetType;
	}

	public void setItemSetType(int itemSetType) {
		this.itemSetType = itemSetType;
	}

	public int getItemSumCount() {
		return itemSumCount;
	}

	public void setItemSumCount(int itemSumCount) {
		this.itemSumCount = itemSumCount;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public List<CItemInfo> getmItemsList() {
		return mItemsList;
	}

	/**
	 * 已选择的计算好的系列
	 */
	private int sumOfSeriesCount;

	public int getSumOfSeriesCount() {
		return sumOfSeriesCount;
	}

	public void setSumOfSeriesCount(int sumOfSeriesCount) {
		this.sumOfSeriesCount = sumOfSeriesCount;
	}

	private int roomItemCount;

	public int getRoomItemCount() {
		return roomItemCount;
	}

	public void setRoomItemCount(int roomItemCount) {
		this.roomItemCount = roomItemCount;
	}

}
