/*
 * Loads paged nearby product recommendations for one home tab. getNearByRecommend asks HomeRest
 * for the next page, and the result arrives as an EventBus event under home_near_by_tag, where the
 * success and failure handlers are told apart by payload type. Null items are dropped from a
 * successful list before it is used; later pages go to the view, while page one is also saved
 * through RecommendDao. onCreate must run first to register on the bus and create the DAO, and
 * setTabKey must run before requests, since it supplies the city codes and the tab key.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;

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

public class NearByPresenter implements IHomeTabPresenter{

    private int totalSize = 0;
    /**
     * resetPageIndex sets this counter to 1, and getNearByRecommend raises it before sending. For
     * example, a counter at 1 sends a request for page 2.
     */
    private int mCurrentPage = 1;
    private RecommendDao mRecommendDao;
    private Context mContext;
    private IHomeTabView mCallback;
    private String tabKey;
    private String mCityCode;
    private String mCurrentCityCode;
    private LocationInfo locationInfo;

    public NearByPresenter(Context context, IHomeTabView callBack){
        mContext = context;
        mCallback = callBack;
    }


    @Override
    public void getNearByRecommend(String code, double longitude, double latitude) {
        mCurrentPage ++;
        // Sends the current city code and tab key from setTabKey along with the caller's code and
        // coordinates; the page number travels as a string.
        HomeRest.getNearByRecommendByCity(mContext, code, mCurrentCityCode, longitude, latitude, tabKey, String.valueOf(mCurrentPage));
    }

    @Override
    public void getLocalPlayRecommend(String city, double lat, double lon) {

    }

    @Override
    public void getCountryHotRecommend(String city, double lat, double lon) {

    }

    @Override
    public void getRecommendInfo(int code, String cityName, double lat, double lon) {

    }

    @Override
    public void getRecommendInfo2(int code, String cityName, double lat, double lon) {

    }

    @Override
    public void getRecommendInfo3(int code, String cityName, double lat, double lon) {

    }

    @Override
    public void setRecommendInfo(List<ProductInfo_V42.ProductData> productInfos) {
        mCallback.onSetTabContent(productInfos);
    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public void getRecommendFromDB(int index) {

    }

    @Override
    public void updateRecommend(List<ProductInfo_V42.ProductData> products) {

    }

    @Override
    public void coverRecommendInfo(String cityCode) {

    }

    @Override
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public void setTotalSize(int totalSize) {

    }

    @Override
    public void setTabKey(String parentCityCode, String currentCityCode,String key) {
        // The parent city code is used only in the DAO save key; the current city code goes into
        // the request.
        mCityCode = parentCityCode;
        mCurrentCityCode = currentCityCode;
        tabKey = key;
    }

    @Override
    public void gotoScenicDetail(long productId) {

    }

    @Override
    public void setLocationInfo(LocationInfo locationInfo) {

    }

    @Override
    public void getNoData() {

    }

    @Override
    public void requestFailed() {
        mCallback.onFailedLoadData();
    }

    @Override
    public void resetPageIndex() {
        mCurrentPage = 1;
    }

    @Override
    public void onCreate() {
        // The bus must be registered before a request is made, or its result event has no receiver
        // here.
        EventBus.getDefault().register(this);
        mRecommendDao = new RecommendDao(mContext);
    }

    @Override
    public void onDestroy() {
        // Requests tied to this context are cancelled first, then the presenter unregisters so no
        // later result event reaches it.
        HomeRest.cancelRequest(mContext);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
    }

    @Subscriber(tag = "home_near_by_tag")
    public void onEvent(ProductInfoEntity productInfoEntit) {
        // With code 1000 and the counter at 1, the filtered list goes to updateRecommend and the
        // whole response is saved under the key parentCityCode_tabKey (for example "A_B"). Other
        // pages go straight to the view, and any other code reports a failure.
        if (1000 == productInfoEntit.getCode()) {
            if(productInfoEntit != null){
                List<ProductInfo_V42.ProductData> productInfos = filterNullObjInList(productInfoEntit.getContent());
                if (1 == mCurrentPage){
                    updateRecommend(productInfos);
                    mRecommendDao.save(productInfoEntit,mCityCode + "_" + tabKey);
                }else {
                    setRecommendInfo(productInfos);
                }

            }else {
                requestFailed();
            }
        } else {
            requestFailed();
        }
    }

    @Subscriber(tag = "home_near_by_tag")
    public void onFailedEvent(ErrorEntity errorEntity) {
        requestFailed();
    }

    /**
     * 过滤下数据
     * @param tabList 数据列表
     * @return productDatas
     */
    private List<ProductInfo_V42.ProductData> filterNullObjInList(List<ProductInfo_V42.ProductData> tabList){
        // A null or empty list is returned as the same object. Otherwise a new list holds the
        // non-null items in their original order; for example, [a, null, b] becomes [a, b].
        List<ProductInfo_V42.ProductData>  productDatas = tabList;
        if (tabList == null || tabList.isEmpty())
            return productDatas;
        productDatas = new ArrayList<>();
        for (ProductInfo_V42.ProductData tabBean : tabList) {
            if (tabBean != null){
                productDatas.add(tabBean);
            }
        }
        return productDatas;
    }

}
