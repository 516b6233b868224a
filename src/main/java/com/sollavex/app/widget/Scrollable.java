/*
 * Shared contract for scrollable views: scroll callbacks, the parent that intercepts touches, and
 * vertical scroll set and read.
 */
package com.sollavex.app.widget;

import android.view.ViewGroup;

/**
 * 可滚动视图的共同接口
 */
public interface Scrollable {
	void setTouchInterceptionViewGroup(ViewGroup viewGroup);
	/**
	 * @deprecated Use {@link #addScrollViewCallbacks} instead.
	 */
	@Deprecated
	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);
	
    /**
     * Add, remove and clear together manage a set of listeners, unlike the deprecated single
     * setter.
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);
    void clearScrollViewCallbacks();
    
    void scrollVerticallyTo(int y);

    int getCurrentScrollY();
}
