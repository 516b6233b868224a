/*
 * Holds one order as Gson parses it from JSON, plus a nested list of PackageData entries, as a
 * plain bean whose accessors only read and write fields. Gson works on the fields directly, so
 * each JSON key comes from a field's @SerializedName or, without one, from the field name itself
 * under Gson's default naming, whatever the accessors are called. Keys absent from the JSON leave
 * numbers at zero, booleans at false and references at null. The outer class and PackageData are
 * Serializable so an order with its package list can pass through Java serialization, provided the
 * list implementation is serializable too.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户订单
 */
public class UserOrderInfo implements Serializable {
    /**
     * A fixed value lets earlier serialized orders still load after recompiling; changing it makes
     * those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6881413913007137995L;

	/**
	 * Without annotations, its JSON keys are productPackageId, productPackageName and
	 * productPackageType, exactly as the fields are spelled.
	 */
	public static class PackageData implements Serializable{

		private long productPackageId;
		private String productPackageName;
		private int productPackageType;
		public long getProductPackageId() {
			return productPackageId;
		}
		public void setProductPackageId(long productPackageId) {
			this.productPackageId = productPackageId;
		}
		public String getProductPackageName() {
			return productPackageName;
		}
		public void setProductPackageName(String productPackageName) {
			this.productPackageName = productPackageName;
		}
		public int getProductPackageType() {
			return productPackageType;
		}
		public void setProductPackageType(int productPackageType) {
			this.productPackageType = productPackageType;
		}
	}
	/**
	 *  套餐购列表
	 */
	private List<PackageData> packageData;
	/**
	 * Gson fills this from isShareGiveTicket; the setter name setIsShareGiveTicket matters to
	 * bean-style tools, not to Gson.
	 */
	@SerializedName("isShareGiveTicket")
	private boolean isShareGiveTicket;
	
	public boolean isShareGiveTicket() {
		return isShareGiveTicket;
	}

	public void setIsShareGiveTicket(boolean isShareGiveTicket) {
		this.isShareGiveTicket = isShareGiveTicket;
	}

	public List<PackageData> getPackageData() {
		return packageData;
	}

	public void setPackageData(List<PackageData> packageData) {
		this.packageData = packageData;
	}

	/**
	 * With no annotation, orderStatusCode and payAgainAmount are matched by field name;
	 * orderStatusCode is text kept beside OrderStatus, and nothing here relates the two.
	 */
	private String orderStatusCode;
	/**
	 * 再支付金额
	 */
	private double payAgainAmount;
	public String getOrderStatusCode() {
		return orderStatusCode;
	}

	public void setOrderStatusCode(String orderStatusCode) {
		this.orderStatusCode = orderStatusCode;
	}
	
	public double getPayAgainAmount() {
		return payAgainAmount;
	}

	public void setPayAgainAmount(double payAgainAmount) {
		this.payAgainAmount = payAgainAmount;
	}

