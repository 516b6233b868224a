// 替身：代替 AndroidEventBus 的 ychufa 分支（com.ychufa.androideventbus）中的 EventBus，该库无可用的仓库发布。
package com.ychufa.androideventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按 tag + 事件类型分发的事件总线。
 * post(event, tag) 把事件交给所有已注册、tag 相同且参数类型可接收事件运行时类型（含父类、接口）的订阅方法；
 * MAIN 经主 Looper 的 Handler 投递，POST 在发布线程同步调用，ASYNC 在后台线程调用。
 */
public class EventBus {
    private static final String TAG = "EventBus";

    private static volatile EventBus sDefault;

    /** tag -> 该 tag 的订阅 */
    private final Map<String, List<Subscription>> mSubscriptions = new HashMap<String, List<Subscription>>();
    /** 已注册的对象（按引用比较） */
    private final List<Object> mRegistered = new ArrayList<Object>();

    private ExecutorService mAsyncExecutor;

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || indexOf(subscriber) >= 0) {
            return;
        }
        mRegistered.add(subscriber);
        Class<?> clazz = subscriber.getClass();
        while (clazz != null && !isFrameworkClass(clazz.getName())) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1) {
                    Log.w(TAG, "订阅方法必须只有一个参数：" + method);
                    continue;
                }
                method.setAccessible(true);
                List<Subscription> list = mSubscriptions.get(annotation.tag());
                if (list == null) {
                    list = new ArrayList<Subscription>();
                    mSubscriptions.put(annotation.tag(), list);
                }
                list.add(new Subscription(subscriber, method, boxed(params[0]), annotation.mode()));
            }
            clazz = clazz.getSuperclass();
        }
    }

    public synchronized void unregister(Object subscriber) {
        int index = indexOf(subscriber);
        if (index < 0) {
            return;
        }
        mRegistered.remove(index);
        Iterator<Map.Entry<String, List<Subscription>>> entries = mSubscriptions.entrySet().iterator();
        while (entries.hasNext()) {
            List<Subscription> list = entries.next().getValue();
            Iterator<Subscription> it = list.iterator();
            while (it.hasNext()) {
                Subscription sub = it.next();
                if (sub.subscriber == subscriber) {
                    sub.active = false;
                    it.remove();
                }
            }
            if (list.isEmpty()) {
                entries.remove();
            }
        }
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            List<Subscription> list = mSubscriptions.get(tag);
            if (list != null) {
                for (Subscription sub : list) {
                    if (sub.eventType.isInstance(event)) {
                        targets.add(sub);
                    }
                }
            }
        }
        for (Subscription sub : targets) {
            dispatch(sub, event);
        }
    }

    private void dispatch(final Subscription sub, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                sub.invoke(event);
            }
        };
        switch (sub.mode) {
            case POST:
                call.run();
                break;
            case ASYNC:
                asyncExecutor().execute(call);
                break;
            case MAIN:
            default:
                new Handler(Looper.getMainLooper()).post(call);
                break;
        }
    }

    private synchronized ExecutorService asyncExecutor() {
        if (mAsyncExecutor == null) {
            mAsyncExecutor = Executors.newCachedThreadPool();
        }
        return mAsyncExecutor;
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < mRegistered.size(); i++) {
            if (mRegistered.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode mode;
        /** 注销后为 false，尚未执行的投递不再调用 */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Class<?> eventType, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.mode = mode;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "订阅方法出错：" + method, e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "无法调用订阅方法：" + method, e);
            }
        }
    }
}
