/*
 * Shows one home-page recommendation tab as a paged ListView fed by a CountryHotPresenter. The
 * presenter is built in onAttach from the city codes, tab type and total size set through
 * getInstance and setTotalSize, so those must be set before the fragment is attached. onCreateView
 * builds the list, reads the current location and requests the first page from the network or the
 * local database, depending on loadRemoteFlag. Results return through the IHomeTabView callbacks,
 * which append to or replace mRecommendList and set the footer state. More pages are requested on
 * scroll or a footer retry while mTotalSize exceeds the loaded count, and a zero total swaps the
 * footer for an empty view.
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
import com.sollavex.app.home.presenter.CountryHotPresenter;
import com.sollavex.app.home.presenter.IHomeTabPresenter;
import com.sollavex.app.home.view.adapter.RecommendAdapter;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public class CountryHotFragment extends BaseFragment implements IHomeTabView {

    private Context mContext;

    /**
     * Assigned only in bindData, then reused for every later request and for the coordinates
     * appended to web URLs.
     */
    private LocationInfo locationInfo;
    /**
     * setCurrentCityCode and setLastData overwrite this, while mCurrentCityCode changes only
     * through getInstance.
     */
    private String mCityCode;

    private String mCurrentCityCode;
    private RecommendAdapter mRecommendAdapter;
    private ListView mContentListView;

    /**
     * Backing list shared with RecommendAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<ProductInfo_V42.ProductData> mRecommendList = new ArrayList<ProductInfo_V42.ProductData>();
    private List<ProductInfo_V42.ProductData> mFirstPageList =new ArrayList<ProductInfo_V42.ProductData>();

    //用于底部上拉加载更多
    private boolean isLoading = false;
    private int fIndex;
    /**
     * Status 1 is set while a page is loading, 3 when the total is reached, 4 after a failed load
     * with a nonzero total, and 6 in empty().
     */
    private LoadMoreFtView footView;   // 加载更多
    private View emptyView;
    /**
     * Paging stops once mRecommendList.size() reaches this value, and zero shows the empty view.
     * It reaches the presenter only in onAttach, so a later setTotalSize changes the fragment
     * alone.
     */
    private int mTotalSize;
    private boolean loadAllData = false;

    /**
     * Must be set before onCreateView: true fetches the first page from the network, and false
     * reads it from the database.
     */
    private boolean loadRemoteFlag = false;

    public void setLoadRemoteFlag(boolean loadRemoteFlag) {
        this.loadRemoteFlag = loadRemoteFlag;
    }

    private IHomeTabPresenter localPlayPresenter;
    private String tabType;


    /**
     * The city codes and tab type are stored on the instance before attach, and onAttach hands
     * them to the presenter.
     */
    public static CountryHotFragment getInstance(String cityCode,String currentCityCode,String tabType){
        CountryHotFragment countryHotFragment = new CountryHotFragment();
        countryHotFragment.mCityCode = cityCode;
        countryHotFragment.mCurrentCityCode = currentCityCode;
        countryHotFragment.tabType = tabType;
        return countryHotFragment;
    }

    public void setCurrentCityCode(String currentCityCode){
        // This replaces mCityCode, not mCurrentCityCode, and leaves the presenter's tab key
        // unchanged; setLastData updates both.
        this.mCityCode = currentCityCode;
    }

    /**
     * 设置当前Fragment所对应TAB总数量
     * @param totalSize 所需保存的总数量
     */
    public void setTotalSize(int totalSize) {
        this.mTotalSize = totalSize;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        localPlayPresenter = new CountryHotPresenter(activity, this);
        localPlayPresenter.setTabKey(mCityCode, mCurrentCityCode,tabType);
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
        footView = new LoadMoreFtView(getActivity());
        //默认状态为加载状态
        footView.setStatus(1);
        // Guards against a second footer, and the footer is added as non-selectable so it takes no
        // item clicks.
        if (mContentListView.getFooterViewsCount() == 0)
            mContentListView.addFooterView(footView, null, false);

    }

    private void bindData() {
        mRecommendAdapter = new RecommendAdapter(getActivity(), mRecommendList);
        mContentListView.setAdapter(mRecommendAdapter);
        // The location is read before the first request, because getFirstPageData uses its
        // longitude and latitude.
        locationInfo = YcfLocationClient.getInstance().getLocationInfo();
        localPlayPresenter.setLocationInfo(locationInfo);
        if (loadAllData){
            footView.setStatus(3);
        }

        getFirstPageData();
    }



    private void setListener() {
        mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                execItemClickAction(parent,view, position,id);
            }
        });

        mContentListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
            @Override
            public void loadAction() {
                // The isLoading flag keeps a second page request from starting while one is still
                // in flight.
                if (!isLoading) {
                    loadMoreData();
                }
            }
        }));
        footView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                // A retry happens only while more items are expected; when mTotalSize equals the
                // loaded count, the tap does nothing.
                if (mTotalSize != mRecommendList.size()) {
                    footView.setStatus(1);
                    loadMoreData();
                }
            }
        });
    }

    private void loadMoreData() {
        // Example: with a total of 25 and 20 loaded, a request goes out; with 25 loaded, the
        // footer is set to status 3 instead.
        if (mTotalSize > mRecommendList.size()) {
            isLoading = true;

            // Removes a leftover empty view so it does not remain below the new rows.
            if (emptyView != null) {
                mContentListView.removeFooterView(emptyView);
            }

            footView.setStatus(1);
            // No page index is passed here, only the city and the saved coordinates.
            localPlayPresenter.getCountryHotRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
        } else {
            isLoading = false;
            footView.setStatus(3);
        }
    }
    private void execItemClickAction(AdapterView<?> parent, View view,int position, long id){
        UmengUtils.onEvent(AppContext.getAppContext(), "Click_Resort_Label");
        UmengUtils.onEventWithLoginState(mContext, "clickRecommendedListOfMainPage");
        ProductInfo_V42.ProductData productData = (ProductInfo_V42.ProductData)parent.getAdapter().getItem(position);
        // Logs the 1-based position with the product id and address joined by "?"; position 0, id
        // 12 and address X give 1 and "12?X".
        StatisticsClient.getInstance().onEvent(1l, 1l, 38l, position+1,productData.getProductId() + "?" + productData.getAdress());
        // Type 1 opens a web page and type 0 opens hotel details; any other type does nothing.
        if( productData.getType()==1){
            Intent itemIntent = new Intent(mContext, BannerWebViewActivity.class);


            String reqUrl = productData.getmUrl();
            // A null url skips the launch entirely.
            if(reqUrl != null) {
                // The coordinates are joined with & when the url already has a query and with ?
                // otherwise; page?a=1 becomes page?a=1&long=113.2&lat=23.1.
                if (reqUrl.contains("?")) {
                    reqUrl = reqUrl + "&long=" + locationInfo.getLongitude() + "&lat=" + locationInfo.getLatitude();
                } else {
                    reqUrl = reqUrl + "?long=" + locationInfo.getLongitude() + "&lat=" + locationInfo.getLatitude();
                }

                itemIntent.putExtra("url",reqUrl);
                startActivity(itemIntent);
            }
        }
        else if (productData.getType() == 0){
            HotelDetailActivity.startActivityWithProduct(mContext, mRecommendList.get(position), 2);
        }
    }

    @Override
    public void onFirstAppear() {
    }

    @Override
    public void onSetTabContent(List<ProductInfo_V42.ProductData> productInfos) {
        // Appends a page to the rows already shown.
        mRecommendList.addAll(productInfos);
        mRecommendAdapter.notifyDataSetChanged();
        setLoadMoreViewAvailable();
    }

    @Override
    public void onUpdateTabContent(List<ProductInfo_V42.ProductData> products) {
        // Replaces all rows instead of appending them.
        mRecommendList.clear();
        mRecommendList.addAll(products);
        mRecommendAdapter.notifyDataSetChanged();
        setLoadMoreViewAvailable();
    }


    @Override
    public void onFailedLoadData() {
        // Clears isLoading so a later scroll or retry can request again.
        isLoading = false;
        setNetworkError();
    }

    /**
     * 设置网络错误状态
     */
    private void setNetworkError() {
        // With no known total there is nothing to page, so the empty view is shown; otherwise the
        // footer shows status 4, and loadDataAgain can retry.
        if (mTotalSize == 0) {
            empty();
        } else {
            footView.setStatus(4);
        }
    }

    /**
     * 设置状态
     */
    private void setLoadMoreViewAvailable() {
        // Once the tab has a nonzero total, an empty view left from an earlier result is dropped
        // and the footer is restored, because empty() removes the footer.
        if (mTotalSize != 0 && emptyView != null) {
            mContentListView.removeFooterView(emptyView);
            emptyView = null;
            if (mContentListView.getFooterViewsCount() == 0)
                mContentListView.addFooterView(footView, null, false);
        }
        // The footer follows the count: more to load sets 1, a zero total shows the empty view,
        // and otherwise 3 is set.
        if(mTotalSize > mRecommendList.size()) {
            footView.setStatus(1);
        }
        else if(mTotalSize==0){
            empty();
        }
        else {
            footView.setStatus(3);
        }
        // Cleared only after the footer state is set, so the next page request cannot start before
        // that.
        isLoading = false;
    }
    private void getFirstPageData(){
        if(loadRemoteFlag){
            localPlayPresenter.getCountryHotRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
        }
        else {
            localPlayPresenter.getRecommendFromDB(0);
        }
    }

