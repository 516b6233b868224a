/*
 * Loads one home tab's product recommendations page by page. It sends requests through HomeRest,
 * receives the results as EventBus events whose tag matches the tab position, and passes them to
 * the IHomeTabView. onCreate must run first: it registers for events and creates the DAO used for
 * caching, and onDestroy cancels requests and unregisters. setTabKey, setIndex and setLocationInfo
 * supply the city codes, key, tab position and coordinates used by requests, cache keys and event
 * filters. A page-1 response replaces the view content and is cached under cityCode_tabKey. Other
 * pages go to onSetTabContent, and failures step the page counter back.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;

import com.sollavex.app.common.YcfLog;
import com.sollavex.app.dao.shrprefs.RecommendDao;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.home.rest.HomeRest;
import com.sollavex.app.home.view.IHomeTabView;
import com.sollavex.app.sceinc.view.ScenicActivity_1;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.home.ProductInfoEntity;
import com.sollavex.model.entity.home.ProductInfo_V42;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public final class HomeTabPresenterImpl implements IHomeTabPresenter{

    private IHomeTabView mCallback;
    /**
     * Null until onCreate creates it; both the DB read and the response handlers use it.
     */
    private RecommendDao mRecommendDao;
    private final Context mContext;
    private LocationInfo locationInfo;


    private int totalSize = 0;
    private String mCityCode, mCurrentCityCode;
    /**
     * Number of the last page requested, 0 before any request. Failure handlers step it back by
     * one, and response handlers compare it with 1 to choose between replace-and-cache and
     * onSetTabContent.
     */
    private int mCurrentPage = 0;

    /**
     * Written by request calls and getRecommendFromDB, checked in onEventFromDB, and reset to -1
     * after every page response handler runs.
     */
    private int operatingIndex = -1; // 标示正在处理的标签索引。
    /**
     * Stays -1 until setIndex is called. onEvent, onEvent2 and onEvent3 act only when it equals 0,
     * 1 or 2 respectively.
     */
    private int belongTabIndex = -1; // 当前类的标签索引
    private String tabKey;  // 当前类标签的key

    public HomeTabPresenterImpl(Context context, IHomeTabView callBack) {
        this.mContext = context;
        this.mCallback = callBack;
    }

    @Override
    public void getNearByRecommend(String tabKey, double longitude, double latitude) {

    }

    @Override
    public void getLocalPlayRecommend(String tabKey, double longitude, double latitude) {
    }

    @Override
    public void getCountryHotRecommend(String tabKey, double longitude, double latitude) {

    }

    /**
     * 通过 城市编码和标签 tabKey 去拿数据
     * @param belongIndex 新版本tab标签
     *
     * */
    @Override
    public void getRecommendInfo(int belongIndex, String cityCode, double longitude, double latitude) {
        this.operatingIndex = belongIndex;
        mCurrentPage ++;
        // For tab 0 the first call moves the counter from 0 to 2, so page "2" is requested. Its
        // response then goes to setRecommendInfo rather than to updateRecommend and the cache.
        if(belongIndex == 0 && 1 == mCurrentPage){
            mCurrentPage ++; // 索引为0的标签跳过第一页
        }
        // Uses the tabKey field set by setTabKey, with the page number sent as a string.
        HomeRest.getTabRecommendByCity(mContext, cityCode, longitude, latitude,tabKey, String.valueOf(mCurrentPage));
    }

    @Override
    public void getRecommendInfo2(int belongIndex, String cityCode, double longitude, double latitude) {
        this.operatingIndex = belongIndex;
        // No page is skipped here, so the first call requests page "1", and onEvent2 replaces the
        // content and caches it.
        mCurrentPage ++;

        HomeRest.getTabRecommendByCity2(mContext, cityCode, longitude, latitude,tabKey, String.valueOf(mCurrentPage));

    }

    @Override
    public void getRecommendInfo3(int belongIndex, String cityCode, double longitude, double latitude) {
        this.operatingIndex = belongIndex;
        mCurrentPage ++;
        HomeRest.getTabRecommendByCity3(mContext, cityCode, longitude, latitude, tabKey, String.valueOf(mCurrentPage));

    }

    @Override
    public void setRecommendInfo(List<ProductInfo_V42.ProductData> productInfos) {
        mCallback.onSetTabContent(productInfos);

    }

    @Override
    public void setIndex(int belongIndex) {
        this.belongTabIndex = belongIndex;
    }

    /**
     *  在后台线程从DB获取上次缓存的数据，并通过事件发送出去。
     *
     *  DB中没有数据时发送空列表。
     * */
    @Override
    public void getRecommendFromDB(int fIndex){
        // The DB read runs on a new thread, and its result reaches onEventFromDB through the bus
        // rather than as a return value.
        new Thread(new Runnable() {
            @Override public void run() {
                // When fIndex differs from belongTabIndex, nothing is read and nothing is posted.
                operatingIndex = fIndex;
                if(operatingIndex == belongTabIndex){
                    // Same cityCode_tabKey key the response handlers save page 1 under; with no
                    // saved entity an empty list is posted.
                    ProductInfoEntity productInfoEntity = mRecommendDao.get(mCityCode + "_" + tabKey);
                    List<ProductInfo_V42.ProductData> localRecommendProducts = new ArrayList<ProductInfo_V42.ProductData>();
                    if (productInfoEntity != null ) {
                        localRecommendProducts = productInfoEntity.getContent();
                    }
                    // Every registered presenter subscribed to this tag receives the post, and
                    // each one filters by its own operatingIndex and belongTabIndex.
                    EventBus.getDefault().post(localRecommendProducts,"tag_home_tab_from_db");
                }
            }
        }).start();
    }

    /**
     * 从数据库拿出来的数据可能为空，因此需要先判空。
    */
    @Subscriber(tag = "tag_home_tab_from_db") public void onEventFromDB(List<ProductInfo_V42.ProductData> recommendTabProducts) {
        if(operatingIndex == belongTabIndex){
            // Cached items are shown only when the list is non-null and non-empty.
            if (recommendTabProducts != null && !recommendTabProducts.isEmpty()) {
                setRecommendInfo(recommendTabProducts);
            }



            // The network request runs whether or not cached items were shown, and it needs
            // setLocationInfo to have been called. It goes through getRecommendInfo, so the tab-0
            // page skip applies when operatingIndex is 0.
            getRecommendInfo(operatingIndex,mCityCode,locationInfo.getLongitude(),locationInfo.getLatitude());
        }

    }



    @Override
    public void updateRecommend(List<ProductInfo_V42.ProductData> products) {
        mCallback.onUpdateTabContent(products);
    }

    @Override
    public void coverRecommendInfo(String cityName) {

    }

    @Override
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void setTabKey(String cityCode, String currentCityCode, String tabKey) {
        this.mCityCode = cityCode;
        this.mCurrentCityCode = currentCityCode;
        this.tabKey = tabKey;
    }

    @Override
    public void gotoScenicDetail(long scenicId) {
        ScenicActivity_1.startScenicActivity(mContext, scenicId, 1L);
    }

    @Override
    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    @Override
    public void getNoData() {

    }

    @Override
    public void requestFailed() {

    }

    @Override
    public void resetPageIndex() {

    }

    @Override
    public void onCreate() {
        // Events arrive only after registration, so this must precede any request.
        EventBus.getDefault().register(this);
        mRecommendDao = new RecommendDao(mContext);
    }

    @Override
    public void onDestroy() {
        //取消请求并注销事件。
        HomeRest.cancelRequest(mContext);
        // Unregistering after cancelling stops late responses from reaching this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Subscriber(tag = "tag_home_tab")
    public void onEvent(ProductInfoEntity productInfoEntity) {
        YcfLog.d("onEvent接口返回数据来了："+operatingIndex + "/" + belongTabIndex);
        // Handles the tag_home_tab response only for tab 0; a null entity is ignored, yet
        // operatingIndex is still cleared.
        if(belongTabIndex == 0){
            if (productInfoEntity != null) {
                List<ProductInfo_V42.ProductData> productInfos = productInfoEntity.getContent();
                // Page 1 replaces the view content and overwrites the cache, and any other page
                // goes to onSetTabContent.
                if (1 == mCurrentPage) {
                    updateRecommend(productInfos);
                    //DB中保存最新的数据
                    mRecommendDao.save(productInfoEntity,mCityCode + "_" + tabKey );
                } else {
                    setRecommendInfo(productInfos);
                }
            }
        }
        operatingIndex = -1;


    }

    @Subscriber(tag = "tag_home_tab_second")
    public void onEvent2(ProductInfoEntity productInfoEntity) {
        YcfLog.d("onEvent2接口返回数据来了："+operatingIndex + "/" + belongTabIndex);
        // Same flow as onEvent, but for tab index 1.
        if(1 == belongTabIndex) {
            if (productInfoEntity != null) {
                List<ProductInfo_V42.ProductData> productInfos = productInfoEntity.getContent();
                if (1 == mCurrentPage) {
                    updateRecommend(productInfos);
                    mRecommendDao.save(productInfoEntity,mCityCode + "_" + tabKey );
                } else {
                    setRecommendInfo(productInfos);
                }
            }
        }
        operatingIndex = -1;

    }

    @Subscriber(tag = "tag_home_tab_thrid")
    public void onEvent3(ProductInfoEntity productInfoEntity) {
        YcfLog.d("onEvent3接口返回数据来了："+operatingIndex + "/" + belongTabIndex);

        // Same flow as onEvent, but for tab index 2.
        if(2 == belongTabIndex) {
            if (productInfoEntity != null) {
                List<ProductInfo_V42.ProductData> productInfos = productInfoEntity.getContent();
                if (1 == mCurrentPage) {
                    updateRecommend(productInfos);
                    mRecommendDao.save(productInfoEntity,mCityCode + "_" + tabKey );
                } else {
                    setRecommendInfo(productInfos);
                }
            }
        }
        operatingIndex = -1;
    }







    /**
     * Shares its tag with onEvent but takes an ErrorEntity. Stepping back makes the next call ask
     * for the same page again: a failed page 3 leaves the counter at 2, and the next request asks
     * for 3.
     */
    @Subscriber(tag = "tag_home_tab")
    public void onFailedEvent(ErrorEntity errorEntity) {
        if(belongTabIndex == 0){
            mCurrentPage --;
            mCallback.onFailedLoadData();
        }
    }

    @Subscriber(tag = "tag_home_tab_second")
    public void onFailedEvent2(ErrorEntity errorEntity) {
        // Rollback and notice happen only for tab index 1.
        if(1 == belongTabIndex) {
            mCurrentPage --;
            mCallback.onFailedLoadData();
        }
    }

    @Subscriber(tag = "tag_home_tab_thrid")
    public void onFailedEvent3(ErrorEntity errorEntity) {
        // Rollback and notice happen only for tab index 2.
        if(2 == belongTabIndex) {
            mCurrentPage --;
            mCallback.onFailedLoadData();
        }
    }



}
