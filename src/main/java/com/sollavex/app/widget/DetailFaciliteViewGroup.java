/*
 * Flow layout that places adapter-made chips left to right and wraps to a new row when the next
 * chip does not fit. onMeasure sizes each child exactly from its label text plus a 16dp icon and a
 * 5dp gap, then takes its own height from a row count simulated against the display width.
 * onLayout places the children against the view's measured width, using the same wrapping test.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.sollavex.app.common.UIHelper;

public class DetailFaciliteViewGroup extends ViewGroup {
	private Context mContext;	
	/** View之间分隔符占的距离 */
	private int mChildMarginRight;

	private int mParentPaddingLeft;

	/** drawableLeft的width */
	private int mDrawableWidth;

	private int mDrawablePadding;

	public DetailFaciliteViewGroup(Context context, AttributeSet atts) {
		super(context, atts);
		mContext = context;
		mDrawablePadding = UIHelper.dip2px(context, 5);
		mDrawableWidth = UIHelper.dip2px(context, 16);
		mChildMarginRight = UIHelper.dip2px(context, 23);
		mParentPaddingLeft = UIHelper.dip2px(context, 10);
	}

	/**
	 * Adds one child per adapter item, with no convert view or parent; each child must be a
	 * ViewGroup whose second child is a TextView, because onMeasure casts to both.
	 */
	public void setAdapter(Adapter adapter) {
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				addView(adapter.getView(i, null, null));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		if (childCount > 0) {
			int startPosition,startX, startY, endX, bottomY;
			startPosition = startX = this.getPaddingLeft();
			endX = this.getMeasuredWidth() - this.getPaddingRight() - startX;
			startY = this.getPaddingTop();
			for (int i = 0; i < childCount; i++) {
				View view = this.getChildAt(i);
				int childViewHeight = this.getChildAt(i).getMeasuredHeight();
				int childViewWidth = this.getChildAt(i).getMeasuredWidth();
				// Wraps when no space remains or the gap left is not larger than the child; a
				// wrapped child starts a new row at the left padding, one child height lower.
				if (startPosition >= endX || endX - startPosition <= childViewWidth) {
					startY += childViewHeight;
					bottomY = startY + childViewHeight;
					view.layout(startX, startY, startX + childViewWidth, bottomY);
					startPosition = startX + childViewWidth;
					startPosition += mChildMarginRight;
				} else {
					bottomY = startY + childViewHeight;
					view.layout(startPosition, startY,
							startPosition + childViewWidth, bottomY);
					startPosition += childViewWidth;
					startPosition += mChildMarginRight;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ViewGroup view = (ViewGroup)this.getChildAt(i);
			TextView textView = (TextView)view.getChildAt(1);	
			// Width is the label text width + 5dp + 16dp + the child's horizontal padding, and
			// height is 16dp plus vertical padding; both are forced with EXACTLY.
			float childWidth = (getCharacterWidth(textView) + mDrawablePadding + mDrawableWidth)+view.getPaddingLeft() + view.getPaddingRight();
			float childHeight = mDrawableWidth + view.getPaddingTop() + view.getPaddingBottom();
			view.measure(MeasureSpec.makeMeasureSpec((int)childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)childHeight, MeasureSpec.EXACTLY));
		}
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(getViewHeight(), MeasureSpec.EXACTLY));
	}
	
	/**
	 * 算出控件高度
	 */
	private int getViewHeight() {		
		int startPosition,height = 0,endX,line = 1;
		// Uses the display width minus 10dp on each side rather than the measure spec; for
		// example, with endX 300, children 120 wide and a 23 margin, row one holds two children
		// (ending at 286) and the third wraps to row two.
		endX = UIHelper.getDisplayWidth(mContext) - mParentPaddingLeft * 2 - this.getPaddingLeft() - this.getPaddingRight();
		startPosition = this.getPaddingLeft();
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			int childWidth = view.getMeasuredWidth();
			if (startPosition >= endX || endX - startPosition <= childWidth) {
				line++;
				startPosition = this.getPaddingLeft();
				if (startPosition + childWidth < endX) {
					startPosition += childWidth;
					startPosition += mChildMarginRight;
				}				
			} else {
				startPosition += childWidth;
				startPosition += mChildMarginRight;
			}
		}
		if(this.getChildCount() >0){
			View view = this.getChildAt(0);
			// Height is the first child's height times the row count plus vertical padding, and
			// zero when there are no children.
			height = (view.getMeasuredHeight() * line) + this.getPaddingTop() + this.getPaddingBottom();
		}
		return height;
	}
	
	private float getCharacterWidth(TextView tv) {
		if (null == tv) {
			return 0;
		}
		return getCharacterWidth(tv.getText().toString(), tv.getTextSize());
	}
	
	/**
	 *取得字符长度
	 * @param text 字符串
	 * @param size 字体尺寸
	 * @return float型总长度
	 */
	private float getCharacterWidth(String text, float size) {
		if (null == text || "".equals(text)) {
			return 0;
		}
		// Measures with a fresh Paint at the label's text size, so the TextView's typeface and
		// other styling are not applied.
		Paint p = new Paint(); 
		p.setTextSize(size);
		return p.measureText(text);
	}
	
	/**
	 * 取得字体高度
	 */
	private int getFontHeight(float fontSize)
	{
	    Paint paint = new Paint();
	    paint.setTextSize(fontSize);
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    // Font height is ceil(descent - ascent).
	    return (int) Math.ceil(fm.descent - fm.ascent);
	}

}
