/*
 * Draws a thin horizontal bar whose length is a percentage of the view width, redrawn whenever the
 * progress changes. setProgress sets the value and onFinish resets it to zero.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class YcfProgressBar extends View {

	private Paint mPaint;
	private Context mCtx;
	private int mCurProgress;
	
	public YcfProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public YcfProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public YcfProgressBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx){
		mCtx = ctx;
		mPaint = new Paint();
		mPaint.setColor(0xfff77221);
		mPaint.setStrokeWidth(12.0f);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Length is width times progress over 100: on a 400-pixel-wide view, progress 25 draws to
		// x 100; the value is not clamped.
		canvas.drawLine(0, 0, getWidth() * (mCurProgress / 100.0f), 0.0f, 
				mPaint);
	}
	
	public void setProgress(int progress){
		mCurProgress = progress;
		invalidate();
	}
	
	/**
	 * Resetting to 0 draws a zero-length line, which leaves the bar empty.
	 */
	public void onFinish(){
		mCurProgress = 0;
		invalidate();
	}

}
