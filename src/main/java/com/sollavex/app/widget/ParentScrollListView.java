/*
 * List view nested inside an ObservableScrollView that tells the parent, on every dispatched touch
 * event, whether it may intercept. The parent keeps the gesture until it reaches its bottom, and
 * then the list takes over. The list hands the gesture back when dragged down with its first row
 * at the top, and calls loadMoreData when dragged up with its last row fully shown.
 * setParentScrollView must be called before any touch, because the parent is read without a null
 * check.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView
 * 
 */
public class ParentScrollListView extends ListView {
	private float mLastMotionY;
	private float mStartMotionY = 0;
	private ObservableScrollView mParentScrollView;
	private DataModify callback;
	private int mTouchSlop;
	boolean mDisallow;
	private boolean mDragging = false;

	public ParentScrollListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ParentScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ParentScrollListView(Context context) {
		super(context);
		init(context);
	}
	
	public void setCallback(DataModify callback){
		this.callback = callback;
	}

	public void setParentScrollView(ViewGroup scrollView) {
		mParentScrollView = (ObservableScrollView) scrollView;
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The parent counts as at its bottom once its offset plus its height reaches its full
		// content range.
		if (mParentScrollView.getScrollY() + mParentScrollView.getHeight() >= mParentScrollView
				.computeVerticalScrollRange()) {
			// 当前ScrollView显示了底部的时候，初始化标志
			mDisallow = true;
		} else {
			mDisallow = false;
		}

		if (mDragging) {
			// Positive means the finger has moved up since ACTION_DOWN: going from y 300 to y 250
			// gives 50.
			float mov = mStartMotionY - mLastMotionY;
			if (Math.abs(mov) > mTouchSlop) {
				// 手势向下且ListView已在顶部时，交还给ScrollView处理
				if (mov < 0 && getFirstVisiblePosition() == 0) {

					View view = getChildAt(0);
					if (view != null) {
						int top = view.getTop();
						if (top == 0) {
							mDisallow = false;
						}
					}
				}

				if (mov > 0) {
					// 当前ScrollView显示了底部的时候
					if (mParentScrollView.getScrollY()
							+ mParentScrollView.getHeight() >= mParentScrollView
							.computeVerticalScrollRange()) {

						// 初步决断，当前手势是向上的，并且mParentScrollView滑动到底部
						int last = getLastVisiblePosition();
						if (getAdapter() != null && getAdapter().getCount() > 0) {
							if (last == getAdapter().getCount() - 1) {

								final View view = getChildAt(getChildCount() - 1);
								// This can fire on every event of an upward drag while the last
								// row stays fully visible, so loadMoreData may run many times per
								// gesture.
								if (view != null) {
									int bottom = view.getBottom();
									// 当前listview显示了最后一项
									if (bottom == getHeight() || bottom < getHeight()) {
										if(callback != null){
											callback.loadMoreData();
										}
									}
								}
							}
						}
					} else {
						mDisallow = false;
					}
				}
			}
		}
		// This runs before the switch below records the current event, so the decision uses
		// positions from earlier events.
		mParentScrollView.requestDisallowInterceptTouchEvent(mDisallow);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mStartMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mLastMotionY = ev.getY();
			if (!mDragging) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mDragging = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public interface DataModify{
		public void loadMoreData();
	}
}
