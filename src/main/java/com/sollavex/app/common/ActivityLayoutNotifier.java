/*
 * Waits for the first global layout pass of an activity's decor view that yields a readable width,
 * calls the callback once, then removes its listener and drops its references to the activity and
 * the callback so the activity is not kept alive.
 */
package com.sollavex.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * 当Activity在创建后报第一次布局完成时，发出通知
 *
 */
public final class ActivityLayoutNotifier {

    private Activity mHost;
    private Callback mCallback;

    /**
     * 布局完成时触发回调接口
     */
    public interface Callback {
        void onFirstLayoutFinished();
    }

    public ActivityLayoutNotifier(Activity baseActivity, Callback callback) {
        mHost = baseActivity;
        mCallback = callback;

        // mGlobalLayoutListener is already set here, because field initializers run before the
        // constructor body.
        baseActivity.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    /** 计算第一次布局完成的布局监听器 */
    private final OnGlobalLayoutListener mGlobalLayoutListener = new OnGlobalLayoutListener() {
        int lastLayoutWidth = -1;

        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {

            int width = -1;
            try {
                width = mHost.getWindow().getDecorView().getWidth();
            } catch (Exception e) {
            }
            // lastLayoutWidth starts at -1, so the first pass whose width read succeeds fires; a
            // failed read leaves width at -1 and waits for a later pass.
            if (width != -1 && lastLayoutWidth != width) {
                lastLayoutWidth = width;
                mHost.getWindow().getDecorView().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                if (mCallback != null) {
                    mCallback.onFirstLayoutFinished();
                }
                mHost = null;
                mCallback = null;
            }

        }
    };
}
