/*
 * Draws the ImageView's picture clipped to a circle and strokes a progress ring around it. Both
 * setters clamp an angle into mDegress and call invalidate. onDraw then clips the picture to a
 * circle shrunk by the ring width and lets ImageView draw into it. Last it strokes a translucent
 * full ring, then an arc of mDegress degrees on top.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，外圈为会员成长进度环
 */
public class RoundImageViewWithProgress extends ImageView {

	private static final int RING_BG_COLOR = 0x33FFFFFF;
	private static final int RING_COLOR = Color.parseColor("#ff9000");

	private int mDegress = 0;
	private final float mRingWidth;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageViewWithProgress(Context context) {
		this(context, null);
	}

	public RoundImageViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ring thickness is 3 dp in pixels, so it scales with screen density; density 2 gives 6
		// px.
		mRingWidth = 3 * getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mRingWidth);
	}

	/** 进度环角度（0~360，0 表示无进度） */
	public void setProgressDegress(int degrees) {
		// Clamps to 0..360: -30 becomes 0 and 400 becomes 360.
		mDegress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	/** 进度环为 value/total 的 360 度 */
	public void setProgressDegress(int value, int total) {
		if (total <= 0) {
			setProgressDegress(0);
		} else {
			// 360L keeps the product in long so a large value cannot overflow int, and the
			// division truncates: 1 of 3 gives 120, 2 of 3 gives 240. Results above 360 are
			// clamped by the one-argument overload. The total <= 0 branch avoids dividing by zero.
			setProgressDegress((int) (360L * value / total));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = Math.min(w, h) / 2f;
		float cx = w / 2f;
		float cy = h / 2f;
		// 头像裁成圆形，留出进度环宽度
		mClipPath.reset();
		// The clip radius leaves the ring's width free at the edge; Math.max keeps it from going
		// negative when the view is smaller than twice the ring width.
		mClipPath.addCircle(cx, cy, Math.max(0, radius - mRingWidth), Path.Direction.CW);
		// save/restore limits the clip to the picture, so the ring drawn after it is not clipped
		// away.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();

		float half = mRingWidth / 2f;
		// A stroke is centred on its path, so the oval is inset by half the width. In a 100x100
		// view with a 6 px ring the rect is 3..97, and the stroke covers 0..6 from each edge,
		// meeting the clip circle of radius 44.
		mRect.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
		mRingPaint.setColor(RING_BG_COLOR);
		canvas.drawOval(mRect, mRingPaint);
		if (mDegress > 0) {
			mRingPaint.setColor(RING_COLOR);
			// Starting at -90 puts the arc's start at the top, and it sweeps clockwise by
			// mDegress.
			canvas.drawArc(mRect, -90, mDegress, false, mRingPaint);
		}
	}

}
