/*
 * Holds the data list for subclasses, which supply getView. setData replaces the list and notifies
 * observers, so rows refresh only after data goes through it; getItem expects setData to have been
 * called with a non-null list.
 */
package com.sollavex.app.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类，持有数据列表
 */
public abstract class YcfBaseAdapter<T> extends BaseAdapter {

    private List<T> mDataList;

    public void setData(List<T> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
