/*
 * Adapter that shows a list of names, one per row, inflating item_area_text only when no recycled
 * row is offered.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;

import java.util.List;

/**
 * 地区/城市名称列表（一行一个名称），点击由列表的 OnItemClickListener 处理
 */
public class AreaAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mNames;

	public AreaAdapter(Context ctx, List<String> names) {
		mInflater = LayoutInflater.from(ctx);
		mNames = names;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty, so getItem and getView are never reached for it.
		return mNames == null ? 0 : mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_area_text, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_area_name);
		name.setText(mNames.get(position));
		return convertView;
	}

}
