/*
 * Holds the price and room stock for one date string, with optional reduction data. Rooms are
 * handed out through two counters. usedRoomCount is changed by allocatRoomCount, releaseRoomCount
 * and cleanUsedRoomCount. usedRoomCountByTimeStamp counts only for the latest timestamp passed to
 * allocatRoomCountByTimeStamp and restarts at zero when a new timestamp arrives.
 */
package com.sollavex.app.entity.booking;

public class PriceInfo {
	private String date;
	private int roomCount;
	private float price;
	// 已经为订单分配了的房间数
	private int usedRoomCount;
	// 按时间戳分配的房间数
	private int usedRoomCountByTimeStamp;
	// 当前时间戳
	private long timestamp;
	private float reductionPrice;
	private int reductionNum;
	private long reductionId;
	private String reductionTipsMsg;

	public void setReductionId(long id) {
		this.reductionId = id;
	}

	public long getReductionId() {
		return reductionId;
	}

	/**
	 * A reduction counts as present only when the id is positive; the default of 0 means none.
	 */
	public boolean getHaveReduction() {
		return reductionId > 0;
	}

	public void setReductionTimeRangeTips(String tips) {
		this.reductionTipsMsg = tips;
	}

	public String getReductionTimeRangeTips() {
		return reductionTipsMsg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(int roomCount) {
		this.roomCount = roomCount;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * Succeeds only while the total stays within roomCount. With roomCount 5 and 3 used, asking
	 * for 2 gives 5, which is not above 5, so it returns true and used becomes 5. A further
	 * request for 1 then fails and changes nothing.
	 */
	public boolean allocatRoomCount(int rcount) {
		if (usedRoomCount + rcount > roomCount) {
			return false;
		} else {
			usedRoomCount += rcount;
			return true;
		}
	}

	/**
	 * Free rooms are roomCount minus both counters. With roomCount 5 and 2 used, asking for 2
	 * under timestamp T finds 3 free and succeeds. Asking for 2 again under T finds 1 free and
	 * fails. Asking under a new T' first resets the timestamp counter, so 3 are free again. A
	 * failed call with a new timestamp still records it and clears the counter.
	 */
	public boolean allocatRoomCountByTimeStamp(int rcount, long timestamp) {
		if (this.timestamp == timestamp) {
			if (roomCount - usedRoomCount - usedRoomCountByTimeStamp >= rcount) {
				usedRoomCountByTimeStamp += rcount;
				return true;
			}
		} else {
			this.timestamp = timestamp;
			usedRoomCountByTimeStamp = 0;
			if (roomCount - usedRoomCount - usedRoomCountByTimeStamp >= rcount) {
				usedRoomCountByTimeStamp += rcount;
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores rooms held under the current timestamp.
	 */
	public int getCanUseRoomCount() {
		return roomCount - usedRoomCount;
	}

	/**
	 * Subtracts directly with no floor at zero, so release only what was allocated.
	 */
	public void releaseRoomCount(int rcount) {
		this.usedRoomCount -= rcount;
	}

	/**
	 * Clears only usedRoomCount; the timestamp counter and its timestamp are left as they are.
	 */
	public void cleanUsedRoomCount() {
		this.usedRoomCount = 0;
	}

	public int getReductionNum() {
		return reductionNum;
	}

	public void setReductionNum(int reductionNum) {
		this.reductionNum = reductionNum;
	}

	public float getReductionPrice() {
		return reductionPrice;
	}

	public void setReductionPrice(float reductionPrice) {
		this.reductionPrice = reductionPrice;
	}

}
