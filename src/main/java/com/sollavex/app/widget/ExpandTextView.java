/*
 * Text view that switches, on each click, between at most three lines with an end ellipsis and the
 * full text. mExpanded starts as false, so the text shows collapsed first. applyState is the
 * single place that turns the flag into maxLines and ellipsize settings.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可折叠文本（退改政策）：默认折叠显示前几行，点击展开/收起
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;

	private boolean mExpanded = false;

	public ExpandTextView(Context context) {
		super(context);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The view listens to its own clicks; a click listener set later would replace this
		// toggle.
		setOnClickListener(this);
		applyState();
	}

	@Override
	public void onClick(View v) {
		mExpanded = !mExpanded;
		applyState();
	}

	private void applyState() {
		if (mExpanded) {
			// Integer.MAX_VALUE lifts the line limit.
			setMaxLines(Integer.MAX_VALUE);
			setEllipsize(null);
		} else {
			setMaxLines(COLLAPSED_LINES);
			setEllipsize(android.text.TextUtils.TruncateAt.END);
		}
	}

}
