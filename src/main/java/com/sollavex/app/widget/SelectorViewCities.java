/*
 * Builds, in code, a white vertical panel with a city list and a minimum height of 300dp. setData
 * fills the list from a SelectorBundle and marks the bundle's city index as selected, or hides the
 * list when it has nothing usable. Tapping a different city moves the mark and reports the new
 * City through CityChangeCallback. It then asks the SelectorViewCallback to close this view.
 * Tapping the current city does nothing. The inner adapter draws each row with a name, a selection
 * icon and a divider that is hidden on the last row.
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
import com.sollavex.app.entity.BaseSpot;
import com.sollavex.app.entity.City;
import com.sollavex.app.entity.SelectorBundle;

import java.util.ArrayList;

public final class SelectorViewCities extends LinearLayout implements AdapterView.OnItemClickListener {
    private ListView mCityListView;
    private final LayoutInflater mInflater;

    private final SelectorViewCallback mCallback; // callback to active overlaylayer close
    /**
     * Told about the newly chosen City before the close request is sent.
     */
    private final CityChangeCallback mCityChangeCallback;

    // Adapters
    private MyAdapter<City> mCityAdapter;

    public SelectorViewCities(Context context, SelectorViewCallback callback, CityChangeCallback cityChangeCb) {
        super(context);
        mCallback = callback;
        mCityChangeCallback = cityChangeCb;

        setMinimumHeight(UIHelper.dip2px(context, 300)); // 300dp

        setBackgroundResource(android.R.color.white);
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setWeightSum(1f);

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the returned view is this panel and the list is looked up among
        // its inflated children.
        View v = mInflater.inflate(R.layout.selector_view_cities_layout, this, true);
        mCityListView = (ListView)v.findViewById(R.id.citieslist);
        mCityListView.setOnItemClickListener(this);
    }

    /**
     * Returns -1 while no adapter exists, that is before any setData or after one that had no
     * usable cities.
     */
    public int getCityIdx() {
        return mCityAdapter != null ? mCityAdapter.getSelIdx() : -1;
    }

    // set input data
    public void setData(SelectorBundle dataBundle) {
        ArrayList<City> cityList = dataBundle.getCityList();
        int cityIdx = dataBundle.getCityIdx();

        // A null list, an empty list or a negative index each hide the list and drop the adapter,
        // and getCityIdx then returns -1. An index at or past the list size is not checked and
        // simply leaves no row marked.
        if (cityList == null || cityList.isEmpty() || cityIdx < 0) {
            mCityListView.setVisibility(View.GONE);
            mCityAdapter = null;
            mCityListView.setAdapter(null);
        } else {
            mCityListView.setVisibility(View.VISIBLE);
            // The true argument makes the selected row show its selection icon.
            mCityAdapter = new MyAdapter<City>(cityList, cityIdx, true);
            mCityListView.setAdapter(mCityAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps coming from the city list are handled.
        if (parent == mCityListView) {
            final int oldCityIdx = mCityAdapter.getSelIdx();
            // Re-tapping the selected city neither reports a change nor closes the panel.
            if (position == oldCityIdx) return;

            mCityAdapter.setSelIdx(position);
            // Redraws the rows so the old row loses the highlight and the new row gains it.
            mCityAdapter.notifyDataSetChanged();

            // The city change is reported first, and the close request follows.
            if (mCityChangeCallback != null)
                mCityChangeCallback.onCityChange((City)mCityAdapter.getItem(position));
            // close the selector
            if (mCallback != null)
                mCallback.onActiveClosed(this);
        }
    }

    /**
     * Generic over the element type, but getView casts each item to BaseSpot, so the elements must
     * be BaseSpot instances at runtime.
     */
    private final class MyAdapter<T> extends YcfBaseAdapter {
        private final ArrayList<T> data;
        private int selIdx;
        private final boolean showSelIcon;

        public MyAdapter(ArrayList<T> data, int selIdx, boolean showSelIcon) {
            this.data = data;
            this.showSelIcon = showSelIcon;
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
            final T item = data.get(position);
            final Resources r = getResources();
            final ViewHolder vh;
            // Rows are recycled. A row is inflated and given a ViewHolder only when none is
            // supplied; otherwise the tagged holder is reused. That is why every branch below
            // resets visibility and color.
            if (convertView == null) { // must recreate
                convertView = mInflater.inflate(R.layout.sorting_item_layout, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }

            final BaseSpot spot = (BaseSpot)item;

            vh.name.setText(spot.name);

            // Only the row at selIdx gets the highlight color. Its icon depends on showSelIcon.
            if (position == selIdx) {
                if (showSelIcon) {
                    vh.sicon.setVisibility(View.VISIBLE);
                } else {
                    vh.sicon.setVisibility(View.GONE);
                }

                // set font color
                vh.name.setTextColor(r.getColor(R.color.orange_backgroud));
            } else {
                vh.sicon.setVisibility(View.GONE);
                vh.name.setTextColor(r.getColor(R.color.area_text));
            }

            // Hides the divider under the final row. With 5 cities, only row 4 has no bline.
            if (position == data.size() - 1) {
                vh.bline.setVisibility(View.GONE);
            } else {
                vh.bline.setVisibility(View.VISIBLE);
            }

            // ignore view type and other optimizations
            return convertView;
        }

        public void setSelIdx(int idx) {
            selIdx = idx;
        }

        public int getSelIdx() {
            return selIdx;
        }

        /**
         * Caches a row's name, selection icon and divider so recycled rows skip findViewById.
         */
        private final class ViewHolder {
            TextView name;
            ImageView sicon;
            View bline;

            ViewHolder(View v) {
                this.name = (TextView)v.findViewById(R.id.name);
                this.sicon = (ImageView)v.findViewById(R.id.sicon);
                this.bline = v.findViewById(R.id.bline);
            }
        }
    }

    public interface CityChangeCallback {
        
    	/**
    	 * Receives the City at the tapped position once the selection has moved.
    	 */
    	public abstract void onCityChange(City city);
    }
}
