/*
 * A tab bar that splits the display width into equal title cells, with a cursor image that slides
 * under the selected one. setTabNumbers builds the title views and sizes the cursor to one cell.
 * setCurrentPosition animates the cursor by whole cells and recolors the titles. A map keeps one
 * scroll value per tab. setTabNumbers must run first, or the cell width stays zero and the cursor
 * never moves.
 */
package com.sollavex.app.sceinc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

import java.util.HashMap;
import java.util.List;

public class EquallyDividedLayout extends LinearLayout {
	private final String TAG = EquallyDividedLayout.class.getSimpleName();
	private ImageView mSlidingView;
	private LinearLayout dividerLayout;
	private int mDividedNumber = 0;
	private int mSlidingOffset = 0;
	private int mSlidingWidth;
	private int mScreenWidth;
	private int mLastOffset = 0;
	private List<TextView> mTitleTxtList;
	private HashMap<Integer, Integer> mTabScrollYMap;
	private OnItemClickListener mItemClickListener;

	private int mCurrentPosition;

	private static final long TRANSLATE_TIME_DURATION = 200;

	public interface OnItemClickListener {
		void onItemClick(int position, String title);
	}

	public EquallyDividedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public EquallyDividedLayout(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		mTabScrollYMap = new HashMap<Integer, Integer>();
		inflate(getContext(), R.layout.layout_equally_divided, this);
		dividerLayout = (LinearLayout) findViewById(R.id.layout_equally_divider);
		mSlidingView = (ImageView) findViewById(R.id.image_cursor);
		mScreenWidth = UIHelper.getDisplayWidth(getContext());
	}

	public void setTabNumbers(int numbers) {
		dividerLayout.removeAllViews();
		mDividedNumber = numbers;
		// numbers must be positive, as zero throws ArithmeticException; for example, a 1080
		// display with 4 tabs gives 270-pixel cells.
		mSlidingWidth = mScreenWidth / mDividedNumber;
		mSlidingOffset = mScreenWidth / numbers / 4;
		mSlidingView.getLayoutParams().width = mSlidingWidth;
		for (int i = 0; i < numbers; i++) {
			final TextView _titleTxt = new TextView(getContext());
			_titleTxt.setText("标题" + i);
			_titleTxt.setPadding(5, 10, 5, 10);
			_titleTxt.setGravity(Gravity.CENTER);
			// The highlight follows mCurrentPosition, so rebuilding the tabs keeps the selected
			// one red.
			_titleTxt.setTextColor(Color.parseColor(i == mCurrentPosition ? "#FF3300" : "#000000"));
			final int _Index = i;
			_titleTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mItemClickListener != null) {
						// A click only reports the index; the highlight does not move until the
						// caller calls setCurrentPosition.
						mItemClickListener.onItemClick(_Index, "");
					}
				}
			});
			LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			_lp.weight = 1;
			_titleTxt.setLayoutParams(_lp);
			dividerLayout.addView(_titleTxt);
		}
	}

	public void setTabScrollByPosition(int scrollY) {
		// The value is stored under the current tab, so call this before switching position.
		mTabScrollYMap.put(mCurrentPosition, scrollY);
	}

	public int getTabScrollByPosition(int position) {
		// Tabs with no stored value yield 0.
		return (mTabScrollYMap.get(position) == null) ? 0 : mTabScrollYMap.get(position);
	}

	public void setCurrentPosition(int position) {
		// Reselecting the same tab does nothing.
		if (mCurrentPosition != position) {
			// For example, moving from tab 1 to 3 with 270-pixel cells gives 540, so the cursor
			// animates from 270 to 810.
			int _translateOffsetX = (position - mCurrentPosition)
					* mSlidingWidth;
			ObjectAnimator.ofFloat(mSlidingView, "translationX",
					new float[] { mLastOffset,
							(mLastOffset + _translateOffsetX) })
					.setDuration(TRANSLATE_TIME_DURATION).start();
			if (dividerLayout != null && dividerLayout.getChildCount() > 0) {
				int _childCount = dividerLayout.getChildCount();
				for (int i = 0; i < _childCount; i++) {
					if (position == i) {
						((TextView) dividerLayout.getChildAt(i))
								.setTextColor(Color.parseColor("#FF3300"));
					} else {
						((TextView) dividerLayout.getChildAt(i))
								.setTextColor(Color.parseColor("#000000"));
					}
				}
			}
			// The offset is recomputed from position rather than added to, so each animation
			// starts exactly at a cell boundary.
			mLastOffset = mSlidingWidth * position;
			mCurrentPosition = position;
		}
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}
}
