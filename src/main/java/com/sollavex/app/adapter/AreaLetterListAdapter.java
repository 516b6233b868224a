/*
 * List adapter whose rows are AreaListElement objects that build their own views, with section
 * headers added as AreaSectionListElement entries in the same list. getView tags each row with its
 * position and sends every click through one handler, which passes that position and
 * TYPE_LETTER_LIST to the registered OnItemClickListener.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollavex.app.entity.AreaListElement;
import com.sollavex.app.entity.AreaSectionListElement;

import java.util.ArrayList;
import java.util.List;

public class AreaLetterListAdapter extends BaseAdapter implements
		View.OnClickListener {

	public static final int TYPE_LETTER_LIST = 3;

	private Context mCtx;
	private List<AreaListElement> mResults;
	private List<String> mTitles;

	private LayoutInflater mInflater;
	private OnItemClickListener mListener;

	public AreaLetterListAdapter(Context ctx) {
		mCtx = ctx;
		mResults = new ArrayList<AreaListElement>();
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return mResults.size();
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
		View newV = mResults.get(position).getViewForListElement(mInflater,
				mCtx, convertView);
		// onClick casts this tag back to Integer, so each row must keep its position tag.
		newV.setTag(position);
		newV.setOnClickListener(this);
		return newV;
	}

	@Override
	public boolean isEnabled(int position) {
		// Whether a row is enabled comes from each element's isClickable, so single rows can be
		// disabled.
		return mResults.get(position).isClickable();
	}

	/**
	 * Appends without calling notifyDataSetChanged; callers must notify the adapter for the list
	 * to redraw.
	 */
	public void addList(List<AreaListElement> _items) {
		mResults.addAll(_items);
	}

	public List<AreaListElement> getList() {
		return mResults;
	}

	/**
	 * Rebuilds the titles from the current elements on every call, replacing any list given to
	 * setmTitles.
	 */
	public List<String> getmTitles() {
		mTitles = new ArrayList<String>();
		for (AreaListElement e : mResults) {
			mTitles.add(e.getmTitle());
		}
		return mTitles;
	}

	public void setmTitles(List<String> mTitles) {
		this.mTitles = mTitles;
	}

	public void addSectionHeaderItem(String header) {
		AreaSectionListElement e = new AreaSectionListElement();
		e.setmTitle(header);
		mResults.add(e);
	}

	public void setOnItemClickListener(OnItemClickListener _listener) {
		mListener = _listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onItemClick((Integer) v.getTag(), TYPE_LETTER_LIST);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position, int type);
	}
}
