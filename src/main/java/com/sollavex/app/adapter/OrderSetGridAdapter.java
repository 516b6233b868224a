/*
 * Fills a grid of cells with a short check-in date, a price and an optional coupon count. In
 * default-night mode only the first cell shows the price and coupon details, and the other cells
 * hide the price but keep its space. Otherwise every cell shows them. Dividers are hidden on every
 * fourth cell and on the last cell, and getFormatDate shortens each yyyy-MM-dd string to MM-dd.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.entity.OrderUserSelectSetInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderSetGridAdapter extends BaseAdapter {
	private List<OrderUserSelectSetInfo> mListData;
	private LayoutInflater mLayoutInflater;
	/**
	 * Fixed at construction. When true, price and coupon display is limited to the cell at
	 * position 0.
	 */
	private boolean hasDefNight;

	public OrderSetGridAdapter(Context context, List<OrderUserSelectSetInfo> listData,boolean defnight) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListData = listData;
		hasDefNight = defnight;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers are passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		OrderSetGridItemViews holder;
		// A recycled view without a holder tag is treated like a missing view, and a fresh cell is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			view = mLayoutInflater.inflate(R.layout.order_set_grid_item, null);
			holder = new OrderSetGridItemViews(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (OrderSetGridItemViews) convertView.getTag();
		}
		OrderUserSelectSetInfo setInfo = (OrderUserSelectSetInfo) getItem(position);
		holder.setDate.setText(getFormatDate(setInfo.getCheckInDate()));
		
		if(hasDefNight){
			if (position == 0) {
				String str = "¥"+StringUtils.double2str(setInfo.getPrice());
				holder.setPrice.setVisibility(View.VISIBLE);
				// Without coupons the price shows as "¥" plus the amount. With N coupons the
				// coupon text reads "N张券", and the price becomes a surcharge prefixed with 补, or
				// blank when the price is exactly 0.0.
				if(setInfo.getCoupon() == 0){
					holder.setPrice.setText(str);
					holder.setCoupon.setVisibility(View.GONE);
				} else {
					holder.setCoupon.setVisibility(View.VISIBLE);
					holder.setCoupon.setText(setInfo.getCoupon()+"张券");
					if(setInfo.getPrice() == 0.0){
						holder.setPrice.setText("");
					} else {
						holder.setPrice.setText("补"+str);
					}
					
				}
			} else {
				// INVISIBLE rather than GONE keeps the price's space, so the cells stay the same
				// size.
				holder.setPrice.setVisibility(View.INVISIBLE);
				holder.setCoupon.setVisibility(View.GONE);
			}
		}else {
			String str = "¥"+StringUtils.double2str(setInfo.getPrice());
			if(setInfo.getCoupon() == 0){
				holder.setPrice.setText(str);
				holder.setCoupon.setVisibility(View.GONE);
			} else {
				holder.setCoupon.setVisibility(View.VISIBLE);
				holder.setCoupon.setText(setInfo.getCoupon()+"张券");
				if(setInfo.getPrice() == 0.0){
					holder.setPrice.setText("");
				} else {
					holder.setPrice.setText("补"+str);
				}
				
			}
		}

		// Positions 3, 7, 11 and so on, and the final cell, hide the divider. With 6 cells,
		// positions 3 and 5 hide it and positions 0, 1, 2 and 4 show it.
		if ((position + 1) % 4 == 0 || position == mListData.size() - 1) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	final class OrderSetGridItemViews {
		private TextView setDate;
		private TextView setPrice;
		private View dividerView;
		private TextView setCoupon;

		public OrderSetGridItemViews(View parent) {

			setDate = (TextView) parent.findViewById(R.id.order_set_date);
			setPrice = (TextView) parent.findViewById(R.id.order_set_price);
			dividerView = parent.findViewById(R.id.grid_divider_view);
			setCoupon =  (TextView) parent.findViewById(R.id.order_set_coupon);
		}

	}

	/**
	 * Parses with yyyy-MM-dd and formats with MM-dd, creating new formatters on each call. On a
	 * ParseException the stack trace is printed and null is returned, which the text view shows as
	 * empty.
	 */
	private String getFormatDate(String strDate) {
		String str = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		try {
			Date date = simpleDateFormat.parse(strDate);
			str = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

}
