package com.sollavex.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带后台工作线程的Fragment基类
 */
public abstract class BaseWorkerFragment extends BaseFragment {

    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorkerFragment> mFragmentReference;

        public BackgroundHandler(BaseWorkerFragment fragment, Looper looper) {
            super(looper);
            mFragmentReference = new WeakReference<BaseWorkerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWorkerFragment fragment = mFragmentReference.get();
            if (null != fragment) {
                fragment.handleBackgroundMessage(msg);
            }
        }
    }

    private HandlerThread mBackgroundThread;

    protected Handler mBackgroundHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBackgroundThread = new HandlerThread("fragment worker:" + getClass().getSimpleName());
        mBackgroundThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mBackgroundThread.getLooper());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mBackgroundThread) {
            mBackgroundThread.getLooper().quit();
        }
    }

    /**
     * 在工作线程中处理消息
     */
    protected void handleBackgroundMessage(Message msg) {
    }

    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }
}
