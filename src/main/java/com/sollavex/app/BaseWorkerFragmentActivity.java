package com.sollavex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带后台工作线程的Activity基类
 */
public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {

    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorkerFragmentActivity> mActivityReference;

        public BackgroundHandler(BaseWorkerFragmentActivity activity, Looper looper) {
            super(looper);
            mActivityReference = new WeakReference<BaseWorkerFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWorkerFragmentActivity activity = mActivityReference.get();
            if (null != activity) {
                activity.handleBackgroundMessage(msg);
            }
        }
    }

    private HandlerThread mBackgroundThread;

    protected Handler mBackgroundHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先启动工作线程，子类的onCreate即可向其发送消息
        mBackgroundThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        mBackgroundThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mBackgroundThread.getLooper());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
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
