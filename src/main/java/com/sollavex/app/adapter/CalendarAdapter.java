/*
 * Supplies one MonthView per month for a scrolling calendar list. Each view pairs the month
 * descriptor at a position with the nested list of cell descriptors at the same position. The
 * listener and type given at construction are passed on to every MonthView it creates or rebinds.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;

import java.util.List;

/**
 * 日历列表：每个月一个 MonthView
 */
public class CalendarAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MonthDescriptor> mMonths;
	private List<List<List<MonthCellDescriptor>>> mCells;
	private MonthView.Listener mListener;
	private int mType;

	public CalendarAdapter(Context ctx, List<MonthDescriptor> months,
			List<List<List<MonthCellDescriptor>>> cells, MonthView.Listener listener, int type) {
		mInflater = LayoutInflater.from(ctx);
		mMonths = months;
		mCells = cells;
		mListener = listener;
		mType = type;
	}

	@Override
	public int getCount() {
		if (mMonths == null || mCells == null) {
			return 0;
		}
		// The two lists are indexed in parallel; taking the smaller size keeps getView from
		// reading past the shorter one, e.g. 12 months with 11 cell grids shows 11 rows.
		return Math.min(mMonths.size(), mCells.size());
	}

	@Override
	public Object getItem(int position) {
		return mMonths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthView monthView;
		// Only a recycled MonthView can be reused; any other kind of view is replaced by a newly
		// created one.
		if (convertView instanceof MonthView) {
			monthView = (MonthView) convertView;
		} else {
			monthView = MonthView.create(parent, mInflater, mListener, false);
		}
		// Binding happens for new and reused views alike, with the same type value for every
		// month.
		monthView.init(mMonths.get(position), mCells.get(position), mType);
		return monthView;
	}

}
