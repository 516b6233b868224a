/*
 * Shows a destination screen with a vertical list of provinces beside a child fragment that
 * changes with the selected row. A presenter loads the province data and calls back into showData,
 * isShowLoading or onError, which switch between the loading, error and content views. Tapping a
 * row scrolls it to the top, marks it selected in ProvinceAdapter and swaps the child fragment.
 * Row 0 shows the hot list, row 1 the nearby list with the current city label, and any later row a
 * province list. The selected index is kept in a static field shared by all instances until
 * onDestroy resets it.
 */
package com.sollavex.app.destination;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.AreaChoiceActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.YcfBaseAdapter;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dao.shrprefs.DestinationDao;
import com.sollavex.app.dao.shrprefs.NationHotDao;
import com.sollavex.app.destination.presenter.DestinationPresenterImp;
import com.sollavex.app.destination.view.IDestinationView;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.model.entity.destination.Province;

import java.util.HashMap;
import java.util.List;

public class DestinationFragment extends BaseFragment implements IDestinationView, View.OnClickListener {

    private DestinationPresenterImp mDestinationPresenterImp;
    private ListView mProvinceListView;
    private ProvinceAdapter mAdapter;
    /**
     * Shared instance handed out by getInstance; it is created lazily and this class never clears
     * it, so later calls return the same fragment object.
     */
    public static DestinationFragment destinationFragment;
    private View mEmptyView;
    private View mLoadingView;
    private View mContainer;
    private TextView mSearchCityTv;
    private TextView mSearchTv;
    private View mDivider;
    /**
     * Index of the row last tapped. It starts at 0 to match the hot fragment that showData puts
     * up, and it is static, so every instance sees the same value until onDestroy sets it back to
     * 0.
     */
    private static int mLastIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deletes the stored hot-list and province data each time the fragment is created, before
        // any request is sent.
        new NationHotDao(getActivity()).delete();
        new DestinationDao<Province>(getActivity()).delete();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root ignores the root's XML layout params; the views found here
        // are wired up in init once onViewCreated runs.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_destination, null);
        mContainer = view.findViewById(R.id.ll_destination_container);
        mEmptyView = view.findViewById(R.id.empty_badnet);
        mLoadingView = view.findViewById(R.id.loading_view);
        mDivider = view.findViewById(R.id.view_dest_divider);
        mProvinceListView = (ListView) view.findViewById(R.id.list_destination);
        mSearchCityTv = (TextView) view.findViewById(R.id.tv_dest_search);
        mSearchTv = (TextView) view.findViewById(R.id.tv_dest_search_edit);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init has to run first because it creates the presenter that requestData calls and the
        // adapter that showData fills.
        init();
        requestData();
    }

    private void init() {
        mDestinationPresenterImp = new DestinationPresenterImp(getActivity());
        mDestinationPresenterImp.setDestinationView(this);
        mAdapter = new ProvinceAdapter();
        mProvinceListView.setAdapter(mAdapter);
        int itemWidth = getResources().getDisplayMetrics().widthPixels;
        itemWidth = itemWidth / 9 * 2;
        mProvinceListView.setSelection(0);
        // The city label and divider start hidden because the first selection is the hot row; only
        // row 1 shows them.
        mSearchCityTv.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mSearchCityTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls the tapped row to the top of the list over 100 ms where supported, or
                // jumps there directly on older platforms.
                if (Build.VERSION.SDK_INT >= 11) {
                    // 在API11之后使用 smoothScrollToPositionFromTop
                    mProvinceListView.smoothScrollToPositionFromTop(position, 0, 100);
                } else {
                    mProvinceListView.setSelection(position);
                }
                // Tapping the row that is already selected only scrolls; the child fragment is
                // replaced only when the index changes, so tapping row 3 twice swaps it once.
                if (position != mLastIndex) {
                    mAdapter.setSelected(position);
                    mLastIndex = position;
                    if (position == 0) {
                        UmengUtils.onEvent(getActivity(), "Click_Destination_Hot_tab");
                        mSearchCityTv.setVisibility(View.GONE);
                        mDivider.setVisibility(View.GONE);
                        NationHotFragment fragment = NationHotFragment.getInstance();
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        // commitAllowingStateLoss lets the swap go through even after the host has
                        // saved its state, at the cost that this change may not be restored.
                        transaction.replace(R.id.destination_container, fragment, "hot");
                        transaction.commitAllowingStateLoss();
                    } else if (position == 1) {
                        UmengUtils.onEvent(getActivity(), "Click_Destination_Around_tab");
                        mSearchCityTv.setVisibility(View.VISIBLE);
                        mDivider.setVisibility(View.VISIBLE);
                        // The label is overwritten only when a current city name exists; otherwise
                        // it keeps its previous text.
                        if (!TextUtils.isEmpty(CityInfoOperation.getInstance().getCurrentCityName()))
                            mSearchCityTv.setText(CityInfoOperation.getInstance().getCurrentCityName());
                        // The nearby row passes type 1 and that row's province data. Later rows
                        // pass type 16 and are tagged with their index, for example "province_5"
                        // for row 5.
                        ProvinceNearbyFragment fragment = ProvinceNearbyFragment.getInstance(1, (Province.ProvinceData) mAdapter.getItem(position));
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.destination_container, fragment, "nearby");
                        transaction.commitAllowingStateLoss();
                    } else {
                        UmengUtils.onEvent(getActivity(), "Click_Destination_Province_tab");
                        mSearchCityTv.setVisibility(View.GONE);
                        mDivider.setVisibility(View.GONE);
                        ProvinceNearbyFragment fragment = ProvinceNearbyFragment.getInstance(16, (Province.ProvinceData) mAdapter.getItem(position));
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.destination_container, fragment, "province_" + position);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    @Override
    public void requestData() {
        mDestinationPresenterImp.requestProvince();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DestinationFragment getInstance() {
        if (destinationFragment == null)
            destinationFragment = new DestinationFragment();
        return destinationFragment;
    }

    @Override
    public void showData(Province data) {
        // Hides the error view, shows the content, and loads the rows, which also highlights row
        // 0. It then puts the hot fragment in the child container so the content matches that
        // highlight.
        mEmptyView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        mAdapter.setData(data.getContent());
        NationHotFragment fragment = NationHotFragment.getInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.destination_container, fragment, "hot");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void isShowLoading(boolean flag) {
        // Showing the loader hides both the error and the content views. Hiding it leaves them as
        // they are, so a later showData or onError call decides what appears.
        if(flag) {
            mLoadingView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);
        } else
            mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // The error view doubles as a retry button: its click in onClick calls requestData again.
        mEmptyView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and resets the shared index, so a new fragment starts at 0,
        // matching the hot row that showData selects.
        mDestinationPresenterImp.onDestroy();
        mLastIndex = 0;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view identity. The city label opens the area chooser for the around
        // tab, the search box opens search with argument 2, and the error view re-requests the
        // data.
        if (v == mSearchCityTv) {
            Intent i = new Intent(getActivity(), AreaChoiceActivity.class);
            i.putExtra("mainTabId", R.id.item_around);
            startActivity(i);
        } else if (v == mSearchTv) {
            UmengUtils.onEvent(getActivity(), "Click_Destination_Search");
            SearchActivity_v1.start(getActivity(), 2L);
        } else if (v == mEmptyView) {
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the city label on every resume, for example after returning from the area
        // chooser; this runs even while the label is hidden.
        mSearchCityTv.setText(CityInfoOperation.getInstance().getCurrentCityName());
    }


    /**
     * Adapter for the province rows that keeps exactly one row highlighted. It stores a flag per
     * position and the last selected position, so setSelected has to clear only that one previous
     * entry.
     */
    class ProvinceAdapter extends YcfBaseAdapter<Province.ProvinceData> {

        /**
         * Maps each position to whether it is highlighted; getView reads the flag for every row it
         * draws.
         */
        HashMap<Integer, Boolean> mSelectedStatusMap = new HashMap<>();
        /**
         * -1 means no row has been selected yet; the first setSelected call then writes false
         * under key -1, a key that no row reads.
         */
        int mLastOne = -1;

        public ProvinceAdapter() {
            mSelectedStatusMap = new HashMap<>();
        }

        /**
         * Resets the selection state and ends with a false flag for every position. It then hands
         * the list to the base adapter and selects row 0, so after any reload the highlight is on
         * the first row.
         */
        @Override
        public void setData(List<Province.ProvinceData> dataLs) {
            mLastOne = -1;
            mSelectedStatusMap.clear();
            for (int i = 0; i < dataLs.size(); i++) {
                if (i == 0)
                    mSelectedStatusMap.put(i, true);
                mSelectedStatusMap.put(i, false);
            }
            super.setData(dataLs);
            setSelected(0);
        }

        /**
         * Clears the previous row's flag, sets the new one and redraws. For example, after
         * setSelected(0), calling setSelected(3) sets 0 to false and 3 to true, and mLastOne
         * becomes 3.
         */
        public void setSelected(int position) {
            mSelectedStatusMap.put(mLastOne, false);
            mSelectedStatusMap.put(position, true);
            mLastOne = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the holder stored on a recycled row; its view fields are looked up again on
            // every call, not only when the row is created.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.province_list_item, null);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mCityNameTv = (TextView) convertView.findViewById(R.id.tv_province_name);
            holder.mLineView = convertView.findViewById(R.id.view_line);
            holder.mVerticalLine = convertView.findViewById(R.id.view_vertical_line);
            // The selected row shows the underline, hides the vertical separator and uses the
            // cm_50 text color on white. Other rows swap the two lines and use the t2_50 text
            // color with a fixed background value.
            if (mSelectedStatusMap.get(position)) {
                Log.i("wwx", "getView true position = " + position);
                holder.mLineView.setVisibility(View.VISIBLE);
                holder.mVerticalLine.setVisibility(View.INVISIBLE);
                holder.mCityNameTv.setTextColor(getResources().getColor(R.color.cm_50));
                holder.mCityNameTv.setBackgroundColor(getResources().getColor(R.color.white));
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.mLineView.setVisibility(View.INVISIBLE);
                holder.mVerticalLine.setVisibility(View.VISIBLE);
                holder.mCityNameTv.setTextColor(getResources().getColor(R.color.t2_50));
                holder.mCityNameTv.setBackgroundColor(0xf3f5f6);
                convertView.setBackgroundColor(0xf3f5f6);
            }
            // The row label is the name of the province at that position.
            holder.mCityNameTv.setText(((Province.ProvinceData) getItem(position)).getName());
            return convertView;
        }
    }

    /**
     * Holds the three views of a province row; it is stored as the row's tag.
     */
    static class ViewHolder {
        TextView mCityNameTv;
        View mLineView;
        View mVerticalLine;
    }
}
