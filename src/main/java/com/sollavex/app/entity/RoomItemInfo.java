/*
 * Describes one countable item of a room, with its count and its long resort, room and item ids.
 * For Name and Description, Gson reads the JSON key given in @SerializedName instead of the field
 * name.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomItemInfo implements Serializable {

	// {"Count":1,"Description":"","Name":"电视机","ResortId":21,"RoomId":7,"RoomItemId":13}

	private int Count;

	@SerializedName("ResortName")
	private String Name;

	/**
	 * The ids are long, so values beyond the int range are kept.
	 */
	private long ResortId;

	private long RoomId;

	private long RoomItemId;

	@SerializedName("Name")
	private String Description;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public long getResortId() {
		return ResortId;
	}

	public void setResortId(long resortId) {
		ResortId = resortId;
	}

	public long getRoomId() {
		return RoomId;
	}

	public void setRoomId(long roomId) {
		RoomId = roomId;
	}

	public long getRoomItemId() {
		return RoomItemId;
	}

	public void setRoomItemId(long roomItemId) {
		RoomItemId = roomItemId;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
