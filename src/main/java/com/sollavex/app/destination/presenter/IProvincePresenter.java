/*
 * Declares a province request taking a code and a name.
 */
package com.sollavex.app.destination.presenter;

import com.sollavex.app.panicshare.presenter.IBasePresenter;

public interface IProvincePresenter extends IBasePresenter{
    void requestProvince(String code, String Name);
}
