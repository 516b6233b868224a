/*
 * Adds no behaviour of its own; both constructors pass straight through to HomePagerIndicator.
 */
package com.sollavex.app.product.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollavex.app.home.widget.HomePagerIndicator;

/**
 * 产品页 Tab 指示器，与首页 HomePagerIndicator 相同
 */
public class PagerIndicator extends HomePagerIndicator {

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
