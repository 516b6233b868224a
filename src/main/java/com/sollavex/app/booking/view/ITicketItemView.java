/*
 * Extends IItemView with ticket item callbacks that toggle the traveller extension bar and show an
 * extension count.
 */
package com.sollavex.app.booking.view;

public interface ITicketItemView extends IItemView {


    /**
     * 显示出游人扩展条目
     */
    void onShowExtensionBar();

    /**
     * 隐藏出游人扩展条目
     */
    void onHideExtensionBar();

    /**
     * 显示出游人
     */
    void onShowExtensionCount(int extraSize);

}
