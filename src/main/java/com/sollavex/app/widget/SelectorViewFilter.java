/*
 * Filter panel shown in a scroll view, inflated from a layout holding a grid of tag choices, low
 * and high price fields, and confirm and reset buttons. setData fills the panel from a
 * SelectorBundle. The getters read back the selected tag index and the prices, with -1 standing
 * for no valid price. Confirm rejects a low price above the high price and otherwise hands the
 * panel itself to SelectorViewCallback.onActiveClosed. Reset selects the first tag and clears both
 * prices without notifying anyone.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.SelectorBundle;

import java.util.ArrayList;

/**
 * 屏幕选择器的筛选控件.
 */
public final class SelectorViewFilter extends ScrollView {

	/**
	 * May be null; confirm then only validates the prices.
	 */
	private final SelectorViewCallback mCallback;
	private MyRatioHolder mTagRatioHolder;
	private EditText mLowPriceEdit, mHighPriceEdit;
	/**
	 * Both colors are read once in the constructor and used by MyRatioHolder whenever a choice is
	 * checked or unchecked.
	 */
	private final int mRatioTextColorUnchecked;
	private final int mRatioTextColorChecked;

	public SelectorViewFilter(Context context,
			SelectorViewCallback cb) {
		super(context);
		mCallback = cb;
		
		this.setBackgroundResource(android.R.color.white);
		this.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LayoutInflater lif = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootV = lif.inflate(R.layout.selector_view_filter_layout, this, true);
		
		mTagRatioHolder = new MyRatioHolder((ViewGroup) rootV.findViewById(R.id.categorycontainer)
				,rootV.findViewById(R.id.tag1)
				, rootV.findViewById(R.id.line1));
		
		ViewGroup priceContainer = (ViewGroup) rootV.findViewById(R.id.pricecontainer);
		mLowPriceEdit = (EditText) priceContainer.findViewById(R.id.lowprice);
		mHighPriceEdit = (EditText) priceContainer.findViewById(R.id.highprice);
		
		ViewGroup btnContainer = (ViewGroup) rootV.findViewById(R.id.btncontainer);
		Button confirmBtn = (Button) btnContainer.findViewById(R.id.comfirm_btn);
		// The listener fields are initialized before this constructor body runs, so they are
		// already non-null here.
		confirmBtn.setOnClickListener(myConfirmBtnClickedListener);
		Button resetBtn = (Button) btnContainer.findViewById(R.id.reset_btn);
		resetBtn.setOnClickListener(myResetBtnClickedListener);
		
		mRatioTextColorUnchecked = context.getResources().getColor(R.color.selector_ratio_text_color_unchecked);
		mRatioTextColorChecked = context.getResources().getColor(R.color.selector_ratio_text_color_checked);

	}

	public final int getLowPrice() {
		return getPriceValFromEdit(mLowPriceEdit);
	}

	public final int getHighPrice() {
		return getPriceValFromEdit(mHighPriceEdit);
	}

	public final int getTagIdx() {
		return mTagRatioHolder.getSelIdx();
	}


	public final void setData(SelectorBundle dataBundle) {
		
		mTagRatioHolder.setData(dataBundle.getTagFilterList(), dataBundle.getTagFilterIdx());
		setEditPrice(mLowPriceEdit, dataBundle.getLowPrice());
		setEditPrice(mHighPriceEdit, dataBundle.getHighPrice());
	}
	
	/**
	 * Negative values show as an empty field, which getPriceValFromEdit reads back as -1, so -1
	 * survives the round trip.
	 */
	private static void setEditPrice(EditText et, int val) {
		if (val < 0) {
			et.setText("");
		} else {
			et.setText(String.valueOf(val));
		}
	}
	
	/** @return  -1:价格不正确 **/
	private static int getPriceValFromEdit(EditText et) {
		int price = -1;
		try {
			Editable editAble = et.getText();
			if (editAble != null) {
				String str = editAble.toString();
				if (str != null && str.length() > 0) {
					price = Integer.valueOf(str);
				}
			}
		} catch (Exception e) {
		}
		return price;
	}

	private final class MyRatioHolder implements View.OnClickListener {

		private final ViewGroup container;
		private final View tag, bline;
		private final ArrayList<TextView> ratios = new ArrayList<TextView>(8);
		/**
		 * -1 while no choices are shown.
		 */
		private int curSelIdx = -1;

		public MyRatioHolder(ViewGroup container, View tag, View bline) {
			this.container = container;
			this.tag = tag;
			this.bline = bline;
		}
		
		public int getSelIdx() {
			return curSelIdx;
		}

