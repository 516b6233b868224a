/*
 * Presenter contract for paged personal comments: the view triggers the two load calls, and
 * results come back through onSuccess or onFailure.
 */
package com.sollavex.app.mvp.presenter;

import com.sollavex.app.net.FailType;
import com.sollavex.model.entity.MyCommentEntity;

/**
 * 我的点评
 */
public interface IMyEvaPresenter {
    /**
     * 加载第一页
     */
    void loadPersonComment();

    /**
     * 加载下一页
     */
    void loadMorePersonComment();

    void onSuccess(MyCommentEntity response);

    void onFailure(String msg, FailType type);
}
