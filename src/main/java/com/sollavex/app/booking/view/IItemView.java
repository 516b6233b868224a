/*
 * Declares the callbacks that drive a single item row: its item set and item, date, price text,
 * count, and flags for selectable, date-changeable, selected, sold out and combo.
 */
package com.sollavex.app.booking.view;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

/**
 * <pre>
 * 单项目描述。
 * </pre>
 */
public interface IItemView {

    void onShowItem(ItemSet mItemSet, Item mItem);

    void onHideDate();
    void onShowDate(Calendar date);

    void onShowPrice(String strPrice);

    void onShowItemCount(int count);

    void onSetAllowSelect(boolean canSelect);

    void onSetAllowChangeDate(boolean canChange);

    void onSetSelected(boolean isSelected);

    void onSetSoldOut(boolean isSoldOut);

    void onSetCombo(boolean isCombo);
}
