/*
 * Shows a paged list of nearby recommended products in a ListView and asks a presenter for more
 * pages as the user scrolls. Callers create it with getInstance and can pass the first page and
 * the total count before or after the view exists. onAttach passes the city codes, tab type and
 * total to the presenter, and bindData later gives it the device location. Paging compares
 * mTotalSize with the size of mRecommendList. One footer slot switches between the load-more
 * footer and an empty-result view, and presenter callbacks either add items or report a failure
 * and update that footer.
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
import com.sollavex.app.home.presenter.NearByPresenter;
import com.sollavex.app.home.view.adapter.RecommendAdapter;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public class NearByFragment extends BaseFragment implements IHomeTabView {


    private IHomeTabPresenter nearByPresenter;
    private Context mContext;
    private String tabType;
    private ListView mContentListView;
    /**
     * Backs the adapter directly, so every change must be followed by notifyDataSetChanged to keep
     * the ListView in step.
     */
    private List<ProductInfo_V42.ProductData> mRecommendList = new ArrayList<>();
    /**
     * Copy of the page last given to setFirstPageData, cleared and refilled on each call.
     */
    private List<ProductInfo_V42.ProductData> mFirstPageList = new ArrayList<>();
    /**
     * Total item count across all pages. More pages are requested only while it is larger than
     * mRecommendList's size, and a value of zero switches the list to the empty view.
     */
    private int mTotalSize;
    private LoadMoreFtView footView;
    /**
     * Set when a page request starts and cleared by each path that ends it, so scrolling cannot
     * start a second request in the meantime.
     */
    private boolean isLoading = false;
    private boolean loadAllData = false;
    private RecommendAdapter mRecommendAdapter;
    /**
     * Non-null only while an empty-result footer has been created, which lets later loads remove
     * it and restore footView.
     */
    private View emptyView;
    private String mCurrentCityCode;
    private LocationInfo locationInfo;
    private int fIndex;
    /**当前城市行政编码*/
    private String mCityCode;

    /**
     * The values are stored on fields and read in onAttach, so they must be set here, before
     * attachment, for the presenter to get them.
     */
    public static NearByFragment getInstance(String cityCode, String currentCityCode, String tabType) {
        NearByFragment fragment = new NearByFragment();
        fragment.mCityCode = cityCode;
        fragment.mCurrentCityCode = currentCityCode;
        fragment.tabType = tabType;
        return fragment;
    }

    /**
     * Reaches the presenter only if called before onAttach, which copies the value once. After
     * that it still drives the fragment's own paging checks.
     */
    public void setTotalSize(int totalSize) {
        this.mTotalSize = totalSize;
    }

    public void setCurrentCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        nearByPresenter = new NearByPresenter(activity, this);
        nearByPresenter.setTabKey(mCityCode, mCurrentCityCode, tabType);
        nearByPresenter.setIndex(fIndex);
        nearByPresenter.setTotalSize(mTotalSize);
        nearByPresenter.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tView = inflater.inflate(R.layout.fragment_tab, container, false);
        initView(tView);
        bindData();
        setListener();

        return tView;
    }

    private void initView(View v) {
        mContentListView = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mContentListView.setFocusable(false);
        footView = new LoadMoreFtView(getActivity());
        footView.setStatus(1);
        // The footer is added only when none exists, which keeps a single footer slot.
        if (mContentListView.getFooterViewsCount() == 0) {
            mContentListView.addFooterView(footView, null, false);
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        mRecommendAdapter = new RecommendAdapter(getActivity(), mRecommendList);
        mContentListView.setAdapter(mRecommendAdapter);
        // This location is reused for every later page request and for the coordinates added to
        // web URLs; it is not read again while the view lives.
        locationInfo = YcfLocationClient.getInstance().getLocationInfo();
        nearByPresenter.setLocationInfo(locationInfo);
        // Applies a fully loaded state that setFirstPageData recorded while the view did not yet
        // exist.
        if (loadAllData) {
            footView.setStatus(3);
        }
        setEmptyFace();
    }

    /**
     * 设置监听
     */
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
                // The scroll listener can fire many times near the bottom; the flag keeps a single
                // request in flight.
                if (!isLoading) {
                    loadMoreData();
                }
            }
        }));
        footView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                // A retry compares against the presenter's total rather than mTotalSize, and is
                // skipped once that total equals the list size.
                if (nearByPresenter.getTotalSize() != mRecommendList.size()) {
                    footView.setStatus(1);
                    loadMoreData();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Example: with mTotalSize 25 and 20 items shown, another page is requested. With 25 items
        // shown, only footer status 3 is set.
        if (mTotalSize > mRecommendList.size()) {
            isLoading = true;
            if (emptyView != null) {
                // Any empty-result footer is dropped and footView restored so the footer state can
                // be seen.
                mContentListView.removeFooterView(emptyView);
            }
            if (mContentListView.getFooterViewsCount() < 1) {
                mContentListView.addFooterView(footView, null, false);
            }
            footView.setStatus(1);
            nearByPresenter.getNearByRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
        } else {
            isLoading = false;
            footView.setStatus(3);
        }
    }

    /**
     * 点击事件
     */
    private void execItemClickAction(AdapterView<?> parent, View view, int position, long id) {
        UmengUtils.onEvent(AppContext.getAppContext(), "Click_Resort_Label");
        UmengUtils.onEventWithLoginState(mContext, "clickRecommendedListOfMainPage");
        ProductInfo_V42.ProductData productData = (ProductInfo_V42.ProductData) (parent.getAdapter().getItem(position));
        // The position is reported one-based, and the label joins the product id and the address
        // with a question mark.
        StatisticsClient.getInstance().onEvent(1L, 1L,
                37L, position + 1, productData.getProductId() + "?" + productData.getAdress());
        // Type 1 opens a web page and type 0 opens hotel details; any other type does nothing
        // beyond the events above.
        if (productData.getType() == 1) {
            Intent intent = new Intent(mContext, BannerWebViewActivity.class);
            String url = productData.getmUrl();
            // A null URL skips navigation entirely.
            if (url != null) {
                // The separator keeps the query well formed: a URL ending in "/page" gets
                // "?long=..&lat=..", while one ending in "/page?a=1" gets "&long=..&lat=..".
                if (url.contains("?")) {
                    url = url + "&long=" + locationInfo.getLongitude() + "&lat=" + locationInfo.getLatitude();
                } else {
                    url = url + "?long=" + locationInfo.getLongitude() + "&lat=" + locationInfo.getLatitude();
                }
                intent.putExtra("url", url);
                startActivity(intent);
            }

        } else if (productData.getType() == 0) {
            // Reads mRecommendList at the clicked position, which is the same list the adapter
            // wraps.
            HotelDetailActivity.startActivityWithProduct(getActivity(),
                    mRecommendList.get(position), 42L);
        }


    }

    @Override
    public void onFirstAppear() {

    }

    @Override
    public void onSetTabContent(List<ProductInfo_V42.ProductData> productInfos) {
        // Adds the delivered items after those already shown, then works out the footer state
        // again.
        mRecommendList.addAll(productInfos);
        mRecommendAdapter.notifyDataSetChanged();
        setLoadMoreViewAvailable();
    }

    @Override
    public void onUpdateTabContent(List<ProductInfo_V42.ProductData> products) {

    }

    @Override
    public void onFailedLoadData() {
        // The flag is cleared first, and status 4 is set last so it replaces the status chosen by
        // setLoadMoreViewAvailable.
        isLoading = false;
        setLoadMoreViewAvailable();
        setNetworkError();
    }

    private void setNetworkError() {
        footView.setStatus(4);
    }

    /**
     * 判断数据是否加载完毕
     */
    private void setLoadMoreViewAvailable() {
        // When a nonzero total arrives after the empty view was shown, the empty footer is
        // replaced by footView.
        if (mTotalSize != 0 && emptyView != null) {
            mContentListView.removeFooterView(emptyView);
            emptyView = null;
            if (mContentListView.getFooterViewsCount() == 0)
                mContentListView.addFooterView(footView, null, false);
        }
        // Example: a total of 25 with 20 shown gives status 1, and 25 shown gives status 3. A
        // total of 0 shows the empty view instead.
        if (mTotalSize > mRecommendList.size()) {
            if (footView != null) {
                footView.setStatus(1);
            }
        } else {
            if (footView != null) {
                if (mTotalSize == 0) {
                    empty();
                } else {
                    footView.setStatus(3);
                }
            }
        }
        // Reset on every path so a finished or empty load never blocks later scroll requests.
        isLoading = false;
    }

    /**
     * 设置第一页的数据
     */
    public void setFirstPageData(List<ProductInfo_V42.ProductData> productList) {
        // Both lists are cleared even when productList is null or empty, so such a call empties
        // the list.
        mFirstPageList.clear();
        mRecommendList.clear();
        if (productList != null && !productList.isEmpty()) {
            mFirstPageList.addAll(productList);
            mRecommendList.addAll(mFirstPageList);
        }
        // The adapter and footView are null before onCreateView. In that case only the lists and
        // loadAllData change, and bindData applies them later.
        if (mRecommendAdapter != null) {
            mRecommendAdapter.notifyDataSetChanged();
        }
        // An empty list with a total of 0 also counts as fully loaded.
        if (mTotalSize == mRecommendList.size()) {
            loadAllData = true;
        }
        setLoadMoreViewAvailable();
    }

    public void setEmptyFace() {
        if (mTotalSize == 0) {
            empty();
        }
    }

    private void empty() {
        // Status 6 is set on footView just before it is removed from the list.
        footView.setStatus(6);
        // An earlier empty view is removed so repeated calls never stack empty footers.
        if (emptyView != null) {
            mContentListView.removeFooterView(emptyView);
        }
        emptyView = View.inflate(getActivity(), R.layout.layout_recommend_empty, null);
        TextView mNoDataTitle = (TextView) emptyView.findViewById(R.id.no_data);
        mNoDataTitle.setVisibility(View.VISIBLE);
        mContentListView.removeFooterView(footView);
        // emptyView is added only when no footer remains after footView has been removed.
        if (mContentListView.getFooterViewsCount() < 1) {
            mContentListView.addFooterView(emptyView, null, false);
        }
    }
}
