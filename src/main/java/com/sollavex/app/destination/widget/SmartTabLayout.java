/*
 * Horizontal, scrollable tab bar bound to a ViewPager. setViewPager builds one TextView per
 * adapter page inside the inner TabStrip and registers InternalPageListener, which on each pager
 * event moves the underline, recolors the highlighted tab and scrolls the bar, then forwards the
 * event to the listener given through setOnPageChangeListener. The pager's adapter must be set
 * before setViewPager, since tabs are built only there.
 */
package com.sollavex.app.destination.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的 Tab 栏：每页一个标题（PagerAdapter.getPageTitle），下划线跟随 ViewPager
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int COLOR_TEXT_NORMAL = 0xff666666;
    private static final int COLOR_INDICATOR = Color.parseColor("#ff9000");

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mUserListener;
    /**
     * Created once so the same instance can be removed from a previous pager when another is
     * bound.
     */
    private final InternalPageListener mInternalListener = new InternalPageListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the strip stretch to the visible width when the tabs are narrower than
        // it.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mUserListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager keeps it from driving this bar after a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
            // Places the underline and highlight on the current page at once, without waiting for
            // a scroll event.
            mTabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // 16dp of horizontal padding per tab, e.g. 32px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_TEXT_NORMAL);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(adapter.getPageTitle(i));
            // Captured per tab so a click selects that tab's page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void updateSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_INDICATOR : COLOR_TEXT_NORMAL);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Follows the underline: left 300, width 100 and offset 0.5 give 350, and with a bar width
        // of 400 the centering step subtracts 150, giving 200.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // 让当前 tab 尽量居中
        x -= (getWidth() - tab.getWidth()) / 2;
        // Negative values are clamped to 0 here; HorizontalScrollView clamps the right end itself.
        scrollTo(Math.max(0, x), 0);
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the scroll and positionOffset the fraction moved
            // toward the next one.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (mUserListener != null) {
                mUserListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset so the underline snaps to the selected tab even if no scroll event
            // follows.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0f);
            if (mUserListener != null) {
                mUserListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mUserListener != null) {
                mUserListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** 放 tab 的横向布局，绘制下划线 */
    private class TabStrip extends LinearLayout {

        private final Paint mPaint = new Paint();
        private final float mIndicatorHeight;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw unless this flag is cleared, and the underline is drawn
            // there.
            setWillNotDraw(false);
            mIndicatorHeight = 2.5f * getResources().getDisplayMetrics().density;
            mPaint.setColor(COLOR_INDICATOR);
        }

        void onViewPagerPageChanged(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            // The text highlight moves to the next tab once more than half the way is scrolled:
            // position 2 with offset 0.6 colors tab 3.
            updateSelected(offset > 0.5f ? position + 1 : position);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            // The underline edges are interpolated between the current and next tab: current 0 to
            // 100 and next 100 to 250 at offset 0.4 give left 40 and right 160.
            if (mSelectionOffset > 0f && next != null) {
                left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
            }
            // Drawn as a 2.5dp tall bar flush with the bottom of the strip.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
        }
    }

}
