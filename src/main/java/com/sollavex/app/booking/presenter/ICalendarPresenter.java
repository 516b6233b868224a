/*
 * Calendar presenter: receives its initial data as a Bundle, binds a view, fetches pages of dates,
 * tells whether a day is selected, and packs the chosen date into a result Bundle.
 */
package com.sollavex.app.booking.presenter;

import android.os.Bundle;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.booking.view.ICalendarView;

import java.util.Calendar;

public interface ICalendarPresenter extends IYCFBusinessPresenterBase {

    /**
     * 指定日期是否选定
     */
    boolean checkSelect(Calendar currentSelect);

    /**
     * 准备传递参数
     */
    Bundle getResultData(Calendar now);

    /**
     * 接收来自外部参数
     */
    void init(Bundle initData);

    void reqShow(Bundle extraData);

    void setCallback(ICalendarView calendarView);

    void fetchFirstFullPage();

    void fetchNextFullPage();
}