//    外部获取数据方法
    public void getData(){
        // Resets the presenter's page index before fetching again.
        localPlayPresenter.resetPageIndex();
        localPlayPresenter.getCountryHotRecommend(mCityCode, locationInfo.getLongitude(), locationInfo.getLatitude());
    }

//    设置空白数据
    public void setEmptyFace(){
        if(mTotalSize == 0){
            empty();
        }
    }

    //切换城市并从数据库加载数据
    public void setLastData(String mCityCode) {
        // The presenter's tab key is updated as well, so later network pages use the new city,
        // while these rows come from the database.
        this.mCityCode = mCityCode;
        localPlayPresenter.setTabKey(mCityCode, mCurrentCityCode,tabType);
        localPlayPresenter.getRecommendFromDB(0);
    }
    //统一处理空数据视图
    private void empty() {

        footView.setStatus(6);


        // Any earlier empty view is removed before a new one is inflated, so at most one is
        // attached.
        if (emptyView != null) {
            mContentListView.removeFooterView(emptyView);
        }
        emptyView = View.inflate(mContext, R.layout.layout_recommend_empty, null);
        TextView tv = (TextView) emptyView.findViewById(R.id.no_data);
        tv.setVisibility(View.VISIBLE);


        // The loading footer is removed first, and the empty view is added only when no footer
        // remains.
        mContentListView.removeFooterView(footView);
        if (mContentListView.getFooterViewsCount() < 1){
            mContentListView.addFooterView(emptyView, null, false);
        }
    }
}
