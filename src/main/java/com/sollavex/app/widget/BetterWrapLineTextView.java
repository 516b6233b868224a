/*
 * A View that draws text wrapped character by character to the measured width. setText splits the
 * string into logical lines at line breaks and requests a new layout. onMeasure walks each line
 * one character at a time, stores every row as a start/end character range, and sizes the view
 * from the total row count. onDraw draws those stored ranges, so it depends on onMeasure having
 * run after the latest setText.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.sollavex.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BetterWrapLineTextView extends View {
	private static final String LINE_SEPERATE_1 = "\r\n";
	private static final String LINE_SEPERATE_2 = "\n";
	private static final String LINE_SEPERATE_3 = "\r";
	private List<String> mText;
	/**
	 * Keyed by index into mText; each Point holds a row's start (x) and exclusive end (y)
	 * character index.
	 */
	private SparseArray<ArrayList<Point>> sparseArrayPoints = new SparseArray<ArrayList<Point>>();
	private int width;
	private Paint mPaint;
	private Paint.FontMetrics fm;
	/**
	 * Row height in pixels, taken from the font's descent minus its ascent.
	 */
	private int h;

	public BetterWrapLineTextView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.normal_sp12));
		mPaint.setColor(getResources().getColor(R.color.t3_50));
		init();
	}

	public BetterWrapLineTextView(Context context, int titleColor, int textSize) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		mPaint.setColor(titleColor);
		init();
	}

	public BetterWrapLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BetterWrapLineTextView);
		if(typedArray.hasValue(R.styleable.BetterWrapLineTextView_titleColor)){
			int titleColor = typedArray.getColor(R.styleable.BetterWrapLineTextView_titleColor, getResources().getColor(R.color.white));
			mPaint.setColor(titleColor);
			int dimension = typedArray.getDimensionPixelSize(R.styleable.BetterWrapLineTextView_titleSize, getResources().getDimensionPixelSize(R.dimen.normal_sp12));
			mPaint.setTextSize(dimension);
		}
		typedArray.recycle();
		init();
	}

	/**
	 * Must run after mPaint's text size is set, because the font metrics and h come from that
	 * size.
	 */
	private void init(){
		mText = new ArrayList<String>();
		fm = mPaint.getFontMetrics();
		h = (int) (fm.descent - fm.ascent);
	}

	public void setText(String text) {
		mText.clear();
		if(!TextUtils.isEmpty(text)){
			mText.addAll(breakText(text));
		}
		requestLayout();
		invalidate();
	}

	private List<String> breakText(String paramString) throws NullPointerException {
		List<String> resultList = null;
		// "\r\n" is tested first so that splitting on "\n" does not leave a stray "\r" on each
		// line; only the first separator found is used. split keeps inner empty strings, so
		// "a\n\nb" gives "a", "" and "b", and drops trailing ones.
		if (paramString.contains(LINE_SEPERATE_1)) {
			resultList = Arrays.asList(paramString.split(LINE_SEPERATE_1));
		} else if (paramString.contains(LINE_SEPERATE_2)) {
			resultList = Arrays.asList(paramString.split(LINE_SEPERATE_2));
		} else if (paramString.contains(LINE_SEPERATE_3)) {
			resultList = Arrays.asList(paramString.split(LINE_SEPERATE_3));
		} else {
			resultList = new ArrayList<String>();
			resultList.add(paramString);
		}
		return resultList;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		int index = 0;
		float f = 0;
		int temp = 0;
		String text = null;
		sparseArrayPoints.clear();
		for (int i = 0; i < mText.size(); i++) {
			ArrayList<Point> list = new ArrayList<Point>();
			text = mText.get(i);
			index = 0;
			f = 0;
			for (int j = 0; j < text.length(); j++) {
				char singleWord = text.charAt(j);
				float w = mPaint.measureText(String.valueOf(singleWord));
				f = f + w;

				// 超出宽度则换行, 当前字符在新行中重新计算; 每行至少保留一个字符
				if ((int) f > width && j > index) {
					list.add(new Point(index, j));
					temp += 1;
					index = j;
					f = 0;
					j--;
				}
			}
			// An empty line still adds (0,0) and takes one row.
			list.add(new Point(index, text.length()));
			temp += 1;
			sparseArrayPoints.put(i, list);
		}
		int widthInp = width + this.getPaddingLeft() + this.getPaddingRight();
		// The rounded descent adds room below the last baseline.
		int heightInp = h * temp + (int) (fm.descent + 0.5f) + this.getPaddingTop() + this.getPaddingBottom();
		setMeasuredDimension(widthInp, heightInp);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int count = 1;
		int lineY = 0;
		for (int i = 0, index = 0; i < sparseArrayPoints.size(); i++) {
			ArrayList<Point> list = sparseArrayPoints.get(i);
			index = 0;
			for (int j = index; j < list.size(); j++) {
				Point point = list.get(j);
				// count starts at 1, so the first baseline sits one row height below the top.
				lineY = h * count;
				canvas.drawText(mText.get(i), point.x, point.y, 0, lineY, mPaint);
				count++;
			}

		}
	}
}
