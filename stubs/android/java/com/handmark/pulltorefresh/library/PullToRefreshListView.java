// 替身：代替 chrisbanes Android-PullToRefresh 的分支（com.handmark.pulltorefresh.library）中的 PullToRefreshListView，该分支无可用的仓库发布。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 包裹一个 ListView 的下拉刷新控件；另外在最后一项可见、滚到已加载条目一半时回调（加载更多）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /** 分支中的标记字段，调用方只写不读 */
    public boolean mMyflag;

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private OnMiddleItemVisibleListener mOnMiddleItemVisibleListener;
    private boolean mLastItemVisible;
    /** 已为之回调过 onMiddleVisible 的条目总数，0 表示尚未回调 */
    private int mHistoryTotalItemCount;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        return listView;
    }

    private void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount <= 0 || visibleItemCount <= 0) {
            mLastItemVisible = false;
            return;
        }
        int lastVisible = firstVisibleItem + visibleItemCount;
        if (mOnMiddleItemVisibleListener != null && totalItemCount != mHistoryTotalItemCount
                && lastVisible >= totalItemCount / 2) {
            mHistoryTotalItemCount = totalItemCount;
            mOnMiddleItemVisibleListener.onMiddleVisible();
        }
        boolean lastItemVisible = lastVisible >= totalItemCount;
        // The library only records that the last item is visible here and calls onLastItemVisible
        // after scrolling stops (idle state). This stub calls it straight from onScroll, while the
        // list is still moving.
        if (lastItemVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
            mLastItemVisible = true;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        mLastItemVisible = lastItemVisible;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        // The library moves emptyView into its own wrapper layout. This stub only hands it to the
        // ListView, which toggles its visibility, so the caller must already have added emptyView
        // to the view hierarchy.
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnMiddleVisibleListener(OnMiddleItemVisibleListener listener) {
        mOnMiddleItemVisibleListener = listener;
    }

    /** 重设记住的条目总数（新的一组结果开始时传 0），使 onMiddleVisible 可再次回调 */
    public void setHistoryTotalItemCount(int count) {
        mHistoryTotalItemCount = count;
    }
}
