/*
 * Pairs a night-count selector with a quantity selector and forwards value changes from both to
 * one listener. The night selector is hidden for tickets, and it is also hidden and fixed to a
 * preset value when setDefNight receives more than one night. init disables both selectors, and
 * setEnable(false) resets them.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sollavex.app.R;

/**
 * 提供天数选择和数量选择
 */
public class BookSelectorView extends LinearLayout {
    private BookFunctionView mCountSelector, mDateSelector;
    /**
     * True while a preset night count above one is in force; setEnable reads it to decide whether
     * to show the night selector.
     */
    private boolean mHasDefNight;
    private boolean mIsTicket;

    public BookSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.bookselectorview, this, true);
        mDateSelector = (BookFunctionView) v.findViewById(R.id.dateselector);
        mCountSelector = (BookFunctionView) v.findViewById(R.id.countselector);
        
        this.setBackgroundResource(R.drawable.reserve_item_bg_btline);

    }

    public void init(boolean isTicket, BookFunctionView.onValueChangerListener listener) {
        mIsTicket = isTicket;
        if (mIsTicket) {
            mDateSelector.setVisibility(View.GONE);
        } else {
            mDateSelector.setmValueListener(listener);
        }
        mCountSelector.setmValueListener(listener);
        setEnable(false);
    }

    public int getCountValue() {
        return mCountSelector.getmCountValue();
    }

    public int getNightValue() {
        return mDateSelector.getmCountValue();
    }

    public void setCountScope(int maxCount) {
        mCountSelector.setScope(maxCount);
    }

    public void setNightScope(int maxCount) {
        mDateSelector.setScope(maxCount);
    }

    public void setEnable(boolean b) {
        // Disabling resets both selectors through resume().
        if (!b) {
            mDateSelector.resume();
            mCountSelector.resume();
        }
        // For non-tickets, the night selector is shown when no preset exists, and it is always
        // shown when disabling. So disabling clears any hiding done by setDefNight.
        if (!mIsTicket && !mHasDefNight) {
            mDateSelector.setVisibility(View.VISIBLE);
        }
        if (!mIsTicket && !b) {
            mDateSelector.setVisibility(View.VISIBLE);

        }
        mDateSelector.setEnabled(b);
        mCountSelector.setEnabled(b);
    }

    public void setDefNight(int defNight) {

        // A preset of 2 or more hides the night selector and fixes its value. A value of 1 or less
        // restores visibility and resets the value to 1 only if a preset had been applied.
        if (defNight > 1) {
            mHasDefNight = true;
            mDateSelector.setVisibility(View.GONE);
            mDateSelector.setValue(defNight);
        } else {
            if (mHasDefNight) {
                mDateSelector.setValue(1);
            }
            mHasDefNight = false;
            mDateSelector.setVisibility(View.VISIBLE);
        }
    }

}
