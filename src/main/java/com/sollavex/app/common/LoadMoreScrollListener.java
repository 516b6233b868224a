/*
 * Records in onScroll whether the list's last item is on screen and calls loadAction when
 * scrolling then settles to idle with it visible. Each stop at the bottom calls it again, so the
 * callee decides whether a load is needed.
 */
package com.sollavex.app.common;

import android.widget.AbsListView;

/**
 * 列表滑到底部停止时触发加载更多
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    public interface LoadMoreInterface {
        void loadAction();
    }

    private final LoadMoreInterface mLoadMore;
    private boolean mLastItemVisible;

    public LoadMoreScrollListener(LoadMoreInterface loadMore) {
        mLoadMore = loadMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && null != mLoadMore) {
            mLoadMore.loadAction();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first 10, 6 visible and 16 total gives true; an empty list never counts as scrolled
        // to the bottom.
        mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }
}
