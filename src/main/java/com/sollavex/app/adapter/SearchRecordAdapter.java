/*
 * Lists saved search strings followed by one extra row that shows a delete control. getView
 * inflates a new row on each call and does not reuse convertView.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {

	private Context context;
	private List<String> vaules;

	public SearchRecordAdapter(Context context, List<String> vaules) {
		super();
		this.context = context;
		this.vaules = vaules;
	}

	@Override
	public int getCount() {
		// One more than the list size, because the final position is the delete row. An empty list
		// still yields one row, with all three views hidden.
		return vaules.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped rather than handed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = View.inflate(context, R.layout.search_record_item, null);
		TextView deleteRec = (TextView) view
				.findViewById(R.id.search_record_delete);
		TextView tvRec = (TextView) view.findViewById(R.id.search_record_tv);
		ImageView ivRec = (ImageView) view
				.findViewById(R.id.search_record_image_view);

		if (vaules.size() != 0) {
			// Earlier positions show a record; the remaining position shows only the delete
			// control.
			if (position < vaules.size()) {
				tvRec.setText(vaules.get(position));
			} else {
				deleteRec.setVisibility(View.VISIBLE);
				ivRec.setVisibility(View.GONE);
				tvRec.setVisibility(View.GONE);
			}
		} else {
			deleteRec.setVisibility(View.GONE);
			ivRec.setVisibility(View.GONE);
			tvRec.setVisibility(View.GONE);
		}

		return view;
	}

}
