/*
 * Draws its text with its own 14dp Paint instead of TextView's rendering, wrapping it into lines
 * that fit the padded width or, in single-line mode, cutting it to one line that ends in "...".
 * onDraw splits the text and stores the line count in mLines, then requests a new layout when that
 * count changes, so that onMeasure can size the height to the line count times the line step.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomTextView extends TextView {
	private Paint mPaint;
	private float mBaseLine;
	private int mLines = 1;
	private float mOffset;
	private Context mContext;
	private boolean mIsSingleLine;
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		onInitPaint(context);
		mOffset = UIHelper.dip2px(mContext, 5);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The line step is the text height plus 5dp; for example, ascent -13, descent 4, leading 0
		// and an offset of 5 give 22.
		mBaseLine = (fm.descent - fm.ascent + fm.leading) + mOffset;
	}
	
	private void onInitPaint(Context context){
	    mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(UIHelper.dip2px(context, 14));
        mPaint.setColor(context.getResources().getColor(R.color.t2_50));
	}
	
	@Override
    public void setSingleLine(boolean singleLine) {
		// Only records the flag and reruns measure and draw; TextView's own single-line handling
		// is not invoked.
		mIsSingleLine = singleLine;
        requestLayout();
        invalidate();
    }


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height ;
		if(mIsSingleLine){
			height = (int)Math.ceil(mBaseLine);
		}else{
			height = (int)Math.ceil(mLines * mBaseLine);
			height = MeasureSpec.getSize(height);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		float startX = 0;
		// The first baseline sits one line step minus the offset from the top, and each later line
		// adds a full step.
		float startY = mBaseLine - mOffset;
		int oldLines = mLines;
		List<String> strList = autoSplit(getText().toString().trim(), mPaint, getWidth() - getPaddingLeft() - getPaddingRight());
		if (mLines != oldLines) {
			requestLayout();
		}
		for (String text : strList) {
			canvas.drawText(text,startX + getPaddingLeft(),startY,mPaint);
			startY += mBaseLine;
		}
	}
	
	/** 
     * 自动分割文本 
     *  
     * @param content 
     *            需要分割的文本 
     * @param p 
     *            画笔，用来根据字体测量文本的宽度 
     * @param width 
     *            最大的可显示宽度 
     * @return 一个list列表，保存每行的文字 
     */  
    private ArrayList<String> autoSplit(String content, Paint p, float width) {
        ArrayList<String> strList = new ArrayList<String>();
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            mLines = 1;
            strList.add(content);
        }else{
        	int start=0,end=0;
        	// The line count is estimated first, so a textWidth of 500 in a width of 200 gives 3,
        	// and each of those lines is cut with breakText; any text left over after them is
        	// added as one more line.
        	mLines  = (int)Math.ceil(textWidth / width);
        	String tempStr = content;
        	for(int i = 0; i< mLines; i++){
        		end = end + p.breakText(tempStr, true, width, null);
        		strList.add(content.substring(start,end));
        		start = end;
        		tempStr = content.substring(start);
        	}
        	if(end != length){
        		strList.add(content.substring(end));
        		mLines = mLines+1;
        	}
        	if(mIsSingleLine){
        		// Single-line mode keeps only the first line, drops its last three characters and
        		// appends "...".
        		String singleLineText = strList.get(0).substring(0,strList.get(0).length()-3);
        		strList.clear();
        		strList.add(singleLineText + "...");
        	}
        }
        return strList;  
    }
    
    @Override
    public int getLineCount() {
        return mLines;
    }
}
