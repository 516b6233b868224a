/*
 * Counts down whole seconds on the main looper: start reports the start value at once, then mTick
 * posts itself each second until it reaches zero; start and stop first remove any pending tick,
 * and stop never calls onFinished.
 */
package com.sollavex.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒倒计时（验证码重发），回调在主线程执行
 */
public class SecondCounter {

	public interface Callback {
		/** 每秒回调一次剩余秒数 */
		void onCount(int remainSeconds);

		/** 倒计时结束（此时isCounting()已为false） */
		void onFinished();
	}

	private static final long ONE_SECOND = 1000L;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Callback mCallback;
	private int mRemain;
	private boolean mCounting;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// start(3) gives onCount(3) at once, onCount(2) after 1 s, onCount(1) after 2 s and
			// onFinished after 3 s; start(0) reports 0, then finishes a second later.
			mRemain--;
			if (mRemain <= 0) {
				mCounting = false;
				mCallback.onFinished();
			} else {
				mCallback.onCount(mRemain);
				mHandler.postDelayed(this, ONE_SECOND);
			}
		}
	};

	public SecondCounter(Callback callback) {
		mCallback = callback;
	}

	public void start(int seconds) {
		mHandler.removeCallbacks(mTick);
		mRemain = seconds;
		mCounting = true;
		mCallback.onCount(mRemain);
		mHandler.postDelayed(mTick, ONE_SECOND);
	}

	public boolean isCounting() {
		return mCounting;
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
		mCounting = false;
	}
}
