/*
 * Frame animation that notifies a listener when playback is over. In one-shot mode this happens
 * after the summed frame durations have elapsed; in looping mode it happens after the total set by
 * setDuration, and the loop is stopped first. Timing uses a main-looper Handler and a single
 * runnable that start posts and stop removes.
 */
package com.sollavex.app.suprise;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * 可通知结束的帧动画：单次播放在最后一帧显示完后回调；循环播放时若 setDuration 了总时长，到时停止并回调
 */
public class CustomAnimationDrawable extends AnimationDrawable {

    public interface CustomAnimationListener {
        void onAnimationFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CustomAnimationListener mListener;
    private int mDuration = 0;

    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a looping animation needs stopping here, because a one-shot animation ends on
            // its last frame by itself.
            if (!isOneShot()) {
                stop();
            }
            if (mListener != null) {
                mListener.onAnimationFinish();
            }
        }
    };

    public CustomAnimationDrawable() {
        super();
    }

    public void setCustomAnimationListener(CustomAnimationListener listener) {
        mListener = listener;
    }

    /** 循环播放的总时长（毫秒），到时停止并回调 */
    public void setDuration(int totalMillis) {
        mDuration = totalMillis;
    }

    @Override
    public void start() {
        // Ignoring start while running keeps the pending finish timer from being posted again.
        if (isRunning()) {
            return;
        }
        super.start();
        // Clears any earlier pending finish so that at most one callback is queued.
        mHandler.removeCallbacks(mFinishRunnable);
        long total;
        if (isOneShot()) {
            total = 0;
            for (int i = 0; i < getNumberOfFrames(); i++) {
                total += getDuration(i);
            }
        } else {
            total = mDuration;
        }
        // A looping animation with zero duration posts nothing and loops until stopped. A one-shot
        // animation posts even when the total is 0; for example, frames of 100 and 100 ms finish
        // after 200 ms.
        if (total > 0 || isOneShot()) {
            mHandler.postDelayed(mFinishRunnable, total);
        }
    }

    @Override
    public void stop() {
        // Removed before stopping so that a stopped animation does not report finish.
        mHandler.removeCallbacks(mFinishRunnable);
        super.stop();
    }

}
