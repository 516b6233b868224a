/*
 * Ticket item selected automatically: its constructor reserves the full quantity at once, or marks
 * the item sold out on a shortage. Clicks do nothing.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

/**
 * 通用门票:自动选中
 */
final class CommonTicketItemPresenterNormal extends CommonTicketItemPresenter {
    CommonTicketItemPresenterNormal(IItemPresenterProxy proxy, ItemSet itemSet, Item item, Calendar date) {
        super(proxy, itemSet, item, date);
        if (reservAll(false)) {
            isSelected = true;
        } else {
            // 剩余数量不足
            isSoldOut = true;
        }
    }

    @Override
    protected void showInitUI() {
    }

    /**
     * Not user-toggleable, so clicks are ignored.
     */
    @Override
    public void clickItem() {
    }
}
