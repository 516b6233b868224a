/*
 * Click actions every item presenter offers its view: toggle the selection and open the date
 * picker.
 */
package com.sollavex.app.booking.presenter;

public interface IItemPresenter {
    /**
     * 点击选中!
     */
    void clickItem();

    /**
     * 点击日期
     */
    void clickDate();
}
