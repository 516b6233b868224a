/*
 * Lays out a horizontal row of seven day cells from a layout file and draws divider lines over
 * them: a vertical line at the left of the first cell and after each cell's right edge, plus
 * horizontal lines along each cell's top and bottom. The children need to exist before drawing,
 * since the loop reads seven of them.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sollavex.app.R;

public class WeekIndicator extends LinearLayout {

	/**
	 * Half-pixel shift applied to the vertical line positions.
	 */
	private static final float FLOAT_FUDGE = 0.5f;
	
	private final Paint dividerPaint=new Paint();

	public WeekIndicator(Context context) {
		this(context, null);
	}

	public WeekIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		dividerPaint.setColor(getResources().getColor(R.color.calendar_divider));
		dividerPaint.setTextSize(2.0f);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(context.getResources().getColor(R.color.week_indicator_bg));
		LayoutInflater.from(context).inflate(R.layout.weekindicator_layout, this, true);
	}
	@Override  
    protected void dispatchDraw(Canvas canvas) {  
        super.dispatchDraw(canvas);  
        int top=getTop();
        int bottom=getBottom();
        int height=bottom-top;
        // The first line sits at the first child's left edge plus the indicator's own left
        // position; that same offset is added to every right edge in the loop.
        int startX=getChildAt(0).getLeft()+getLeft();
        canvas.drawLine(startX+FLOAT_FUDGE, 0, startX+FLOAT_FUDGE, height, dividerPaint);
        // Reads exactly seven children, so the inflated layout must provide at least seven or
        // getChildAt returns null.
        for(int i=0; i<7; i++){
        	final float r=getChildAt(i).getRight()+startX-FLOAT_FUDGE;
        	canvas.drawLine(r, 0, r, height, dividerPaint);
        }
         
    } 
	 @Override  
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {  
		 
		 // Runs once for each child, so the lines go on top of every cell; a child from top 0 to
		 // bottom 40 gets lines at y 0 and y 39.
		 boolean retVal = super.drawChild(canvas, child, drawingTime); 
		 //draw line instead of child because this method is called at every children  
		 final int bottom=child.getBottom()-1;
		 final int top=child.getTop();
		 canvas.drawLine(child.getLeft(), top, child.getRight(), top, dividerPaint);
		 canvas.drawLine(child.getLeft(), bottom, child.getRight(), bottom, dividerPaint);
		 return retVal;  
    } 
}
