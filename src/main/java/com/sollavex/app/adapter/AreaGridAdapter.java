/*
 * Feeds a grid of city names from a list of Cities. A click on a cell reports the cell's position
 * and the type given at construction to a listener type shared with the letter-list adapter.
 * Cities with an empty name only pad out a row: their cells are blank and disabled. isEnabled and
 * the cleared click listener together stop both the grid and the cell from reacting to them.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.areas.AreasInfo.Cities;

import java.util.List;

/**
 * 历史/热门城市网格；补齐行用的空城市显示为空白且不可点击
 */
public class AreaGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Cities> mCities;
	private int mType;
	private int mNumColumns;
	private AreaLetterListAdapter.OnItemClickListener mListener;

	public AreaGridAdapter(Context ctx, List<Cities> cities, int type, int numColumns) {
		mInflater = LayoutInflater.from(ctx);
		mCities = cities;
		mType = type;
		mNumColumns = numColumns;
	}

	public void setOnItemClickListener(AreaLetterListAdapter.OnItemClickListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		return mCities == null ? 0 : mCities.size();
	}

	@Override
	public Object getItem(int position) {
		return mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// A null or empty name disables the item, so padding cells draw no selector and deliver no
		// item clicks; the grid only asks this because areAllItemsEnabled returns false.
		return !TextUtils.isEmpty(mCities.get(position).getName());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_area_grid, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_area_name);
		String cityName = mCities.get(position).getName();
		// A recycled view may still hold a listener bound to an earlier named city, so the padding
		// branch removes it and clickability; otherwise a blank cell would report that stale
		// position.
		if (TextUtils.isEmpty(cityName)) {
			name.setText("");
			name.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else {
			name.setText(cityName);
			name.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so setOnItemClickListener still takes
					// effect for views bound before it was called.
					if (mListener != null) {
						mListener.onItemClick(position, mType);
					}
				}
			});
		}
		return convertView;
	}

}
