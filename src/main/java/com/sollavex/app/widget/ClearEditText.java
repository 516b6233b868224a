/*
 * EditText with a clear icon in its right compound-drawable slot, shown only while the field has
 * focus and holds text. Releasing a touch over the icon's area empties the field. A text watcher
 * keeps the icon in step with edits, can revert an insertion that pushes the line count past
 * setMaxLineCount, and then forwards the text to MyTextWatcher. Focus changes update the icon and
 * are passed to the OnFocusChangeListener.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sollavex.app.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示“×”，点击清空
 */
public class ClearEditText extends EditText {

	/** 文本变化回调（清除按钮状态更新之后） */
	public interface MyTextWatcher {
		/**
		 * Receives the full current text after the clear icon has been updated.
		 */
		void onTextChanger(CharSequence s);
	}

	/** 焦点变化回调 */
	public interface OnFocusChangeListener {
		void onFocusChange(boolean hasFocus);
	}

	private Drawable mClearDrawable;
	private MyTextWatcher mTextChangerListener;
	private OnFocusChangeListener mFocusListener;
	private int mMaxLineCount = 0;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Uses a right drawable from the layout if one is set; otherwise falls back to the default
		// delete icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.search_button_delete_icon);
		}
		int w = mClearDrawable.getIntrinsicWidth();
		int h = mClearDrawable.getIntrinsicHeight();
		// An icon with no intrinsic size falls back to a 20 dp square; for example, 40 px at
		// density 2.
		if (w <= 0 || h <= 0) {
			w = h = (int) (20 * getResources().getDisplayMetrics().density);
		}
		// Bounds must be set here, because setCompoundDrawables uses the drawable's bounds as they
		// are.
		mClearDrawable.setBounds(0, 0, w, h);
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			private int mStart;
			private int mCount;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Records where the inserted text starts and how long it is, so afterTextChanged
				// can delete exactly that text.
				mStart = start;
				mCount = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only insertions (mCount > 0) are checked, and only once a layout exists, because
				// the line count means nothing before layout.
				if (mMaxLineCount > 0 && mCount > 0 && getLayout() != null && getLineCount() > mMaxLineCount) {
					// 超出行数限制，撤销本次输入
					s.delete(mStart, Math.min(mStart + mCount, s.length()));
					return;
				}
				setClearIconVisible(hasFocus() && s.length() > 0);
				if (mTextChangerListener != null) {
					mTextChangerListener.onTextChanger(s);
				}
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
		if (mFocusListener != null) {
			mFocusListener.onFocusChange(focused);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null right drawable means the icon is currently shown, so taps where a hidden icon
		// would be do nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon width plus the drawable padding, measured left from the
			// right padding edge. For example, width 500, right padding 20, icon 40 and padding 10
			// give x from 430 to 480.
			int left = right - mClearDrawable.getBounds().width() - getCompoundDrawablePadding();
			if (event.getX() >= left && event.getX() <= right) {
				// The event still goes to super afterwards. The empty text fires the watcher,
				// which hides the icon.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] ds = getCompoundDrawables();
		// The other three compound drawables are kept as they are.
		setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
	}

	public void setmTextChangerListener(MyTextWatcher listener) {
		mTextChangerListener = listener;
	}

	public void setmFocusListener(OnFocusChangeListener listener) {
		mFocusListener = listener;
	}

	/** 限制最多输入行数 */
	public void setMaxLineCount(int lines) {
		mMaxLineCount = lines;
		// Also caps the visible height at the same number of lines.
		setMaxLines(lines);
	}

}
