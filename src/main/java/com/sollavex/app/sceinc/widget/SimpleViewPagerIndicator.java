/*
 * Shows one equal-width title per product entity and draws an underline under the selected title
 * that follows scrolling. setTitles builds the title views and sizes the tabs from the display
 * width, and onSizeChanged later resizes them from the real view width. scroll moves the underline
 * by a fractional tab offset, recolors the titles when the whole position changes, and triggers a
 * redraw. dispatchDraw paints the line after the children so it sits on top of them.
 */
package com.sollavex.app.sceinc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.List;

public class SimpleViewPagerIndicator extends LinearLayout {

    private final static int COLOR_TEXT_NORMAL = 0xff666666;
    private final static int COLOR_INDICATOR_COLOR = Color.parseColor("#FF7800");

    /**
     * Starts at -1 so that the first scroll call colors every title.
     */
    private int mCurrentPosition = -1;
    private int mIndicatorColor = COLOR_INDICATOR_COLOR;
    private int mTabWidth;
    private int mTabCount;

    private float mTranslationX;

    private Paint mPaint = new Paint();
    private List<ScenicEntity.ProductEntity> mProductEntityList;
    private OnItemClickListener mItemClickListener;
    /**
     * Inset of the underline from each tab edge, one sixth of the tab width.
     */
    private int mItemMargin = 0;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(mIndicatorColor);
        mPaint.setStrokeWidth(8.0f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped while no titles are set, which avoids dividing by zero.
        if (mTabCount != 0) {
            mTabWidth = w / mTabCount;
            mItemMargin = mTabWidth / 6;
        }
    }

    /**
     * The list must not be null. An empty list removes all titles and leaves the previous tab
     * width in place.
     */
    public void setTitles(List<ScenicEntity.ProductEntity> productEntityList) {
        mProductEntityList = productEntityList;
        mTabCount = productEntityList.size();
        if (mTabCount != 0) {
            mTabWidth = UIHelper.getDisplayWidth(getContext()) / mTabCount;
            mItemMargin = mTabWidth / 6;
        }
        generateTitleView();
        postInvalidate();
    }

    /**
     * Only the underline is repainted here; the selected title keeps its old text color until the
     * position changes.
     */
    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        mPaint.setColor(mIndicatorColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // Moves the origin to the tab's left edge, 2 pixels above the bottom, so the line runs
        // along the bottom of the view.
        canvas.translate(mTranslationX, getHeight() - 2);
        // Example: a tab 360 wide has a margin of 60, so the line runs from 60 to 300 within that
        // tab.
        canvas.drawLine(mItemMargin, 0, mTabWidth  - mItemMargin, 0, mPaint);
        canvas.restore();
    }

    /**
     * Example: width 1080 with 3 tabs, position 1 and offset 0.5 gives a translation of 540,
     * halfway between the second and third tabs. The width comes from getWidth rather than
     * mTabWidth, so the move matches the laid-out size.
     */
    public void scroll(int position, float offset) {
        if (mTabCount != 0) {
            int tabWidth = getWidth() / mTabCount;
            mTranslationX = tabWidth * (position + offset);
            changeChildrenColor(position);
            invalidate();
        }
    }

    private void changeChildrenColor(int position) {
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    TextView childView = (TextView) getChildAt(i);
                    if (mCurrentPosition != i) {
                        childView.setTextColor(COLOR_TEXT_NORMAL);
                    } else {
                        childView.setTextColor(mIndicatorColor);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void generateTitleView() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        int count = mProductEntityList.size();
        if (count > 0) {
            // The weight sum equals the count and each title has weight 1, so every title gets an
            // equal share.
            this.setWeightSum(count);
            for (int i = 0; i < count; i++) {
            	TextView tv = new TextView(getContext());
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(COLOR_TEXT_NORMAL);
                tv.setText(mProductEntityList.get(i).getName());
                tv.setTextSize(15);
                tv.setLayoutParams(lp);
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(index);
                        }
                    }
                });
                addView(tv);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
