/*
 * Gson model of an order's detail: status, payment, prices, contact, policy, invoice, guests,
 * sub-orders, set orders, coupons, credits and extra fees. Four list getters create and store an
 * empty ArrayList on first read when the field is null, so callers can iterate or add without null
 * checks. The fee list and the invoice have no such fallback. Fee is a nested record for one extra
 * charge.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetialInfo {
    @SerializedName("OrderStatus")
    private String orderStatus;
    @SerializedName("PayType")
    private String payType;
    @SerializedName("PayName")
    private String payName;
    /**
     * Prices and paid money are whole ints here, while PrivilegePrice is a float and CreditsAmount
     * a double. Gson rejects a fractional JSON number for an int field, so a value such as 12.5
     * fails to parse here.
     */
    @SerializedName("TotalPrice")
    private int totalPrice;
    @SerializedName("PayPrice")
    private int payPrice;
    @SerializedName("CancelPolicy")
    private String cancelPolicy;
    @SerializedName("OrderUserName")
    private String orderUserName;
    @SerializedName("OrderUserPhone")
    private String orderUserPhone;
    @SerializedName("Note")
    private String note;
    @SerializedName("Reviewable")
    private boolean reviewable;
    @SerializedName("CanSendConfirmationSMS")
    private boolean canSendConfirmationSMS;
    @SerializedName("InvoiceInfo")
    private InvoiceInfo invoiceInfo;
    private List<GuestInfo> guestInfo;
    private List<SubOrderInfo> subOrders;
    private List<SetOrderInfo> setOrders;
    private List<CouponInfo> coupons;
    @SerializedName("PaidMoney")
    private int paidMoney;
    /**
     * These fields carry no annotation and keep capitalized names, so under Gson's default naming
     * the JSON keys must match them exactly, e.g. PrivilegePrice.
     */
    private float PrivilegePrice;
    private int RewardCredits;
    private double CreditsAmount;
    private List<Fee> OrderOtherFees;

    /**
     * Unlike the other list getters, returns null when no fees were parsed or set.
     */
    public List<Fee> getOrderOtherFees() {
        return OrderOtherFees;
    }

    public void setOrderOtherFees(List<Fee> orderOtherFees) {
        OrderOtherFees = orderOtherFees;
    }

    /**
     * Replaces a null field with a new empty list and keeps it, so items added to the returned
     * list stay in this object. Setting null makes the next call create a fresh list.
     */
    public List<SetOrderInfo> getSetOrders() {
        if (setOrders == null) {
            setOrders = new ArrayList<SetOrderInfo>();
        }
        return setOrders;
    }

    public void setSetOrders(List<SetOrderInfo> setOrders) {
        this.setOrders = setOrders;
    }

    /**
     * Same lazy empty-list rule as getSetOrders.
     */
    public List<SubOrderInfo> getSubOrders() {
        if (subOrders == null) {
            subOrders = new ArrayList<SubOrderInfo>();
        }
        return subOrders;
    }

    public void setSubOrders(List<SubOrderInfo> subOrders) {
        this.subOrders = subOrders;
    }
    
    /**
     * Same lazy empty-list rule; coupons here are a list of CouponInfo.
     */
    public List<CouponInfo> getCoupons() {
 		if (coupons == null) {
 			coupons = new ArrayList<CouponInfo>();
 		}
		return coupons;
	}

	public void setCoupons(List<CouponInfo> coupons) {
		this.coupons = coupons;
	}

	public float getPrivilegePrice() {
        return PrivilegePrice;
    }

    public void setPrivilegePrice(float privilegePrice) {
        PrivilegePrice = privilegePrice;
    }

    public int getRewardCredits() {
        return RewardCredits;
    }

    public void setRewardCredits(int rewardCredits) {
        RewardCredits = rewardCredits;
    }

    public double getCreditsAmount() {
        return CreditsAmount;
    }

    public void setCreditsAmount(double creditsAmount) {
        CreditsAmount = creditsAmount;
    }

    public String getOrderUserName() {
        return orderUserName;
    }

    public void setOrderUserName(String orderUserName) {
        this.orderUserName = orderUserName;
    }

    public String getOrderUserPhone() {
        return orderUserPhone;
    }

    public void setOrderUserPhone(String orderUserPhone) {
        this.orderUserPhone = orderUserPhone;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * 获取订单详情的入住人
     */
    public List<GuestInfo> getGuestInfo() {
        // Same lazy creation as the other lists, e.g. a detail with no guest entries yields an
        // empty list of size 0, not null.
        if (guestInfo == null) {
            guestInfo = new ArrayList<GuestInfo>();
        }
        return guestInfo;
    }

    /**
     * 设置订单详情的入住人
     */
    public void setGuestInfo(List<GuestInfo> guestInfo) {
        this.guestInfo = guestInfo;
    }

    /**
     * 获取订单详情的发票信息
     */
    public InvoiceInfo getInvoiceInfo() {
        // No fallback object is created; callers must handle null when InvoiceInfo is absent.
        return invoiceInfo;
    }

    /**
     * 设置订单详情的发票信息
     */
    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    /**
     * 获取订单详情退订政策
     */
    public String getCancelPolicy() {
        return cancelPolicy;
    }

    /**
     * 设置订单详情退订政策
     */
    public void setCancelPolicy(String cancelPolicy) {
        this.cancelPolicy = cancelPolicy;
    }

    /**
     * 订单是否可以发送短信
     */
    public boolean getCanSendConfirmationSMS() {
        // Primitive flag, false when the key is missing.
        return canSendConfirmationSMS;
    }

    /**
     * 设置订单是否可以发送短信
     */
    public void setCanSendConfirmationSMS(boolean canSendConfirmationSMS) {
        this.canSendConfirmationSMS = canSendConfirmationSMS;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isReviewable() {
        return reviewable;
    }

    public void setReviewable(boolean reviewable) {
        this.reviewable = reviewable;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * payPrice and totalPrice are separate fields; neither getter derives one from the other.
     */
    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * PaidMoney is returned as received; no difference against totalPrice or payPrice is computed
     * here.
     */
    public int getPaidMoney() {
        return paidMoney;
    }

    public void setPaidMoney(int paidMoney) {
        this.paidMoney = paidMoney;
    }

    /**
     * One extra order charge with a type name, remark and whole-number amount. Its fields also
     * rely on their capitalized names as JSON keys.
     */
    public static class Fee {
        private String FeeTypeName;
        private String Remark;
        private int Amount;

        public String getFeeTypeName() {
            return FeeTypeName;
        }

        public void setFeeTypeName(String feeTypeName) {
            FeeTypeName = feeTypeName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }
    }
}
