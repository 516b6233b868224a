/*
 * Wraps a user coupon list payload under BaseEntity; the payload has only a getter.
 */
package com.sollavex.model.entity.account;

import com.sollavex.model.entity.BaseEntity;

/**
 * 
 * 用户优惠券列表
 * 
 */
public final class CouponListForUserEntity extends BaseEntity {

	private CouponListForUser data;

	public CouponListForUser getData() {
		return data;
	}

}
