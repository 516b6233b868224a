package com.sollavex.app.widget;

public interface ObservableScrollViewCallbacks {

	/**
	 * Called when the ScrollView's scroll position is changed.
	 * 
	 * @param scrollY
	 *            the new vertical scroll position
	 * @param firstScroll
	 *            whether the scroll position is the first time being changed by
	 *            a touch operation
	 * @param dragging
	 *            whether the scroll position is being changed by a touch
	 *            operation
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging);

	/**
	 * Called when the ScrollView is ready to start scrolling, which is after
	 * the user puts the finger down.
	 */
	public void onDownMotionEvent();

	/**
	 * Called when the ScrollView is ready to stop scrolling, which is after the
	 * user lifts the finger up.
	 * 
	 * @param scrollState
	 *            the scroll state when the touch ends
	 */
	public void onUpOrCancelMotionEvent(ScrollState scrollState);

}
