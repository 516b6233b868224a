package com.sollavex.app.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RangeSeekBarTest {

    private RangeSeekBar<Integer> bar;
    /**
     * -1 and null mean no callback yet. Index 0 is the min thumb and index 1 the max thumb.
     */
    private int[] dragging = {-1, -1};
    private Integer[] released = {null, null};

    @Before
    public void setUp() {
        bar = new RangeSeekBar<Integer>(RuntimeEnvironment.getApplication());
        // 26 steps give indices 0 to 26, which the initial max of 26 confirms.
        bar.setScaleSteps(26);
        // Required for onDragingIdxChanged to fire during moves, not only on release.
        bar.setNotifyWhileDragging(true);
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> b, Integer minValue, Integer maxValue) {
                released[0] = minValue;
                released[1] = maxValue;
            }

            @Override
            public void onDragingIdxChanged(int minIdx, int maxIdx) {
                dragging[0] = minIdx;
                dragging[1] = maxIdx;
            }
        });
        // Laid out at 1000×100 px, which x() assumes.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
    }

    /** x of scale index i: the line runs from one thumb radius (12dp) inside each edge */
    private float x(int i) {
        // Example at density 1: r = 12, usable width 976, one step ≈ 37.54 px, x(10) ≈ 387.4.
        float r = 12 * bar.getResources().getDisplayMetrics().density;
        return r + (1000 - 2 * r) * i / 26f;
    }

    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        // A midpoint move comes before the final one, so the drag passes through intermediate
        // indices.
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    @Test
    public void draggingThumbsSnapsToScaleAndReportsRange() {
        assertEquals(0, bar.getMinIdx());
        assertEquals(26, bar.getMaxIdx());

        // Ending 3 px past index 10 still snaps to 10.
        drag(x(26), x(10) + 3);
        assertEquals(10, bar.getMaxIdx());
        assertEquals(10, dragging[1]);
        assertEquals(Integer.valueOf(0), released[0]);
        assertEquals(Integer.valueOf(10), released[1]);

        drag(x(0), x(4) - 3);
        assertEquals(4, bar.getMinIdx());
        assertEquals(4, dragging[0]);
        assertEquals(Integer.valueOf(4), released[0]);
    }

    @Test
    public void minThumbStaysBelowMaxThumb() {
        bar.resetRangeIdx(5, 8);
        // Dragging the min thumb past the max stops it one step below: max 8 leaves min at 7.
        drag(x(5), x(20));
        assertEquals(7, bar.getMinIdx());
        assertEquals(8, bar.getMaxIdx());

        drag(x(8), x(1));
        // A drag from the max thumb's spot toward index 1 leaves both indices unchanged.
        assertEquals(7, bar.getMinIdx());
        assertEquals(8, bar.getMaxIdx());
    }
}
