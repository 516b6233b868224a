/*
 * Presents one ticket item on the booking screen. It reserves stock through the proxy for the
 * shared reservation number, plus optional extra "extend" packages, and keeps an ITicketItemView
 * in step with counts, dates and the extension bar. It also builds the order entries for the item.
 * Selecting reserves unit × common number on reservDate, and each extension reserves getExtendUnit
 * more units and adds one day price. Unselecting and changing the date undo both before anything
 * is reserved again. Free booking, set by the proxy or the item, skips every stock check and
 * reserve call. Subclasses decide the initial selection and supply showInitUI.
 */
package com.sollavex.app.booking.presenter;

import android.os.Bundle;

import com.sollavex.app.booking.view.ITicketItemView;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.utils.ArithUtils;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 通用门票
 * <p>
 * 在未选定时不显示日期，选定时可点击选择使用日期
 */
abstract class CommonTicketItemPresenter
        extends ItemPresenterBase
        implements CommonReservation, ITicketItemPresenter {
    /**
     * Receives every display update; it stays null until setCallback, so any method that touches
     * the view needs setCallback to have run first.
     */
    ITicketItemView itemView;

    /**
     * 优惠的门票数量（加价购，额外购）
     */
    int extendNum;

    CommonTicketItemPresenter(IItemPresenterProxy proxy, ItemSet itemSet, Item item, Calendar date) {
        super(proxy, itemSet, item, date);
    }

    /**
     * Free if either the whole booking or this single item is free.
     */
    final boolean isFreeBooking() {
        return proxy.isFreeBooking() || item.isFreeBooking();
    }

    final boolean isNeedBooking() {
        return !isFreeBooking();
    }

    /**
     * Checks the whole current count (common plus extensions) on reservDate and, unless testOnly,
     * reserves it. Example: unit 2, common number 3, extendNum 0 needs 6 remaining. Free items
     * always pass and reserve nothing. On a shortage it returns false without reserving.
     */
    protected final boolean reservAll(boolean testOnly) {
        boolean checkOK = true;
        int reservCount = getReservedItemCount();
        if (isNeedBooking()) {
            // 只有非免费预定的才需要判定剩余数量
            if (proxy.getRemainingCount(item.getItemId(), reservDate) < reservCount) {
                checkOK = false; // 剩余数量不足
            }
        }
        // testOnly lets a caller detect a shortage without holding stock, as the Combo constructor
        // does.
        if (checkOK && !testOnly) {
            if (isNeedBooking()) {
                // 只有非免费预定的才需要执行预定操作
                proxy.reserv(item.getItemId(), reservDate, reservCount);
            }
        }
        return checkOK;
    }

    /**
     * Releases getReservedItemCount units, which include the extensions, so it must run before
     * extendNum is cleared or the extension units would stay reserved.
     */
    protected final void unReservAll() {
        if (isNeedBooking()) {
            proxy.unReserv(item.getItemId(), reservDate, getReservedItemCount());
        }
    }

    /**
     * Takes back each extension's extra price using the price for reservDate, so it must run
     * before reservDate changes. Example: extendNum 3 calls reduceExtraPrice three times with the
     * same day price. Stock is not released here; callers do that through unReservAll first.
     */
    protected final void removeAllExtensions() {
        if (extendNum > 0) {
            long extendPriceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), reservDate);
            for (int n = 1; n <= extendNum; n++) {
                proxy.reduceExtraPrice(extendPriceOfDay);
            }
            extendNum = 0;
        }
    }

    @Override
    final int getReservedNum() {
        return extendNum + proxy.getCommonReservNum();
    }

    @Override
    final int getReservedItemCount() {
        // Units shown on screen. Example: unit 2, common number 3, extend unit 1, extendNum 2
        // gives 6 + 2 = 8.
        return item.getUnit() * proxy.getCommonReservNum() + item.getExtendUnit() * extendNum;
    }

    @Override
    public final boolean onAddCommonReservation(boolean testOnly) {
        boolean result = true;
        int reservCount = item.getUnit();
        if (testOnly) {
            if (isNeedBooking() && isSelected) {
                if (proxy.getRemainingCount(item.getItemId(), reservDate) < reservCount) {
                    proxy.onShowToast("当前日期剩余数量不足！");
                    result = false;
                }
            }
        } else {
            if (isNeedBooking() && isSelected) {
                proxy.reserv(item.getItemId(), reservDate, reservCount);
            }
            itemView.onShowItemCount(getReservedItemCount());
            if (isSelected && item.isAllowExtend()) {
                itemView.onShowExtensionCount(getReservedItemCount());
            }
        }
        return result;
    }

    @Override
    public final void onReduceCommonReservation() {
        if (isNeedBooking() && isSelected) {
            int reservCount = item.getUnit();
            proxy.unReserv(item.getItemId(), reservDate, reservCount);
        }
        itemView.onShowItemCount(getReservedItemCount());
        if (isSelected && item.isAllowExtend()) {
            itemView.onShowExtensionCount(getReservedItemCount());
        }
    }

    @Override
    protected final boolean select() {
        boolean result = false;
        if (isSelected) {
            throw new IllegalStateException("Item is alreay selected!");
        }
        if (extendNum > 0) {
            throw new IllegalStateException("extendNum>0 when select");
        }
        if (reservAll(false)) {
            isSelected = true;
            itemView.onSetSelected(true);
            if (isNeedBooking()) {
                itemView.onShowDate(reservDate);
                if (proxy.hasRoomItems()) {
                    itemView.onSetAllowChangeDate(true);
                }
            }
            if (item.isAllowExtend()) {
                itemView.onShowExtensionBar();
                itemView.onShowExtensionCount(getReservedItemCount());
            }
            result = true;
        }
        return result;
    }

    @Override
    protected final void unSelect() {
        if (!isSelected) {
            throw new IllegalStateException("Item is not selected!");
        }
        unReservAll();
        if (item.isAllowExtend()) {
            removeAllExtensions();
            itemView.onHideExtensionBar();
        }
        isSelected = false;
        // 当前选定日期不保留
        reservDate = proxy.getCommonReservDate();
        itemView.onSetSelected(false);
        itemView.onShowItemCount(getReservedItemCount());
        itemView.onHideDate();
    }

    @Override
    public final boolean clickPlus() {
        boolean result = false;
        if (!isSelected) {
            throw new IllegalStateException("Item is not selected!");
        }
        if (!item.isAllowExtend()) {
            throw new IllegalStateException("Item is not allow extend,check your view implementation!");
        }
        long extendPriceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), reservDate);
        if (extendPriceOfDay < 0L) {
            proxy.onShowToast("当前日期没有价格信息！");
        } else {
            int extendCount = item.getExtendUnit();
            if (isNeedBooking() && proxy.getRemainingCount(item.getItemId(), reservDate) < extendCount) {
                proxy.onShowToast("当前日期剩余数量不足！");
            } else {
                if (isNeedBooking()) {
                    proxy.reserv(item.getItemId(), reservDate, extendCount);
                }
                proxy.addExtraPrice(extendPriceOfDay);
                extendNum++;
                itemView.onShowItemCount(getReservedItemCount());
                itemView.onShowExtensionCount(getReservedItemCount());
                proxy.onItemReservNumChanged();
                result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean clickMinus() {
        if (!isSelected) {
            throw new IllegalStateException("Item is not selected!");
        }
        if (!item.isAllowExtend()) {
            throw new IllegalStateException("Item is not allow extend,check your view implementation!");
        }
        boolean result;
        if (extendNum <= 0) {
            result = false;
        } else {
            int extendCount = item.getExtendUnit();
            if (isNeedBooking()) {
                proxy.unReserv(item.getItemId(), reservDate, extendCount);
            }
            long extendPriceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), reservDate);
            proxy.reduceExtraPrice(extendPriceOfDay);
            extendNum--;
            itemView.onShowItemCount(getReservedItemCount());
            itemView.onShowExtensionCount(getReservedItemCount());
            proxy.onItemReservNumChanged();
            result = true;
        }
        return result;
    }

    @Override
    public final void clickDate() {
        Calendar lastSelDate = proxy.getLastRoomReservDate();

        Bundle data = CalendarPresenterImpl.formatInitData(reservDate,
                proxy.getCommonReservDate(), lastSelDate,
                item.getContinuouslyDayCount(), -1L, -1L,
                false, 0);
        proxy.onShowCalendar(this, data);
    }

    /**
     * Moves the reservation to newDate. The same day returns false with no change. Only the common
     * units are checked, because extensions are dropped on a move. Order: release on the old date,
     * drop the extensions priced on the old date, switch the date, reserve again. The ignored
     * reservAll result is covered by the earlier check, since extendNum is 0 by then.
     */
    public final boolean changeDate(Calendar newDate) {
        boolean result = false;
        if (!isSelected) {
            throw new IllegalStateException("Item is not selected!");
        }
        if (!isNeedBooking()) {
            throw new IllegalStateException("Item is free booking!");
        }
        if (reservDate.compareTo(newDate) != 0) {
            int newReservCount = item.getUnit() * proxy.getCommonReservNum();
            if (proxy.getRemainingCount(item.getItemId(), newDate) < newReservCount) {
                proxy.onShowToast("所选日期剩余数量不足！");
            } else {
                unReservAll();
                if (item.isAllowExtend()) {
                    removeAllExtensions();
                    itemView.onShowExtensionCount(getReservedItemCount());
                }
                reservDate = newDate;
                reservAll(false);
                itemView.onShowDate(newDate);
                proxy.onItemReservDateChanged();
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void setCallback(ITicketItemView view) {
        this.itemView = view;
        itemView.onShowItem(itemSet, item);
        itemView.onShowItemCount(getReservedItemCount());
        if (isSoldOut) {
            itemView.onSetSoldOut(true);
        } else {
            if (isSelected) {
                itemView.onSetSelected(true);
                if (isNeedBooking()) {
                    itemView.onShowDate(reservDate);
                    if (proxy.hasRoomItems()) {
                        itemView.onSetAllowChangeDate(true);
                    }
                }
                if (item.isAllowExtend()) {
                    itemView.onShowExtensionBar();
                    itemView.onShowExtensionCount(getReservedItemCount());
                }
            }
        }
        showInitUI();
    }

    @Override
    final OrderViewInfo.OrderViewItem createOrderViewItem() {
        OrderViewInfo.OrderViewItem viewItem = new OrderViewInfo.OrderViewItem();
        viewItem.setName(item.getItemName());
        viewItem.setFreeBooking(isFreeBooking());
        viewItem.setGroupType(1);
        viewItem.setItemType(item.getItemType());
        viewItem.setItemId(((int) item.getItemId()));
        viewItem.setItemCount(item.getUnit() * proxy.getCommonReservNum());
        viewItem.setNightCount(isNeedBooking() ? 1 : 0);
        if (isNeedBooking()) {
            viewItem.setCheckinDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
            viewItem.setCheckoutDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
        }
        return viewItem;
    }

    @Override
    public final OrderViewInfo.OrderViewPackage createExtendOrderViewPackage() {
        OrderViewInfo.OrderViewPackage result;
        if (extendNum <= 0) {
            result = null;
        } else {
            result = new OrderViewInfo.OrderViewPackage();
            result.setPackageId(item.getExtendPackageId());
            result.setPackageCount(extendNum);
            List<OrderViewInfo.OrderViewItem> itemList = new ArrayList<OrderViewInfo.OrderViewItem>();
            result.setOrderViewItems(itemList);
            OrderViewInfo.OrderViewItem viewItem = new OrderViewInfo.OrderViewItem();
            itemList.add(viewItem);
            viewItem.setName(item.getItemName());
            viewItem.setFreeBooking(isFreeBooking());
            viewItem.setGroupType(2);
            viewItem.setItemType(item.getItemType());
            viewItem.setItemId(((int) item.getItemId()));
            viewItem.setItemCount(item.getExtendUnit() * extendNum);
            viewItem.setNightCount(isNeedBooking() ? 1 : 0);
            if (isNeedBooking()) {
                viewItem.setCheckinDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
                viewItem.setCheckoutDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
            }
            long extendPriceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), reservDate);
            viewItem.setItemPrice(Float.valueOf(ArithUtils.fenToPriceStr(extendPriceOfDay)));
        }
        return result;
    }

    /**
     * 留给子类显示额外UI
     */
    protected abstract void showInitUI();
}
