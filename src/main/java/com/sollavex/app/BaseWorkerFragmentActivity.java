/*
 * Activity base that owns one background HandlerThread. Subclasses post work with the send methods
 * and handle it on that thread in handleBackgroundMessage, and onDestroy stops the looper.
 */
package com.sollavex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 带后台工作线程的Activity基类
 */
public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {

    private HandlerThread mBackgroundThread;

    protected Handler mBackgroundHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先启动工作线程，子类的onCreate即可向其发送消息
        mBackgroundThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        mBackgroundThread.start();
        // Returning true marks each message as handled, so the Handler's own handleMessage is
        // never called.
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBackgroundMessage(msg);
                return true;
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBackgroundThread) {
            // After quit, messages still queued are dropped and later sends are not delivered.
            mBackgroundThread.getLooper().quit();
        }
    }

    /**
     * 在工作线程中处理消息
     */
    protected void handleBackgroundMessage(Message msg) {
    }

    /**
     * Valid only after onCreate, because the handler is created there.
     */
    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }
}
