/*
 * Result of submitting an order: order number, amount to pay, reward points and a discount list.
 * It also carries securityKey, userId and expirationTime under the same names as
 * LoginUserInfo_v42. Only OrderDiscountInfo implements Serializable; OrderInfo itself does not.
 */
package com.sollavex.model.entity.booking;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单的返回信息
 */
public class OrderInfo {
    private String orderNo;
    /**
     * payPrice is a float, so fractional amounts are kept with float precision.
     */
    private float payPrice;
    private int rewardIntegral;
    private String securityKey;
    private long userId;
    private String expirationTime;
    private List<OrderDiscountInfo> discountInfos;

    public String getOrderNo() {
        return orderNo;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public int getRewardIntegral() {
        return rewardIntegral;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public long getUserId() {
        return userId;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    /**
     * Returned as stored and null when the response had no discounts; there is no empty-list
     * fallback.
     */
    public List<OrderDiscountInfo> getDiscountInfos() {
        return discountInfos;
    }

    /**
     * 订单优惠信息（随OrderViewInfo放入Intent，需可序列化）
     */
    public static class OrderDiscountInfo implements Serializable {
        /**
         * The fixed serialVersionUID keeps serialized discount items readable across builds until
         * the fields change incompatibly.
         */
        private static final long serialVersionUID = 1L;
        private String title;
        private float amount;

        public String getTitle() {
            return title;
        }

        public float getAmount() {
            return amount;
        }
    }
}
