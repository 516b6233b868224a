/*
 * Keeps a FIFO of runnables under its own lock and schedules only the head. A plain task is
 * scheduled by sending a message, an idle task by registering an idle handler on the main queue.
 * After each task runs, the next head is scheduled, so tasks run one at a time in posting order.
 */
package com.sollavex.app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * 主线程延迟任务队列：post的任务按顺序逐个在主线程执行，
 * postIdle的任务在主线程消息队列空闲时执行。可从任意线程post。
 */
public class DeferredHandler {
    private final LinkedList<Runnable> mQueue = new LinkedList<Runnable>();
    private final MessageQueue mMessageQueue = Looper.getMainLooper().getQueue();
    private final Impl mHandler = new Impl();

    private class Impl extends Handler implements MessageQueue.IdleHandler {
        Impl() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Runnable r;
            synchronized (mQueue) {
                // A wake-up can arrive after the queue was drained or cancelled, so an empty queue
                // just returns.
                if (mQueue.size() == 0) {
                    return;
                }
                r = mQueue.removeFirst();
            }
            // The task runs outside the lock, so other threads can keep posting while it runs.
            r.run();
            synchronized (mQueue) {
                scheduleNextLocked();
            }
        }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            // Returning false removes the idle handler after one task; scheduleNextLocked
            // registers it again if the next head is also an idle task.
            return false;
        }
    }

    private static class IdleRunnable implements Runnable {
        private final Runnable mRunnable;

        IdleRunnable(Runnable r) {
            mRunnable = r;
        }

        @Override
        public void run() {
            mRunnable.run();
        }
    }

    public DeferredHandler() {
    }

    /**
     * 在主线程按顺序执行
     */
    public void post(Runnable runnable) {
        synchronized (mQueue) {
            mQueue.add(runnable);
            // Only the post that makes the queue non-empty starts scheduling; later posts are
            // picked up by the chain that handleMessage continues.
            if (mQueue.size() == 1) {
                scheduleNextLocked();
            }
        }
    }

    /**
     * 在主线程空闲时执行
     */
    public void postIdle(Runnable runnable) {
        post(new IdleRunnable(runnable));
    }

    /**
     * 丢弃所有未执行的任务
     */
    public void cancel() {
        synchronized (mQueue) {
            mQueue.clear();
        }
    }

    private void scheduleNextLocked() {
        if (mQueue.size() > 0) {
            Runnable peek = mQueue.getFirst();
            if (peek instanceof IdleRunnable) {
                // IdleRunnable only marks a task for idle scheduling; queue order still holds, so
                // an idle task also delays the plain tasks behind it.
                mMessageQueue.addIdleHandler(mHandler);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
