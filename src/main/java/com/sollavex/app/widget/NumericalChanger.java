/*
 * A stepper widget with a title, an extra info line, a count, and add and minus buttons, holding a
 * current value between a minimum and a maximum that all start at 0. A button click asks the
 * listener's onBeforeChange whether to step. If it agrees and automatic change is on, setCurValue
 * moves the value by one, updates the count text and button backgrounds, and calls onChanged.
 * Without a listener the buttons do nothing. Because setMinValue rejects a value above the current
 * maximum, a range such as 1 to 5 is set by calling setMaxValue(5) before setMinValue(1); the
 * other order throws.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public final class NumericalChanger extends RelativeLayout implements View.OnClickListener{
	
	private TextView mTVTitle;
	private TextView mTVAuxInfo;
	private TextView mTVCount;
	private Button mBtnAdd;
	private Button mBtnMinus;
	private int mCurValue;
	private int mMinValue;
	private int mMaxValue;
	/**
	 * When false, a click that onBeforeChange allows changes nothing here, and the value is left
	 * for the caller to set.
	 */
	private boolean mAutoChangeCurVal = true;
	private OnValueChangeListener mOnValueChangeListener;
	
	public NumericalChanger(Context context) {
		super(context);
		init(context,null);
	}
	
	public NumericalChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context,attrs);
	}
	
	private void init(Context ctx, AttributeSet attrs) {
		LayoutInflater inflater = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View contentview = inflater.inflate(R.layout.widget_numerical_changer, this, true);
		
		mTVCount = (TextView)contentview.findViewById(R.id.tv_count);
		mBtnAdd = (Button)contentview.findViewById(R.id.btn_add);
		mBtnMinus = (Button)contentview.findViewById(R.id.btn_minus);
		mTVAuxInfo = (TextView)contentview.findViewById(R.id.tv_aux_info);
		
		mBtnAdd.setOnClickListener(this);
		mBtnMinus.setOnClickListener(this);
		mTVTitle = (TextView)contentview.findViewById(R.id.tv_title);
	}
	
	public final void setAutoChangeCurVal(boolean on){
		this.mAutoChangeCurVal = on;
	}
	
	public final void setOnValueChangeListener(OnValueChangeListener listener) {
		this.mOnValueChangeListener = listener;
	}
	
	public final void setTitle(CharSequence cs){
		this.mTVTitle.setText(cs);
	}
	
	public final void setAuxInfo(CharSequence cs){
		this.mTVAuxInfo.setText(cs);
	}
	
	public void setCurValue(int count) {
		// Out-of-range values throw rather than being clamped. For example, with min 1 and max 5,
		// setCurValue(6) throws IllegalStateException.
		if(count < mMinValue || count > mMaxValue){
			throw new IllegalStateException("value not in range!");
		}
		
		mCurValue = count;
		this.mTVCount.setText(String.valueOf(count));
		updateBtnStatus();
		// onChanged is called even when the new value equals the old one.
		if(mOnValueChangeListener != null){
			mOnValueChangeListener.onChanged(mCurValue);
		}
	}

	public void setMinValue(int count) {
		if(count > mMaxValue){
			throw new IllegalStateException("invalid value!");
		}
		
		this.mMinValue = count;
		
		// Raising the minimum above the current value clamps the value up and notifies the
		// listener; for example, current 0 with setMinValue(1) becomes 1.
		if(mMinValue > mCurValue){
			mCurValue = mMinValue;
			updateBtnStatus();
			if(mOnValueChangeListener != null){
				mOnValueChangeListener.onChanged(mCurValue);
			}
		}
	}

	public void setMaxValue(int count) {
		if(count < mMinValue){
			throw new IllegalStateException("invalid value!");
		}
		
		this.mMaxValue = count;
		
		// Lowering the maximum below the current value clamps it down; for example, current 5 with
		// setMaxValue(3) becomes 3.
		if(mMaxValue < mCurValue){
			mCurValue = mMaxValue;
			updateBtnStatus();
			if(mOnValueChangeListener != null){
				mOnValueChangeListener.onChanged(mCurValue);
			}
		}
		
	}
	
	/**
	 * Only the backgrounds change, and both buttons stay clickable, so the range is kept by
	 * onBeforeChange and setCurValue. For example, min 1, max 5 and current 1 show a disabled
	 * minus and an enabled add.
	 */
	private void updateBtnStatus(){
		if(mCurValue > mMinValue){
			mBtnMinus.setBackgroundResource(R.drawable.reservation_reduce_btn);
		}else{
			mBtnMinus.setBackgroundResource(R.drawable.reservation_reduce_btn_disable);
		}
		
		if(mCurValue < mMaxValue){
			mBtnAdd.setBackgroundResource(R.drawable.reservation_addition_btn);
		}else{
			mBtnAdd.setBackgroundResource(R.drawable.reservation_addition_btn_disable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_minus:{
				if(mOnValueChangeListener != null){
					// The listener must return false when the step would leave the range, because
					// setCurValue throws for an out-of-range value. It receives the current value
					// and both bounds to decide.
					boolean canChange = mOnValueChangeListener.onBeforeChange(mCurValue,mMinValue,mMaxValue, false);
					if(canChange && mAutoChangeCurVal){
						setCurValue(mCurValue - 1);
					}
				}
			}
			break;
			case R.id.btn_add:{
				if(mOnValueChangeListener != null){
					// isAdd is true for the add button and false for minus.
					boolean canChange = mOnValueChangeListener.onBeforeChange(mCurValue,mMinValue,mMaxValue, true);
					if(canChange && mAutoChangeCurVal){
						setCurValue(mCurValue + 1);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * onBeforeChange gates button steps. onChanged reports every value set through setCurValue and
	 * every clamp made by setMinValue or setMaxValue.
	 */
	public static interface OnValueChangeListener{
		public boolean onBeforeChange(int curValue, int minValue, int maxValue, boolean isAdd);
		public void onChanged(int value);
	}
	
}
