/*
 * Collects the discount options for a booking: the coupon list, the points balance and
 * points-per-yuan rate, the special price and its description, and flags for whether points can be
 * used or returned and whether the first-order coupon applies. Fields without setters (the flags,
 * the points percent and its error message) change only by assignment from outside these methods,
 * so otherwise their initializers or Java defaults hold.
 */
package com.sollavex.model.entity.booking;

import java.util.List;

public class DiscountInfo {

    /** 当前优惠类型（使用优惠券还是使用礼金） */
    private int couponUseTypeId;
    /** 可用优惠券列表 */
    private List<CouponForProduct> coupons;
    /** 积分余额 */
    private int integralBalance;
    /** 特价银行金额 */
    private int privilegePrice;
    /** 积分兑换比例 */
    private int integralPerCNY;
    /** 使用积分抵扣总消费金额百分比 */
    private float useIntegralPercent = 0.5f;
    /** 可以使用积分 */
    private boolean isCanUseIntegral;
    /** 可以返回积分 */
    private boolean isCanReturnIntegral;
    private String privilegePriceDesc;
    private String useIntegralPercentErrorMsg;
    /** 是否可以使用首单晒单礼券 */
    private boolean isCanUseFirstDiscount;
    /**
     * Explicit false matches the Java default; with no setter, only outside assignment makes
     * isIntegralActive() return true.
     */
    private boolean isIntegralActive = false;

    /**
     * 可以使用积分
     */
    public boolean isCanUseIntegral() {
        return isCanUseIntegral;
    }

    /**
     * 可以返回积分
     */
    public boolean isCanReturnIntegral() {
        return isCanReturnIntegral;
    }

    /**
     * 是否可以使用首单晒单礼券
     */
    public boolean isEnable_shou_dan_li_jian() {
        // Reads isCanUseFirstDiscount even though the method name does not follow the field name.
        return isCanUseFirstDiscount;
    }

    public boolean isIntegralActive() {
        return isIntegralActive;
    }

    /**
     * 使用积分抵扣总消费金额百分比
     */
    public float getUseIntegralPercent() {
        // Returns the 0.5f initializer unless something outside this class's methods has assigned
        // the field, since no setter exists for it.
        return useIntegralPercent;
    }

    public String getUseIntegralPercentErrorMsg() {
        return useIntegralPercentErrorMsg;
    }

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

    public List<CouponForProduct> getCoupons() {
        return coupons;
    }

    /**
     * Stores the caller's list reference as given, and getCoupons returns that same reference, so
     * a change made through either side shows on the other.
     */
    public void setCoupons(List<CouponForProduct> coupons) {
        this.coupons = coupons;
    }

    public String getPrivilegePriceDesc() {
        return privilegePriceDesc;
    }

    public void setPrivilegePriceDesc(String privilegePriceDesc) {
        this.privilegePriceDesc = privilegePriceDesc;
    }

}
