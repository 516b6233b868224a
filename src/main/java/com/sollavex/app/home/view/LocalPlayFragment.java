/*
 * Shows a list of recommended products for a city tab and pages more in as the user scrolls. The
 * fields set by getInstance and the setters are handed to a LocalPlayPresenter in onAttach, so
 * they must be set before the fragment is attached. onCreateView then builds the list, and
 * bindData asks the presenter for the first page, from the local database or the network depending
 * on loadRemoteFlag. The presenter answers through onSetTabContent (append), onUpdateTabContent
 * (replace) or onFailedLoadData. Comparing mTotalSize with the list size decides whether the
 * footer offers more data, reports the end, or is swapped for an empty-state view.
 */
package com.sollavex.app.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.AppContext;
import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.LoadMoreScrollListener;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.home.presenter.IHomeTabPresenter;
import com.sollavex.app.home.presenter.LocalPlayPresenter;
import com.sollavex.app.home.view.adapter.RecommendAdapter;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayFragment extends BaseFragment implements IHomeTabView {

    /**
     * Backing list for the adapter; it is only mutated in place, and its size against mTotalSize
     * decides whether another page is requested.
     */
    private List<ProductInfo_V42.ProductData> mRecommendList = new ArrayList<>();

    private List<ProductInfo_V42.ProductData> mFirstPageList = new ArrayList<>();

    private ListView mContentListView;

    private Context mContext;

    /**
     * Set when a page request starts and cleared on success or failure, so scroll events don't
     * fire overlapping requests.
     */
    private boolean isLoading = false;

    private boolean loadAllData = false;

    //用于控制fragment加载数据的方式
    private boolean loadRemoteFlag = false;

    private String tabType;

    private IHomeTabPresenter localPlayPresenter;

    private RecommendAdapter mRecommendAdapter;

    //数据总条数
    private int mTotalSize;

    private int fIndex;

    private LoadMoreFtView footView;

    private boolean giveUpFlag = false;

    /**
     * Non-null only while the empty-state footer has replaced footView; setLoadMoreViewAvailable
     * uses this to restore footView.
     */
    private View emptyView;

    /**
     * Both codes are passed to the presenter's setTabKey; mCityCode is also sent with every remote
     * request.
     */
    private String mCityCode, mCurrentCityCode;

    private LocationInfo locationInfo;


    /**
     * Arguments are stored straight into fields, not a Bundle, and are read in onAttach when the
     * presenter is built.
     */
    public static LocalPlayFragment getInstance(String cityCode, String originCode, String type) {
        LocalPlayFragment localPlayFragment = new LocalPlayFragment();
        localPlayFragment.mCityCode = cityCode;
        localPlayFragment.mCurrentCityCode = originCode;
        localPlayFragment.tabType = type;
        return localPlayFragment;
    }

    public void setLoadRemoteFlag(boolean loadRemoteFlag) {
        this.loadRemoteFlag = loadRemoteFlag;
    }

    public void setTotalSize(int totalSize) {
        this.mTotalSize = totalSize;
    }

    /**
     * Only changes mCityCode for later remote requests; the presenter's tab key is not updated
     * here, unlike setLastData.
     */
    public void setCurrentCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // A new presenter is built on each attach from the current field values; it must exist
        // before onCreateView, because bindData calls it.
        localPlayPresenter = new LocalPlayPresenter(activity, this);
        localPlayPresenter.setTabKey(mCityCode, mCurrentCityCode, tabType);
        localPlayPresenter.setIndex(fIndex);
        localPlayPresenter.setTotalSize(mTotalSize);
        localPlayPresenter.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        initView(view);
        bindData();
        setListener();
        return view;
    }

    private void initView(View layout) {
        mContentListView = (ListView) layout.findViewById(R.id.id_stickynavlayout_innerscrollview);
        //显示加载项
        footView = new LoadMoreFtView(getActivity());
        footView.setStatus(1);
        // The footer is added before bindData sets the adapter, and only if the list has no footer
        // yet.
        if (mContentListView.getFooterViewsCount() == 0) {
            mContentListView.addFooterView(footView, null, false);
        }
    }

    private void bindData() {
        mRecommendAdapter = new RecommendAdapter(getActivity(), mRecommendList);
        mContentListView.setAdapter(mRecommendAdapter);
        // Location is read once here and reused by every later request; locationInfo must be
        // non-null, because the load paths dereference it.
        locationInfo = YcfLocationClient.getInstance().getLocationInfo();
        localPlayPresenter.setLocationInfo(locationInfo);
        if (loadAllData) {
            footView.setStatus(3);
        }
        getFirstPageData();
    }


    private void setListener() {
        mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                execItemClickAction(parent, view, position, id);
            }
        });

        mContentListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
            @Override
            public void loadAction() {
                // Skips the scroll trigger while a request is in flight, so hitting the bottom
                // repeatedly sends only one request.
                if (!isLoading) {
                    loadMoreData();
                }
            }
        }));

        footView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                // Retry from the footer only when not everything has been loaded.
                if (mTotalSize != mRecommendList.size()) {
                    footView.setStatus(1);
                    loadMoreData();
                }
            }
        });
    }

    private void loadMoreData() {
        // For example, with mTotalSize 25 and 20 items loaded, a request is sent; with 25 of 25,
        // the footer is set to status 3 and nothing is requested.
        if (mTotalSize > mRecommendList.size()) {
            isLoading = true;
            if (emptyView != null) {
                mContentListView.removeFooterView(emptyView);
            }
            footView.setStatus(1);
            localPlayPresenter.getLocalPlayRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
        } else {
            isLoading = false;
            footView.setStatus(3);
        }
    }

    private void execItemClickAction(AdapterView<?> parent, View view, int position, long id) {
        UmengUtils.onEvent(AppContext.getAppContext(), "Click_Resort_Label");
        UmengUtils.onEventWithLoginState(mContext, "clickRecommendedListOfMainPage");
        // The item comes from the adapter at the clicked position; type 1 opens a web page, type 0
        // opens hotel detail, and other types do nothing.
        ProductInfo_V42.ProductData productData = (ProductInfo_V42.ProductData) parent.getAdapter().getItem(position);

        if (productData.getType() == 1) {
            Intent itemIntent = new Intent(mContext, BannerWebViewActivity.class);
            String url = productData.getmUrl();
            if (url != null) {
                // The coordinates are appended with "&" if the URL already has a query and with
                // "?" otherwise, e.g. "p?a=1" becomes "p?a=1&long=..&lat=..".
                int temp = url.indexOf("?");
                if (temp != -1) {
                    url = url + "&" + "long=" + locationInfo.getLongitude() + "&lat=" + locationInfo.getLatitude();
                } else {
                    url = url + "?" + "long=" + locationInfo.getLongitude() + "&lat=" + locationInfo.getLatitude();
                }
                itemIntent.putExtra("url", url);
                startActivity(itemIntent);
            }
        } else {
            if (productData.getType() == 0) {
                HotelDetailActivity.startActivityWithProduct(mContext, mRecommendList.get(position), 1L);
            }
        }
    }

    @Override
    public void onFirstAppear() {
    }


    /**
     * Appends a further page to the items already shown.
     */
    @Override
    public void onSetTabContent(List<ProductInfo_V42.ProductData> productInfos) {
        mRecommendList.addAll(productInfos);
        mRecommendAdapter.notifyDataSetChanged();
        setLoadMoreViewAvailable();
    }

    /**
     * Replaces the whole list, for a refresh or a fresh database load.
     */
    @Override
    public void onUpdateTabContent(List<ProductInfo_V42.ProductData> products) {
        mRecommendList.clear();
        mRecommendList.addAll(products);
        mRecommendAdapter.notifyDataSetChanged();
        setLoadMoreViewAvailable();

    }

    @Override
    public void onFailedLoadData() {
        isLoading = false;
        setNetworkError();
    }

    /**
     * With no known total the empty view is shown; otherwise the footer is set to status 4 so the
     * user can retry.
     */
    private void setNetworkError() {
        if (mTotalSize == 0) {
            empty();
        } else {
            footView.setStatus(4);
        }
    }

    /**
     * If data has arrived after the empty view was shown, it puts footView back; then it picks the
     * footer state: more pages left, no data at all, or end reached.
     */
    private void setLoadMoreViewAvailable() {
        if (mTotalSize != 0 && emptyView != null) {
            mContentListView.removeFooterView(emptyView);
            emptyView = null;
            if (mContentListView.getFooterViewsCount() == 0)
                mContentListView.addFooterView(footView, null, false);
        }
        if (mTotalSize > mRecommendList.size()) {
            footView.setStatus(1);
        } else if (mTotalSize == 0) {
            empty();
        } else {
            footView.setStatus(3);
        }
        isLoading = false;
    }


    /**
     * The first page comes from the network when loadRemoteFlag is set, and otherwise from the
     * local database.
     */
    private void getFirstPageData() {
        if (loadRemoteFlag) {
            localPlayPresenter.getLocalPlayRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
        } else {
            localPlayPresenter.getRecommendFromDB(0);
        }
    }

    /**
     * 刷新数据
     */
    public void getData() {
        // The page index is reset first, so the refresh request starts again from the first page.
        localPlayPresenter.resetPageIndex();
        localPlayPresenter.getLocalPlayRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
    }

    /**
     * 没有分类数据
     */
    public void setEmptyFace() {
        if (mTotalSize == 0) {
            empty();
        }
    }


    /**
     * Switches the presenter to the new city and reloads the stored first page from the database.
     */
    public void setLastData(String cityCode) {
        this.mCityCode = cityCode;
        localPlayPresenter.setTabKey(cityCode, mCurrentCityCode, tabType);
        localPlayPresenter.getRecommendFromDB(0);
    }

    /**
     * Any earlier empty view is replaced by a freshly inflated one, and footView is removed, so
     * the empty view is added only when no footer remains.
     */
    private void empty() {
        footView.setStatus(6);
        if (emptyView != null) {
            mContentListView.removeFooterView(emptyView);
        }
        emptyView = View.inflate(mContext, R.layout.layout_recommend_empty, null);
        TextView tv = (TextView) emptyView.findViewById(R.id.no_data);
        tv.setVisibility(View.VISIBLE);
        mContentListView.removeFooterView(footView);
        if (mContentListView.getFooterViewsCount() < 1) {
            mContentListView.addFooterView(emptyView, null, false);
        }
    }


}
