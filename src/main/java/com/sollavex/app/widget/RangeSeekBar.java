/*
 * Horizontal two-thumb range picker over integer scale indexes 0..mSteps. It draws a track with
 * ticks, price labels under the big ticks, and a highlighted segment between two round thumbs. A
 * touch down picks the nearer thumb within reach, moves snap it to the nearest index while keeping
 * min below max, and release or cancel reports the final pair. setScaleSteps and resetRangeIdx set
 * the index state; setIdxToPrice supplies the labels, and a negative price is drawn as "不限".
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 双滑块的价格区间选择条，刻度为 0..scaleSteps 的整数下标（下标对应价格见 setIdxToPrice，-1 表示不限）
 * 两个滑块只落在刻度上，且最小下标始终小于最大下标。
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * The values in the first callback arrive as boxed Integer indexes whatever T is.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		/** 拖动结束（或 notifyWhileDragging 时拖动中）下标区间变化，值为下标 */
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);

		/** 拖动中下标区间变化 */
		void onDragingIdxChanged(int minIdx, int maxIdx);
	}

	private static final int COLOR_LINE = 0xffdddddd;
	private static final int COLOR_RANGE = Color.parseColor("#ff9000");
	private static final int COLOR_TEXT = 0xff999999;

	/**
	 * Which thumb the current gesture is dragging.
	 */
	private static final int THUMB_NONE = 0;
	private static final int THUMB_MIN = 1;
	private static final int THUMB_MAX = 2;

	/**
	 * mSteps stays at least 1, so idxToX never divides by zero; min 0 and max 1 are the full range
	 * for a single step.
	 */
	private int mSteps = 1;
	private int mMinIdx = 0;
	private int mMaxIdx = 1;
	private ArrayList<Float> mIdxToPrice;
	private final Set<Integer> mBigScaleIdx = new HashSet<Integer>();
	private boolean mNotifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> mListener;

	private int mPressedThumb = THUMB_NONE;
	private final float mDensity;
	/**
	 * 12 dp. It is also the track's inset at both ends, and twice it is the reach of a touch.
	 */
	private final float mThumbRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mThumbRadius = 12 * mDensity;
		mPaint.setTextSize(11 * mDensity);
	}

	public void setScaleSteps(int steps) {
		// Steps below 1 become 1, and the range resets to full; for example, 10 steps give min 0
		// and max 10.
		mSteps = Math.max(1, steps);
		mMinIdx = 0;
		mMaxIdx = mSteps;
		invalidate();
	}

	public void setIdxToPrice(ArrayList<Float> idxToPrice) {
		mIdxToPrice = idxToPrice;
		invalidate();
	}

	public void addBigScaleIdx(int idx) {
		// Kept in a Set, so adding the same index twice has no extra effect.
		mBigScaleIdx.add(idx);
		invalidate();
	}

	public void setNotifyWhileDragging(boolean notify) {
		mNotifyWhileDragging = notify;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	public int getMinIdx() {
		return mMinIdx;
	}

	public int getMaxIdx() {
		return mMaxIdx;
	}

	/** 设置选中区间（越界或无效时回到全部区间） */
	public void resetRangeIdx(int minIdx, int maxIdx) {
		// Each out-of-range end falls back on its own, while an empty or reversed pair resets
		// both. For example, with 10 steps, (-1, 4) becomes (0, 4) and (5, 3) becomes (0, 10).
		if (minIdx < 0 || minIdx > mSteps) {
			minIdx = 0;
		}
		if (maxIdx < 0 || maxIdx > mSteps) {
			maxIdx = mSteps;
		}
		if (minIdx >= maxIdx) {
			minIdx = 0;
			maxIdx = mSteps;
		}
		mMinIdx = minIdx;
		mMaxIdx = maxIdx;
		invalidate();
	}

	/**
	 * The track is inset by the thumb radius so thumbs at the end indexes still fit inside the
	 * padding.
	 */
	private float lineLeft() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float lineRight() {
		return getWidth() - getPaddingRight() - mThumbRadius;
	}

	private float idxToX(int idx) {
		// Linear mapping; for example, width 400 at density 2 gives a track from 24 to 376, so
		// with 10 steps index 5 sits at 24 + 352 * 5 / 10 = 200.
		return lineLeft() + (lineRight() - lineLeft()) * idx / mSteps;
	}

	private int xToIdx(float x) {
		float width = lineRight() - lineLeft();
		// Before layout the track width can be zero or negative, so index 0 is returned instead of
		// dividing by it.
		if (width <= 0) {
			return 0;
		}
		// Rounds to the nearest tick and clamps; for example, x 215 on the track above gives (215
		// - 24) * 10 / 352 ≈ 5.43, which becomes 5.
		int idx = Math.round((x - lineLeft()) * mSteps / width);
		return Math.max(0, Math.min(mSteps, idx));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// An unspecified width falls back to 200 dp.
			width = (int) (200 * mDensity);
		}
		// Natural height is the thumb diameter plus 24 dp for ticks and labels, plus padding; at
		// density 2 that is 48 + 48 = 96 px before padding.
		int height = (int) (mThumbRadius * 2 + 24 * mDensity) + getPaddingTop() + getPaddingBottom();
		// EXACTLY replaces the natural height; AT_MOST can only shrink it.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track's centre line sits one thumb radius below the top padding.
		float cy = getPaddingTop() + mThumbRadius;
		// 刻度线
		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setColor(COLOR_LINE);
		canvas.drawLine(lineLeft(), cy, lineRight(), cy, mPaint);
		mPaint.setStrokeWidth(mDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i <= mSteps; i++) {
			float x = idxToX(i);
			boolean big = mBigScaleIdx.contains(i);
			// Big ticks are 8 dp long and the others 4 dp; both hang from the thumbs' bottom edge.
			float tick = (big ? 8 : 4) * mDensity;
			mPaint.setColor(COLOR_LINE);
			canvas.drawLine(x, cy + mThumbRadius, x, cy + mThumbRadius + tick, mPaint);
			// Only big ticks with a matching price entry get a label, so a short price list leaves
			// later ticks bare.
			if (big && mIdxToPrice != null && i < mIdxToPrice.size()) {
				float price = mIdxToPrice.get(i);
				// The price is truncated to an int; for example, 199.9 shows as 199.
				String label = price < 0 ? "不限" : String.valueOf((int) price);
				mPaint.setColor(COLOR_TEXT);
				canvas.drawText(label, x, cy + mThumbRadius + tick + mPaint.getTextSize() + 2 * mDensity, mPaint);
			}
		}
		// 选中区间
		mPaint.setStrokeWidth(3 * mDensity);
		mPaint.setColor(COLOR_RANGE);
		// Drawn after the ticks and before the thumbs, so the thumbs cover the segment's ends.
		canvas.drawLine(idxToX(mMinIdx), cy, idxToX(mMaxIdx), cy, mPaint);
		// 滑块
		drawThumb(canvas, idxToX(mMinIdx), cy, mPressedThumb == THUMB_MIN);
		drawThumb(canvas, idxToX(mMaxIdx), cy, mPressedThumb == THUMB_MAX);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(pressed ? 0xffeeeeee : Color.WHITE);
		canvas.drawCircle(x, y, mThumbRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mDensity);
		mPaint.setColor(COLOR_RANGE);
		canvas.drawCircle(x, y, mThumbRadius, mPaint);
		// Fill and outline share one paint, so the style is set back to FILL, which the next pass
		// needs to draw filled label text.
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPressedThumb = pickThumb(x);
			if (mPressedThumb == THUMB_NONE) {
				// A touch far from both thumbs gets the default View handling.
				return super.onTouchEvent(event);
			}
			setPressed(true);
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops scrolling parents from taking over the drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPressedThumb != THUMB_NONE) {
				moveThumbTo(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPressedThumb != THUMB_NONE) {
				// On release the final position is applied first, then the values are reported
				// once.
				moveThumbTo(x);
				mPressedThumb = THUMB_NONE;
				setPressed(false);
				invalidate();
				notifyValuesChanged();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPressedThumb != THUMB_NONE) {
				mPressedThumb = THUMB_NONE;
				setPressed(false);
				invalidate();
				// Cancel keeps the last index reached during moves and still reports it.
				notifyValuesChanged();
			}
			return true;
		default:
			return true;
		}
	}

	/** 按下点离哪个滑块近就拖哪个；两者重叠在右端时拖最小值滑块 */
	private int pickThumb(float x) {
		float dMin = Math.abs(x - idxToX(mMinIdx));
		float dMax = Math.abs(x - idxToX(mMaxIdx));
		float touchRange = mThumbRadius * 2;
		// More than two radii away from both thumbs picks neither.
		if (dMin > touchRange && dMax > touchRange) {
			return THUMB_NONE;
		}
		if (dMin == dMax) {
			// At equal distance, a touch left of the min thumb picks min; otherwise min is picked
			// only when max is at the last index and cannot move right. For example, with 10
			// steps, min 4 and max 5, a touch exactly midway picks max.
			return x < idxToX(mMinIdx) || mMaxIdx == mSteps ? THUMB_MIN : THUMB_MAX;
		}
		return dMin < dMax ? THUMB_MIN : THUMB_MAX;
	}

	private void moveThumbTo(float x) {
		int idx = xToIdx(x);
		int oldMin = mMinIdx;
		int oldMax = mMaxIdx;
		if (mPressedThumb == THUMB_MIN) {
			// min is kept one below max so the two never meet; for example, with max at 5,
			// dragging min to 7 leaves it at 4.
			mMinIdx = Math.min(idx, mMaxIdx - 1);
		} else if (mPressedThumb == THUMB_MAX) {
			mMaxIdx = Math.max(idx, mMinIdx + 1);
		}
		// Redraws and drag notices happen only when an index actually changed.
		if (oldMin != mMinIdx || oldMax != mMaxIdx) {
			invalidate();
			// Drag notices are sent only after setNotifyWhileDragging(true).
			if (mNotifyWhileDragging && mListener != null) {
				mListener.onDragingIdxChanged(mMinIdx, mMaxIdx);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void notifyValuesChanged() {
		if (mListener != null) {
			// Sent even when the indexes did not change during the gesture.
			mListener.onRangeSeekBarValuesChanged(this, (T) Integer.valueOf(mMinIdx), (T) Integer.valueOf(mMaxIdx));
		}
	}

}
