/*
 * Checks BaseWorkerFragmentActivity's two message paths through a small subclass. A background
 * message sent from the test is handled off the main thread with its payload intact. The UI
 * message it sends back is handled on the main looper once that looper is idled. Destroying the
 * activity ends the worker thread.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 后台消息在工作线程处理，处理完发回的UI消息在主线程处理。
 * BaseFragmentActivity.onCreate 把 Application 强转为 AppContext，故使用清单中的 AppContext。
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWorkerFragmentActivityTest {
    private static final int MSG_WORK = 1;
    private static final int MSG_DONE = 2;

    public static class WorkerActivity extends BaseWorkerFragmentActivity {
        /**
         * Counted down by the worker after it records its thread and payload, so the test can wait
         * up to five seconds for it.
         */
        final CountDownLatch mWorked = new CountDownLatch(1);
        /**
         * volatile because these are written on the worker thread and read on the test thread.
         */
        volatile Thread mWorkerThread;
        volatile Object mWorkerObj;
        Thread mUiThread;
        int mUiWhat;

        @Override
        protected void handleBackgroundMessage(Message msg) {
            if (msg.what == MSG_WORK) {
                mWorkerThread = Thread.currentThread();
                mWorkerObj = msg.obj;
                // The UI message is sent before the countdown, so once await returns it is already
                // queued for the main looper.
                sendEmptyUiMessage(MSG_DONE);
                mWorked.countDown();
            }
        }

        @Override
        protected void handleUiMessage(Message msg) {
            mUiThread = Thread.currentThread();
            mUiWhat = msg.what;
        }
    }

    @Test
    public void backgroundMessageRunsOnWorkerThenUiMessageOnMainThread() throws Exception {
        ActivityController<WorkerActivity> controller = Robolectric.buildActivity(WorkerActivity.class).create();
        WorkerActivity activity = controller.get();

        activity.sendBackgroundMessage(Message.obtain(activity.mBackgroundHandler, MSG_WORK, "payload"));
        assertTrue(activity.mWorked.await(5, TimeUnit.SECONDS));
        assertEquals("payload", activity.mWorkerObj);
        assertNotSame(Looper.getMainLooper().getThread(), activity.mWorkerThread);

        // Runs the main looper's queue so that MSG_DONE is handled before the assertions read
        // mUiWhat and mUiThread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MSG_DONE, activity.mUiWhat);
        assertEquals(Looper.getMainLooper().getThread(), activity.mUiThread);

        controller.destroy();
        // Waits up to five seconds for the worker thread to stop after destroy.
        activity.mWorkerThread.join(5000);
        assertFalse(activity.mWorkerThread.isAlive());
    }
}
