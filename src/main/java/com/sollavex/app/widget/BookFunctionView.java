/*
 * Shows a quantity counter with minus and add buttons, a title and a price text, bounded by a low
 * and an upper limit. Without an operator listener, the buttons change mCountValue directly and
 * report each change through onValueChangerListener. With one set, clicks are only forwarded with
 * the current count, and the owner sets the value through setValue. updateBtnStatus keeps the two
 * buttons' enabled states in step with the count and the limits while the view is enabled.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public class BookFunctionView extends RelativeLayout implements View.OnClickListener {
	
	public static final int TYPE_COUNT = 0;
	public static final int TYPE_DATE = 1;
	
	/**
	 * Title colours for the disabled and enabled states, switched in setEnabled.
	 */
	private int mResTitColoroff;
	private int mResTitColoron;
	
	private int mCountValue;
	/**
	 * Lower limit, used only for button states; a minus click without an operator listener still
	 * allows any value above zero.
	 */
	private int mLowValue = 1;
	/**
	 * 默认上限 99 份
	 */
	private static final int DEF_SCOPE = 99;
	private int mUpValue = DEF_SCOPE;
	private TextView mValueTxt,mTitletxt;
	private TextView mTvPricetxt;
	private Button mCutBtn,mAddBtn;
	
	private onValueChangerListener mValueListener;
	private onOperatorListener mOperatorListener;
	/**
	 * Tracks enabled state separately from the View flag; updateBtnStatus reads it.
	 */
	private boolean isEnabled;
	/**
	 * Passed back in onChange so one listener can tell counters apart; it defaults to TYPE_COUNT
	 * when no attribute is given.
	 */
	private int mType;


	public BookFunctionView(Context context) {
		super(context);
		init(context,null);
	}
	public BookFunctionView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context ctx,AttributeSet attrs){
		Resources res = ctx.getResources();
		mResTitColoroff = res.getColor(R.color.t3_50);
		mResTitColoron =  res.getColor(R.color.t1_50);
		isEnabled = true;
		mCountValue = 1;

		this.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		LayoutInflater minflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentview = minflater.inflate(R.layout.book_ticket_function, BookFunctionView.this,true);
		mValueTxt = (TextView) contentview.findViewById(R.id.book_room_count);
		mAddBtn = (Button) contentview.findViewById(R.id.book_room_add);
		mCutBtn = (Button) contentview.findViewById(R.id.book_room_minus);
		mTvPricetxt = (TextView) contentview.findViewById(R.id.priceinfo);
		mAddBtn.setOnClickListener(this);
		mCutBtn .setOnClickListener(this);
		mTitletxt = (TextView) contentview.findViewById(R.id.book_ticket_text_title);
		if(null != attrs){
			// The attributes are read by index: 1 is the title, 4 the type and 0 the value
			// background, which falls back to comm_num_bg.
			TypedArray typedArray = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.BookFunctionView, 0, 0);
			try {
				String showtext = typedArray.getString(1);
				mTitletxt.setText(showtext);
				mType = typedArray.getInt(4, TYPE_COUNT);
				int bg_id = typedArray.getResourceId(0, R.drawable.comm_num_bg);
				mValueTxt.setBackgroundResource(bg_id);
			} finally{
				typedArray.recycle();
			}
		}
		// No value listener can be set yet, so this call only shows the starting count of 1 and
		// sets the button states.
		setValueUI(mCountValue,true);
	}
	
	
	public void setScope(int up){
		mUpValue = up;
		// An over-limit count resets to 1, not to the new limit: a count of 5 followed by
		// setScope(3) gives 1, and no value listener is told.
		if(mCountValue > up){
			mCountValue = 1;
			mValueTxt.setText(Integer.toString(mCountValue));
		}
		updateBtnStatus();
	}
	
	public TextView getTvPriceView(){
		return mTvPricetxt;
	}
	
	/**
	 * 更新ui
	 * @param count
	 */
	private void setValueUI(int count,boolean isAddOperator){
		// Shows mCountValue, not the count argument, and passes the click direction to the
		// listener as isAdd.
		mValueTxt.setText(Integer.toString(mCountValue));
		if (mValueListener != null) {
			mValueListener.onChange(mType,mCountValue,isAddOperator);
		}
		updateBtnStatus();
	}
	/**
	 * Restores the starting state: count 1 and an upper limit of 99.
	 */
	public void resume(){
		mCountValue = 1;
		mValueTxt.setText(Integer.toString(mCountValue));
		setScope(DEF_SCOPE);
	}
	
	/**
	 * Counts outside the limits match no branch, so the buttons keep their previous states; for
	 * example, low 2 with count 1 changes nothing.
	 */
	private void updateBtnStatus(){
		if(isEnabled){
			// With low 1 and up 99, a count of 50 enables both buttons, a count of 1 disables only
			// minus, and a count of 99 disables only add.
			if(mCountValue > mLowValue && mCountValue < mUpValue){
				mAddBtn.setEnabled(true);
				mCutBtn.setEnabled(true);
			}else if(mCountValue == mLowValue && mCountValue == mUpValue){
				mAddBtn.setEnabled(false);
				mCutBtn.setEnabled(false);
			}else if(mCountValue == mLowValue){
				mCutBtn.setEnabled(false);
				mAddBtn.setEnabled(true);
			}else if(mCountValue == mUpValue){
				mAddBtn.setEnabled(false);
				mCutBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Changes only the button states; the current count is not moved to fit the new limit.
	 */
	public void setLowScope(int lowvalue){
		mLowValue = lowvalue;
		updateBtnStatus();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_room_minus:
			// When an operator listener is set, the count stays as it is and the owner decides
			// whether to call setValue.
			if(mOperatorListener != null)
				mOperatorListener.onSubAction(mCountValue);
			else{
				// The guard here is zero rather than mLowValue; the disabled minus button is what
				// normally stops the count at the lower limit.
				if((mCountValue - 1) > 0){
					mCountValue = mCountValue - 1;
					setValueUI(mCountValue,false);
				}
			}
			break;
		case R.id.book_room_add:
			if(mOperatorListener != null)
				mOperatorListener.onAddAction(mCountValue);
			else{
				// At the limit, a count of 99 with up 99 stays at 99.
				if((mCountValue + 1) <= mUpValue){
					mCountValue = mCountValue + 1;
					setValueUI(mCountValue,true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void setmValueListener(onValueChangerListener mValueListener) {
		this.mValueListener = mValueListener;
	}
	

	public int getmCountValue() {
		return mCountValue;
	}
	
	
	@Override
	public boolean isEnabled() {
		return isEnabled;
	}
	/**
	 * When disabled, the view shows 0 and turns off both buttons, but mCountValue is kept and
	 * shown again when it is re-enabled.
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		if(isEnabled){
			mTitletxt.setTextColor(mResTitColoron);
			mValueTxt.setText(Integer.toString(mCountValue));
			updateBtnStatus();
		}else{
			mTitletxt.setTextColor(mResTitColoroff);
			mValueTxt.setText(Integer.toString(0));
			mAddBtn.setEnabled(false);
			mCutBtn.setEnabled(false);
		}
	}
	
	public interface onValueChangerListener{
		public void onChange(int type,int value,boolean isAdd);
	}
	
	public onOperatorListener getOperatorListener() {
		return mOperatorListener;
	}
	public void setOperatorListener(onOperatorListener mOperatorListener) {
		this.mOperatorListener = mOperatorListener;
	}
	/**
	 * Sets the count with no range check, no listener call and no button refresh.
	 */
	public void setValue(int value){
		mCountValue = value;
		mValueTxt.setText(Integer.toString(mCountValue));
	}
	/**
	 * Each callback receives the count before the click, which the owner can use to compute the
	 * next value.
	 */
	public interface onOperatorListener{
		public void onAddAction(int count);
		public void onSubAction(int count);
	}
}
