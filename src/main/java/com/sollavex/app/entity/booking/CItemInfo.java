/*
 * Describes one service item in a booking. It holds names, an itemType given by the three
 * ITEM_TYPE constants, flags for use date, ID cards and free booking, and PriceInfo entries keyed
 * by string. It also records the packages the item belongs to, as a LongSparseArray of ItemExInfo
 * and as a list of package ids. Both of these containers are created empty with the object, so
 * their getters return something usable until a setter replaces them. Every getter returns the
 * stored object itself, so changing a returned collection changes this item.
 */
package com.sollavex.app.entity.booking;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CItemInfo {

	/**
	 * Values for itemType; setItemType does not check that a value is one of these three.
	 */
	public static final int ITEM_TYPE_ROOM = 0;

	public static final int ITEM_TYPE_TICKET = 1;

	public static final int ITEM_TYPE_FOOD = 2;

	private long itemId;
	private String productName;
	private String itemName;
	private int itemType;
	private boolean isNeedUseDate;
	private boolean isNeedIdCard;
	private boolean isFreeBooking;
	/**
	 * Kept separately from isNeedIdCard; the class links neither value to the other.
	 */
	private int needIdCount;
	/**
	 * Starts null; unlike the two package containers it has no default instance.
	 */
	private Map<String, PriceInfo> roomCountInfos;

	private boolean isAloneItem;
	private long mainPackageId;
	// 服务项所属的所有套餐列表
	private LongSparseArray<ItemExInfo> belongPkgsInfo = new LongSparseArray<ItemExInfo>();
	/**
	 * Created empty here; setAloneItemOfPkgIdList can replace it with another list, or with null.
	 */
	private List<Long> aloneItemOfPkgIdList = new ArrayList<Long>();

	private long reCommonPackageId;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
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

	public Map<String, PriceInfo> getRoomCountInfos() {
		return roomCountInfos;
	}

	public void setRoomCountInfos(Map<String, PriceInfo> roomCountInfos) {
		this.roomCountInfos = roomCountInfos;
	}

	public boolean isAloneItem() {
		return isAloneItem;
	}

	public void setAloneItem(boolean isAloneItem) {
		this.isAloneItem = isAloneItem;
	}

	public long getMainPackageId() {
		return mainPackageId;
	}

	public void setMainPackageId(long mainPackageId) {
		this.mainPackageId = mainPackageId;
	}

	public long getReCommonPackageId() {
		return reCommonPackageId;
	}

	public void setReCommonPackageId(long reCommonPackageId) {
		this.reCommonPackageId = reCommonPackageId;
	}

	public LongSparseArray<ItemExInfo> getBelongPkgsInfo() {
		return belongPkgsInfo;
	}

	public void setBelongPkgsInfo(LongSparseArray<ItemExInfo> belongPkgsInfo) {
		this.belongPkgsInfo = belongPkgsInfo;
	}

	public boolean isNeedIdCard() {
		return isNeedIdCard;
	}

	public void setNeedIdCard(boolean isNeedIdCard) {
		this.isNeedIdCard = isNeedIdCard;
	}

	public List<Long> getAloneItemOfPkgIdList() {
		return aloneItemOfPkgIdList;
	}

	public void setAloneItemOfPkgIdList(List<Long> aloneItemOfPkgIdList) {
		this.aloneItemOfPkgIdList = aloneItemOfPkgIdList;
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
