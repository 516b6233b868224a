/*
 * Serializable room description: a price list, a liveday count, three long ids, name, des and bed
 * type, the string flags isBre, isSw and isIn, an int area, and lists of RoomItemInfo and
 * SetItemInfo. Values are stored as set and returned by reference.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements Serializable {

	private static final long serialVersionUID = 892723338049442008L;

	/**
	 * Serializing a RoomInfo also writes this list and its elements, so it succeeds only when both
	 * are Serializable; otherwise NotSerializableException is thrown. The same holds for roomItems
	 * and setItems.
	 */
	private List<PriceInfo> prices;
	private int liveday;
	/**
	 * roomId, roomInfoId and roomPackageId are separate longs, each 0 until set.
	 */
	private long roomId;
	private long roomInfoId;
	private long roomPackageId;
	private String name;
	private String des;
	private String bedType;
	/**
	 * isBre, isSw and isIn are strings, not booleans, so their accessors use get rather than is
	 * naming.
	 */
	private String isBre;
	private String isSw;
	private String isIn;
	private int area;
	private List<RoomItemInfo> roomItems;
	private List<SetItemInfo> setItems;

	public List<PriceInfo> getPrices() {
		return prices;
	}

	public void setPrices(List<PriceInfo> prices) {
		this.prices = prices;
	}

	public int getLiveday() {
		return liveday;
	}

	public void setLiveday(int liveday) {
		this.liveday = liveday;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public long getRoomInfoId() {
		return roomInfoId;
	}

	public void setRoomInfoId(long roomInfoId) {
		this.roomInfoId = roomInfoId;
	}

	public long getRoomPackageId() {
		return roomPackageId;
	}

	public void setRoomPackageId(long roomPackageId) {
		this.roomPackageId = roomPackageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getBedType() {
		return bedType;
	}

	public void setBedType(String bedType) {
		this.bedType = bedType;
	}

	public String getIsBre() {
		return isBre;
	}

	public void setIsBre(String isBre) {
		this.isBre = isBre;
	}

	public String getIsSw() {
		return isSw;
	}

	public void setIsSw(String isSw) {
		this.isSw = isSw;
	}

	public String getIsIn() {
		return isIn;
	}

	public void setIsIn(String isIn) {
		this.isIn = isIn;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public List<RoomItemInfo> getRoomItems() {
		return roomItems;
	}

	public void setRoomItems(List<RoomItemInfo> roomItems) {
		this.roomItems = roomItems;
	}

	public List<SetItemInfo> getSetItems() {
		return setItems;
	}

	public void setSetItems(List<SetItemInfo> setItems) {
		this.setItems = setItems;
	}
}
