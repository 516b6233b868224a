/*
 * Describes one activity order in full detail: the buyer, the order number and status, the draw
 * result, the resort and where it is, the activity dates and the draw entries. It also serves as
 * the source for sharing through ShareAble. Those four share methods read the resort name, title
 * content, resort id and resort image from the same fields the getters return. The two pricing
 * hooks give fixed answers.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A class to describe an detail activity order info.
 */
public class ActivityOrderDetailInfo implements ShareAble {

	private static final long serialVersionUID = 7077169534933296921L;

	/**
	 * The capitalized fields carry no SerializedName annotation, so under Gson's default field
	 * naming each JSON key must match the field name exactly, for example "ActivityOrderId".
	 */
	private long ActivityOrderId;

	private String UserName;

	private String Phone;

	private String ActivityOrderNo;

	private String ActivityStatus; // 订单状态

	private String DrawDate;

	private String DrawPhone;

	private String DrawNo;

	private long ResortId;

	private String ResortName;

	private String Coordinate;

	private String Address;

	/**
	 * Stays null when the JSON has no Draw key, so callers must check before iterating.
	 */
	private List<DrawItem> Draw;

	/**
	 * These annotations map capitalized JSON keys onto lower-case fields. The getters and setters
	 * below therefore use normal Java names while the wire format keeps the server's casing.
	 */
	@SerializedName("StartDate")
	private String startDate;
	@SerializedName("EndDate")
	private String endDate;
	@SerializedName("ResortImage")
	private String resortImageUrl;
	@SerializedName("TitleContent")
	private String titleContent;
	/**
	 * A primitive int, so an absent Type key leaves it at 0 rather than null.
	 */
	@SerializedName("Type")
	private int type; // 订单类型
	private String DrawDesc;// 抽签结果描述

	public long getActivityOrderId() {
		return ActivityOrderId;
	}

	public void setActivityOrderId(long activityOrderId) {
		ActivityOrderId = activityOrderId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getActivityOrderNo() {
		return ActivityOrderNo;
	}

	public void setActivityOrderNo(String activityOrderNo) {
		ActivityOrderNo = activityOrderNo;
	}

	public String getActivityStatus() {
		return ActivityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		ActivityStatus = activityStatus;
	}

	public String getDrawDate() {
		return DrawDate;
	}

	public void setDrawDate(String drawDate) {
		DrawDate = drawDate;
	}

	public String getDrawPhone() {
		return DrawPhone;
	}

	public void setDrawPhone(String drawPhone) {
		DrawPhone = drawPhone;
	}

	public String getDrawNo() {
		return DrawNo;
	}

	public void setDrawNo(String drawNo) {
		DrawNo = drawNo;
	}

	public long getResortId() {
		return ResortId;
	}

	public void setResortId(long resortId) {
		ResortId = resortId;
	}

	public String getResortName() {
		return ResortName;
	}

	public void setResortName(String resortName) {
		ResortName = resortName;
	}

	public String getCoordinate() {
		return Coordinate;
	}

	public void setCoordinate(String coordinate) {
		Coordinate = coordinate;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public List<DrawItem> getDraw() {
		return Draw;
	}

	public void setDraw(List<DrawItem> draw) {
		Draw = draw;
	}

	/**
	 * The share name is simply the resort name, so changing ResortName also changes what is
	 * shared.
	 */
	@Override
	public String getShareName() {
		return getResortName();
	}

	@Override
	public String getShareContent() {
		// Share content comes from titleContent, not from DrawDesc or the order status.
		return getTitleContent();
	}

	@Override
	public long getShareResId() {
		// The share resource id is the resort id, not ActivityOrderId.
		return getResortId();
	}

	@Override
	public String getShareImgUrl() {
		return getResortImageUrl();
	}

	@Override
	public boolean isPromotion() {
		// Always true for this entity, whatever the order type or status.
		return true;
	}

	@Override
	public double getCurrentPrice() {
		// The entity carries no price, so sharing always sees 0.
		return 0;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getResortImageUrl() {
		return resortImageUrl;
	}

	public void setResortImageUrl(String resortImageUrl) {
		this.resortImageUrl = resortImageUrl;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDrawDesc() {
		return DrawDesc;
	}

	public void setDrawDesc(String drawDesc) {
		DrawDesc = drawDesc;
	}

}
