/*
 * Shows recent search keywords as a grid of text cells, one per string in the given list. It keeps
 * a reference to that list rather than a copy, so the caller changes the keywords by editing the
 * list and then notifying the adapter.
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
 * 最近搜索关键字网格，点击由 SearchDefFragment 处理
 */
public class SerachHistroyKeysAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mKeys;

	public SerachHistroyKeysAdapter(Context ctx, List<String> keys) {
		mInflater = LayoutInflater.from(ctx);
		mKeys = keys;
	}

	@Override
	public int getCount() {
		return mKeys == null ? 0 : mKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return mKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when nothing can be recycled; the keyword text is set again on
		// every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_histroy_key, parent, false);
		}
		TextView key = (TextView) convertView.findViewById(R.id.tv_key);
		key.setText(mKeys.get(position));
		return convertView;
	}

}
