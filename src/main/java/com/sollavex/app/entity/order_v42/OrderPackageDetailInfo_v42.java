/*
 * Holds one item of an order package: id, name, type, count, night count, check-in and check-out
 * dates, and a free-booking flag with its start and end dates. Every value is stored as given.
 * Dates stay strings, and no method derives one field from another.
 */
package com.sollavex.app.entity.order_v42;

public class OrderPackageDetailInfo_v42 {

	/**
	 * The item id is a long and reads 0 when never set; the counts below likewise default to 0.
	 */
	private long itemId;
	private String itemName;
	private String itemType;
	private int itemCount;
	/**
	 * nightCount is stored on its own and not computed from checkinDate and checkoutDate, so dates
	 * two days apart can sit beside any nightCount value.
	 */
	private int nightCount;
	private String checkinDate;
	private String checkoutDate;
	/**
	 * The free-booking dates do not depend on isFreeBooking: they can be set while the flag is
	 * false, and the flag defaults to false.
	 */
	private boolean isFreeBooking;
	private String freeBookingStartDate;
	private String freeBookingEndDate;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getNightCount() {
		return nightCount;
	}

	public void setNightCount(int nightCount) {
		this.nightCount = nightCount;
	}

	public String getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(String checkinDate) {
		this.checkinDate = checkinDate;
	}

	public String getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(String checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public boolean isFreeBooking() {
		return isFreeBooking;
	}

	public void setFreeBooking(boolean isFreeBooking) {
		this.isFreeBooking = isFreeBooking;
	}

	public String getFreeBookingStartDate() {
		return freeBookingStartDate;
	}

	public void setFreeBookingStartDate(String freeBookingStartDate) {
		this.freeBookingStartDate = freeBookingStartDate;
	}

	public String getFreeBookingEndDate() {
		return freeBookingEndDate;
	}

	public void setFreeBookingEndDate(String freeBookingEndDate) {
		this.freeBookingEndDate = freeBookingEndDate;
	}
}
