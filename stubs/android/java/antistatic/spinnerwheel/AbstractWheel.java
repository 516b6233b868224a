// 替身：代替 android-spinnerwheel 库（antistatic.spinnerwheel）中的 AbstractWheel（此处是可直接在布局中使用的竖直滚轮），该库无可用的仓库发布。
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * 竖直滚轮：显示当前项及其上下各若干项，上下拖动逐项切换当前项。
 * 当前项改变时通知 OnWheelChangedListener，拖动开始/结束时通知 OnWheelScrollListener。
 */
public class AbstractWheel extends LinearLayout {

    private AbstractWheelTextAdapter mViewAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private final int mItemHeight;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private float mLastTouchY;
    private boolean mScrolling;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // In this stub every row is a fixed 40 dp high, rather than measured from the item views.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * The animated flag is ignored here: the wheel jumps straight to the clamped index, whereas
     * the library scrolls to it when asked to animate.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index == mCurrentItem) {
            rebuildItems();
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        int half = mVisibleItems / 2;
        int count = getItemsCount();
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View item;
            if (i >= 0 && i < count) {
                item = mViewAdapter.getItem(i, null, this);
                item.setAlpha(i == mCurrentItem ? 1f : 0.4f);
            } else {
                item = new View(getContext());
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        }
    }

    /**
     * Dragging moves only in whole-item steps, and nothing keeps the wheel moving or settles it
     * after release, unlike the library's scroller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastTouchY;
                if (Math.abs(dy) >= mItemHeight) {
                    if (!mScrolling) {
                        mScrolling = true;
                        for (OnWheelScrollListener listener : mScrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    int steps = (int) (dy / mItemHeight);
                    mLastTouchY += steps * mItemHeight;
                    // 向下拖动显示前面的项
                    setCurrentItem(mCurrentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
