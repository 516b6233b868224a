/*
 * Groups the asset figures for an order: an integral balance, a privilege price with its
 * description, an integralPerCNY rate, a coupon use type id and a list of UserAssetCoupon entries.
 * Every field is a plain value behind a getter and setter.
 */
package com.sollavex.app.entity;

import java.util.List;

public class UserAssetsInfoForOrder {

    private int integralBalance;

    private int privilegePrice;

    private String privilegePriceDesc;

    /**
     * This is a plain int rate. No conversion happens in this class, so callers do any arithmetic
     * between integral and currency themselves.
     */
    private int integralPerCNY;

    private int couponUseTypeId;

    /**
     * This is null until setCoupons is called, so an empty list and a null list are separate
     * states for callers to handle.
     */
    private List<UserAssetCoupon> coupons;

    public int getIntegralBalance() {
        return integralBalance;
    }

    public void setIntegralBalance(int integralBalance) {
        this.integralBalance = integralBalance;
    }

    public int getPrivilegePrice() {
        return privilegePrice;
    }

    public void setPrivilegePrice(int privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    public int getIntegralPerCNY() {
        return integralPerCNY;
    }

    public void setIntegralPerCNY(int integralPerCNY) {
        this.integralPerCNY = integralPerCNY;
    }

    public int getCouponUseTypeId() {
        return couponUseTypeId;
    }

    public void setCouponUseTypeId(int couponUseTypeId) {
        this.couponUseTypeId = couponUseTypeId;
    }

    public List<UserAssetCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<UserAssetCoupon> coupons) {
        this.coupons = coupons;
    }

    public String getPrivilegePriceDesc() {
        return privilegePriceDesc;
    }

    public void setPrivilegePriceDesc(String privilegePriceDesc) {
        this.privilegePriceDesc = privilegePriceDesc;
    }
}
