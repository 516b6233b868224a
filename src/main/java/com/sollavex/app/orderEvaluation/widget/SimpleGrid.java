/*
 * Lays out child views as equal square cells, at most mMaxItemPerRow to a row, with as many rows
 * as needed. Children come from Callback.onCreateView in createViews, which first hands each
 * existing child to onRemoveView and then removes them all. onMeasure and onLayout compute the
 * cell side the same way, from the width, padding, per-row count and horizontal spacing, and the
 * height grows with the row count.
 */
package com.sollavex.app.orderEvaluation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 简单网格：由 Callback 创建 count 个子视图，每行最多 maxItemPerRow 个等宽正方形格子
 */
public class SimpleGrid extends ViewGroup {

    public interface Callback {
        View onCreateView(ViewGroup rootV, int position);

        void onRemoveView(int position, View v);
    }

    /**
     * Four cells per row by default. Both spacings are stored in pixels after the setters convert
     * them from dp.
     */
    private int mMaxItemPerRow = 4;
    private int mItemMarginHor = 0;
    private int mItemMarginVer = 0;
    private Callback mCallback;

    public SimpleGrid(Context context) {
        super(context);
    }

    public SimpleGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxItemPerRow(int count) {
        // Clamped to at least 1 because it divides in cellSize and in the row and column maths.
        mMaxItemPerRow = Math.max(1, count);
        requestLayout();
    }

    /** 格子水平间距（dp） */
    public void setItemMarginHor(int dp) {
        mItemMarginHor = dp2px(dp);
        requestLayout();
    }

    /** 格子垂直间距（dp） */
    public void setItemMarginVer(int dp) {
        mItemMarginVer = dp2px(dp);
        requestLayout();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** 移除已有子视图并重新创建 count 个 */
    public void createViews(int count) {
        int old = getChildCount();
        for (int i = 0; i < old; i++) {
            View v = getChildAt(i);
            if (mCallback != null) {
                mCallback.onRemoveView(i, v);
            }
        }
        // If no callback is set, the old children are removed without notice and no new ones are
        // created.
        removeAllViews();
        if (mCallback == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View v = mCallback.onCreateView(this, i);
            // A null view is skipped, so each later view moves forward one cell. Children are then
            // indexed by their order, not by the position given to onCreateView.
            if (v != null) {
                addView(v);
            }
        }
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int cellSize(int width) {
        // Example: width 1000, no padding, 4 per row and 10px spacing give (1000 - 30) / 4 = 242px
        // cells. When the spacing and padding exceed the width, the cell size is 0.
        int content = width - getPaddingLeft() - getPaddingRight() - mItemMarginHor * (mMaxItemPerRow - 1);
        return Math.max(0, content / mMaxItemPerRow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int count = getChildCount();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows are rounded up: 5 children at 4 per row give (5 + 3) / 4 = 2 rows, so the height is
        // 2 * 242 + 10 plus padding.
        int rows = (count + mMaxItemPerRow - 1) / mMaxItemPerRow;
        int height = getPaddingTop() + getPaddingBottom();
        if (rows > 0) {
            height += rows * cell + (rows - 1) * mItemMarginVer;
        }
        // resolveSize keeps the content height within the parent's limit when the parent imposes
        // one.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int row = i / mMaxItemPerRow;
            int col = i % mMaxItemPerRow;
            // Each column steps by one cell plus the horizontal spacing, and each row steps by one
            // cell plus the vertical spacing.
            int left = getPaddingLeft() + col * (cell + mItemMarginHor);
            int top = getPaddingTop() + row * (cell + mItemMarginVer);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

}
