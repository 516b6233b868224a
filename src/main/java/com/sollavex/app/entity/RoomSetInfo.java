/*
 * Serializable holder for one room-type package: identifiers, display text, bed and flag strings,
 * count, area, price, plus list-side state such as the selection flag and a stored position. It
 * has no logic of its own; each field is read and written only through its paired getter and
 * setter, so any derived value is computed by callers.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

/**
 * @ Module Name: RoomSetInfo.java
 * @ Description: 房型套餐信息实体类
 */
public class RoomSetInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 8988010558108032319L;

	/**
	 * String identifier kept apart from the numeric roomid below; nothing here keeps the two in
	 * step, so callers must set each one they read.
	 */
	private String roomID;

	private long roomid;

	private String roomName;

	private String roomInfoID;

	private String roomDes;

	private int count;

	private String bedType;

	/**
	 * The three flag fields are Strings rather than booleans, so they hold whatever text the
	 * caller stores; the accessors for the last two drop the "is" prefix (getSW, getIN).
	 */
	private String isBre;

	private String isSW;

	private String isIN;

	private int area;

	/**
	 * Stored as float, which keeps only about seven significant digits, so large or fractional
	 * amounts can round.
	 */
	private float price;

	/**
	 * Exposed as isSelected()/setSelected(), which makes it the bean property "selected".
	 */
	private boolean isSelected;
	
	private boolean hasliveday;// 是否有连住驻日
	
	private long roomPackageId;

	/**
	 * Position stored by the caller; nothing here checks it against any list.
	 */
	private int rawPosition;
	
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public long getRoomid() {
		return roomid;
	}

	public void setRoomid(long roomid) {
		this.roomid = roomid;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomInfoID() {
		return roomInfoID;
	}

	public void setRoomInfoID(String roomInfoID) {
		this.roomInfoID = roomInfoID;
	}

	public String getRoomDes() {
		return roomDes;
	}

	public void setRoomDes(String roomDes) {
		this.roomDes = roomDes;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getSW() {
		return isSW;
	}

	public void setSW(String isSW) {
		this.isSW = isSW;
	}

	public String getIN() {
		return isIN;
	}

	public void setIN(String isIN) {
		this.isIN = isIN;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public long getRoomPackageId() {
		return roomPackageId;
	}

	public void setRoomPackageId(long roomPackageId) {
		this.roomPackageId = roomPackageId;
	}

	public boolean isHasliveday() {
		return hasliveday;
	}

	public void setHasliveday(boolean hasliveday) {
		this.hasliveday = hasliveday;
	}

	public int getRawPosition() {
		return rawPosition;
	}

	public void setRawPosition(int rawPosition) {
		this.rawPosition = rawPosition;
	}
}
