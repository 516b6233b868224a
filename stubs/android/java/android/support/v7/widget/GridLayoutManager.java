// Stands in for the Android support library (android.support.v7.widget.GridLayoutManager); written from the callers.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.List;

/** 网格：每行 spanCount 个等宽的格子，行自上而下排列。 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    /**
     * All items are placed at once in static rows of spanCount equal-weight cells, with the last
     * row padded by Space views; the real manager positions and recycles only visible children.
     */
    @Override
    void layoutItems(LinearLayout content, List<View> items, List<ViewGroup.LayoutParams> params) {
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % mSpanCount == 0) {
                row = new LinearLayout(content.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams p = params.get(i);
            int height = p != null ? p.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1f);
            if (p != null) {
                copyMargins(p, lp);
            }
            row.addView(items.get(i), lp);
        }
        // 最后一行不满时用空格子补齐，保持格子等宽
        int rest = items.size() % mSpanCount;
        if (row != null && rest != 0) {
            for (int i = rest; i < mSpanCount; i++) {
                row.addView(new Space(content.getContext()), new LinearLayout.LayoutParams(0, 0, 1f));
            }
        }
    }

    @Override
    int rowOf(int position) {
        return position / mSpanCount;
    }
}
