// Stands in for the Android support library (android.support.v7.widget.LinearLayoutManager); written from the callers.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/** 纵向列表：项目自上而下依次排列。 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /**
     * Every item is added at once to the vertical container with its own size and margins; the
     * real manager lays out and recycles only the children in view.
     */
    @Override
    void layoutItems(LinearLayout content, List<View> items, List<ViewGroup.LayoutParams> params) {
        for (int i = 0; i < items.size(); i++) {
            ViewGroup.LayoutParams p = params.get(i);
            LinearLayout.LayoutParams lp = p != null
                    ? copyMargins(p, new LinearLayout.LayoutParams(p.width, p.height))
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            content.addView(items.get(i), lp);
        }
    }

    @Override
    int rowOf(int position) {
        return position;
    }

    static LinearLayout.LayoutParams copyMargins(ViewGroup.LayoutParams from, LinearLayout.LayoutParams to) {
        if (from instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) from;
            to.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        return to;
    }
}
