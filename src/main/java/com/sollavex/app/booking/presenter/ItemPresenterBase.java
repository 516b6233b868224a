/*
 * Shared state and selection logic for presenters of items inside an ItemSet: the proxy, the item,
 * the sold-out and selected flags, and the reservation date. handleClickItem keeps the set's buy
 * count by scanning the sibling presenters through the proxy. When only one item may be chosen, it
 * unselects the previous choice and restores it if the new selection fails. Subclasses supply the
 * counts, select and unSelect, and order entry creation.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.OrderViewInfo;

import java.util.Calendar;

abstract class ItemPresenterBase {
    protected final IItemPresenterProxy proxy;
    protected final ItemSet itemSet;
    protected final Item item;
    /**
     * 是否已抢完
     */
    protected boolean isSoldOut;
    /**
     * 是否已经选择
     */
    protected boolean isSelected;

    /**
     * 预定的日期,任何时候都应该指向一个附加日期
     * 包括:1.剩余房间数量为0 2.没有选择时(当前显示日期)
     */
    protected Calendar reservDate;

    ItemPresenterBase(IItemPresenterProxy proxy, ItemSet itemSet, Item item) {
        this.proxy = proxy;
        this.itemSet = itemSet;
        this.item = item;
    }

    ItemPresenterBase(IItemPresenterProxy proxy, ItemSet itemSet, Item item, Calendar date) {
        this(proxy, itemSet, item);
        this.reservDate = date;
    }

    /**
     * @return 是否售完
     */
    final boolean isSoldOut() {
        return isSoldOut;
    }

    /**
     * @return 获取预定日期
     */
    final Calendar getReservedDate() {
        return reservDate;
    }

    /**
     * @return 是否选中
     */
    final boolean isSelected() {
        return isSelected;
    }

    /**
     * @return 是否预定
     */
    final boolean isReserved() {
        // Counts as reserved only when selected, with a date set, and with a positive package
        // count.
        return isSelected && reservDate != null && getReservedNum() > 0;
    }

    /**
     * @return 获取预定数量
     */
    abstract int getReservedNum();

    /**
     * @return 获取预定份数（用于界面显示）
     */
    abstract int getReservedItemCount();

    /**
     * 选定
     *
     * @return true:选定成功，false预定数量不足
     */
    protected abstract boolean select();

    /**
     * 取消选定
     */
    protected abstract void unSelect();

    /**
     * Toggles the selection within the set's limit. Example: buyCount 1 with another item selected
     * unselects that item and then selects this one; if this select fails, the other is selected
     * again. With buyCount 2 and two others selected, a toast asks the user to deselect first and
     * nothing changes.
     */
    protected final void handleClickItem() {
        if (isSoldOut) {
            throw new IllegalStateException("item is soldout,should not be " +
                    "clickable,check your view implemention!!");
        }
        if (isSelected) {
            unSelect();
        } else {
            int maxSelCount = itemSet.getBuyCount();
            int curSelCount = 0;
            ItemPresenterBase lastSelectedPresenter = null;
            for (Item otherItem : itemSet.getItemList()) {
                if (otherItem != item) {
                    ItemPresenterBase p = proxy.findItemPresenter(itemSet, otherItem);
                    if (p.isSelected) {
                        curSelCount++;
                        lastSelectedPresenter = p;
                    }
                }
            }
            if (curSelCount == maxSelCount) {
                if (maxSelCount == 1) {
                    lastSelectedPresenter.unSelect();
                } else {
                    proxy.onShowToast("请先取消选中的项目！");
                    return;
                }
            } else if (curSelCount > maxSelCount) {
                // More selected siblings than the buy count means the flags are inconsistent, so
                // it stops with an exception.
                throw new IllegalStateException("fuck!");
            }
            if (!select()) {
                proxy.onShowToast("当前日期剩余数量不足！");
                if (maxSelCount == 1 && curSelCount == maxSelCount) {
                    lastSelectedPresenter.select();
                    proxy.onItemSelectedChanged();
                }
                return;
            }
        }
        // Fires once per successful toggle. The failure paths above return early, and the restore
        // path fires it itself.
        proxy.onItemSelectedChanged();
    }

    abstract OrderViewInfo.OrderViewItem createOrderViewItem();
}
