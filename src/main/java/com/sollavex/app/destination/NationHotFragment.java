/*
 * Shows two grids of popular destinations nationwide, one of scenic spots and one of cities, and
 * opens the detail or nearby screen for a tapped cell. The presenter loads the data and calls back
 * into the show methods, which switch between content, loading and error views. Each grid cell has
 * a 16:9 shape whose width is worked out from the screen width once the view exists. getInstance
 * returns one shared fragment, and onDestroy clears it so the next call builds a new one.
 */
package com.sollavex.app.destination;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sollavex.app.R;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.destination.presenter.INationHotPresenter;
import com.sollavex.app.destination.presenter.NationHotPresenterImpl;
import com.sollavex.app.destination.view.INationHotView;
import com.sollavex.app.destination.view.adapter.HotGridViewAdapter;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.OrderSetGridView;
import com.sollavex.model.entity.destination.ScenicCity;

import java.util.List;

public class NationHotFragment extends BaseFragment implements INationHotView {
    public static final String Tab_LISTTYPE = "all";
    /**
     * Shared instance handed out by getInstance. It is reset only when the fragment it refers to
     * is destroyed.
     */
    private static NationHotFragment instance;
    private Context mContext;
    private OrderSetGridView mGvHotScenic;
    private OrderSetGridView mGvHotCity;
    private HotGridViewAdapter mCityAdapter;
    private HotGridViewAdapter mScenicAdapter;
    private INationHotPresenter mNationHotPresenterImpl;
    private View mErroView;
    private View mLoadingView;
    private View mContentView;
    /**
     * Width of one grid column in pixels, set in onViewCreated and used for the cell height.
     */
    private int itemWidth;

    public static NationHotFragment getInstance() {
        if (instance == null) {
            instance = new NationHotFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mNationHotPresenterImpl = new NationHotPresenterImpl(mContext, this);
        mNationHotPresenterImpl.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_nationhot, null);
        initView(view);
        // Asks for the nationwide list, using type "all", as soon as the views are found. The
        // retry click sends the same request.
        mNationHotPresenterImpl.requestNation(Tab_LISTTYPE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast covers the whole difference before the integer division. With a 1080px screen,
        // no padding and an 8dp margin of 24px, (1080 - 0 - 48) / 2 gives 516.
        int paddingWidth = view.getPaddingLeft() + view.getPaddingRight();
        float margin = getResources().getDimension(R.dimen.normal_dp8);
        itemWidth = (int) (getResources().getDisplayMetrics().widthPixels - paddingWidth - margin * 2) / 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNationHotPresenterImpl.onDestroy();
        // Clears the shared reference only if it still points to this fragment, so a newer
        // instance is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    private void initView(View view) {
        mGvHotScenic = (OrderSetGridView) view.findViewById(R.id.gv_nation_scenic);
        mGvHotCity = (OrderSetGridView) view.findViewById(R.id.gv_nation_city);
        mErroView = view.findViewById(R.id.empty_badnet);
        mLoadingView = view.findViewById(R.id.loading_view);
        mContentView = view.findViewById(R.id.lny_content);
        mGvHotScenic.setOnItemClickListener(mOnItemClickListener);
        mGvHotCity.setOnItemClickListener(mOnItemClickListener);
        mErroView.setOnClickListener(mOnClickListener);
    }

    @Override
    public void showHotScenic(List<ScenicCity.HotScenic> hotScenic) {
        mScenicAdapter = new HotGridViewAdapter<>(mContext, hotScenic, 1);
        mScenicAdapter.setItemHeight(getItemHeight());
        mGvHotScenic.setAdapter(mScenicAdapter);
    }

    private int getItemHeight() {
        // Integer 9:16 height. A 516px width gives 516 * 9 / 16 = 290.
        return itemWidth * 9/16;
    }

    @Override
    public void showHotCity(List<ScenicCity.HotCity> hotCity) {
        mCityAdapter = new HotGridViewAdapter<>(mContext, hotCity, 2);
        mCityAdapter.setItemHeight(getItemHeight());
        mGvHotCity.setAdapter(mCityAdapter);
    }

    @Override
    public void showErrorView() {
        mContentView.setVisibility(View.GONE);
        mErroView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        mContentView.setVisibility(View.GONE);
        mErroView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErroView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNationHotPresenterImpl.requestNation(Tab_LISTTYPE);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both grids share one listener, so the grid that was tapped is told apart by
            // comparing the parent.
            if (parent == mGvHotScenic) {
                long scenicId = ((ScenicCity.HotScenic) parent.getAdapter().getItem(position)).getScenicId();
                mNationHotPresenterImpl.startScenicDetail(scenicId);
                // Statistics use a one-based position, so the first cell is logged as 1, along
                // with the scenic id as text.
                StatisticsClient.getInstance().onEvent(2L, 2L, 44L, (position + 1), "" + scenicId);
                UmengUtils.onEvent(mContext, "Click_Destination_Hot_Scenic");
            } else if (parent == mGvHotCity) {
                String cityName = ((ScenicCity.HotCity) parent.getAdapter().getItem(position)).getCityName();
                String cityCode = ((ScenicCity.HotCity) parent.getAdapter().getItem(position)).getAreaCode();
                // The city event logs the area code, and the same code is passed to the
                // nearby-city screen along with the name.
                StatisticsClient.getInstance().onEvent(2L, 2L, 45L, (position + 1), cityCode);
                mNationHotPresenterImpl.startNearCity(cityName, cityCode);
                UmengUtils.onEvent(mContext, "Click_Destination_Hot_City");
            }
        }
    };
}
