/*
 * Supplies payment options for booking: a normal and a panic list of pay types, a mapping between
 * a list index and a pay type string, and the hours before an unpaid order expires.
 */
package com.sollavex.app.booking.model;

import com.sollavex.app.entity.PayType;

import java.util.List;

public interface IPaymentModel {
    /**
     * 获取普通支付方式列表数据
     */
    List<PayType> requestNormalPayListData();

    /**
     * 获取恐慌支付方式列表数据
     */
    List<PayType> requestPanicPayListData();

    /**
     * 获取指定支付类型
     * @param arrIdx
     */
    String getPayType(int arrIdx);

    /**
     * 获取某个支付类型的所在列表索引位置
     * @param payType
     */
    int findPayTypeIndex(final String payType);

    /**
     * 获取订单支付超时数(h)
     */
    int getOrderOutOfDateHour();
}
