/*
 * Image view that draws a blurred copy of its image over the normal one; setMarksAlpha fades that
 * layer from hidden (0) to opaque (255). The blur is a bitmap one eighth of the view size,
 * stretched back to full size with bitmap filtering. That bitmap is cached and rebuilt when the
 * drawable instance or the view size changes.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头图：在图片上叠加一层模糊（缩小再放大）遮罩，setMarksAlpha 控制遮罩透明度（下拉时逐渐清晰）
 */
public class BlurImageView extends ImageView {

	/**
	 * Downscale factor; for example, a 720x400 view gets a 90x50 blur bitmap.
	 */
	private static final int BLUR_SCALE = 8;

	private int mMarksAlpha = 255;
	private Bitmap mBlurBitmap;
	private Drawable mBlurSource;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mDst = new Rect();

	public BlurImageView(Context context) {
		super(context);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMarksAlpha(int alpha) {
		// Clamped to 0..255; for example, 300 becomes 255 and -5 becomes 0.
		mMarksAlpha = Math.max(0, Math.min(255, alpha));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With alpha 0, or before the view has a size, the blur bitmap is not built at all.
		if (mMarksAlpha <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		Bitmap blur = getBlurBitmap();
		if (blur == null) {
			return;
		}
		mPaint.setAlpha(mMarksAlpha);
		mDst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(blur, null, mDst, mPaint);
	}

	private Bitmap getBlurBitmap() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// Math.max keeps the size at least 1x1, so createBitmap gets a valid size even for views
		// narrower than 8 px.
		int w = Math.max(1, getWidth() / BLUR_SCALE);
		int h = Math.max(1, getHeight() / BLUR_SCALE);
		if (mBlurBitmap != null && mBlurSource == d && mBlurBitmap.getWidth() == w
				&& mBlurBitmap.getHeight() == h) {
			return mBlurBitmap;
		}
		// 以缩小后的图片代替模糊结果，放大绘制时自然模糊
		Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(small);
		// Scaling first and then applying the image matrix places the drawable where ImageView
		// shows it, shrunk by 8.
		c.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
		c.concat(getImageMatrix());
		d.draw(c);
		mBlurBitmap = small;
		// The source is compared by identity, so setting a new Drawable instance forces a rebuild.
		mBlurSource = d;
		return mBlurBitmap;
	}

}
