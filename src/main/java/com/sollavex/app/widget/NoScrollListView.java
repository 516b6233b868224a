/*
 * A vertical LinearLayout that shows every item of a BaseAdapter as a child view. All children are
 * created at once in setAdapter, with no scrolling and no view reuse. Each child gets a click
 * listener that reports the view, the item and its index to the listener set with
 * setOnItemClickListener. Changes in the adapter's data are not picked up until setAdapter is
 * called again.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 以纵向LinearLayout逐项展示Adapter内容的列表,自身不滚动
 */
public class NoScrollListView  extends LinearLayout{
	
	private BaseAdapter mAdapter;
	private OnItemClickListener mItemClickListener;
	private OnLastItemVisibleListener mLastItemVisibleListener;
	@SuppressWarnings("unused")
	private final String TAG = NoScrollListView.class.getSimpleName();
	
	public NoScrollListView(Context context) {
		super(context);
		initLayout();
	}
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	private void initLayout(){
		this.setOrientation(VERTICAL);
	}
	
	/**
	 * Rebuilds the children at once; passing null keeps the current children.
	 */
	public void setAdapter(BaseAdapter adapter){
		this.mAdapter = adapter;
		bindLinearLayout();
	}

	private void bindLinearLayout() {
		if(mAdapter!=null){
			int _count = mAdapter.getCount();
			this.removeAllViews();
			for (int i = 0; i < _count; i++) {
				// No convert view is passed, so each row is a new view.
				final View _childView = mAdapter.getView(i, null, null);
				final int _tempIndex = i;
				// The item is captured at bind time, so a click reports the data as it was when
				// the rows were built.
				final Object _tempObj = mAdapter.getItem(i);
				// Replaces any click listener the adapter set on the row view.
				_childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so it may be set before or after
						// setAdapter.
						if (mItemClickListener != null) {
							mItemClickListener.onItemClicked(v, _tempObj, _tempIndex);
						}
					}
				});
				this.addView(_childView,i);
			}
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.mLastItemVisibleListener = listener;
	}

	public static interface OnItemClickListener {
		public void onItemClicked(View view, Object data, int index);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

}
