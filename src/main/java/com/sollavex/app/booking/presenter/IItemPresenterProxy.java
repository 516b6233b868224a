/*
 * Services an item presenter gets from its host: booking-wide settings such as free booking, the
 * common date and the common count; stock lookup, reserve and unreserve by item and date; unit and
 * extra price totals; day prices; sibling presenter lookup; and UI callbacks.
 */
package com.sollavex.app.booking.presenter;

import android.os.Bundle;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

interface IItemPresenterProxy {
    /**
     * 是否免费预定
     */
    boolean isFreeBooking();

    /**
     * @return 统一使用的日期
     */
    Calendar getCommonReservDate();

    /**
     * @return 统一使用的房间数
     */
    int getCommonReservNum();

    /**
     * @return 获取剩余数量
     */
    int getRemainingCount(long itemId, Calendar date);

    /**
     * 执行一次预定
     */
    void reserv(long itemId, Calendar date, int count);

    /**
     * 取消一次预定
     */
    void unReserv(long itemId, Calendar date, int count);

    /**
     * clickDate passes this to the calendar as its initial data.
     */
    Calendar getLastRoomReservDate();

    boolean hasRoomItems();

    /**
     * handleClickItem calls this for every other item in the set and reads isSelected from the
     * result.
     */
    ItemPresenterBase findItemPresenter(ItemSet itemSet, Item item);

    /**
     * 增加单价
     */
    void addUnitPrice(long priceRoom);

    /**
     * 减少单价
     */
    void reduceUnitPrice(long priceRoom);

    /**
     * 增加额外价格
     */
    void addExtraPrice(long price);

    /**
     * 减少额外价格
     */
    void reduceExtraPrice(long price);

    /**
     * 获取价格
     */
    long getPriceOfDay(long packageId, Calendar date);

    void onShowToast(String str);

    void onItemSelectedChanged();

    void onItemReservDateChanged();

    void onItemReservNumChanged();

    void onShowCalendar(ItemPresenterBase currentItem, Bundle data);
}
