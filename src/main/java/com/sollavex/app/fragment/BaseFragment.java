/*
 * Base for the app's fragments. It keeps a weakly held handler on the looper of the thread that
 * creates the fragment, and that handler passes messages to handleUiMessage only while the
 * fragment is attached. It also offers toast helpers callable from any thread and cancels
 * unfinished loopj requests. Subclasses override handleUiMessage and post through the send
 * methods.
 */
package com.sollavex.app.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;

import java.lang.ref.WeakReference;

/**
 * 基本Fragment页面
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Static and holding only a WeakReference, so queued or delayed messages do not keep a
     * destroyed fragment reachable.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BaseFragment> mFragmentReference;

        public UiHandler(BaseFragment fragment) {
            mFragmentReference = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment fragment = mFragmentReference.get();
            // Messages that arrive after the fragment is collected or detached (getActivity()
            // returns null) are dropped silently.
            if (null == fragment || null == fragment.getActivity()) {
                return;
            }
            fragment.handleUiMessage(msg);
        }
    }

    protected Handler mUiHandler = new UiHandler(this);

    protected void handleUiMessage(Message msg) {
    }

    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void showToast(final String msg) {
        final Activity activity = getActivity();
        if (null == activity || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posted to the UI thread so callers on worker threads can show toasts too.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int strResId) {
        Activity activity = getActivity();
        if (null != activity) {
            showToast(activity.getString(strResId));
        }
    }

    /**
     * 取消未完成的网络请求
     */
    protected void cancelReqHandler(RequestHandle handle) {
        // Null handles and requests that already finished are skipped.
        if (null != handle && !handle.isFinished()) {
            handle.cancel(true);
        }
    }
}
