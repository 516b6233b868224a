/*
 * Pairs a status string with a RoomPriceData payload, which stays null until setData is called.
 */
package com.sollavex.app.entity;

public class RoomPriceInfo {

	private String status;
	private RoomPriceData data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public RoomPriceData getData() {
		return data;
	}

	public void setData(RoomPriceData data) {
		this.data = data;
	}
}