		/**
		 * Rebuilds all choice views on every call. A null or empty list hides the container, tag
		 * and bline views and leaves the selection at -1. defSelIdx is stored without a range
		 * check, so an out-of-range index checks nothing but is still returned by getSelIdx.
		 */
		public void setData(ArrayList<String> datas, int defSelIdx) {
			
			container.removeAllViews();
			ratios.clear();
			curSelIdx = -1;

			if (datas == null || datas.isEmpty()) {
				container.setVisibility(View.GONE);
				tag.setVisibility(View.GONE);
				bline.setVisibility(View.GONE);
				return;
			} else {
				container.setVisibility(View.VISIBLE);
				tag.setVisibility(View.VISIBLE);
				bline.setVisibility(View.VISIBLE);
			}
			
			curSelIdx = defSelIdx;

			int itemCount = datas.size();
			
			// Rounds up to whole rows of four: 6 items give 6 / 4 = 1, plus one for the remainder,
			// so 2 rows.
			int rowCount = itemCount / 4;
			if (itemCount % 4 > 0) {
				rowCount++;
			}
			
			Context context = SelectorViewFilter.this.getContext();
			TableLayout.LayoutParams tbllp = new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			
			int dp8, dp4;
			dp8 = UIHelper.dip2px(context, 8);
			dp4 = UIHelper.dip2px(context, 4);
			for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
				
				LinearLayout row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				
				for (int colIdx = 0; colIdx < 4; ++colIdx) {
					
					int itemIdx = rowIdx * 4 + colIdx;
					
					// Zero width with weight 1 splits each row into four equal cells.
					LinearLayout.LayoutParams trlp = new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1.0f);
					trlp.setMargins(dp4, dp4, dp4, dp4);
					// Blank filler views keep a partly filled last row aligned with the full rows;
					// with 6 items the second row holds 2 choices and 2 fillers.
					if (itemIdx > itemCount - 1) {
						// 没有数据,添加一个空白填充
						View fillV = new View(context);
						row.addView(fillV, trlp);
						continue;
					}
					
					TextView ratio = new TextView(context);
					// Only real choices are added, in item order, so a position in ratios equals
					// its data index; setSelIdx and onClick rely on this.
					ratios.add(ratio);
					ratio.setMaxEms(5);
					ratio.setEllipsize(TextUtils.TruncateAt.END);
					ratio.setSingleLine(true);
					ratio.setGravity(Gravity.CENTER);
					ratio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					ratio.setPadding(0, dp8, 0, dp8);
					
					if (itemIdx == defSelIdx) {
						this.setChecked(ratio, true);
					} else {
						this.setChecked(ratio, false);
					}
					
					ratio.setOnClickListener(this);
					ratio.setText(datas.get(itemIdx));
					row.addView(ratio, trlp);
				}
				
				container.addView(row, tbllp);
			}
		}
		
		private void setChecked(TextView btn, boolean on) {
			
			if (on) {
				// selected
				btn.setTextColor(mRatioTextColorChecked);
				btn.setBackgroundResource(R.drawable.selector_ratio_bg_checked);
			} else {
				btn.setTextColor(mRatioTextColorUnchecked);
				btn.setBackgroundResource(R.drawable.selector_ratio_bg_unchecked);
				
			}
		}

		public void setSelIdx(int selIdx) {
			
			// Ignored when no choices exist, which leaves curSelIdx at -1.
			if (ratios.isEmpty()) {
				return;
			}
			
			this.curSelIdx = selIdx;
			for (int btnIdx = 0; btnIdx < ratios.size(); ++btnIdx) {
				TextView ratio = ratios.get(btnIdx);
				if (btnIdx == curSelIdx) {
					setChecked(ratio, true);
				} else {
					setChecked(ratio, false);
				}
			}
			
			container.invalidate();
		}

		@Override
		public void onClick(View clickedBtn) {

			// The clicked view is matched by identity, and its position becomes the new selection.
			for (int btnIdx = 0; btnIdx < ratios.size(); ++btnIdx) {

				TextView ratio = ratios.get(btnIdx);
				Log.d("######", "clicked btn:" + clickedBtn + ",checkBtn:"
						+ ratio);
				if (ratio == clickedBtn) {
					curSelIdx = btnIdx;
					setChecked(ratio, true);
				} else {
					setChecked(ratio, false);
				}
			}

			container.invalidate();
			
			// Clears focus from the price fields when a tag is picked.
			mLowPriceEdit.clearFocus();
			mHighPriceEdit.clearFocus();
		}

	}

	// Listener.
	private final View.OnClickListener myConfirmBtnClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Context context = getContext();
			int lowPrice = getLowPrice();
			int highPrice = getHighPrice();
			// The order check applies only when both prices are given; low 300 with high 200 shows
			// a toast and returns, while low 200 with an empty high passes.
			if (lowPrice != -1 && highPrice != -1) {
				if(lowPrice > highPrice){
					Toast.makeText(context, "请输入正确的价格区间", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (mCallback != null) {
				// The panel itself is passed, so the receiver reads the values through getTagIdx,
				// getLowPrice and getHighPrice.
				mCallback.onActiveClosed(SelectorViewFilter.this);
			}
		}
	};

	private final View.OnClickListener myResetBtnClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Index 0 becomes the default tag.
			mTagRatioHolder.setSelIdx(0);
			mLowPriceEdit.setText("");
			mLowPriceEdit.clearFocus();
			mHighPriceEdit.setText("");
			mHighPriceEdit.clearFocus();
		}
	};

}
