/*
 * Contract for a presenter that fetches a home-screen animation for a gift id, and fetches all
 * resources.
 */
package com.sollavex.app.suprise;

import com.sollavex.app.panicshare.presenter.IBasePresenter;

public interface IGetResoucePresenter extends IBasePresenter {

    /**
     * 获取首页动画
     */
    void getHomeAnimation(int giftId);

    void getAllResource();
}
