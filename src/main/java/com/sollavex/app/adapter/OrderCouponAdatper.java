/*
 * Renders asset coupons as rows with a description, a validity date, a two-size amount and an icon
 * that follows each coupon's isIscheck flag. Rows are reused through a ViewHolder kept in the view
 * tag. Row ids come from the coupon rather than from the row position.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.entity.AssetCoupon;

import java.util.List;

public class OrderCouponAdatper extends YcfBaseAdapter {
	private Context mctx;
	private List<AssetCoupon> couponlist;

	public OrderCouponAdatper(Context ctx, List<AssetCoupon> listdata) {
		mctx = ctx;
		this.couponlist = listdata;
	}

	@Override
	public int getCount() {
		return couponlist.size();
	}

	@Override
	public Object getItem(int position) {
		return couponlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the coupon id as the row id, so ids follow the data and not the order of the list.
		return couponlist.get(position).getCouponid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssetCoupon ac = couponlist.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mctx, R.layout.popcouponitemlayout, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.cname.setText(ac.getDesc());
		// Passes the end date with the compact yyyyMMddhhmmss pattern first and yyyy-MM-dd second,
		// then puts the validity-date label in front.
		vh.cdate.setText("有效日期:" + YcfDateUtils.formateDate2Str("yyyyMMddhhmmss",
				"yyyy-MM-dd", ac.getEndDate()));
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append('¥');
		ssb.append(Integer.toString(ac.getAmount()));
		// For an amount of 120, "¥120" gets 0.9x on the sign at index 0 and 1.5x on "120" at
		// indices 1 to 4.
		ssb.setSpan(new RelativeSizeSpan(0.9f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new RelativeSizeSpan(1.5f), 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.icontxt.setText(ssb);

		// The icon's tag holds the current position and is refreshed on every bind, since recycled
		// rows change position.
		vh.cpcb.setTag(position);
		if (ac.isIscheck()) {
			vh.cpcb.setImageResource(R.drawable.order_submit_checked_icon);
		} else {
			vh.cpcb.setImageResource(R.drawable.order_submit_pay_unchecked_icon);
		}

		return convertView;

	}

	private static class ViewHolder {
		TextView icontxt;
		ImageView cpcb;
		TextView cname;
		TextView cdate;

		ViewHolder(View cv) {
			icontxt = (TextView) cv.findViewById(R.id.icontxt);
			cpcb = (ImageView) cv.findViewById(R.id.cpcb);
			cname = (TextView) cv.findViewById(R.id.cname);
			cdate = (TextView) cv.findViewById(R.id.cdate);
		}
	}

}
