/*
 * Adds one HandlerThread per fragment. onCreate starts it and binds mBackgroundHandler to its
 * looper, the background send methods run handleBackgroundMessage on that thread, and onDestroy
 * quits the looper.
 */
package com.sollavex.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 带后台工作线程的Fragment基类
 */
public abstract class BaseWorkerFragment extends BaseFragment {

    private HandlerThread mBackgroundThread;

    protected Handler mBackgroundHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBackgroundThread = new HandlerThread("fragment worker:" + getClass().getSimpleName());
        // start() must come before getLooper(), which returns null for a thread that is not yet
        // running.
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBackgroundMessage(msg);
                // Returning true stops Handler from also calling its own handleMessage.
                return true;
            }
        });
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
        // Only valid after onCreate, before which mBackgroundHandler is null; once onDestroy has
        // quit the looper, sendMessage returns false and the message is dropped.
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }
}
