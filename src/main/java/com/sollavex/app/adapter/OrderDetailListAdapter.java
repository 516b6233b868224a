/*
 * Lists order line items, each with a product name, a quantity text chosen by item type and a
 * price. Rows reuse a ViewHolder taken from the view tag. Group-buy items get an extra prefix on
 * the price, and unregistering a null observer is ignored.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.entity.OrderDetailItemInfo;

import java.util.List;

public class OrderDetailListAdapter extends BaseAdapter {
	private Context mCtx;
	private List<OrderDetailItemInfo> mDataList;

	public OrderDetailListAdapter(Context ctx, List<OrderDetailItemInfo> list) {
		mCtx = ctx;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only non-null observers are passed to the base class; a null one is dropped silently.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailItemInfo iteminfo = mDataList.get(position);
		ViewHolder vholder;
		if (convertView == null) {
			convertView = View.inflate(mCtx, R.layout.orderdetailitemlayout,
					null);
			vholder = new ViewHolder(convertView);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		vholder.proname.setText(iteminfo.getProname());
		// Type 1 shows rooms and nights, so count 2 with 3 nights gives "2间 x 3晚". Type 2 gives "x
		// 2张" and type 3 gives "x 2份". Any other type leaves countmsg with the text the view
		// already had.
		switch (iteminfo.getType()) {
		case 1:
			vholder.countmsg.setText(Integer.toString(iteminfo.getCount())
					+ "间 x " + Integer.toString(iteminfo.getNightcout()) + "晚");
			break;
		case 2:
			vholder.countmsg.setText("x " + Integer.toString(iteminfo.getCount())
					+ "张");
			break;
		case 3:
			vholder.countmsg.setText("x " + Integer.toString(iteminfo.getCount())
					+ "份");
			break;
		}
		
		// Group-buy items show the price as a surcharge prefixed with 补, and other items show it
		// plainly. StringUtils.float2str formats the float in both cases.
		if(iteminfo.isTuan()){
			vholder.pricemsg.setText("补¥"+StringUtils.float2str(iteminfo.getPrice()));
		}else{
			vholder.pricemsg.setText("¥"+StringUtils.float2str(iteminfo.getPrice()));
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView proname;
		TextView countmsg;
		TextView pricemsg;

		ViewHolder(View vh) {
			proname = (TextView) vh.findViewById(R.id.proname);
			countmsg = (TextView) vh.findViewById(R.id.countmsg);
			pricemsg = (TextView) vh.findViewById(R.id.pricemsg);
		}
	}

}
