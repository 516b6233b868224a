/*
 * A ViewPager whose touch handlers return false instead of throwing when the superclass raises
 * IllegalArgumentException, so the event counts as not consumed.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 承载可缩放图片的 ViewPager：吞掉多点缩放时 ViewPager 抛出的 pointerIndex 越界异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Both handlers need the catch, because interception and touch handling are separate entry
	 * points for the same gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
