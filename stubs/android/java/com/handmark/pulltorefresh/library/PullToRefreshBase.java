// 替身：代替 chrisbanes Android-PullToRefresh 的分支（com.handmark.pulltorefresh.library）中的 PullToRefreshBase，该分支无可用的仓库发布。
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
 * 下拉刷新容器：顶部一个提示头，下面是可刷新的内容视图。
 * 内容在顶端时向下拉，超过提示头高度后松手进入刷新并回调 OnRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has pull-from-end, both-ends and manual-only modes. Only these two
     * exist here, so pulling up from the bottom never refreshes.
     */
    public enum Mode {
        /** 不可下拉刷新 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** 滚动到已加载条目的约一半时回调（用于预加载下一页） */
    public interface OnMiddleItemVisibleListener {
        void onMiddleVisible();
    }

    private static final float FRICTION = 2.0f;

    private final TextView mHeaderView;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;

    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 创建被包裹的内容视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已在顶端，可以开始下拉 */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * doScroll is ignored. The library smooth-scrolls the header into view when it is true, but
     * here the header jumps to full height at once.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * 进入刷新状态并回调刷新监听；已在刷新时不做任何事。
     */
    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing()) {
            return;
        }
        setState(State.REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                mHeaderView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mHeaderView.setText("松开刷新");
                break;
            case REFRESHING:
                mHeaderView.setText("正在刷新...");
                setHeaderHeight(mHeaderHeight);
                break;
            case RESET:
            default:
                mHeaderView.setText("");
                setHeaderHeight(0);
                break;
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }

    private boolean isPullable() {
        return mMode != Mode.DISABLED && !isRefreshing() && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullable()) {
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
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged || isReadyForPullStart()) {
                    mIsBeingDragged = true;
                    // The library moves the whole layout by a scroll offset. This stub grows the
                    // header's height instead, so the content below is pushed down rather than
                    // scrolled.
                    int pull = Math.max(0, Math.round((event.getY() - mInitialMotionY) / FRICTION));
                    setHeaderHeight(pull);
                    State next = pull >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    if (next != mState) {
                        setState(next);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setRefreshing(true);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
