/*
 * Serializable order state carrying the hotel, dates, room counts, selected items, prices, contact
 * details, guests, invoice and several flags. It also implements ShareAble by mapping its title,
 * name and hotel id onto the share fields. Nearly every member is a plain getter/setter pair with
 * no validation or syncing between fields, so related fields such as checkInDate and
 * checkInDateCal, or total and totalPrice, change only when each is set. Only the three item-id
 * strings and tuanTicket start non-null, as empty strings.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderInfo implements ShareAble, Serializable {

	/**
	 * Constant holding the class name as a string; nothing in this class reads it.
	 */
	public static final String SERIALIZABLE_TAG = "OrderInfo";

	/**
	 * Fixed version id. Changing it makes previously serialized OrderInfo objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -1140176636536561150L;

	private String _title;
	private String _name;
	/**
	 * Dates are returned and stored as the same object, so a caller that mutates a returned Date
	 * changes this order's date too.
	 */
	private Date checkInDate;
	private Date checkOutDate;
	/**
	 * Boxed Long, so it can be null. getShareResId unboxes it and throws NullPointerException in
	 * that case.
	 */
	private Long rsId; // 酒店ID
	private int roomsCount;
	private int nightsCount;
	private String roomPackageId; // roompackage的id
	private String roomId; // room的id
	private String hotleAddress;
	private String orderId;
	private boolean isHotle;
	private String userName;
	private String userPhone;
	private String userRemark;
	private boolean canUseCash;
	/**
	 * cashCardList and cardCashTotal are independent; the total is not recomputed from the cards
	 * when either is set.
	 */
	private List<UserCashCardInfo.CashCardItem> cashCardList; // 代金卡列表
	private int cardCashTotal; // 代金卡的总现金
	/**
	 * These id strings start empty rather than null, so a fresh order reads "" until set. Passing
	 * null to a setter removes that guarantee.
	 */
	private String setItemIds = ""; // 订单传递的套餐的ids
	private String additionalSetItemIds = ""; // 订单传递的必点套餐的ids
	private String roomItemIds = ""; // 订单传递的房间db的item列表
	private List<GroupBuyPrice> itemGroupPrice; // 酒店支持的团购价格列表
	/**
	 * Primitive longs read 0 when unset, which cannot be told apart from an id of 0.
	 */
	private long TuangouCategoryId;
	private long TuangouLinkId; // 团购的ID
	private long DefaultRoomPackageId; // 默认房间套餐的id
	private String tuanTicket = ""; // 电子券的ids
	/**
	 * total and totalPrice are two distinct GroupBuyPrice fields with their own accessors; neither
	 * updates the other.
	 */
	private GroupBuyPrice total; // 直接支付的总价
	private String orderNo;
	private boolean hasBuyItems;
	private boolean isPackage;
	private GroupBuyPrice primitivePrice;
	private List<GuestInfo> guestInfo;
	private InvoiceInfo invoiceInfo;
	private boolean isGroup;
	/**
	 * Int code read back as stored; an unset value is 0.
	 */
	private int fromWhere;
	private List<GroupBuyPrice> gridPrice; // 团购详情(如原价、团购价、直接支付价的)
	private boolean isTicket;
	private String cancelPolicytxt;// 下单页面的退订政策
	/**
	 * Kept as text, separate from the Date fields above.
	 */
	private String createdDate;   //订单创建的时间
    private GroupBuyPrice totalPrice;
	private List<SetRecord> ItemsRecordList; // 订单详情的套餐列表内容的字段
	/**
	 * Lists here are returned as stored and may be null; no empty list is created on read.
	 */
	private List<OrderDetailItemInfo> orderDetailItemList;  // 订单列表的展示内容
	private boolean isNeedPsw;  //是否需要密码
	private boolean isNeedIdCard; //是否需要身份证
	/**
	 * Accessors for isNeedIdCard sit among the fields. setNeedIdCard follows the bean name for an
	 * is-prefixed boolean.
	 */
	public boolean isNeedIdCard() {
		return isNeedIdCard;
	}

	public void setNeedIdCard(boolean isNeedIdCard) {
		this.isNeedIdCard = isNeedIdCard;
	}
	/**
	 * Coupons are a single string here, not a list as in the order detail model.
	 */
	private String coupons;
	/**
	 * Held apart from checkInDate; setting one does not update the other.
	 */
	private Calendar checkInDateCal;//酒店入住日期
	private CreateOrderInfo privilegeInfo;
	
	
	private boolean countDownOff;  //倒计时是否显示
	private boolean isFreeBooking;//是否是免费预订
	
	public boolean isFreeBooking() {
		return isFreeBooking;
	}

	/**
	 * Setter keeps the Is prefix, unlike setGroup, setTicket and the other boolean setters here.
	 */
	public void setIsFreeBooking(boolean isFreeBooking) {
		this.isFreeBooking = isFreeBooking;
	}

	public boolean isCountDownOff() {
		return countDownOff;
	}

	public void setCountDownOff(boolean countDownOff) {
		this.countDownOff = countDownOff;
	}

	
	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public int getFromWhere() {
		return fromWhere;
	}

	public void setFromWhere(int fromWhere) {
		this.fromWhere = fromWhere;
	}

	public String getCancelPolicytxt() {
		return cancelPolicytxt;
	}

	public void setCancelPolicytxt(String cancelPolicytxt) {
		this.cancelPolicytxt = cancelPolicytxt;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public boolean isNeedPsw() {
		return isNeedPsw;
	}

	public void setNeedPsw(boolean isNeedPsw) {
		this.isNeedPsw = isNeedPsw;
	}

	public List<SetRecord> getItemsRecordList() {
		return ItemsRecordList;
	}

	public void setItemsRecordList(List<SetRecord> itemsRecordList) {
		ItemsRecordList = itemsRecordList;
	}

	public Calendar getCheckInDateCal() {
		return checkInDateCal;
	}

	public void setCheckInDateCal(Calendar checkInDateCal) {
		this.checkInDateCal = checkInDateCal;
	}

	public List<GroupBuyPrice> getGridPrice() {
		return gridPrice;
	}

	public void setGridPrice(List<GroupBuyPrice> gridPrice) {
		this.gridPrice = gridPrice;
	}

	public GroupBuyPrice getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(GroupBuyPrice totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isTicket() {
		return isTicket;
	}

	public void setTicket(boolean isTicket) {
		this.isTicket = isTicket;
	}

	public List<OrderDetailItemInfo> getOrderDetailItemList() {
		return orderDetailItemList;
	}

	public void setOrderDetailItemList(List<OrderDetailItemInfo> orderDetailItemList) {
		this.orderDetailItemList = orderDetailItemList;
	}

	public CreateOrderInfo getPrivilegeInfo() {
		return privilegeInfo;
	}

	public void setPrivilegeInfo(CreateOrderInfo privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	public Long getRsId() {
		return rsId;
	}

	public void setRsId(Long rsId) {
		this.rsId = rsId;
	}

	public int getRoomsCount() {
		return roomsCount;
	}

	public void setRoomsCount(int roomsCount) {
		this.roomsCount = roomsCount;
	}

	public int getNightsCount() {
		return nightsCount;
	}

	public void setNightsCount(int nightsCount) {
		this.nightsCount = nightsCount;
	}

	public Date getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(Date checkInDate) {
		this.checkInDate = checkInDate;
	}

	public Date getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(Date checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public GroupBuyPrice getTotal() {
		return total;
	}

	public void setTotal(GroupBuyPrice total) {
		this.total = total;
	}

	public String get_title() {
		return _title;
	}

	public void set_title(String _title) {
		this._title = _title;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public boolean isHotle() {
		return isHotle;
	}

	public void setHotle(boolean isHotle) {
		this.isHotle = isHotle;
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

	public boolean isCanUseCash() {
		return canUseCash;
	}

	public void setCanUseCash(boolean canUseCash) {
		this.canUseCash = canUseCash;
	}

	public List<UserCashCardInfo.CashCardItem> getCashCardList() {
		return cashCardList;
	}

	public void setCashCardList(List<UserCashCardInfo.CashCardItem> cashCardList) {
		this.cashCardList = cashCardList;
	}

	public int getCardCashTotal() {
		return cardCashTotal;
	}

	public void setCardCashTotal(int cardCashTotal) {
		this.cardCashTotal = cardCashTotal;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getHotleAddress() {
		return hotleAddress;
	}

	public void setHotleAddress(String hotleAddress) {
		this.hotleAddress = hotleAddress;
	}

	public String getRoomPackageId() {
		return roomPackageId;
	}

	public void setRoomPackageId(String roomPackageId) {
		this.roomPackageId = roomPackageId;
	}

	public String getSetItemIds() {
		return setItemIds;
	}

	public void setSetItemIds(String setItemIds) {
		this.setItemIds = setItemIds;
	}

	public String getRoomItemIds() {
		return roomItemIds;
	}

	public void setRoomItemIds(String roomItemIds) {
		this.roomItemIds = roomItemIds;
	}

	public long getTuangouCategoryId() {
		return TuangouCategoryId;
	}

	public void setTuangouCategoryId(long tuangouCategoryId) {
		TuangouCategoryId = tuangouCategoryId;
	}

	public long getTuangouLinkId() {
		return TuangouLinkId;
	}

	public void setTuangouLinkId(long tuangouLinkId) {
		TuangouLinkId = tuangouLinkId;
	}

	public long getDefaultRoomPackageId() {
		return DefaultRoomPackageId;
	}

	public void setDefaultRoomPackageId(long defaultRoomPackageId) {
		DefaultRoomPackageId = defaultRoomPackageId;
	}

	public String getTuanTicket() {
		return tuanTicket;
	}

	public void setTuanTicket(String tuanTicket) {
		this.tuanTicket = tuanTicket;
	}

	public List<GroupBuyPrice> getItemGroupPrice() {
		return itemGroupPrice;
	}

	public void setItemGroupPrice(List<GroupBuyPrice> itemGroupPrice) {
		this.itemGroupPrice = itemGroupPrice;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getAdditionalSetItemIds() {
		return additionalSetItemIds;
	}

	public void setAdditionalSetItemIds(String additionalSetItemIds) {
		this.additionalSetItemIds = additionalSetItemIds;
	}

	public boolean isHasBuyItems() {
		return hasBuyItems;
	}

	public void setHasBuyItems(boolean hasBuyItems) {
		this.hasBuyItems = hasBuyItems;
	}

	public boolean isPackage() {
		return isPackage;
	}

	public void setPackage(boolean isPackage) {
		this.isPackage = isPackage;
	}

	public GroupBuyPrice getPrimitivePrice() {
		return primitivePrice;
	}

	public void setPrimitivePrice(GroupBuyPrice primitivePrice) {
		this.primitivePrice = primitivePrice;
	}

	public List<GuestInfo> getGuestInfo() {
		return guestInfo;
	}

	/**
	 * Stored as given; unlike the order detail model, getGuestInfo can return null.
	 */
	public void setGuestInfo(List<GuestInfo> guestInfo) {
		this.guestInfo = guestInfo;
	}

	public InvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	/**
	 * Share title comes from _title and may be null when it was never set.
	 */
	@Override
	public String getShareName() {
		return get_title();
	}

	@Override
	public String getShareImgUrl() {
		// Always an empty image URL, so no picture is offered for sharing.
		return "";
	}

	@Override
	public String getShareContent() {
		// Share text comes from _name.
		return get_name();
	}

	@Override
	public long getShareResId() {
		// Auto-unboxes rsId: e.g. 1024L returns 1024, while a null rsId throws
		// NullPointerException.
		return getRsId();
	}

	@Override
	public boolean isPromotion() {
		// Always reports true, whatever the order's fields hold.
		return true;
	}

	@Override
	public double getCurrentPrice() {
		// Always 0, independent of total, totalPrice or any other price field.
		return 0;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
