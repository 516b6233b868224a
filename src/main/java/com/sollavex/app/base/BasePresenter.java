/*
 * Lets a presenter post what-codes, optionally delayed, to a Handler on the main looper and
 * receive them in handleUiMessage, which subclasses override. Messages can be sent from any thread
 * and are always handled on the main thread.
 */
package com.sollavex.app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Presenter基类：提供主线程消息处理
 */
public abstract class BasePresenter {

    private static class UiHandler extends Handler {
        private final WeakReference<BasePresenter> mPresenterReference;

        public UiHandler(BasePresenter presenter) {
            super(Looper.getMainLooper());
            // The presenter is held only weakly, so a queued delayed message does not keep a
            // discarded presenter alive; once it has been collected, arriving messages are
            // dropped.
            mPresenterReference = new WeakReference<BasePresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePresenter presenter = mPresenterReference.get();
            if (null != presenter) {
                presenter.handleUiMessage(msg);
            }
        }
    }

    private final Handler mUiHandler = new UiHandler(this);

    protected void handleUiMessage(Message msg) {
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void removeMessages(int what) {
        mUiHandler.removeMessages(what);
    }
}