	/**
	 * 接收金额
	 */
	@SerializedName("receivedAmount")
	private float receivedAmount;
	/**
	 * receivedAmount and ReceivableAmount are float while payAgainAmount is double; a float holds
	 * about seven significant digits, so 1234567.89 comes back as 1234567.9.
	 */
	public float getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(float receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	/**
	 * this order is mFreeBooking order
	 */
	@SerializedName("isFreeBooking")
	private boolean isFreeBooking;
	public boolean isFreeBooking() {
		return isFreeBooking;
	}
	public void setIsFreeBooking(boolean isFreeBooking) {
		this.isFreeBooking = isFreeBooking;
	}

	/**
	 * 免费预约开始时间
	 */
	@SerializedName("freeBookingStartDate")
	private String freeBookingStartDate;

	/**
	 * Both free-booking dates are the strings received; nothing here parses them or checks that
	 * the start comes before the end.
	 */
	public String getFreeBookingStartDate() {
		return freeBookingStartDate;
	}
	public void setFreeBookingStartDate(String freeBookingStartDate) {
		this.freeBookingStartDate = freeBookingStartDate;
	}

	/**
	 * The annotation above the doc comment still applies to the field, so this reads the
	 * freeBookingEndDate key.
	 */
	@SerializedName("freeBookingEndDate")
	/**
	 * 免费预约结束时间
	 */
	private String freeBookingEndDate;
	public String getFreeBookingEndDate() {
		return freeBookingEndDate;
	}
	public void setFreeBookingEndDate(String freeBookingEndDate) {
		this.freeBookingEndDate = freeBookingEndDate;
	}
	
	/**
	 * 订单id
	 */
	@SerializedName("orderId")
	private long OrderId;
	/**
	 * 订单联系人
	 */
	private String OrderUserName;
	/**
	 * 订单联系人电话
	 */
	private String OrderUserPhone;
	/**
	 * 用户电话
	 */
	@SerializedName("userPhone")
	private String userPhone;
	/**
	 * 订单创建日期
	 */
	@SerializedName("createDate")
	private String CreatedDate;
	/**
	 * Likewise the orderNo key still binds to OrderNo even with the comment sitting between them.
	 */
	@SerializedName("orderNo")
	/**
	 * 订单号 
	 */
	private String OrderNo;
	/**
	 * 订单状态 
	 */
	@SerializedName("orderStatus")
	private String OrderStatus;
	/**
	 * paymentName
	 */
	private String PayName;
	/**
	 * receivable money
	 */
	@SerializedName("receivableAmount")
	private float ReceivableAmount;
	/**
	 * Agio and the other unannotated capitalised fields, such as RoomAmount, DateAmount, PayName,
	 * PayPrice and CityName, are matched under their exact spelling, e.g. the key "Agio", not
	 * "agio".
	 */
	private float Agio;
	/**
	 * isGroupPurchase lands in IsTuan, read by isIsTuan; renaming the field keeps the JSON mapping
	 * while the annotation stays but changes the Java serialized form.
	 */
	@SerializedName("isGroupPurchase")
	private boolean IsTuan;
	@SerializedName("ticketCount")
	private int Ticket;
	/**
	 * Check-in and check-out dates stay as received strings; RoomAmount and DateAmount are
	 * separate ints, not derived from these dates.
	 */
	@SerializedName("checkInDate")
	private String CheckinDate;
	@SerializedName("checkOutDate")
	private String CheckoutDate;
	private int RoomAmount;
    /**
     * productId, productName and productImage fill ResortId, ResortName and roomImageURL, so the
     * resort and room accessors return product values.
     */
    @SerializedName("productId")
	private long ResortId;
	@SerializedName("productName")
	private String ResortName;
	private String RoomName;
	// productImage
	@SerializedName("productImage")
	private String roomImageURL;
	private int DateAmount;
	private String ProductType;
	private long PackageId;
	
	public String getProductType() {
		return ProductType;
	}
	public void setProductType(String productType) {
		ProductType = productType;
	}
	public long getPackageId() {
		return PackageId;
	}
	public void setPackageId(long packageId) {
		PackageId = packageId;
	}
	private String CityName;
	/**
	 * 坐标 
	 */
	private String Coordinate;
	/**
	 * 地址 
	 */
	private String Address;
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
	@SerializedName("userId")
	private long userId;
	/**
	 * canComment fills mIsCanComment behind getCanComment; it is separate from Reviewable, set
	 * from isEvaluation, and nothing here keeps them in step.
	 */
	@SerializedName("canComment")
	private boolean mIsCanComment;
    /**
     * 继续支付：true,取消订单:false
     */
    @SerializedName("isPay")
    private boolean Payable;
    
    /**
     * Reviewable comes from isEvaluation, while Payable above comes from isPay, where per its
     * comment true means the order can still be paid and false that it can be cancelled.
     */
    @SerializedName("isEvaluation") 
    private boolean Reviewable;
	public boolean isPayable() {
		return Payable;
	}
	public void setPayable(boolean payable) {
		Payable = payable;
	}
	public boolean isReviewable() {
		return Reviewable;
	}
	public void setReviewable(boolean reviewable) {
		Reviewable = reviewable;
	}
	private float PayPrice;
	/**
	 * 超值特惠产品id
	 */
	private String panicOrderId;
	
	public long getOrderId() {
		return OrderId;
	}
	public void setOrderId(long orderId) {
		OrderId = orderId;
	}
	public String getOrderUserName() {
		return OrderUserName;
	}
	public void setOrderUserName(String orderUserName) {
		OrderUserName = orderUserName;
	}
	public String getOrderUserPhone() {
		return OrderUserPhone;
	}
	public void setOrderUserPhone(String orderUserPhone) {
		OrderUserPhone = orderUserPhone;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}
	public String getPayName() {
		return PayName;
	}
	public void setPayName(String payName) {
		PayName = payName;
	}
	public float getReceivableAmount() {
		return ReceivableAmount;
	}
	public void setReceivableAmount(float receivableAmount) {
		ReceivableAmount = receivableAmount;
	}
	public float getAgio() {
		return Agio;
	}
	public void setAgio(float agio) {
		Agio = agio;
	}
	public boolean isIsTuan() {
		return IsTuan;
	}
	public void setIsTuan(boolean isTuan) {
		IsTuan = isTuan;
	}
	public int getTicket() {
		return Ticket;
	}
	public void setTicket(int ticket) {
		Ticket = ticket;
	}
	public String getCheckinDate() {
		return CheckinDate;
	}
	public void setCheckinDate(String checkinDate) {
		CheckinDate = checkinDate;
	}
	public String getCheckoutDate() {
		return CheckoutDate;
	}
	public void setCheckoutDate(String checkoutDate) {
		CheckoutDate = checkoutDate;
	}
	public int getRoomAmount() {
		return RoomAmount;
	}
	public void setRoomAmount(int roomAmount) {
		RoomAmount = roomAmount;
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
	public String getRoomName() {
		return RoomName;
	}
	public void setRoomName(String roomName) {
		RoomName = roomName;
	}
	public String getRoomImageURL() {
		return roomImageURL;
	}
	public void setRoomImageURL(String roomImageURL) {
		this.roomImageURL = roomImageURL;
	}
	public int getDateAmount() {
		return DateAmount;
	}
	public void setDateAmount(int dateAmount) {
		DateAmount = dateAmount;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public float getPayPrice() {
		return PayPrice;
	}
	public void setPayPrice(float payPrice) {
		PayPrice = payPrice;
	}
	public String getPanicOrderId() {
		return panicOrderId;
	}
	public void setPanicOrderId(String panicOrderId) {
		this.panicOrderId = panicOrderId;
	}
	public boolean getCanComment() {
		return mIsCanComment;
	}
	public void setCanComment(boolean isCanComment) {
		mIsCanComment = isCanComment;
	}
}
