/*
 * Response wrapper over BaseEntity holding one order-info payload behind a final getter.
 */
package com.sollavex.model.entity.booking;

import com.sollavex.model.entity.BaseEntity;

/**
 * 
 * 订单信息响应实体类
 * 
 */
public class OrderInfoEntity extends BaseEntity {
    private OrderInfo data;

    public final OrderInfo getData() {
        return data;
    }

}
