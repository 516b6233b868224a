/*
 * Holds one order's detail: text fields for number, status, product, dates, contact and payment
 * type, long ids, float amounts plus one double, int counts and types, boolean flags, lists of
 * cards, coupons, fees, packages and invoices, and a free-booking record. It is a passive holder
 * in which each getter returns what its setter last stored. No method cross-checks related values,
 * such as the status against its code or the amounts against each other.
 */
package com.sollavex.app.entity.order_v42;

import java.util.List;

public class OrderDetailEntity_v42 {

	private String orderNo;
	private String orderStatus;
	/**
	 * The status code is a String, so compare it with equals, not == and not as a number.
	 */
	private String orderStatusCode;
	private String productName;
	private String productAddress;
	/**
	 * The coordinate is one string rather than separate latitude and longitude; any splitting is
	 * left to the reader.
	 */
	private String productCoordinate;
	/**
	 * Every date is a plain string; nothing here parses or compares them.
	 */
	private String createDate;
	private String checkInDate;
	private String deadLineDate;
	private String userName;
	private String userPhone;
	private String userRemark;
	private String payTypeName;
	/**
	 * The payment type id is text, unlike the long order, product and channel ids below.
	 */
	private String payTypeId;
	private String invoiceContent;
	/**
	 * The ids are longs, so an id that was never set reads as 0.
	 */
	private long orderId;
	private long productId;
	private long channelLinkId;
	/**
	 * Money amounts are floats, which keep only about seven significant digits: 123456.78f is
	 * stored as 123456.78125, so format them for display and avoid comparing them with ==.
	 */
	private float receivableAmount;
	private float totalAmount;
	private float integralAmount;
	private float receivedAmount;
	/**
	 * payAgainAmount alone is a double; combining it with the float amounts widens them, and their
	 * float rounding comes along.
	 */
	private double payAgainAmount;
	/**
	 * Integer counts and types default to 0 when not set, which cannot be told apart from an
	 * explicit 0.
	 */
	private int presentIntegral;
	private int groupPruchaseTiket;
	private int invoiceOpenType;
	/**
	 * These fields start with "is", while their accessors use the bean form isCanPay/setCanPay. A
	 * field-reflecting mapper such as Gson uses the field names (isCanPay, isFreeBook and so on)
	 * as keys, so renaming a field changes its key.
	 */
	private boolean isCanPay;
	private boolean isFreeBook;
	private boolean isShareGiveTicket;
	private boolean isGroupPurchase;
	private boolean isCancelUnsubscribe;
	private boolean isConfirmMsg;
	/**
	 * The lists and freeBookingInfo stay null until set, so iterate or read them only after a null
	 * check.
	 */
	private List<UserCard_v42> userCards;
	private List<CouponInfo_v42> couponInfo;
	private List<OrderFeeInfo_v42> orderFeeInfo;
	private List<OrderPackageInfo_v42> orderPackageInfo;
	private List<InvoiceInfo_v42> invoiceInfo;
	private FreeBookInfo freeBookingInfo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusCode() {
		return orderStatusCode;
	}

	public void setOrderStatusCode(String orderStatusCode) {
		this.orderStatusCode = orderStatusCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getProductCoordinate() {
		return productCoordinate;
	}

	public void setProductCoordinate(String productCoordinate) {
		this.productCoordinate = productCoordinate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
	}

	public String getDeadLineDate() {
		return deadLineDate;
	}

	public void setDeadLineDate(String deadLineDate) {
		this.deadLineDate = deadLineDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getChannelLinkId() {
		return channelLinkId;
	}

	public void setChannelLinkId(long channelLinkId) {
		this.channelLinkId = channelLinkId;
	}

	public float getReceivableAmount() {
		return receivableAmount;
	}

	public void setReceivableAmount(float receivableAmount) {
		this.receivableAmount = receivableAmount;
	}

	public float getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getIntegralAmount() {
		return integralAmount;
	}

	public void setIntegralAmount(float integralAmount) {
		this.integralAmount = integralAmount;
	}

	public float getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(float receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public double getPayAgainAmount() {
		return payAgainAmount;
	}

	public void setPayAgainAmount(double payAgainAmount) {
		this.payAgainAmount = payAgainAmount;
	}

	public int getPresentIntegral() {
		return presentIntegral;
	}

	public void setPresentIntegral(int presentIntegral) {
		this.presentIntegral = presentIntegral;
	}

	public int getGroupPruchaseTiket() {
		return groupPruchaseTiket;
	}

	public void setGroupPruchaseTiket(int groupPruchaseTiket) {
		this.groupPruchaseTiket = groupPruchaseTiket;
	}

	public int getInvoiceOpenType() {
		return invoiceOpenType;
	}

	public void setInvoiceOpenType(int invoiceOpenType) {
		this.invoiceOpenType = invoiceOpenType;
	}

	public boolean isCanPay() {
		return isCanPay;
	}

	public void setCanPay(boolean isCanPay) {
		this.isCanPay = isCanPay;
	}

	public boolean isFreeBook() {
		return isFreeBook;
	}

	public void setFreeBook(boolean isFreeBook) {
		this.isFreeBook = isFreeBook;
	}

	public boolean isShareGiveTicket() {
		return isShareGiveTicket;
	}

	public void setShareGiveTicket(boolean isShareGiveTicket) {
		this.isShareGiveTicket = isShareGiveTicket;
	}

	public boolean isGroupPurchase() {
		return isGroupPurchase;
	}

	public void setGroupPurchase(boolean isGroupPurchase) {
		this.isGroupPurchase = isGroupPurchase;
	}

	public boolean isCancelUnsubscribe() {
		return isCancelUnsubscribe;
	}

	public void setCancelUnsubscribe(boolean isCancelUnsubscribe) {
		this.isCancelUnsubscribe = isCancelUnsubscribe;
	}

	public boolean isConfirmMsg() {
		return isConfirmMsg;
	}

	public void setConfirmMsg(boolean isConfirmMsg) {
		this.isConfirmMsg = isConfirmMsg;
	}

	public List<UserCard_v42> getUserCards() {
		return userCards;
	}

	public void setUserCards(List<UserCard_v42> userCards) {
		this.userCards = userCards;
	}

	public List<CouponInfo_v42> getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(List<CouponInfo_v42> couponInfo) {
		this.couponInfo = couponInfo;
	}

	public List<OrderFeeInfo_v42> getOrderFeeInfo() {
		return orderFeeInfo;
	}

	public void setOrderFeeInfo(List<OrderFeeInfo_v42> orderFeeInfo) {
		this.orderFeeInfo = orderFeeInfo;
	}

	public List<OrderPackageInfo_v42> getOrderPackageInfo() {
		return orderPackageInfo;
	}

	public void setOrderPackageInfo(List<OrderPackageInfo_v42> orderPackageInfo) {
		this.orderPackageInfo = orderPackageInfo;
	}

	public List<InvoiceInfo_v42> getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(List<InvoiceInfo_v42> invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	public FreeBookInfo getFreeBookingInfo() {
		return freeBookingInfo;
	}

	public void setFreeBookingInfo(FreeBookInfo freeBookingInfo) {
		this.freeBookingInfo = freeBookingInfo;
	}
}
