/*
 * Room item presenter: adds extension steps one by one on top of click handling, and binds an
 * IRoomItemView.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.app.booking.view.IRoomItemView;

public interface IRoomItemPresenter extends IItemPresenter {
    /**
     * 请求添加额外收费优惠
     *
     * @return true加价购数量+1 false表示剩余数量不足
     */
    boolean addExtension();

    /**
     * 减少额外收费优惠,逐个移除
     */
    void removeLastExtension();

    void setCallback(IRoomItemView view);
}
