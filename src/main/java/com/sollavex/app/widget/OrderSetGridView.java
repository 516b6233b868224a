/*
 * GridView that measures itself at its full content height, so every row shows when it sits inside
 * a scrolling parent.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容高度测量的 GridView，用于可滚动的父容器中
 */
public class OrderSetGridView extends GridView {

	public OrderSetGridView(Context context) {
		super(context);
	}

	public OrderSetGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid measure all its rows. Shifting right by 2 keeps
		// the value within the bits a MeasureSpec reserves for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
