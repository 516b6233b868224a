// 替身：代替 PullToRefresh 分支（com.handmark.pulltorefresh.library）中的 PullToRefreshLayout（jingchen 式下拉刷新布局），该分支无可用的仓库发布。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局：顶部提示头 + XML 中的内容子视图。内容在顶端时下拉超过提示头高度松手即刷新，
 * autoRefresh() 直接进入刷新；refreshFinish(int) 结束刷新。提示头显示/隐藏时回调 OnReflushListener.isShow。
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * This stub never calls onLoadMore. Pulling up at the bottom does nothing, unlike the
         * jingchen layout, which loads more on a pull-up.
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public interface OnReflushListener {
        void isShow(boolean isShow);
    }

    private static final float FRICTION = 2.0f;

    private final TextView mHeaderView;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private OnPullListener mOnPullListener;
    private OnReflushListener mOnReflushListener;
    private boolean mRefreshing;
    private boolean mHeaderShown;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // 在 XML 子视图之前加入，始终位于最上方
        addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    public void setOnReflushListener(OnReflushListener listener) {
        mOnReflushListener = listener;
    }

    /** 直接进入刷新状态并回调 onRefresh；已在刷新时不做任何事 */
    public void autoRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeaderView.setText("正在刷新...");
        setHeaderHeight(mHeaderHeight);
        if (mOnPullListener != null) {
            mOnPullListener.onRefresh(this);
        }
    }

    /** 结束刷新（refreshResult：0 成功），收起提示头 */
    public void refreshFinish(int refreshResult) {
        // refreshResult is ignored and the header hides at once. The jingchen layout first shows a
        // success or failure message and hides after a short delay.
        mRefreshing = false;
        mHeaderView.setText("");
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
        boolean shown = height > 0;
        if (shown != mHeaderShown) {
            mHeaderShown = shown;
            if (mOnReflushListener != null) {
                mOnReflushListener.isShow(shown);
            }
        }
    }

    private boolean isReadyForPull() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !isReadyForPull()) {
            mIsBeingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mInitialMotionY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged || isReadyForPull()) {
                    mIsBeingDragged = true;
                    int pull = Math.max(0, Math.round((event.getY() - mInitialMotionY) / FRICTION));
                    mHeaderView.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                    setHeaderHeight(pull);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).height >= mHeaderHeight) {
                        autoRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
