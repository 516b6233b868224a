/*
 * Source of a description string for the discount offered at booking.
 */
package com.sollavex.app.booking.model;

public interface IDiscountModel {
    /**
     * 获取可用的优惠信息
     */
    String getShouDanLiJianDesc();
}
