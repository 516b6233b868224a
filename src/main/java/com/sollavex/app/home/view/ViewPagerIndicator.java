/*
 * Dot row bound to a ViewPager: setViewPager rebuilds the dots and attaches a page listener, and
 * each page selection recolours them through select. Rebinding first detaches the listener from
 * the previous pager.
 */
package com.sollavex.app.home.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点指示器，跟随 ViewPager 翻页（高亮 position % count，适用于无限循环的 ViewPager）
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = 0x80ffffff;
    private static final int COLOR_SELECTED = 0xffffffff;

    private ViewPager mViewPager;
    private int mCount;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager vp, int startPosition, int count) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = vp;
        mCount = count;
        removeAllViews();
        // With no pages the dots are cleared and no listener is attached, though mViewPager still
        // records vp.
        if (count <= 0) {
            return;
        }
        // 6 dp converted to pixels: at density 2.0 each dot is 12 px wide with 6 px margins on
        // both sides.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Each dot gets its own drawable because select recolours drawables in place.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(COLOR_NORMAL);
            dot.setBackground(d);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        vp.addOnPageChangeListener(mPageListener);
        select(startPosition);
    }

    private void select(int position) {
        // Returns when no dots were built or the child count no longer matches mCount, so the cast
        // below only meets dot backgrounds.
        if (mCount <= 0 || getChildCount() != mCount) {
            return;
        }
        // Wraps any int into 0..mCount-1, negatives included: with mCount 3, position 7 gives 1
        // and position -1 gives ((-1)+3)%3 = 2.
        int current = ((position % mCount) + mCount) % mCount;
        for (int i = 0; i < mCount; i++) {
            GradientDrawable d = (GradientDrawable) getChildAt(i).getBackground();
            d.setColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

}
