/*
 * Screen callbacks the presenter drives: loading, first-page failure, later-page network error,
 * completion, and each loaded page's data.
 */
package com.sollavex.app.mvp.view;

import com.sollavex.model.entity.MyCommentEntity;

/**
 * 我的点评页面
 */
public interface IMyEvaView {
    void showLoading();

    void showLoadFailure();

    void showLoadComplete();

    void badNet();

    void setData(MyCommentEntity data);

    int getListItemSize();
}
