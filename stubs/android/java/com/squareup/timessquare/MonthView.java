// 替身：代替 square/android-times-square 分支（com.squareup.timessquare）中的 MonthView，该分支无可用的仓库发布。
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 月历视图：月份标题、星期行，每周一行 7 格；格子显示日期（或节日名/今天）、价格/售罄、休/班/惠标记，
 * 选中、今天、过期、周末节假日各有颜色。点击可选的格子时把该格的描述对象交给 Listener。
 */
public class MonthView extends LinearLayout {

    /** 预订日历 */
    public static final int TYPE_NBOOK = 0;
    /** 选择日期 */
    public static final int TYPE_MDATE = 1;
    /** 限时抢购日历 */
    public static final int TYPE_LIMTED = 2;

    public interface Listener {
        void handleClick(MonthCellDescriptor cell);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_DISABLED = Color.parseColor("#BBBBBB");
    private static final int COLOR_WEEKEND = Color.parseColor("#FF7700");
    private static final int COLOR_SOLD_OUT = Color.parseColor("#999999");

    private final TextView mTitleView;
    private final LinearLayout mGrid;
    private Listener mListener;
    private int mType = TYPE_NBOOK;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = dp(8);
        mTitleView.setPadding(0, pad, 0, pad);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(WEEK_NAMES[i]);
            tv.setTextColor(i == 0 || i == 6 ? COLOR_WEEKEND : COLOR_NORMAL);
            header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建月历视图（不加入 parent，由调用方 addView）。
     */
    public static MonthView create(ViewGroup parent, LayoutInflater inflater, Listener listener, boolean isLimitedSale) {
        // Parent, inflater and isLimitedSale are used only for the context here; times-square
        // instead inflates its month layout into the parent.
        MonthView view = new MonthView(inflater.getContext());
        view.mListener = listener;
        return view;
    }

    /**
     * 按给定的月份和格子（每周一个列表）绘制；格子状态改变后再次调用即刷新。
     */
    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells, int type) {
        mType = type;
        mTitleView.setText(month.getLabel());
        // Every call throws away all rows and builds new cell views, so listeners and colours
        // always match the current cell states.
        mGrid.removeAllViews();
        for (List<MonthCellDescriptor> week : cells) {
            LinearLayout row = new LinearLayout(getContext());
            if (!week.isEmpty() && week.get(0).isLineHide()) {
                row.setVisibility(GONE);
            }
            for (MonthCellDescriptor cell : week) {
                row.addView(createCellView(cell), new LayoutParams(0, dp(52), 1));
            }
            mGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createCellView(final MonthCellDescriptor cell) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if (!cell.isCurrentMonth()) {
            // 非本月的格子留空
            return tv;
        }

        String top;
        if (!TextUtils.isEmpty(cell.getHolidayname())) {
            top = cell.getHolidayname();
        } else if (cell.isToday()) {
            top = "今天";
        } else {
            top = String.valueOf(cell.getValue());
        }
        if (cell.isHoliday()) {
            top += "(休)";
        } else if (cell.isWork()) {
            top += "(班)";
        }
        if (cell.getReductionNum() == 1) {
            top += "惠";
        }

        String bottom;
        boolean soldOut = !cell.isOutday() && cell.getRemaincount() == 0;
        if (mType == TYPE_LIMTED) {
            // 限时抢购日历按日期库存状态：1401 有票、1403 仅剩少量、1402 已抢完；0 为当天不售
            soldOut = !cell.isOutday() && cell.getStatus() == 1402;
        }
        if (soldOut) {
            bottom = "售罄";
        } else if (!cell.isOutday() && cell.getItemprice() != null) {
            bottom = cell.getItemprice();
        } else {
            bottom = " ";
        }
        tv.setText(top + "\n" + bottom);

        if (cell.isSelected()) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(selectedColor());
        } else if (cell.isOutday() || !cell.isSelectable()) {
            tv.setTextColor(COLOR_DISABLED);
        } else if (soldOut) {
            tv.setTextColor(COLOR_SOLD_OUT);
        } else if (cell.isWeekend() || cell.isHoliday()) {
            tv.setTextColor(COLOR_WEEKEND);
        } else {
            tv.setTextColor(COLOR_NORMAL);
        }

        // 售罄的日子不能选
        boolean onSale = mType != TYPE_LIMTED || cell.getStatus() == 1401 || cell.getStatus() == 1403;
        if (cell.isSelectable() && !soldOut && onSale) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.handleClick(cell);
                    }
                }
            });
        }
        return tv;
    }

    private int selectedColor() {
        switch (mType) {
            case TYPE_LIMTED:
                return Color.parseColor("#FF5A5F");
            case TYPE_MDATE:
                return Color.parseColor("#1FB3A8");
            case TYPE_NBOOK:
            default:
                return Color.parseColor("#FF7700");
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
