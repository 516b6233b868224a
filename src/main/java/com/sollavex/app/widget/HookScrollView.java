/*
 * ScrollView that forwards every scroll-position change to one optional listener, as the new and
 * previous vertical offsets.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回调滚动位置的 ScrollView
 */
public class HookScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollCallback(int yDis, int oldYDis);
	}

	private OnScrollListener mOnScrollListener;

	public HookScrollView(Context context) {
		super(context);
	}

	public HookScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first so the view's own scroll handling is done before the listener is
		// called.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			// Only vertical offsets are passed; for example, 120 and 100 after a 20 px scroll
			// down.
			mOnScrollListener.onScrollCallback(t, oldt);
		}
	}

}
