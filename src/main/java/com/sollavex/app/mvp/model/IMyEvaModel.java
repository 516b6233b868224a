/*
 * Contract for loading a user's comments page by page, with results reported to an attached
 * presenter.
 */
package com.sollavex.app.mvp.model;

import com.sollavex.app.mvp.presenter.IMyEvaPresenter;

public interface IMyEvaModel {
    void getPersonComment(int pagesize, int pageindex, String userCode);
    IMyEvaPresenter getPresenter();
    void setPresenter(IMyEvaPresenter myEvaPresenter);
}
