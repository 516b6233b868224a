/*
 * StickyNavLayout subclass that forwards every scroll change to one optional listener, and exposes
 * updateLayout as setTopHeight for callers that change the top section's content.
 */
package com.sollavex.app.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollavex.app.sceinc.widget.StickyNavLayout;

/**
 * 首页吸顶导航布局（顶部为广告/入口区域），滚动时回调位置供标题栏变色
 */
public class HomeNavLayout extends StickyNavLayout {

    public interface ScrollChangedListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private ScrollChangedListener mListener;

    public HomeNavLayout(Context context) {
        super(context);
    }

    public HomeNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held; a new call replaces it, and null stops forwarding.
     */
    public void setListener(ScrollChangedListener listener) {
        mListener = listener;
    }

    /** 顶部区域内容加载后重新计算其高度 */
    public void setTopHeight() {
        updateLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the base layout handles the scroll before the listener sees the
        // offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScroll(l, t, oldl, oldt);
        }
    }

}
