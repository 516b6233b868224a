/*
 * A list of the scenic spots in one city that marks the selected spot and closes itself through
 * SelectorViewCallback once a spot is picked. setData takes the city and spot indices from a
 * SelectorBundle. onCityChange, from the CityChangeCallback interface, rebuilds the list for a new
 * city with the first spot selected. The selected spot index lives only in the current adapter, so
 * getSceniceIdx returns -1 whenever no adapter exists.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.adapter.YcfBaseAdapter;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.BaseSpot;
import com.sollavex.app.entity.City;
import com.sollavex.app.entity.Scenice;
import com.sollavex.app.entity.SelectorBundle;

import java.util.ArrayList;

public final class SelectorViewSpot extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,SelectorViewCities.CityChangeCallback {

	private final SelectorViewCallback mCallback;

	private ListView mSceniceListView;
	private MyAdapter<Scenice> mSceniceAdapter;

	private final LayoutInflater mInflater;
	
	public SelectorViewSpot(Context context, SelectorViewCallback cb) {
		super(context);
		mCallback = cb;
		setMinimumHeight(UIHelper.dip2px(context, 300));
		setBackgroundResource(android.R.color.white);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setWeightSum(1.0f);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vv = mInflater.inflate(R.layout.selector_view_spot_layout,
				this, true);
		
		mSceniceListView = (ListView) vv.findViewById(R.id.spotlist);
		mSceniceListView.setOnItemClickListener(this);
	}
	public int getSceniceIdx() {
		  return (mSceniceAdapter != null) ? mSceniceAdapter.getSelIdx() : -1;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * With no cities or a negative city index, the list is hidden and the adapter dropped, so
	 * getSceniceIdx returns -1. Otherwise cIdx must be below the list size, and sceniceIdxInCity
	 * becomes the starting selection.
	 */
	public void setData(SelectorBundle dataBundle) {
		ArrayList<City> cities = dataBundle.getCityList();
		int cIdx = dataBundle.getCityIdx();
		if (cities == null || cities.isEmpty() || cIdx < 0) {
			mSceniceListView.setVisibility(View.GONE);
			mSceniceAdapter = null;
			mSceniceListView.setAdapter(null);
		} else {
			mSceniceListView.setVisibility(View.VISIBLE);
			City curCity = cities.get(cIdx);

			mSceniceAdapter = new MyAdapter<Scenice>(curCity.scenices, dataBundle.sceniceIdxInCity, true, false);
			mSceniceListView.setAdapter(mSceniceAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from the spot list are handled.
		if (parent == mSceniceListView) {
			int oldSceniceIdx = mSceniceAdapter.getSelIdx();
			// Rows are redrawn only when the selection moves, but the callback fires in both
			// cases.
			if (position != oldSceniceIdx) {
				mSceniceAdapter.setSelIdx(position);
				mSceniceAdapter.notifyDataSetChanged();
			}
			
			if (mCallback != null) {
				mCallback.onActiveClosed(SelectorViewSpot.this);
			}
		} 
	}

	/**
	 * The selection resets to the first spot. Visibility is not touched, so a list hidden by
	 * setData stays hidden.
	 */
	@Override
	public void onCityChange(City city) {
		mSceniceAdapter = new MyAdapter<Scenice>(city.scenices, 0, true, false);
		mSceniceListView.setAdapter(mSceniceAdapter);		
	}

	/**
	 * Although generic, getView casts each item to BaseSpot, so T must be a BaseSpot type, such as
	 * Scenice here.
	 */
	private final class MyAdapter<T> extends YcfBaseAdapter {
		private final ArrayList<T> data;
		private final boolean showSelIcon;
		private final boolean showUnSelBg;
		
		private int selIdx;		
		
		public MyAdapter(ArrayList<T> items, int selectedIdx, boolean showSelIcon, boolean showUnSelBg) {
			data = items;
			this.showSelIcon = showSelIcon;
			this.showUnSelBg = showUnSelBg;
			selIdx = selectedIdx;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the sorting row layout but only fills the name, the selection icon and the
		 * divider. The selection icon shows only when showSelIcon is set and the row is the
		 * selected one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			T item = data.get(position);
			Resources resources = SelectorViewSpot.this.getResources();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sorting_item_layout, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(((BaseSpot)item).name);
			if (position == selIdx) {
				if (showSelIcon) {
					holder.sicon.setVisibility(View.VISIBLE);
				} else {
					holder.sicon.setVisibility(View.GONE);
				}
				holder.name.setTextColor(resources.getColor(R.color.orange_backgroud));
			} else {
				holder.sicon.setVisibility(View.GONE);
				holder.name.setTextColor(resources.getColor(R.color.area_text));
			}
			// Hides the divider under the last row only, as in the sorting list.
			if(position==data.size()-1)
				holder.bline.setVisibility(View.GONE);
			else{
				holder.bline.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		public void setSelIdx(int position) {
			selIdx = position;
		}
		
		public int getSelIdx() {
			return selIdx;
		}
		
		private final class ViewHolder {
			TextView name;

			ImageView sicon;
			View bline;
			ViewHolder(View v) {
				name = (TextView) v.findViewById(R.id.name);
				sicon = (ImageView) v.findViewById(R.id.sicon);
				bline=v.findViewById(R.id.bline);
			}
		}
	}

}
