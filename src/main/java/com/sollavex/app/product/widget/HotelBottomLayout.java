/*
 * A LinearLayout subclass with no behaviour of its own. Each of its four constructors passes its
 * arguments straight to the matching LinearLayout constructor, and the last two are marked for API
 * levels 11 and 21.
 */
package com.sollavex.app.product.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HotelBottomLayout extends LinearLayout {
	public HotelBottomLayout(Context context) {
        super(context);
    }

    public HotelBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
	public HotelBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
	public HotelBottomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
