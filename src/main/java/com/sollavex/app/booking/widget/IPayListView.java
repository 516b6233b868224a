/*
 * Contract for a view that shows payment types and reports the selected index.
 */
package com.sollavex.app.booking.widget;

import com.sollavex.app.entity.PayType;

import java.util.List;

public interface IPayListView {

    // 绑定支付方式
    void bindPayListData(List<PayType> list);

    // 获取当前页面选中的支付方式index
    int getSelectPayTypeIndex();

}
