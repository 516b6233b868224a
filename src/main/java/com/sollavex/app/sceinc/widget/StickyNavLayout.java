/*
 * Vertical layout whose header scrolls away before the pager's inner list scrolls, leaving the
 * indicator pinned below an optional title-bar overlap. onMeasure sizes the pager to fill the
 * visible area under the indicator and measures the whole column without a height limit.
 * computeTopHeight runs after each layout and sets mTopViewHeight, the scroll limit that scrollTo
 * clamps to. onInterceptTouchEvent decides whether a vertical drag belongs to this layout by using
 * isTopHidden and innerAtTop; onTouchEvent then scrolls with the finger and flings through
 * OverScroller and computeScroll. Each scroll change is reported to OnScrollListener.
 */
package com.sollavex.app.sceinc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.sollavex.app.R;

/**
 * 吸顶导航布局（纵向）：顶部区域 + 指示器(id_stickynavlayout_indicator) + ViewPager(id_stickynavlayout_viewpager)。
 * 顶部区域未完全隐藏时由本布局拦截纵向拖动并整体滚动；隐藏后交给页面内的列表(id_stickynavlayout_innerscrollview)滚动，
 * 列表回到顶部后继续下拉时再把顶部区域拉出来。顶部区域按自身内容高度测量，ViewPager 的高度为本布局高度减去指示器高度；
 * 本布局顶部盖着标题栏时（属性 sticky_offset 为其高度），指示器吸顶时停在标题栏下面，ViewPager 相应减去标题栏高度。
 */
