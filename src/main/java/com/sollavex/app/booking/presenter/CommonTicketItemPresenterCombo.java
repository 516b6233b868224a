/*
 * Ticket item the user can toggle; it starts unselected. Its constructor only tests stock, and it
 * marks the item sold out when the full quantity cannot be reserved.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

/**
 * 通用门票:组合(可选择，初始不选中)
 */
final class CommonTicketItemPresenterCombo extends CommonTicketItemPresenter {
    CommonTicketItemPresenterCombo(IItemPresenterProxy proxy, ItemSet itemSet, Item item, Calendar date) {
        super(proxy, itemSet, item, date);
        if (!reservAll(true)) {
            // 剩余数量不足
            isSoldOut = true;
        }
    }

    @Override
    protected void showInitUI() {
        if (!isSoldOut) {
            itemView.onSetAllowSelect(true);
            itemView.onSetCombo(true);
        }
    }

    @Override
    public void clickItem() {
        // Selection goes through the buy-count logic shared in handleClickItem.
        handleClickItem();
    }
}
