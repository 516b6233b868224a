/*
 * ViewPager whose swipe gestures can be switched off with setScrollAble(false). Only touch
 * handling is gated, so setCurrentItem keeps working.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的 ViewPager（setCurrentItem 仍然有效）
 */
public class CustomViewPager extends ViewPager {

	private boolean mScrollAble = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollAble(boolean enabled) {
		mScrollAble = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, returns false without calling super, so the pager neither drags nor
		// consumes the touch.
		return mScrollAble && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the pager never intercepts, so its children receive every touch.
		return mScrollAble && super.onInterceptTouchEvent(ev);
	}

}
