// Stands in for the Android support library (android.support.v4.content.LocalBroadcastManager);
// written from the callers: in-process broadcasts delivered on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内广播：只发给在本管理器注册、IntentFilter 匹配的接收者，
 * 在主线程（主 Looper）上调用 onReceive。
 */
public final class LocalBroadcastManager {

    private static final Object sLock = new Object();
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler;
    /** 注册记录（按注册顺序）。 */
    private final List<Registration> mRegistrations = new ArrayList<Registration>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    /**
     * The support library keeps its first instance for the whole process; this stub replaces it
     * whenever the application context differs, and every receiver registered on the old instance
     * stops getting broadcasts.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (sLock) {
            Context app = context.getApplicationContext();
            // 每个进程只有一个 Application；宿主（Robolectric）换了 Application 时重新开始
            if (sInstance == null || sInstance.mAppContext != app) {
                sInstance = new LocalBroadcastManager(app);
            }
            return sInstance;
        }
    }

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mRegistrations) {
            mRegistrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mRegistrations) {
            for (int i = mRegistrations.size() - 1; i >= 0; i--) {
                if (mRegistrations.get(i).receiver == receiver) {
                    mRegistrations.remove(i);
                }
            }
        }
    }

    /** 发送广播；有匹配的接收者时返回 true，接收者随后在主线程收到。 */
    public boolean sendBroadcast(final Intent intent) {
        final List<Registration> targets = new ArrayList<Registration>();
        synchronized (mRegistrations) {
            String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
            for (Registration r : mRegistrations) {
                int match = r.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager");
                if (match >= 0) {
                    targets.add(r);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration r : targets) {
                    boolean stillRegistered;
                    synchronized (mRegistrations) {
                        stillRegistered = mRegistrations.contains(r);
                    }
                    if (stillRegistered) {
                        r.receiver.onReceive(mAppContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
