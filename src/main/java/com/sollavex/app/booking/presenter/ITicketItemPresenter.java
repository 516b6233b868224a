package com.sollavex.app.booking.presenter;

import com.sollavex.app.booking.view.ITicketItemView;

/**
 * The ticket implementation of clickPlus and clickMinus throws IllegalStateException unless the
 * item is selected and allows extensions.
 */
public interface ITicketItemPresenter extends IItemPresenter {
    /**
     * 添加
     *
     * @return true加价购数量+1 false表示剩余数量不足
     */
    boolean clickPlus();

    /**
     * 减少,减到0为止
     *
     * @return true加价购数量-1 false表示当前数量<=0
     */
    boolean clickMinus();

    void setCallback(ITicketItemView view);
}
