/*
 * Declares the callbacks a payment screen implements so that other code can push pay types,
 * grouped order items, prices, points, an expiry countdown, dialogs and tips into it, and read
 * back the selected pay type index.
 */
package com.sollavex.app.booking.view;

import com.sollavex.app.entity.PayType;
import com.sollavex.model.entity.booking.OrderViewInfo;

import java.util.List;

public interface IPaymentView {

    void setPayViewData(List<PayType> types);
    void setTitleName(String name);
    void bindingAddViews(int repeatCount, List<OrderViewInfo.OrderViewItem> views);
    void bindingContinuousViews(int repeatCount, List<OrderViewInfo.OrderViewItem> views);
    void bindingChoiceViews(int repeatCount, List<OrderViewInfo.OrderViewPackage> packages);
    void bindingComboViews(String comboName, float comboPrice, int repeatCount, int pkgIndex, List<OrderViewInfo.OrderViewItem> views);
    void bindPointView(int point);
    /**
     * Prices reach the view as preformatted strings, whereas bindingComboViews takes its price as
     * a float.
     */
    void bindTotalPrice(String totalPrice);
    void bindFinalPrice(String finalPrice, float relativeScore);

    void showCofirmExitDialog();

    void onShowMainContenView();

    void onLoadingOrderDetailView();

    /**
     * Takes a count in seconds as an int, whereas updateOderOutOfTime receives the time already as
     * text.
     */
    void bindOrderOutOfDateTip(int second);

    void updateOderOutOfTime(String time);

    void showLoadingDialog();

    void dimissLoadingDialog();

    void showOutOfTimeDialog();

    void selectPayTypeByIndex(int index);

    int getSelectPayTypeIndex();

    void closePayButton();

    void hideTip();

    void onNetBadView();

    void showTip();

    void setUseDate(String useDate);

    void setUseDateVisibleStatus(int status);

    void addItemView2Panel(String title,String value);

    void hideTimeTips();

    void showToast(String s);

    void onFinish();

}
