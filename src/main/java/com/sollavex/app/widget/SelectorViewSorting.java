/*
 * A sorting menu that lists the SortingItems from a SelectorBundle, marks the selected row, and
 * closes itself through SelectorViewCallback once a row is picked. The selected index lives only
 * in the adapter that setData builds. Before setData, getSelIdx returns -1, and setNearTab or a
 * row click would find no adapter. A user click and a programmatic setNearTab both take the same
 * path: store the index, redraw the rows, then call onActiveClosed.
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
import com.sollavex.app.entity.SelectorBundle;
import com.sollavex.app.entity.SortingItem;

import java.util.ArrayList;

public final class SelectorViewSorting extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * May be null, so every notify checks it first.
	 */
	private final SelectorViewCallback mCallback;
	private MyAdapter mAdapter;
	private final LayoutInflater mInflater;
	private final ListView mListView;
	


	/**
	 * The layout is attached to this view. A 300dp minimum height is converted to pixels for the
	 * current screen.
	 */
	public SelectorViewSorting(Context context, SelectorViewCallback cb) {
		super(context);
		mCallback = cb;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vv = mInflater.inflate(R.layout.selector_view_sorting_layout, this, true);
		mListView = (ListView) vv.findViewById(R.id.datalist);
		mListView.setOnItemClickListener(this);
		setMinimumHeight(UIHelper.dip2px(context, 300));
		setBackgroundResource(android.R.color.white);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setWeightSum(1.0f);
	}
	
	/**
	 * Returns -1 until setData has built an adapter.
	 */
	public int getSelIdx() {
		return mAdapter != null ? mAdapter.getSelIdx() : -1;
	}
	
	/**
	 * Builds a new adapter on every call, with sortingIdx as the starting selection.
	 */
	public void setData(SelectorBundle dataBundle) {
		mAdapter = new MyAdapter(dataBundle.sortingItems, dataBundle.sortingIdx);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Selects a row from code exactly as a click would, including closing the view. It needs
	 * setData to have run first.
	 */
	public void setNearTab(int position) {
		mAdapter.setSelIdx(position);
		mAdapter.notifyDataSetChanged();
		if (mCallback != null) {
			mCallback.onActiveClosed(SelectorViewSorting.this);
		}		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * The callback fires even when the already selected row is picked again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.setSelIdx(position);
		mAdapter.notifyDataSetChanged();
		if (mCallback != null) {
			mCallback.onActiveClosed(SelectorViewSorting.this);
		}	
	}

	
	/**
	 * Item ids are simply positions, and the selection is a position in data.
	 */
	private final class MyAdapter extends YcfBaseAdapter {
		private final ArrayList<SortingItem> data;
		private int selIdx;
		
		public MyAdapter(ArrayList<SortingItem> items, int selectedIdx) {
			data = items;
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
		 * Recycled rows reuse the ViewHolder stored in the tag. Every branch sets visibility and
		 * colour, so a reused row never keeps its previous state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			SortingItem item = data.get(position);
			Resources resources = SelectorViewSorting.this.getResources();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sorting_item_layout, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(item.getMenuName());
			if (position == selIdx) {
				holder.sicon.setVisibility(View.VISIBLE);
				holder.name.setTextColor(resources.getColor(R.color.orange_backgroud));
				// An aux icon id of -1 means no icon. The selected row uses auxIconIdSel, and the
				// other rows use auxIconId.
				if (item.auxIconIdSel != -1) {
					holder.aicon.setVisibility(View.VISIBLE);
					holder.aicon.setImageResource(item.auxIconIdSel);
				} else {
					holder.aicon.setVisibility(View.GONE);
				}
			} else {
				holder.sicon.setVisibility(View.GONE);
				holder.name.setTextColor(resources.getColor(R.color.area_text));
				if (item.auxIconId != -1) {
					holder.aicon.setVisibility(View.VISIBLE);
					holder.aicon.setImageResource(item.auxIconId);
				} else {
					holder.aicon.setVisibility(View.GONE);
				}
			}
			// Hides the divider under the last row only. For example, with 4 items it is hidden at
			// position 3.
			if(position==data.size()-1)
				holder.bline.setVisibility(View.GONE);
			else{
				holder.bline.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		private final class ViewHolder {
			TextView name;
			ImageView aicon;
			ImageView sicon;

			View bline;
			ViewHolder(View v) {
				name = (TextView) v.findViewById(R.id.name);
				aicon = (ImageView) v.findViewById(R.id.aicon);
				sicon = (ImageView) v.findViewById(R.id.sicon);
				bline=v.findViewById(R.id.bline);
			}
		}
		
		public final int getSelIdx() {
			return selIdx;
		}
		
		public final void setSelIdx(int position) {
			selIdx = position;
		}
	}
	
}
