/*
 * Tests DropDownWidgetHelper with a plain Application: a 100 px high anchor and a content view at
 * least 200 px high are placed in a RelativeLayout root, the drop-down is shown without animation,
 * and the root is laid out at 500×1000 by hand. The test then checks that the content sits
 * directly below the anchor, that only touches outside the panel are reported, and that an
 * animated dismiss reports its start at once, reports its end after the main looper runs on, and
 * hides the drop area. Callback calls append to events, so their order is checked as a single
 * string.
 */
package com.sollavex.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DropDownWidgetHelperTest {

    private final StringBuilder events = new StringBuilder();

    @Test
    public void showsBelowAnchorReportsOutsideTouchesAndAnimatesDismiss() {
        Context ctx = RuntimeEnvironment.getApplication();
        RelativeLayout root = new RelativeLayout(ctx);
        View anchor = new View(ctx);
        anchor.setId(View.generateViewId());
        root.addView(anchor, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        TextView content = new TextView(ctx);
        content.setText("content");
        content.setMinHeight(200);

        DropDownWidgetHelper helper = new DropDownWidgetHelper(root);
        helper.setAnchor(anchor);
        helper.setContentView(content);
        helper.setCallback(new DropDownWidgetHelper.Callback() {
            @Override
            public void onAnimationStart() {
                events.append("start,");
            }

            @Override
            public void onAnimationEnd() {
                events.append("end,");
            }

            @Override
            public void onClickedOutside() {
                events.append("outside,");
            }
        });
        // A new helper starts in the dismissed state.
        assertTrue(helper.isDismissed());

        helper.show(false);
        assertFalse(helper.isDismissed());
        // The root is not attached to a window, so it is measured and laid out by hand; without
        // this every top would be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 500, 1000);
        // Adding the tops of the content, its parent and its grandparent gives the content's
        // offset within the root, which should equal the anchor height of 100.
        assertEquals(100, content.getTop() + ((View) content.getParent()).getTop()
                + ((View) content.getParent().getParent()).getTop());

        // a touch on the panel is not reported, a touch on the dimmed area below it is
        touch(root, 250, 150);
        assertEquals("", events.toString());
        touch(root, 250, 800);
        assertEquals("outside,", events.toString());

        helper.dismiss(true);
        assertTrue(helper.isDismissed());
        // The helper counts as dismissed as soon as the animation starts, but the end callback
        // only fires once the looper has advanced.
        assertEquals("outside,start,", events.toString());
        // Advances the main looper clock by 1000 ms so the dismiss animation can finish.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("outside,start,end,", events.toString());
        View dropArea = (View) content.getParent().getParent();
        assertEquals(View.GONE, dropArea.getVisibility());
    }

    private static void touch(ViewGroup root, float x, float y) {
        // Down and up share one start time and position, with the up 50 ms later, forming a tap.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
    }
}
