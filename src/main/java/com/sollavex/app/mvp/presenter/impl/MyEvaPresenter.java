/*
 * Each load records the page it requests and asks MyEvaModel for PAGE_SIZE comments of the current
 * user. The result returns through onSuccess or onFailure, which update IMyEvaView. mPageIndex
 * advances only on success, so a failed next page is requested again with the same number.
 */
package com.sollavex.app.mvp.presenter.impl;

import android.content.Context;

import com.sollavex.app.mvp.model.IMyEvaModel;
import com.sollavex.app.mvp.model.impl.MyEvaModel;
import com.sollavex.app.mvp.presenter.IMyEvaPresenter;
import com.sollavex.app.mvp.view.IMyEvaView;
import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.MyCommentEntity;

/**
 * 我的点评：分页加载
 */
public class MyEvaPresenter implements IMyEvaPresenter {
    private static final int PAGE_SIZE = 10;

    private final IMyEvaView mView;
    private final IMyEvaModel mModel;
    /** 已加载的页码 */
    private int mPageIndex = 0;
    /** 正在请求的页码 */
    private int mRequestPage = 1;

    public static IMyEvaPresenter newInstance(Context ctx, IMyEvaView view) {
        return new MyEvaPresenter(ctx, view);
    }

    private MyEvaPresenter(Context ctx, IMyEvaView view) {
        mView = view;
        mModel = MyEvaModel.newInstance(ctx);
        // Registers this presenter with the model so results can come back to it.
        mModel.setPresenter(this);
    }

    @Override
    public void loadPersonComment() {
        mView.showLoading();
        // Reset so that if this refresh fails, a following loadMorePersonComment asks for page 1
        // rather than continuing from the old count.
        mPageIndex = 0;
        request(1);
    }

    @Override
    public void loadMorePersonComment() {
        request(mPageIndex + 1);
    }

    private void request(int page) {
        mRequestPage = page;
        mModel.getPersonComment(PAGE_SIZE, page, UserInfoOperation.getInstance().getUserIdtoString());
    }

    @Override
    public void onSuccess(MyCommentEntity response) {
        // Only the latest request is tracked: after pages 1 and 2, loadMore requests 3, and
        // success sets mPageIndex to 3.
        mPageIndex = mRequestPage;
        mView.showLoadComplete();
        mView.setData(response);
    }

    @Override
    public void onFailure(String msg, FailType type) {
        // A failure on the first page shows the full failure state; later pages only report
        // badNet.
        if (mRequestPage <= 1) {
            mView.showLoadFailure();
        } else {
            mView.badNet();
        }
    }
}
