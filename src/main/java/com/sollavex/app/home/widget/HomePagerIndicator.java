/*
 * Shows a row of equal-width text tabs with a colored underline bar that a caller slides between
 * tabs. setTitles rebuilds one TextView per title and estimates the tab width from the display
 * width. onSizeChanged later replaces that estimate using the view's real width. scroll(position,
 * offset) moves the bar through mTranslationX, which dispatchDraw reads after the children are
 * drawn, and recolors the titles when the position changes. Tapping a title passes its index to
 * the registered OnItemClickListener.
 */
package com.sollavex.app.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

public class HomePagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = 0xff666666;
    private static final int COLOR_INDICATOR_COLOR = Color.parseColor("#ff9000");

    private int mTabCount;
    /**
     * -1 means no tab chosen yet; setTitleColor treats it as the first tab.
     */
    private int mCurrentPosition = -1;
    private int mIndicatorColor = COLOR_INDICATOR_COLOR;

    private Paint mPaint = new Paint();

    private int mTabWidth;

    private float mTranslationX;
    private int mItemMargin = 0;
    private float mLineHeight;


    public HomePagerIndicator(Context context) {
        this(context, null);
    }

    public HomePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(mIndicatorColor);
        //获得划线的高，这里为2.5
        float dpSize = 2.5f;
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 2.5dp to pixels for both the bar height and its stroke width; at a density of 2
        // this gives 5px.
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, dm);
        mPaint.setStrokeWidth(mLineHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(getContext().getResources().getColor(R.color.white));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped until setTitles has supplied a count, which avoids dividing by zero.
        if (mTabCount != 0) {
            // Example: w=1080 with 4 tabs gives 270px per tab and a margin of 270/4+4=71, so the
            // bar runs from x=71 to x=199 inside its tab.
            mTabWidth = w / mTabCount;
            //获取指示条两端的缩进值
            mItemMargin = mTabWidth / 4 + 4;
        }
    }

    public void setTitles(String[] titleCtitles) {
        this.mTabCount = titleCtitles.length;

        if (mTabCount != 0) {
            // Gives the bar a width before the first layout pass; onSizeChanged overwrites it with
            // the measured width.
            mTabWidth = UIHelper.getDisplayWidth(getContext()) / mTabCount;
            mItemMargin = mTabWidth / 4 + 4;
        }

        generateTitleView(titleCtitles);

        postInvalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        mPaint.setColor(mIndicatorColor);
        // Applies the new color to the current title at once, since changeChildrenColor skips an
        // unchanged position.
        setTitleColor(mCurrentPosition);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        //画出底部滑块
        canvas.translate(mTranslationX, getHeight() - mLineHeight + 2);
        canvas.drawLine(mItemMargin, 0, mTabWidth - mItemMargin, 0, mPaint);
        canvas.restore();
    }

    /**
     * 滚动指示条
     *
     * @param position
     * @param offset
     */
    public void scroll(int position, float offset) {
        if (mTabCount != 0) {
            // The integer division happens before the float multiply. Example: width 1080 with 4
            // tabs, position 1 and offset 0.5 gives 270*1.5=405px.
            mTranslationX = getWidth() / mTabCount * (position + offset);
            changeChildrenColor(position);

            invalidate();
        }
    }

    private void changeChildrenColor(int position) {
        // Titles are recolored only when the position changes, not on every scroll frame.
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    // The cast relies on generateTitleView adding only TextViews.
                    TextView childView = (TextView) getChildAt(i);
                    //将可见的Item的字色，除了下面条正在选中的，其它Item的字色改变
                    if (mCurrentPosition != i) {
                        childView.setTextColor(COLOR_TEXT_NORMAL);
                    } else {
                        //将正在选中的Item的字色变为指示色
                        childView.setTextColor(mIndicatorColor);
                    }

                }
            }
        }
    }

    /**
     * Colors one title with the indicator color and leaves the others unchanged; out-of-range
     * positions do nothing.
     */
    public void setTitleColor(int position) {
        if (-1 == position) {
            if (getChildCount() > 0) {
                ((TextView) getChildAt(0)).setTextColor(mIndicatorColor);
            }
        } else {
            if (getChildCount() > 0 && position < getChildCount()) {
                ((TextView) getChildAt(position)).setTextColor(mIndicatorColor);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    private void generateTitleView(String[] titles) {
        // Old titles are dropped so that repeated setTitles calls do not append duplicates.
        if (getChildCount() > 0) {
            this.removeAllViews();
        }

        int count = titles.length;

        if (count > 0) {
            // With a weight sum equal to the count, and each child at width 0 with weight 1, every
            // tab gets an equal share of the width.
            setWeightSum(count);
            for (int i = 0; i < count; i++) {
                // A final copy of the loop index, captured by the click listener.
                final int index = i;
                TextView tv = new TextView(getContext());
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(COLOR_TEXT_NORMAL);
                tv.setText(titles[i]);
                tv.setTextSize(15);
                tv.setLayoutParams(lp);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(index);
                        }
                    }
                });
                addView(tv);
            }
        }
        // Highlights the current position in the new titles, or the first title while it is still
        // -1.
        setTitleColor(mCurrentPosition);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
