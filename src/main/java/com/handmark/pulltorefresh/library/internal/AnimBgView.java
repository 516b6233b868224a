/*
 * Draws a fixed-size, clipped strip of a horizontally tiled background bitmap that can scroll
 * sideways as a loading animation. The constructor picks a clip mode, then init() loads the bitmap
 * into a repeating shader, sizes the view and builds the clip region. onMeasure reports that fixed
 * size, and onDraw clips to the region and paints the shader at the current offset. While running,
 * each frame moves the offset and schedules the next frame.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.handmark.pulltorefresh.library.R;

public class AnimBgView extends View {
	//显示背景图大小
	public static final float CANVAS_SCALE_SIZE=2.0f;
	/**
	 * Values for the clip_type attribute: 1 clips to the upper cap of a large circle, and 2 clips
	 * to a circle that fills the view's height.
	 */
	public static final int MODE_TOP_LOAD=1,MODE_CENTER_LOAD=2;
	/**
	 * Horizontal shader offset in pixels. It grows by 30 each running frame and goes back to 0
	 * once it passes bitmapWidth.
	 */
	private int deltaX;
	private BitmapShader bitMapShader;
	private Paint mPaint;
	private Region mRegion;
	private int mode=MODE_TOP_LOAD;
	private Rect mRect=new Rect();
	private int bitmapWidth;
	private DisplayMetrics displayMetrics;
	/**
	 * When true, onDraw keeps scheduling redraws. When false, the strip is drawn still at the last
	 * offset.
	 */
	private boolean mRunning=false;
	public AnimBgView(Context context) {
		super(context);
		init();
	}

	public AnimBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.AnimBgView);
        // mode must be set before init() runs, because init() reads it to choose the size and the
        // clip shape. If the attribute is absent, MODE_TOP_LOAD stays in place.
        if (ta.hasValue(R.styleable.AnimBgView_clip_type)) {
        	mode=ta.getInteger(R.styleable.AnimBgView_clip_type, 1);
        }
        init();
	}
	private void init(){
		this.deltaX=0;
		this.displayMetrics=getResources().getDisplayMetrics();
		Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.refresh_landscape_bg);
		this.bitmapWidth=bitmap.getWidth();
		// REPEAT tiles the bitmap along x, so translating by the offset scrolls a seamless strip.
		// CLAMP stretches the edge pixels vertically if the view is taller than the bitmap.
		bitMapShader=new BitmapShader(bitmap,Shader.TileMode.REPEAT,Shader.TileMode.CLAMP);
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setShader(bitMapShader);
		
		//根据不同的裁剪类型来设置View的大小位置
		int width,height,height_offset,bottomOffset,radius,height_draw;
		// Any mode other than MODE_CENTER_LOAD uses the 152 height.
		switch (mode) {
			case MODE_CENTER_LOAD:
				height_draw=162;
				break;

			default:
				height_draw=152;
				break;
		}
		// The +0.5f before the int cast rounds to the nearest pixel. For example, at density 2.0
		// the width is 175dp = 350px, and a top-load height of 152/2 = 76dp becomes 152px.
		width=(int) (snoHolderTypedValueDP2PX(175)+0.5f);
		height=(int) (snoHolderTypedValueDP2PX(height_draw/CANVAS_SCALE_SIZE)+0.5f);
		height_offset=0;
		bottomOffset=(int) (snoHolderTypedValueDP2PX(7)+0.5f);
		// In top mode the circle has a 90dp radius and its top sits 7dp below the view's top. Its
		// diameter of 180dp is wider than the 175dp view, so only a dome-shaped upper cap falls
		// inside mRect.
		radius=(int) (snoHolderTypedValueDP2PX(90)+0.5f);
		
		//设置View显示范围
		mRect.set(0, height_offset, width, height+height_offset);
		//设置Canvas裁剪范围
		mRegion=new Region();
		switch (mode) {
			case MODE_CENTER_LOAD:
				Path mPath=new Path();
				// The circle's diameter equals the view height and it is centred in mRect, so the
				// visible area is a full circle.
				mPath.addCircle(mRect.centerX(), height_offset+(height/2),height/2, Path.Direction.CCW);
				mRegion.setEmpty();
				// setPath intersects the circle with mRect, so the region never extends past the
				// view bounds.
				mRegion.setPath(mPath, new Region(mRect));
				break;
			case MODE_TOP_LOAD:
				Path path=new Path();
				path.addCircle(mRect.centerX(), height_offset+bottomOffset+radius,radius, Path.Direction.CCW);
				mRegion.setPath(path, new Region(mRect));
				break;
	
			// For any other mode value mRegion stays empty, and intersecting the canvas clip with
			// it leaves nothing drawable.
			default:
				break;
		}
		if(Build.VERSION.SDK_INT>=11){
			// The clip uses an arbitrary Region, so the view is drawn in software rather than
			// through a hardware layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setRunning(boolean mRunning) {
		this.mRunning = mRunning;
		// Invalidating starts the redraw loop in onDraw, or draws one last frame once stopped.
		invalidate();
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Transform dp to px
	 */
	private float snoHolderTypedValueDP2PX(float dp) {
		// Converts density-independent pixels to pixels with the screen's display metrics.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				displayMetrics);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. The view always takes the mRect size computed in init().
		setMeasuredDimension(mRect.width(), mRect.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 修改剪裁区域
		canvas.clipRegion(mRegion);
		if (mRunning) {
			// The reset keeps deltaX bounded. Because the shader repeats every bitmapWidth pixels,
			// a shift near a whole tile looks almost the same.
			if (deltaX > bitmapWidth) {
				deltaX = 0;
			}
			// Shifting the canvas left by deltaX moves the tiled shader under the fixed clip
			// region, so the picture appears to scroll.
			canvas.translate(-deltaX, 0);
			canvas.drawPaint(mPaint);
			//X轴方向的偏移
			deltaX += 30;
			// Schedules the next frame 50ms later, so a running strip moves about 30px per 50ms
			// until setRunning(false).
			postInvalidateDelayed(50);
		}else{
			canvas.translate(-deltaX, 0);
			canvas.drawPaint(mPaint);
		}
	}
}
