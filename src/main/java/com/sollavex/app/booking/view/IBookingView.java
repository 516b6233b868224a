/*
 * Declares the callbacks a booking page view receives, grouped into reservation count, date, ID
 * card input, contact and invoice input, prices, room and ticket items, and submitting. It extends
 * IYCFBusinessViewBase, so implementers take that base type's callbacks too. Room and ticket items
 * arrive as lists of item presenters rather than plain entities.
 */
package com.sollavex.app.booking.view;

import android.os.Bundle;

import com.sollavex.app.base.IYCFBusinessViewBase;
import com.sollavex.app.booking.presenter.IRoomItemPresenter;
import com.sollavex.app.booking.presenter.ITicketItemPresenter;
import com.sollavex.model.entity.booking.OrderInfo;
import com.sollavex.model.entity.booking.OrderViewInfo;

import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 * Booking页面view接口。
 * </pre>
 */
public interface IBookingView extends IYCFBusinessViewBase {

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Basic
    // ///////////////////////////////////////////////////////////////////////////
    void onShowReservationNumber(int reservationNum);

    /**
     * Takes a lower and upper bound, beside onShowReservationNumber which takes a single count.
     */
    void onShowReservationNumberRange(int min, int max);


    // ///////////////////////////////////////////////////////////////////////////
    // Code: Date
    // ///////////////////////////////////////////////////////////////////////////
    void onShowCommonPkgDate(boolean isFull, Calendar date);

    /**
     * Counterpart of onShowCommonPkgDate, which takes a full flag and a date.
     */
    void onHideCommonPkgDate();


    // ///////////////////////////////////////////////////////////////////////////
    // Code: IDCard(s) input
    // ///////////////////////////////////////////////////////////////////////////
    void onEnableIDCardInput(int maxInputFormCnt);

    /**
     * Counterpart of onEnableIDCardInput, which takes the most input forms allowed.
     */
    void onDisableIDCardInput();


    // ///////////////////////////////////////////////////////////////////////////
    // Code: Comment input
    // ///////////////////////////////////////////////////////////////////////////
    void onShowContactInput(boolean isManualInput);

    void onEnablePhoneCallbackConfirm();

    /**
     * Takes no arguments, unlike onShowContactInput, which takes a manual-input flag.
     */
    void onShowInvoiceInput();


    // ///////////////////////////////////////////////////////////////////////////
    // Code: Price
    // ///////////////////////////////////////////////////////////////////////////
    void onShowCommonPkgUnitPrice(String text);

    void onShowCurRecmdPrice(String text);

    /**
     * Hides the final recommended price that onShowFinalRecmdPrice shows as text.
     */
    void onHideFinalRecmdPrice();

    void onShowFinalRecmdPrice(String text);


    // ///////////////////////////////////////////////////////////////////////////
    // Code: Rooms/Tickets
    // ///////////////////////////////////////////////////////////////////////////
    void onShowCommonRoomItems(List<IRoomItemPresenter> mPresenters);

    /**
     * Tickets, like rooms, arrive as one presenter per item.
     */
    void onShowCommonTicketItems(List<ITicketItemPresenter> mPresenters);

    /**
     * Takes no arguments and so clears room and ticket items together.
     */
    void onRemoveAllItems();

    void onShowRecmdTicketItems(List<ITicketItemPresenter> mPresenters);

    /**
     * Takes no arguments, so it can only refresh from presenters given earlier to
     * onShowRecmdTicketItems.
     */
    void onUpdateRecmdTicketItems();

    void onEnableRecmdItemSelections();

    /**
     * Counterpart of onEnableRecmdItemSelections.
     */
    void onDisableRecmdItemSelections();

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Submitting
    // ///////////////////////////////////////////////////////////////////////////
    void onShowCalendar(Bundle data);

    /**
     * @param mOrderInfo      原始订单信息。
     * @param mOrderViewInfo   其他订单页面的重要信息。
     */
    void onPostOrderSuccess(OrderInfo mOrderInfo, OrderViewInfo mOrderViewInfo);
}
