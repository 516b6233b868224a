/*
 * Shows a single-choice list of named ComboItems. It keeps one selected index, marked with an icon
 * and a text color. setData installs the items and the starting index. Item taps, setSelIdx and
 * setNearTab all move the mark, but only taps are reported through Callback. getSelIdx returns -1
 * and getItem returns null before setData. The list layout is inflated and attached to this view
 * in the constructor.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.adapter.YcfBaseAdapter;

import java.util.ArrayList;

public final class SelectorViewCombo_v1 extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Callback mCallback;
    private MyAdapter mAdapter;
    private final ListView mListView;

    private final LayoutInflater mInflater;

    public SelectorViewCombo_v1(Context context) {
        super(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate combo list layout
        View v = mInflater.inflate(R.layout.selector_view_combo_layout_v1, this, true);
        mListView = (ListView)v.findViewById(R.id.datalist);
        mListView.setOnItemClickListener(this);
    }

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public int getSelIdx() {
        return mAdapter != null ? mAdapter.getSelIdx() : -1;
    }

    /**
     * Replaces any earlier adapter. selIdx is not range-checked, so -1 or an index past the end
     * leaves no row highlighted.
     */
    public void setData(ArrayList<ComboItem> items, int selIdx) {
        mAdapter = new MyAdapter(items, selIdx);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
    	
    }

    /**
     * Moves the highlight without a bounds check or a Callback. mAdapter is used directly, so
     * setData must have run first.
     */
    public void setNearTab(int position){
    	mAdapter.setSelIdx(position);
    	mAdapter.notifyDataSetChanged();
    }
    
    public void setSelIdx(int idx) {
        // Ignores calls before setData and out-of-range indexes, keeping the current highlight.
        // With 3 items, setSelIdx(3) does nothing. No Callback is fired.
        if (mAdapter != null && idx >= 0 && idx < mAdapter.getCount()) {
            mAdapter.setSelIdx(idx);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Returns the ComboItem stored in the adapter's list, or null for an index outside 0..count-1
     * or before setData.
     */
    public ComboItem getItem(int idx){
    	if (mAdapter != null && idx >= 0 && idx < mAdapter.getCount()) {
    		return mAdapter.data.get(idx);
    	}else{
    		return null;
    	}
    }

    /**
     * Immutable label for one list row.
     */
    public static class ComboItem {
        public final String itemName;
        public ComboItem(String itemName) {
            this.itemName = itemName;
        }
    }

    private final class MyAdapter extends YcfBaseAdapter {
        private final ArrayList<ComboItem> data;
        private int selIdx;

        public MyAdapter(ArrayList<ComboItem> data, int selIdx) {
            this.data = data;
            this.selIdx = selIdx;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ComboItem item = data.get(position);
            getResources();
            final ViewHolder vh;
            // Reuses the ViewHolder tagged on a recycled row, so the highlight and divider must be
            // reset for every position below.
            if (convertView == null) { // must recreate
                convertView = mInflater.inflate(R.layout.selector_view_combo_item_layout, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }

            vh.name.setText(item.itemName);
            // These selected and normal text colors are the same values SelectorTabView_v1 uses
            // for checked and unchecked tabs.
            if (position == selIdx) {
                vh.sicon.setVisibility(View.VISIBLE);
                // set font color
                vh.name.setTextColor(0xFFFF9000);
            } else {
                vh.sicon.setVisibility(View.GONE);
                vh.name.setTextColor(0xFF7F7469);
            }

            // Drops the divider on the last row. With 4 items, only position 3 hides bline.
            if (position == data.size() - 1) {
                vh.bline.setVisibility(View.GONE);
            } else {
                vh.bline.setVisibility(View.VISIBLE);
            }

            // ignore view type and other optimizations
            return convertView;
        }

        public final int getSelIdx() {
            return selIdx;
        }

        public final void setSelIdx(int idx) {
            selIdx = idx;
        }

        private final class ViewHolder {
            TextView name;
            ImageView sicon;
            ImageView aicon;
            View bline;

            ViewHolder(View v) {
                this.name = (TextView)v.findViewById(R.id.name);
                this.aicon = (ImageView)v.findViewById(R.id.aicon);
                this.sicon = (ImageView)v.findViewById(R.id.sicon);
                this.bline = v.findViewById(R.id.bline);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike SelectorViewCities, tapping the already-selected row still reports it through
        // Callback.
        mAdapter.setSelIdx(position);
        mAdapter.notifyDataSetChanged();

        if (mCallback != null)
            mCallback.onItemSelected(position, mAdapter.data.get(position));
    }

    /**
     * Receives the tapped index and the ComboItem at that index.
     */
    public interface Callback {
        public abstract void onItemSelected(int itemIdx, ComboItem item);
    }
}
