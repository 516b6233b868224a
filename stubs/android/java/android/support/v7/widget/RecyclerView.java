// Stands in for the Android support library (android.support.v7.widget.RecyclerView); written from the callers.
// A simple list: it binds a view holder for every item of its adapter and places the item views, as its
// layout manager says, in a vertically scrolling column (rows of spanCount cells for a grid).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表视图：适配器的每一项由 ViewHolder 承载，由 LinearLayoutManager（纵向列表）
 * 或 GridLayoutManager（网格）排列；notifyDataSetChanged 后重新绑定，旧的 ViewHolder 先回收再复用。
 */
public class RecyclerView extends FrameLayout {

    public static final int NO_POSITION = -1;

    private final ScrollView mScroller;
    private final LinearLayout mContent;
    private Adapter<?> mAdapter;
    private LayoutManager mLayout;
    /** 当前显示中的 ViewHolder（按位置）。 */
    private final ArrayList<ViewHolder> mAttached = new ArrayList<ViewHolder>();
    /** 回收的 ViewHolder（按类型）。 */
    private final SparseArray<ArrayDeque<ViewHolder>> mRecycled = new SparseArray<ArrayDeque<ViewHolder>>();
    private int mPendingScrollPosition = NO_POSITION;

    public RecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The list is an inner ScrollView holding a vertical LinearLayout, with its scroll bar turned
     * off; the real RecyclerView is itself the scrolling container and lays out its own children.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new ScrollView(context);
        mScroller.setVerticalScrollBarEnabled(false);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mScroller.addView(mContent, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mScroller, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            recycleAttached();
            mAdapter.mRecyclerView = null;
        }
        mRecycled.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        rebuild();
    }

    /** 滚动到使该位置的项目在顶端。 */
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        if (!isLayoutRequested() && mContent.getHeight() > 0) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPendingScroll();
    }

    private void applyPendingScroll() {
        if (mPendingScrollPosition == NO_POSITION || mLayout == null) {
            return;
        }
        int row = mLayout.rowOf(mPendingScrollPosition);
        mPendingScrollPosition = NO_POSITION;
        if (row >= 0 && row < mContent.getChildCount()) {
            mScroller.scrollTo(0, mContent.getChildAt(row).getTop());
        }
    }

    void dataSetChanged() {
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void recycleAttached() {
        Adapter<ViewHolder> adapter = (Adapter<ViewHolder>) mAdapter;
        for (ViewHolder holder : mAttached) {
            detachFromParent(holder.itemView);
            adapter.onViewRecycled(holder);
            ArrayDeque<ViewHolder> pool = mRecycled.get(holder.mItemViewType);
            if (pool == null) {
                pool = new ArrayDeque<ViewHolder>();
                mRecycled.put(holder.mItemViewType, pool);
            }
            pool.add(holder);
        }
        mAttached.clear();
    }

    /** 回收当前的 ViewHolder，再为每一项取得（或新建）并绑定 ViewHolder，交给 LayoutManager 排列。 */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        // Each rebuild takes every item from the pool or creates it, then binds it, whatever the
        // count; the real class binds only the items in view and recycles them as they scroll out.
        if (mAdapter != null) {
            recycleAttached();
        }
        mContent.removeAllViews();
        if (mAdapter == null || mLayout == null) {
            return;
        }
        Adapter<ViewHolder> adapter = (Adapter<ViewHolder>) mAdapter;
        int count = adapter.getItemCount();
        List<View> views = new ArrayList<View>(count);
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ArrayDeque<ViewHolder> pool = mRecycled.get(type);
            ViewHolder holder = pool != null ? pool.poll() : null;
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
                holder.mItemLayoutParams = holder.itemView.getLayoutParams();
            }
            holder.mPosition = position;
            adapter.onBindViewHolder(holder, position);
            mAttached.add(holder);
            views.add(holder.itemView);
        }
        List<ViewGroup.LayoutParams> params = new ArrayList<ViewGroup.LayoutParams>(count);
        for (ViewHolder holder : mAttached) {
            params.add(holder.mItemLayoutParams);
        }
        mLayout.layoutItems(mContent, views, params);
    }

    private static void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** 适配器：建立、绑定 ViewHolder。 */
    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        /**
         * This stub reaches only the one RecyclerView that last took this adapter; the real
         * adapter notifies every registered observer.
         */
        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.dataSetChanged();
            }
        }
    }

    /** 一项的视图与其位置。 */
    public abstract static class ViewHolder {

        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        ViewGroup.LayoutParams mItemLayoutParams;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getPosition() {
            return mPosition;
        }
    }

    /** 排列项目视图的方式。 */
    public abstract static class LayoutManager {

        /** 把项目视图（附原有的 LayoutParams）放进纵向的内容容器。 */
        abstract void layoutItems(LinearLayout content, List<View> items, List<ViewGroup.LayoutParams> params);

        /** 某位置的项目所在的内容容器子视图序号。 */
        abstract int rowOf(int position);
    }
}
