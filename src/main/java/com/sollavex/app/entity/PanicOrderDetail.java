/*
 * Holds the detail of one order: a nested Rule with an int action, and int status, pay type and
 * type codes. It also holds order ids and times as strings, a long product id, a double current
 * price, policy and note text, a contact name and phone, titles, address and coordinate strings,
 * and a PanicEbTickInfo ticket. All values are stored as given; no method parses, validates or
 * links fields.
 */
package com.sollavex.app.entity;

public class PanicOrderDetail {

	/**
	 * This is a separate type from TeamResponse.Rule even though both hold one int action, so
	 * neither can be assigned to the other.
	 */
	public static class Rule {

		private int action;

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}
	}

	private Rule rule;
	/**
	 * The int status and the String orderStatus are held side by side; nothing here keeps them
	 * consistent.
	 */
	private int status;
	private int payType;
	/**
	 * orderId and ycfOrderId are separate strings, each null until set.
	 */
	private String orderId;
	private String ycfOrderId;
	/**
	 * orderTime and travelDate are kept as text, so their format is whatever the setter received.
	 */
	private String orderTime;
	private String travelDate;
	private long productId;
	private double currentPrice;
	private String cancelPolicy;
	private String note;
	private String userName;
	private String phone;
	private String orderStatus;
	private String title;
	private String mainTitle;
	private String address;
	/**
	 * coordinate is a single string here, whereas PanicbuyingInfo holds latitude and longtitude as
	 * two doubles.
	 */
	private String coordinate;
	private String addition;
	/**
	 * Null until setTicket is called; getTicket returns the stored reference.
	 */
	private PanicEbTickInfo ticket;
	private int type;

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getYcfOrderId() {
		return ycfOrderId;
	}

	public void setYcfOrderId(String ycfOrderId) {
		this.ycfOrderId = ycfOrderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getCancelPolicy() {
		return cancelPolicy;
	}

	public void setCancelPolicy(String cancelPolicy) {
		this.cancelPolicy = cancelPolicy;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getAddition() {
		return addition;
	}

	public void setAddition(String addition) {
		this.addition = addition;
	}

	public PanicEbTickInfo getTicket() {
		return ticket;
	}

	public void setTicket(PanicEbTickInfo ticket) {
		this.ticket = ticket;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
