/*
 * Plain holder for one coupon among a user's assets: an id, a coupon number, an integer amount, a
 * float available-consume amount, a description, start and end dates kept as strings, and a check
 * flag.
 */
package com.sollavex.app.entity;

public class UserAssetCoupon {

    private long userCouponId;

    private String couponNo;

    private int amount;

    private float availableConsumeAmount;

    private String desc;

    /**
     * Both dates stay raw strings; this class does no parsing or format check on them.
     */
    private String startDate;

    private String endDate;

    /**
     * This field is package-private rather than private, so code in this package can read or set
     * it directly as well as through isIscheck/setIscheck. It defaults to false.
     */
    boolean ischeck;

    public long getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(long userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getAvailableConsumeAmount() {
        return availableConsumeAmount;
    }

    public void setAvailableConsumeAmount(float availableConsumeAmount) {
        this.availableConsumeAmount = availableConsumeAmount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
