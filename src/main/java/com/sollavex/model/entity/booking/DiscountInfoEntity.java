/*
 * Response wrapper over BaseEntity holding one discount-info payload, read through a final getter.
 */
package com.sollavex.model.entity.booking;

import com.sollavex.model.entity.BaseEntity;

/**
 * 
 * 优惠信息响应实体类
 * 
 */
public class DiscountInfoEntity extends BaseEntity {
    private DiscountInfo data;

    public final DiscountInfo getData() {
        return data;
    }

}
