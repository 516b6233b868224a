// Stands in for the Android support library (android.support.v4.view.ViewPager); written from the callers.
// A simple pager: the adapter's pages are its direct children, laid out side by side one page width apart;
// the view scrolls to the current page. Dragging sideways turns the page (no fling animation).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 翻页容器：显示当前页，并保留两侧 offscreenPageLimit 个页面；翻页时通知 OnPageChangeListener。
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MIN_FLING_VELOCITY = 400; // dp/s

    /** 页面变化的回调。 */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** 空实现，按需覆盖。 */
    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            return a.position - b.position;
        }
    };

    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private PagerAdapter mAdapter;
    /**
     * The current page lives only in this field; the support library's ViewPager also saves it,
     * with the adapter's saveState, in the view's instance state and restores it after recreation,
     * which this stub does not.
     */
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private OnPageChangeListener mOnPageChangeListener;
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mPopulating;
    private boolean mFirstLayout = true;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
    }

    // ---- 适配器与页面 ----

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPager(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mFirstLayout = true;
        if (mAdapter != null) {
            mAdapter.setViewPager(this);
            // Pages are built here at once, even before the pager is attached; the support
            // library's populate returns early until the view has a window token.
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, false, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
        }
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }
        boolean dispatchSelected = mCurItem != item;
        mCurItem = item;
        populate();
        // smoothScroll only reports SETTLING and then IDLE within this call, jumping straight to
        // the page; the support library animates the scroll and stays SETTLING until the animation
        // ends.
        if (smoothScroll) {
            setScrollState(SCROLL_STATE_SETTLING);
        }
        int width = getPageWidth();
        scrollTo(item * width, 0);
        if (dispatchSelected) {
            dispatchOnPageSelected(item);
        }
        if (width > 0) {
            dispatchOnPageScrolled(item, 0f, 0);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** 依当前页建出范围内的页面、拆掉范围外的页面。 */
    void populate() {
        if (mAdapter == null || mPopulating) {
            return;
        }
        mPopulating = true;
        try {
            // Any change in getCount is accepted here; the support library's populate throws
            // IllegalStateException when the count changed without a notifyDataSetChanged call.
            int count = mAdapter.getCount();
            mAdapter.startUpdate(this);
            int start = Math.max(0, mCurItem - mOffscreenPageLimit);
            int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
            for (int i = mItems.size() - 1; i >= 0; i--) {
                ItemInfo ii = mItems.get(i);
                if (ii.position < start || ii.position > end) {
                    mItems.remove(i);
                    mAdapter.destroyItem(this, ii.position, ii.object);
                }
            }
            ItemInfo cur = null;
            if (count > 0) {
                cur = ensureItem(mCurItem);
                for (int pos = mCurItem - 1; pos >= start; pos--) {
                    ensureItem(pos);
                }
                for (int pos = mCurItem + 1; pos <= end; pos++) {
                    ensureItem(pos);
                }
            }
            Collections.sort(mItems, COMPARATOR);
            mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
            mAdapter.finishUpdate(this);
        } finally {
            mPopulating = false;
        }
        requestLayout();
    }

    private ItemInfo ensureItem(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = mAdapter.instantiateItem(this, position);
        mItems.add(ii);
        return ii;
    }

    /** 适配器 notifyDataSetChanged：按 getItemPosition 移动或拆掉页面，再重新建页。 */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurrItem = mCurItem;
        boolean isUpdating = false;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                if (!isUpdating) {
                    mAdapter.startUpdate(this);
                    isUpdating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                if (mCurItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
            }
        }
        if (isUpdating) {
            mAdapter.finishUpdate(this);
        }
        Collections.sort(mItems, COMPARATOR);
        if (count > 0) {
            newCurrItem = Math.max(0, Math.min(newCurrItem, count - 1));
        } else {
            newCurrItem = 0;
        }
        boolean changed = newCurrItem != mCurItem;
        mCurItem = newCurrItem;
        populate();
        scrollTo(mCurItem * getPageWidth(), 0);
        if (changed) {
            dispatchOnPageSelected(mCurItem);
        }
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    // ---- 回调 ----

    private void dispatchOnPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mOnPageChangeListeners)) {
                l.onPageSelected(position);
            }
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mOnPageChangeListeners)) {
                l.onPageScrolled(position, offset, offsetPixels);
            }
        }
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mOnPageChangeListeners)) {
                l.onPageScrollStateChanged(state);
            }
        }
    }

    // ---- 测量与布局 ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int wSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(wSpec, hSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || mAdapter == null) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int left = getPaddingLeft() + ii.position * width;
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (!mIsBeingDragged) {
            scrollTo(mCurItem * width, 0);
        }
        // 新适配器（或重新挂上窗口）后的第一次布局：把当前页报给监听者
        if (mFirstLayout && mAdapter != null) {
            mFirstLayout = false;
            dispatchOnPageScrolled(mCurItem, 0f, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    // ---- 拖动翻页 ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotionX = mLastMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            mIsBeingDragged = false;
            trackVelocity(ev, true);
        } else if (action == MotionEvent.ACTION_MOVE) {
            trackVelocity(ev, false);
            // A drag starts even over a child that could scroll sideways itself; the support
            // library first checks canScroll on the children and leaves such moves to them.
            checkStartDrag(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsBeingDragged = false;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!mIsBeingDragged) {
                    checkStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    // Only the first pointer's X is followed; the support library tracks the
                    // active pointer id, so a second finger can move the page differently here.
                    dragBy(mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    trackVelocity(ev, false);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    int width = Math.max(1, getPageWidth());
                    int page = getScrollX() / width;
                    float offset = (getScrollX() - page * width) / (float) width;
                    int target;
                    // Uses velocity alone when fast, else the 0.5 offset; the support library also
                    // requires a minimum fling distance and rounds with 0.4 or 0.6 by drag
                    // direction. Example: width 1000, scrollX 1300 gives page 1 and offset 0.3, so
                    // a slow release targets 1 and a fast leftward swipe (negative velocity)
                    // targets 2.
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        target = velocity > 0 ? page : page + 1;
                    } else {
                        target = offset > 0.5f ? page + 1 : page;
                    }
                    endDrag();
                    setCurrentItemInternal(target, true, true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    endDrag();
                    setCurrentItemInternal(mCurItem, true, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mInitialMotionX);
        float dy = Math.abs(ev.getY() - mInitialMotionY);
        // Horizontal wins as soon as dx exceeds dy here; the support library needs dx to be more
        // than twice dy before it starts a drag.
        if (dx > mTouchSlop && dx > dy) {
            mIsBeingDragged = true;
            mLastMotionX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    private void dragBy(float deltaX) {
        int width = getPageWidth();
        int max = Math.max(0, (mAdapter.getCount() - 1) * width);
        int x = (int) Math.max(0, Math.min(max, getScrollX() + deltaX));
        scrollTo(x, 0);
        if (width > 0) {
            int page = x / width;
            int offsetPixels = x - page * width;
            dispatchOnPageScrolled(page, offsetPixels / (float) width, offsetPixels);
        }
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
