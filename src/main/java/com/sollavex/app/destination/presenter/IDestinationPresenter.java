/*
 * Adds a province-list request to the base presenter lifecycle.
 */
package com.sollavex.app.destination.presenter;

import com.sollavex.app.panicshare.presenter.IBasePresenter;

public interface IDestinationPresenter extends IBasePresenter{

    /**
     * 目的地页面初始化所有加载省区域
     */
    public void requestProvince();
}
