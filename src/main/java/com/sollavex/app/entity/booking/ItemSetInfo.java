/*
 * Represents an item set within a package: its ids, set type, required buy count, total item
 * count, room item count and its ItemInfo entries. The items can be reached both as a list and as
 * a map keyed by a Long. Each has its own setter, so the class itself does not keep the two views
 * matched.
 */
package com.sollavex.app.entity.booking;

import java.util.List;
import java.util.Map;

public class ItemSetInfo {

	private long packageItemSetId;// 服务项套组中间表唯一标识
	private long packageId;// 产品包
	private int itemSetType;// 服务项组的类型
	// 商务套餐必须的数量
	private int buyCount;
	// 服务项套组内服务项的总数量
	private int itemSumCount;

	// 服务项列表
	private List<ItemInfo> itemList;
	// 核心住宿服务项的数量
	private int roomItemCount;
	// 服务项Kv对象
	private Map<Long, ItemInfo> itemKv;

	public long getPackageItemSetId() {
		return packageItemSetId;
	}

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

	public List<ItemInfo> getItemList() {
		return itemList;
	}

	public void setItemList(List<ItemInfo> itemList) {
		this.itemList = itemList;
	}

	public int getRoomItemCount() {
		return roomItemCount;
	}

	public void setRoomItemCount(int roomItemCount) {
		this.roomItemCount = roomItemCount;
	}

	public Map<Long, ItemInfo> getItemKv() {
		return itemKv;
	}

	public void setItemKv(Map<Long, ItemInfo> itemKv) {
		this.itemKv = itemKv;
	}
}
