/*
 * Lists city search results as single text rows showing each city's name. It sets no click
 * handling of its own, so taps reach the hosting list's item-click listener, which can fetch the
 * Cities object through getItem.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.areas.AreasInfo.Cities;

import java.util.List;

/**
 * 城市搜索结果列表，点击由 Activity 处理
 */
public class CityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Cities> mResults;

	public CityAdapter(Context ctx, List<Cities> results) {
		mInflater = LayoutInflater.from(ctx);
		mResults = results;
	}

	@Override
	public int getCount() {
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is nothing to recycle; the name is rewritten on every
		// bind, so no stale text remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_area_text, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_area_name);
		name.setText(mResults.get(position).getName());
		return convertView;
	}

}
