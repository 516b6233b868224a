/*
 * A LinearLayout subclass that adds no behavior and offers only the inflation constructor.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class IndicatorLinearLayout extends LinearLayout{

	public IndicatorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