public class StickyNavLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY);
    }

    private View mIndicator;
    private View mViewPager;
    /**
     * Largest allowed scrollY, which the layout reaches when the indicator sits directly under the
     * title bar. It is recomputed after every layout and in updateLayout.
     */
    private int mTopViewHeight;
    /** 盖在本布局顶部的标题栏高度（属性 sticky_offset；吸顶时指示器停在它下面） */
    private final int mStickyOffset;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Shared by the intercept and touch handlers: mLastY is the reference Y for the next delta,
     * and mDragging records whether this layout owns the current drag.
     */
    private float mLastY;
    private boolean mDragging;

    private OnScrollListener mScrollListener;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyNavLayout);
        // The offset is read once. Without the attribute it is 0 and the indicator pins at the
        // very top.
        mStickyOffset = a.getDimensionPixelSize(R.styleable.StickyNavLayout_sticky_offset, 0);
        a.recycle();
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Slop and fling limits are scaled to the screen density by ViewConfiguration.
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /** 内容变化后重新测量、布局 */
    public void updateLayout() {
        // Looks the indicator and pager up again in case they were replaced, then, in a posted
        // runnable, recomputes the limit and reapplies the current scroll so that scrollTo clamps
        // it into the new range.
        findViews();
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                computeTopHeight();
                scrollTo(0, getScrollY());
            }
        });
    }

    private void findViews() {
        mIndicator = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager is resized only when both views are direct children and the height is bounded;
        // otherwise the layout measures as a plain LinearLayout.
        if (mViewPager != null && mViewPager.getParent() == this && mIndicator != null
                && mIndicator.getParent() == this
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // ViewPager 的高度 = 本布局高度 - 标题栏遮住的高度 - 指示器（及它与 ViewPager 之间的分隔线）的高度，
            // 吸顶后指示器与 ViewPager 正好占满可见区域
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int fixed = 0;
            // Sums the indicator and every visible child after it up to, but not including, the
            // pager, margins included. Example: height 1920, offset 150, indicator 120 and a 2px
            // divider give a pager height of 1920 - 150 - 122 = 1648.
            for (int i = indexOfChild(mIndicator); i >= 0 && i < indexOfChild(mViewPager); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChild(child, widthMeasureSpec, unspecified);
                    LayoutParams clp = (LayoutParams) child.getLayoutParams();
                    fixed += child.getMeasuredHeight() + clp.topMargin + clp.bottomMargin;
                }
            }
            int pagerHeight = MeasureSpec.getSize(heightMeasureSpec) - mStickyOffset - fixed;
            ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
            // Updates the params only when the height is positive and has changed, since
            // setLayoutParams requests another layout pass.
            if (pagerHeight > 0 && lp.height != pagerHeight) {
                lp.height = pagerHeight;
                mViewPager.setLayoutParams(lp);
            }
            // 顶部区域按自身内容高度测量（不受本布局高度限制），本布局的高度 = 顶部区域 + 指示器 + ViewPager，
            // 多出可见区域的部分靠本布局自身滚动显示
            super.onMeasure(widthMeasureSpec, unspecified);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        computeTopHeight();
    }

    /** 顶部可滚走区域的高度 = 指示器在本布局中的上边距 - 标题栏遮住的高度 */
    protected void computeTopHeight() {
        // Adds up getTop along the parent chain to get the indicator's offset in this layout. If
        // the chain ends before reaching this layout, the offset is taken as 0. Example: indicator
        // top 600 and offset 150 give a limit of 450.
        int top = 0;
        if (mIndicator != null) {
            View v = mIndicator;
            while (v != null && v != this) {
                top += v.getTop();
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v == null) {
                top = 0;
            }
        }
        mTopViewHeight = Math.max(0, top - mStickyOffset);
    }

    protected int getTopViewHeight() {
        return mTopViewHeight;
    }

    private boolean isTopHidden() {
        return getScrollY() >= mTopViewHeight;
    }

    /** 当前页中的内层列表 */
    private View getInnerScrollView() {
        if (!(mViewPager instanceof ViewGroup)) {
            return null;
        }
        ViewGroup pager = (ViewGroup) mViewPager;
        // ViewPager's child order need not follow page order, so the page shown is found as the
        // visible child whose horizontal span contains the pager's scrollX. If none matches, the
        // first child is used.
        int scrollX = pager.getScrollX();
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getLeft() <= scrollX && scrollX < child.getRight()) {
                page = child;
                break;
            }
        }
        if (page == null && pager.getChildCount() > 0) {
            page = pager.getChildAt(0);
        }
        return page == null ? null : page.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    private boolean innerAtTop() {
        View inner = getInnerScrollView();
        // A page without an inner list counts as being at its top.
        return inner == null || !inner.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            mDragging = false;
            // A new touch stops any running fling, so the finger takes over at the current
            // position.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = y - mLastY;
            if (Math.abs(dy) > mTouchSlop) {
                // 顶部未隐藏时拦截；或顶部已隐藏、列表在顶部且向下拉时拦截
                if ((!isTopHidden() && mTopViewHeight > 0 && !(dy > 0 && getScrollY() == 0))
                        || (dy > 0 && isTopHidden() && innerAtTop() && getScrollY() > 0)) {
                    mDragging = true;
                    // Resetting mLastY means the first scroll step starts at the point of
                    // interception rather than jumping by the slop.
                    mLastY = y;
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastY = y;
            // Claiming ACTION_DOWN is needed to receive the rest of the gesture when no child
            // takes it.
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = y - mLastY;
            if (!mDragging && Math.abs(dy) > mTouchSlop) {
                mDragging = true;
            }
            if (mDragging) {
                // Finger movement down (dy > 0) lowers scrollY and shows more of the header;
                // scrollBy passes through the clamping scrollTo.
                scrollBy(0, (int) -dy);
                mLastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                // Velocity is measured in pixels per second and capped at the maximum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    // Negated because an upward finger velocity is negative, while the content
                    // scrollY has to increase.
                    fling(-velocityY);
                }
            }
            recycleVelocityTracker();
            mDragging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            recycleVelocityTracker();
            mDragging = false;
            break;
        }
        // Always consumes the event, so this layout keeps receiving the rest of the gesture.
        return super.onTouchEvent(event) || true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        // The fling is bounded to 0..mTopViewHeight, so it moves only the header and never carries
        // into the inner list.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame advances the scroller, applies its Y and schedules another frame until the
        // fling ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll in this class (drag, fling and updateLayout) ends here, so scrollY is kept
        // within 0..mTopViewHeight.
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            // Receives the new scrollY, which ranges from 0 to mTopViewHeight.
            mScrollListener.onScroll(t);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The scroll range covers the visible height plus the part of the header that can scroll
        // away.
        return getHeight() + mTopViewHeight;
    }

}
