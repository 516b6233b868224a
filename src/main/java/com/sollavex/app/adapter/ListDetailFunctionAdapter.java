/*
 * Lists the detail page's function titles, one string per row, keeping each row's views in a
 * FunctionItemViews holder stored as the row's tag.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;

import java.util.List;

/**
 * 详情页功能列表的数据适配器
 */
public class ListDetailFunctionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> mListData;

	public ListDetailFunctionAdapter(Context context, List<String> listData) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListData = listData;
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
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped because the base observable throws IllegalArgumentException
		// when asked to unregister null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		FunctionItemViews holder;
		// A recycled row is reused only when it carries a holder; any other row is replaced by a
		// freshly inflated, tagged one.
		if (convertView != null && convertView.getTag() != null) {
			v = convertView;
			holder = (FunctionItemViews) convertView.getTag();
		} else {
			v = mLayoutInflater.inflate(R.layout.detail_function_list, null);
			holder = new FunctionItemViews(v);
			v.setTag(holder);
		}
		mContext.getResources();

		// getItem returns the element of the List<String>, so this cast matches the list given to
		// the constructor.
		String title = (String) getItem(position);
		holder.title.setText(title);
		return v;
	}

	/**
	 * Looks up both child views once per inflated row, so rebinding a recycled row needs no
	 * findViewById.
	 */
	private class FunctionItemViews {
		private TextView title; // 标题
		private ImageView icon; // 图标

		public FunctionItemViews(View baseView) {
			this.title = (TextView) baseView.findViewById(R.id.function_title);
			this.icon = (ImageView) baseView.findViewById(R.id.function_icon);
		}
	}

}
