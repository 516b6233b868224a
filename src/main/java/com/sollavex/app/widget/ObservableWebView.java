/*
 * WebView that reports its vertical scroll offset and its touch down and up/cancel events to
 * registered ObservableScrollViewCallbacks. The offset is read directly from getScrollY.
 * onTouchEvent sets mFirstScroll and mDragging on down, so the next onScrollChanged tells
 * callbacks the scroll began a drag. On up or cancel it compares the offset with the one recorded
 * at down to report a direction.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可回调纵向滚动位置的 WebView（Scrollable）
 */
public class ObservableWebView extends WebView implements Scrollable {

	private final List<ObservableScrollViewCallbacks> mCallbacks = new ArrayList<ObservableScrollViewCallbacks>();
	private ViewGroup mTouchInterceptionViewGroup;
	private int mDownScrollY;
	private boolean mFirstScroll;
	private boolean mDragging;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Every change is dispatched, including changes after the finger lifts, which report
		// dragging as false. A copy of the list is iterated so callbacks can change the list
		// during dispatch.
		for (ObservableScrollViewCallbacks cb : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
			cb.onScrollChanged(t, mFirstScroll, mDragging);
		}
		// Only the first change after a down touch carries firstScroll as true.
		mFirstScroll = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mFirstScroll = mDragging = true;
			// The offset at down, kept to judge the direction on release.
			mDownScrollY = getScrollY();
			for (ObservableScrollViewCallbacks cb : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
				cb.onDownMotionEvent();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			mFirstScroll = false;
			ScrollState state = ScrollState.STOP;
			// For example, down at 0 and up at 400 gives UP; equal offsets give STOP.
			if (getScrollY() > mDownScrollY) {
				state = ScrollState.UP;
			} else if (getScrollY() < mDownScrollY) {
				state = ScrollState.DOWN;
			}
			for (ObservableScrollViewCallbacks cb : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
				cb.onUpOrCancelMotionEvent(state);
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		mTouchInterceptionViewGroup = viewGroup;
	}

	@Override
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks.clear();
		if (listener != null) {
			mCallbacks.add(listener);
		}
	}

	@Override
	public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		if (listener != null && !mCallbacks.contains(listener)) {
			mCallbacks.add(listener);
		}
	}

	@Override
	public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks.remove(listener);
	}

	@Override
	public void clearScrollViewCallbacks() {
		mCallbacks.clear();
	}

	@Override
	public void scrollVerticallyTo(int y) {
		// Always resets the horizontal offset to 0.
		scrollTo(0, y);
	}

	@Override
	public int getCurrentScrollY() {
		return getScrollY();
	}

}
