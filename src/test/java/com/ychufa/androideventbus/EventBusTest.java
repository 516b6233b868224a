package com.ychufa.androideventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    static class Base {
    }

    /**
     * A Derived event must also reach subscribers declared for Base.
     */
    static class Derived extends Base {
    }

    static class Receiver {
        final List<String> calls = new ArrayList<String>();
        Thread mainThread;

        /**
         * Private subscriber methods must still be called.
         */
        @Subscriber(tag = "t", mode = ThreadMode.POST)
        private void onBase(Base e) {
            calls.add("base:" + e.getClass().getSimpleName());
        }

        @Subscriber(tag = "t", mode = ThreadMode.POST)
        public void onDerived(Derived e) {
            calls.add("derived");
        }

        @Subscriber(tag = "other", mode = ThreadMode.POST)
        private void onOther(Base e) {
            calls.add("other");
        }

        /**
         * No mode given; the test below shows such events arrive on the main looper.
         */
        @Subscriber(tag = "list")
        private void onList(List<String> list) {
            calls.add("list:" + list.size());
            mainThread = Thread.currentThread();
        }
    }

    private final Receiver receiver = new Receiver();

    @After
    public void tearDown() {
        // The bus is a process-wide singleton, so a receiver left registered would get events in
        // later tests.
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void deliversByTagAndRuntimeTypeIncludingSupertypes() {
        EventBus bus = EventBus.getDefault();
        bus.register(receiver);
        bus.register(receiver); // 重复注册不重复投递

        // POST mode runs inside post, so no looper idle is needed before asserting.
        bus.post(new Base(), "t");
        assertEquals(1, receiver.calls.size());
        assertEquals("base:Base", receiver.calls.get(0));

        receiver.calls.clear();
        bus.post(new Derived(), "t");
        // Both "t" subscribers match a Derived; the "other" tag gets nothing.
        assertEquals(2, receiver.calls.size());
        assertTrue(receiver.calls.contains("base:Derived"));
        assertTrue(receiver.calls.contains("derived"));

        receiver.calls.clear();
        // A type that matches no parameter, or a tag nobody listens on, delivers nothing and does
        // not throw.
        bus.post("not a Base", "t");
        bus.post(new Derived(), "none");
        assertTrue(receiver.calls.isEmpty());
    }

    @Test
    public void mainModeDeliversOnMainLooperFromBackgroundThread() throws Exception {
        EventBus.getDefault().register(receiver);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<String>();
                list.add("a");
                EventBus.getDefault().post(list, "list");
            }
        });
        worker.start();
        worker.join();
        // After join the post has returned, so an empty list shows the call was queued for the
        // main looper, not run on the worker.
        assertTrue(receiver.calls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.calls.size());
        assertEquals("list:1", receiver.calls.get(0));
        assertEquals(Looper.getMainLooper().getThread(), receiver.mainThread);
    }

    @Test
    public void unregisterStopsDeliveryIncludingPendingMainEvents() {
        EventBus bus = EventBus.getDefault();
        bus.register(receiver);
        // This is queued for the main looper; unregistering before idle must drop it.
        bus.post(new ArrayList<String>(), "list");
        bus.unregister(receiver);
        bus.unregister(receiver); // 重复注销无害
        bus.post(new Base(), "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.calls.isEmpty());
    }
}
