/*
 * A TextView subclass with no behaviour of its own; each constructor passes its arguments
 * unchanged to the matching TextView constructor.
 */
package com.sollavex.app.product.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class PreferenceTextView extends TextView {

    public PreferenceTextView(Context context) {
        super(context);

    }

    public PreferenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument TextView constructor exists only from Lollipop on, and the annotation
     * marks this constructor for those versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreferenceTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
