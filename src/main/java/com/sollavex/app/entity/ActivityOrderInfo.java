/*
 * Holds one row of an activity order list: the order id and number, the resort name and image
 * address, the draw date and a status. Each value is read and written through plain getters and
 * setters with no checks. Lists of these rows are wrapped by ActivityOrders.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

/**
 * A class to describe an activity order info.
 */
public class ActivityOrderInfo implements Serializable {
	
	private long ActivityOrderId;
	
	private String ResortName;
	
	private String ResortImageURL;
	
	private String DrawDate;
	
	private String ActivityOrderNo;
	
	/**
	 * Kept as the raw server string; nothing here maps it to a fixed set of states.
	 */
	private String Status;  // 订单状态

	public long getActivityOrderId() {
		return ActivityOrderId;
	}

	public void setActivityOrderId(long activityOrderId) {
		ActivityOrderId = activityOrderId;
	}

	public String getResortName() {
		return ResortName;
	}

	public void setResortName(String resortName) {
		ResortName = resortName;
	}

	public String getResortImageURL() {
		return ResortImageURL;
	}

	public void setResortImageURL(String resortImageURL) {
		ResortImageURL = resortImageURL;
	}

	public String getDrawDate() {
		return DrawDate;
	}

	public void setDrawDate(String drawDate) {
		DrawDate = drawDate;
	}

	public String getActivityOrderNo() {
		return ActivityOrderNo;
	}

	public void setActivityOrderNo(String activityOrderNo) {
		ActivityOrderNo = activityOrderNo;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
	
}
