/*
 * Reports soft keyboard visibility by watching this layout's height: a shrink is passed to the one
 * registered listener as shown, and any other real resize as hidden.
 */
package com.sollavex.app.search.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftKeyBoardLayout extends RelativeLayout {

	private OnSoftKeyBoardToggleListener listener;
	
	public SoftKeyBoardLayout(Context context) {
		super(context);
	}

	public SoftKeyBoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftKeyBoardLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SoftKeyBoardLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Requiring both heights above zero skips the first layout pass, where oldh is 0;
		// 1800→1100 gives toggle(true), while 1100→1800 or a width-only change gives
		// toggle(false).
		if(h > 0 && oldh > 0 && listener != null){
			if(h < oldh){
				listener.toggle(true);
			}else {
				listener.toggle(false);
			}
		}
		
	}
	
	/**
	 * Only one listener is kept, so a new call replaces the old one and null stops reports.
	 */
	public void setOnSoftKeyBoardToggleListener(OnSoftKeyBoardToggleListener listener){
		this.listener = listener;
	}
	
	public interface OnSoftKeyBoardToggleListener{
		public void toggle(boolean show);
	}
}
