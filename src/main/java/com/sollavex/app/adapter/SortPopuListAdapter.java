/*
 * Renders sort options as CheckableItem rows, each showing a Sort's name and checked state. The
 * ifAround flag given at construction is handed to every CheckableItem the adapter creates.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollavex.app.entity.Sort;
import com.sollavex.app.widget.CheckableItem;

import java.util.List;

/**
 * 排序下拉列表
 */
public class SortPopuListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Sort> mItems;
	private boolean mIfAround;

	public SortPopuListAdapter(Context ctx, List<Sort> items, boolean ifAround) {
		mContext = ctx;
		mItems = items;
		mIfAround = ifAround;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckableItem item;
		// A recycled row was built by this adapter with the same ifAround flag, so only its name
		// and checked state need rebinding.
		if (convertView instanceof CheckableItem) {
			item = (CheckableItem) convertView;
		} else {
			item = new CheckableItem(mContext, mIfAround);
		}
		Sort sort = mItems.get(position);
		item.setName(sort.getName());
		item.setChecked(sort.isCheck());
		return item;
	}

}
