/*
 * A filter panel that collects three check-box options and a price range, then hands them to a
 * Callback when the user confirms. The price range bar works in step indices 0 to 26. Each index
 * maps through idxToPrice to a price, and the last index stands for no upper limit. Settings store
 * prices, so updateUI maps them back to indices before moving the bar. mCurSettings is the shared
 * state: confirm copies the widgets into it, reset replaces it with the defaults, and both pass
 * that same object to the callback. Check-box changes and button presses each send a statistics
 * event tagged with pageid.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.utils.ArithUtils;

import java.util.ArrayList;

public final class SelectorViewFilter_v1 extends LinearLayout {
	
	public interface Callback {
		public void onConfirm(FilterSettings newSettings);
	}
	/**
	 * Holds the text last shown by updatePriceRangeText. The confirm handler reads it to decide
	 * whether to log a price event, so it must be kept in step with the label.
	 */
	public String priceRangeString = "";
	
	public static class FilterSettings {
		public boolean isCheckedLijian;
		public boolean isCheckedCoupons;
		public boolean isCheckedOrderToday;
		public float minPrice;
		public float maxPrice; // -1 means unlimited
		
		/**
		 * The defaults are all unchecked with the range 0 to -1. These map to indices 0 and 26,
		 * the full range that updatePriceRangeText shows as 不限.
		 */
		public static FilterSettings getDefault() {
			FilterSettings ret = new FilterSettings();
			ret.isCheckedLijian = false;
			ret.isCheckedCoupons = false;
			ret.isCheckedOrderToday = false;
			ret.minPrice = 0;
			ret.maxPrice = -1;
			return ret;
		}
	}

	private Callback mCallback;
	private RangeSeekBar<Integer> mPriceRangeBar;
	/**
	 * Has 27 entries once initViews runs, one per bar position. Prices in FilterSettings must be
	 * exact values from this list, because lookups use indexOf on boxed Float values.
	 */
	private ArrayList<Float> idxToPrice = new ArrayList<Float>(27);
	/**
	 * The same object is mutated on confirm and passed to the callback, so a caller that keeps it
	 * sees later confirms too.
	 */
	private FilterSettings mCurSettings = FilterSettings.getDefault();
	//统计
	private long pageid;

	/**
	 * The layout must be inflated before initViews, because initViews finds every child view by
	 * id.
	 */
	public SelectorViewFilter_v1 (Context context,long pageid) {
		super(context);
		this.pageid=pageid;
		LayoutInflater.from(context).inflate(R.layout.selector_view_filter_layout_v1, this);
		initViews();
	}

	public void setCallback(Callback cb) {
		mCallback = cb;
	}
	
	/**
	 * Stores the given object itself, so later confirms write into the caller's instance. Calling
	 * setChecked here also fires the check-box listeners for any box whose state changes.
	 */
	public void resetSettings(FilterSettings s) {
		mCurSettings = s;
		updateUI(s);
	}
	
	public void updateUI() {
		updateUI(mCurSettings);
	}
	
	public FilterSettings getCurSettings() {
		return mCurSettings;
	}
	
	/**
	 * Needs minPrice and maxPrice to be values from idxToPrice. For example, 150f gives index 3
	 * and -1f gives index 26.
	 */
	private void updateUI(FilterSettings s) {
		CheckBox cb;
		cb = (CheckBox) findViewById(R.id.cb_lijian);
		cb.setChecked(s.isCheckedLijian);
		cb = (CheckBox) findViewById(R.id.cb_coupons);
		cb.setChecked(s.isCheckedCoupons);
		cb = (CheckBox) findViewById(R.id.cb_ordertoday);
		cb.setChecked(s.isCheckedOrderToday);
		int minIdx = idxToPrice.indexOf(s.minPrice);
		int maxIdx = idxToPrice.indexOf(s.maxPrice);
		mPriceRangeBar.resetRangeIdx(minIdx, maxIdx);
		updatePriceRangeText(minIdx, maxIdx);
	}
	
	/**
	 * Reads the live widgets rather than mCurSettings, so it also reflects edits the user has not
	 * confirmed yet.
	 */
	public boolean isUsingDefaultSettings() {
		FilterSettings s = FilterSettings.getDefault();
		boolean ret = ((CheckBox) findViewById(R.id.cb_lijian)).isChecked() == s.isCheckedLijian
			&& ((CheckBox) findViewById(R.id.cb_coupons)).isChecked() == s.isCheckedCoupons
			&& ((CheckBox) findViewById(R.id.cb_ordertoday)).isChecked() == s.isCheckedOrderToday
			&& idxToPrice.get(mPriceRangeBar.getMinIdx()).floatValue() == s.minPrice
			&& idxToPrice.get(mPriceRangeBar.getMaxIdx()).floatValue() == s.maxPrice;
		return ret;
	}
	
	/**
	 * Both ends at the extremes (0 and 26) give the 不限 text. Any other pair gives "low - high".
	 * For example, indices 2 and 26 give priceToStr(100) followed by " - 无限".
	 */
	private void updatePriceRangeText(int minIdx, int maxIdx) {
		TextView tvPriceRange = (TextView) findViewById(R.id.tv_price_range);
		if (minIdx == 0 && maxIdx == 26) {
			priceRangeString = "不限";
			tvPriceRange.setText("不限");
		} else {
			float lowPrice = idxToPrice.get(minIdx);
			float highPrice = idxToPrice.get(maxIdx);
			String string = ArithUtils.priceToStr(lowPrice)
					+ " - "
					+ (highPrice > 0.0f ? ArithUtils.priceToStr(highPrice) : "无限");
			priceRangeString = string;
			tvPriceRange.setText(string);
		}
	}
	
	private final void initViews() {
		Context context = getContext();
		// The list must be complete before setIdxToPrice hands it to the bar.
		this.idxToPrice.add(0, 0f);
		this.idxToPrice.add(1, 50f);
		this.idxToPrice.add(2, 100f);
		this.idxToPrice.add(3, 150f);
		this.idxToPrice.add(4, 200f);
		this.idxToPrice.add(5, 250f);
		this.idxToPrice.add(6, 300f);
		this.idxToPrice.add(7, 350f);
		this.idxToPrice.add(8, 400f);
		this.idxToPrice.add(9, 450f);
		this.idxToPrice.add(10, 500f);
		this.idxToPrice.add(11, 600f);
		this.idxToPrice.add(12, 700f);
		this.idxToPrice.add(13, 800f);
		this.idxToPrice.add(14, 900f);
		this.idxToPrice.add(15, 1000f);
		this.idxToPrice.add(16, 1200f);
		this.idxToPrice.add(17, 1400f);
		this.idxToPrice.add(18, 1600f);
		this.idxToPrice.add(19, 1800f);
		this.idxToPrice.add(20, 2000f);
		this.idxToPrice.add(21, 2600f);
		this.idxToPrice.add(22, 3200f);
		this.idxToPrice.add(23, 3800f);
		this.idxToPrice.add(24, 4400f);
		this.idxToPrice.add(25, 5000f);
		this.idxToPrice.add(26, -1f); // 无限
		mPriceRangeBar = (RangeSeekBar<Integer>) findViewById(R.id.price_range_bar);
		// 26 steps give 27 positions, matching list indices 0 to 26.
		mPriceRangeBar.setScaleSteps(26);
		mPriceRangeBar.setIdxToPrice(this.idxToPrice);
		// Big ticks at indices 1, 5, 10, 15, 20 and 25, which are 50, 250, 500, 1000, 2000 and
		// 5000.
		mPriceRangeBar.addBigScaleIdx(1);
		mPriceRangeBar.addBigScaleIdx(5);
		mPriceRangeBar.addBigScaleIdx(10);
		mPriceRangeBar.addBigScaleIdx(15);
		mPriceRangeBar.addBigScaleIdx(20);
		mPriceRangeBar.addBigScaleIdx(25);
		// Live notification lets onDragingIdxChanged refresh the label and priceRangeString while
		// the thumb moves.
		mPriceRangeBar.setNotifyWhileDragging(true);
		
		mPriceRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

			}

			@Override
			public void onDragingIdxChanged(int minIdx, int maxIdx) {
				updatePriceRangeText(minIdx, maxIdx);
			}
		});
		
		CheckBox cb;
		cb = (CheckBox) findViewById(R.id.cb_lijian);
		// The check-box listeners only log events. Settings change only when the confirm button is
		// pressed.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			//统计
				StatisticsClient.getInstance().onEvent(8L,pageid,55L,1L,"");
			}
		});
		
		cb = (CheckBox) findViewById(R.id.cb_coupons);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) { //统计
				StatisticsClient.getInstance().onEvent(8L,pageid,56L,2L,"");	
			}
		});
		
		cb = (CheckBox) findViewById(R.id.cb_ordertoday);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{   
				StatisticsClient.getInstance().onEvent(8L,pageid,57L,3L,"");
			}
		});
		
		
		View btn = findViewById(R.id.btn_comfirm);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the widget state into mCurSettings in place, mapping the bar indices back
				// to prices.
				mCurSettings.isCheckedLijian = ((CheckBox) findViewById(R.id.cb_lijian)).isChecked();
				mCurSettings.isCheckedCoupons = ((CheckBox) findViewById(R.id.cb_coupons)).isChecked();
				mCurSettings.isCheckedOrderToday= ((CheckBox) findViewById(R.id.cb_ordertoday)).isChecked();
				mCurSettings.minPrice = idxToPrice.get(mPriceRangeBar.getMinIdx());
				mCurSettings.maxPrice = idxToPrice.get(mPriceRangeBar.getMaxIdx());
			
				 //统计  进行价格统计
				if(priceRangeString.length()>0&&!priceRangeString.contains("不限"))
				{    //统计
					StatisticsClient.getInstance().onEvent(8L,pageid,58L,4L,priceRangeString);
				}
				//发送自定义
				StatisticsClient.getInstance().onEvent(8L, pageid, 59L, 6L, "");
				if (mCallback != null) {
					mCallback.onConfirm(mCurSettings);
				}
			}
		});
		
		btn = findViewById(R.id.btn_reset);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {   //统计
				
				// Resets both the widgets and mCurSettings to a fresh default object. The reset
				// event is sent only when a callback is set.
				resetSettings(FilterSettings.getDefault());
				if (mCallback != null) {
					mCallback.onConfirm(mCurSettings);
					StatisticsClient.getInstance().onEvent(8L, pageid, 60L, 5L,"");
				}
			}
		});

		// Brings the bar, boxes and label in line with the default settings before first display.
		updateUI();
	}
}
