/*
 * ListView that estimates its vertical scroll offset in pixels and reports it to registered
 * ObservableScrollViewCallbacks, along with touch down and up/cancel events. It installs its own
 * scroll listener at construction and keeps any listener passed to setOnScrollListener as a
 * delegate, so both hear each scroll. The offset is the sum of the recorded heights of rows above
 * the first visible one, cached by position as rows are seen. The touch handlers set mFirstScroll
 * and mDragging, so the next reported scroll tells whether it began a drag.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可回调纵向滚动位置的 ListView（Scrollable）；仍可设置自己的 OnScrollListener
 */
public class ObservableListView extends ListView implements Scrollable {

	private final List<ObservableScrollViewCallbacks> mCallbacks = new ArrayList<ObservableScrollViewCallbacks>();
	private OnScrollListener mUserScrollListener;
	private ViewGroup mTouchInterceptionViewGroup;
	//各位置条目的高度（见过的）
	private final SparseIntArray mChildHeights = new SparseIntArray();
	private int mScrollY;
	private int mPrevScrollY;
	/**
	 * The offset at ACTION_DOWN; on release it is compared with the current offset to pick a
	 * scroll direction.
	 */
	private int mDownScrollY;
	private boolean mFirstScroll;
	private boolean mDragging;

	/**
	 * Passes both calls to the user listener first, then does its own offset work.
	 */
	private final OnScrollListener mInnerScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mUserScrollListener != null) {
				mUserScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mUserScrollListener != null) {
				mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			onScrollChanged();
		}
	};

	public ObservableListView(Context context) {
		super(context);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Must call super, because this class's setOnScrollListener only stores a delegate.
		super.setOnScrollListener(mInnerScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mUserScrollListener = l;
	}

	private void onScrollChanged() {
		// With no callbacks or no children, nothing is computed and no heights are recorded.
		if (mCallbacks.isEmpty() || getChildCount() == 0) {
			return;
		}
		int firstPos = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Caches each visible row's current height under its adapter position.
			mChildHeights.put(firstPos + i, getChildAt(i).getHeight());
		}
		View first = getChildAt(0);
		int skipped = 0;
		for (int pos = 0; pos < firstPos; pos++) {
			// Positions never seen use the first visible row's height as a guess. For example,
			// with first position 3, recorded heights of 100 for positions 0 and 1, nothing for 2,
			// and a first row of 80, the skipped height is 280.
			skipped += mChildHeights.get(pos, first.getHeight());
		}
		mPrevScrollY = mScrollY;
		// Adds how far the first row has moved past the top; for example, skipped 280, top -30 and
		// top padding 10 give 320.
		mScrollY = skipped - first.getTop() + getPaddingTop();
		// An unchanged offset is not reported, except for the first scroll after a down touch.
		if (mScrollY == mPrevScrollY && !mFirstScroll) {
			return;
		}
		dispatchScrollChanged(mScrollY, mFirstScroll, mDragging);
		mFirstScroll = false;
	}

	private void dispatchScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Iterates over a copy so callbacks may add or remove themselves during dispatch.
		for (ObservableScrollViewCallbacks cb : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
			cb.onScrollChanged(scrollY, firstScroll, dragging);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Down is caught during interception because a child may take the touch, and then this
		// view's onTouchEvent would not see it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mFirstScroll = mDragging = true;
			mDownScrollY = mScrollY;
			for (ObservableScrollViewCallbacks cb : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
				cb.onDownMotionEvent();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			mFirstScroll = false;
			ScrollState state = ScrollState.STOP;
			// A larger offset than at down means the content moved up; for example, down at 200
			// and release at 350 gives UP, and equal offsets give STOP.
			if (mScrollY > mDownScrollY) {
				state = ScrollState.UP;
			} else if (mScrollY < mDownScrollY) {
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
		// Replaces all callbacks with one; passing null just clears them.
		mCallbacks.clear();
		if (listener != null) {
			mCallbacks.add(listener);
		}
	}

	@Override
	public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		// null and duplicate callbacks are ignored.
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
		View first = getChildAt(0);
		if (first != null && first.getHeight() > 0) {
			// Treats every row as being as tall as the first; for example, y 250 with a height of
			// 100 selects position 2 with its top at -50.
			int pos = y / first.getHeight();
			setSelectionFromTop(pos, -(y - pos * first.getHeight()));
		}
	}

	@Override
	public int getCurrentScrollY() {
		return mScrollY;
	}

}
