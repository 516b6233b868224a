/*
 * Loads the local-play tab's recommendations page by page through
 * HomeRest.getLocalPlayRecommendByCity and receives them on the "home_local_play_tab" EventBus
 * tag. onCreate must run first to register and create the cache DAO, and onDestroy cancels
 * requests and unregisters. A page-1 response replaces the view content and is cached under
 * cityCode_tabKey; later pages go to setRecommendInfo. Null items are removed before lists reach
 * the view. An error event, or a response code other than 1000, steps the page counter back and
 * tells the view, and resetPageIndex restarts from page 1.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;

import com.sollavex.app.common.YcfLog;
import com.sollavex.app.dao.shrprefs.RecommendDao;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.home.rest.HomeRest;
import com.sollavex.app.home.view.IHomeTabView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.home.ProductInfoEntity;
import com.sollavex.model.entity.home.ProductInfo_V42;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayPresenter implements IHomeTabPresenter {

    private Context mContext;
    private IHomeTabView mCallback;
    private String mCityCode, mCurrentCityCode;

    private int totalSize = 0;

    /**
     * Number of the last requested page: 0 at first and after resetPageIndex, raised before each
     * request and lowered by requestFailed.
     */
    private int mCurrentPage = 0;
    private LocationInfo locationInfo;
    private RecommendDao mRecommendDao;

    private String tabKey;

    public LocalPlayPresenter(Context context, IHomeTabView callBack) {
        this.mContext = context;
        this.mCallback = callBack;
    }

    @Override
    public void getNearByRecommend(String tabKey, double longitude, double latitude) {

    }

    @Override
    public void getLocalPlayRecommend(String tabKey, double longitude, double latitude) {
        // From a counter of 0 the first call requests page "1", whose response replaces the
        // content and is cached.
        mCurrentPage ++;
        // The parameter named tabKey goes right after the context, while the field this.tabKey
        // goes with the page. mCurrentCityCode comes from setTabKey.
        HomeRest.getLocalPlayRecommendByCity(mContext, tabKey, mCurrentCityCode, longitude, latitude, this.tabKey, String.valueOf(mCurrentPage));
    }

    @Override
    public void getCountryHotRecommend(String tabKey, double longitude, double latitude) {

    }

    @Override
    public void getRecommendInfo(int index, String cityCode, double localtion,double loaction2) {

    }

    @Override
    public void getRecommendInfo2(int index, String cityCode, double localtion,double loaction2) {

    }

    @Override
    public void getRecommendInfo3(int index, String cityCode, double localtion,double loaction2) {

    }

    @Override
    public void setRecommendInfo(List<ProductInfo_V42.ProductData> entities) {
        mCallback.onSetTabContent(entities);
    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public void getRecommendFromDB(int index) {
        // Reads synchronously on the calling thread, so onCreate must have created the DAO.
        // Nothing is shown when nothing is cached or the cached list is empty, and no request is
        // started here.
        ProductInfoEntity productInfoEntity = mRecommendDao.get(mCityCode + "_" + tabKey);
        if (productInfoEntity != null && !productInfoEntity.getContent().isEmpty()) {
            setRecommendInfo(filterNullObjInList(productInfoEntity.getContent()));
        }
    }

    @Override
    public void updateRecommend(List<ProductInfo_V42.ProductData> entities) {
        mCallback.onUpdateTabContent(entities);
    }

    @Override
    public void coverRecommendInfo(String tabType) {

    }

    @Override
    public int getTotalSize() {
        return 0;
    }

    @Override
    public void setTotalSize(int totalSize) {

    }

    @Override
    public void setTabKey(String cityCode, String currentCityCode, String tabKey) {
        this.mCityCode = cityCode;
        this.mCurrentCityCode = currentCityCode;
        this.tabKey = tabKey;
    }

    @Override
    public void gotoScenicDetail(long scenicId) {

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
        // Lets the next call ask for the same page again: a failed page 2 leaves the counter at 1,
        // so the next request asks for 2.
        mCurrentPage --;
        mCallback.onFailedLoadData();
    }

    @Override
    public void resetPageIndex() {
        // The next request asks for page 1, whose response replaces the content and overwrites the
        // cache.
        mCurrentPage = 0;
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        mRecommendDao = new RecommendDao(mContext);
    }

    @Override
    public void onDestroy() {
        HomeRest.cancelRequest(mContext);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Subscriber(tag = "home_local_play_tab")
    public void onEvent(ProductInfoEntity productInfoEntity) {
        // Only code 1000 counts as success; any other code takes the same path as an error event.
        if (1000 == productInfoEntity.getCode()) {
            if (productInfoEntity != null) {
                List<ProductInfo_V42.ProductData> entities = filterNullObjInList(productInfoEntity.getContent());
                // The view gets the filtered list, while the whole entity is cached and later
                // filtered again when read back.
                if (1 == mCurrentPage) {
                    updateRecommend(entities);
                    mRecommendDao.save(productInfoEntity,mCityCode + "_" + tabKey );
                } else {
                    setRecommendInfo(entities);
                }
            } else {
                YcfLog.d("网络异常了3");
                requestFailed();
            }
        } else {
            YcfLog.d("网络异常了2");
            requestFailed();
        }
    }

    /**
     * Shares its tag with onEvent but takes an ErrorEntity instead of a ProductInfoEntity.
     */
    @Subscriber(tag = "home_local_play_tab")
    public void onFailedEvent(ErrorEntity errorEntity) {
        YcfLog.d("网络异常了1");
        requestFailed();
    }

    private List<ProductInfo_V42.ProductData> filterNullObjInList(List<ProductInfo_V42.ProductData> datas) {
        // A null or empty list is returned as it is; otherwise a new list keeps the non-null items
        // in order, so [a, null, b] gives [a, b].
        if (datas == null || datas.isEmpty())  return datas;
        List<ProductInfo_V42.ProductData> filter = new ArrayList<>();
        for (ProductInfo_V42.ProductData info : datas) {
            if (info == null) continue;
            filter.add(info);
        }
        return filter;
    }

}
