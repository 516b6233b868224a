/*
 * Pairs a Paint with a precomputed maximum width for a resort name so both can be passed together.
 * The no-argument constructor leaves the Paint null and the width 0 until the setters are called.
 */
package com.sollavex.app.entity;

import android.graphics.Paint;

/**
 * 
 * @description 设置resortName自适应最大宽度
 */
public class ResortNameWidthArgs {

	// 画笔对象
	private Paint mPaint;
	// 计算后最大值
	private int mResortNameMaxWidth;

	public ResortNameWidthArgs() {

	}

	public ResortNameWidthArgs(Paint paint, int mResortNameMaxWidth) {
		this.mPaint = paint;
		this.mResortNameMaxWidth = mResortNameMaxWidth;
	}

	public Paint getmPaint() {
		return mPaint;
	}

	public void setmPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}

	public int getmResortNameMaxWidth() {
		return mResortNameMaxWidth;
	}

	public void setmResortNameMaxWidth(int mResortNameMaxWidth) {
		this.mResortNameMaxWidth = mResortNameMaxWidth;
	}

}
