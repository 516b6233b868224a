package com.sollavex.model.entity.account;

/**
 * 用户优惠券列表（User/GetCoupons 的data）
 */
public class CouponListForUser {
}
