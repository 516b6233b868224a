package com.sollavex.app.home.presenter;

import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.panicshare.presenter.IBasePresenter;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.List;

/**
 * Contract shared by the home tab presenters. Implementations leave unused methods empty, so a
 * call here does not guarantee that a request is sent.
 */
public interface IHomeTabPresenter extends IBasePresenter{

    /**
     * Send request to get nearby product info use these args
     */
    void getNearByRecommend(String cityCode, double localtion,double loaction2);

    /**
     * Send request to get city play product info use these args
     */
    void getLocalPlayRecommend(String cityCode, double localtion,double loaction2);

    /**
     * Send request to get city hot product info use these args
     */
    void getCountryHotRecommend(String cityCode, double localtion,double loaction2);

    /**
     * 新版本获取推荐详单。
     *
     */
    void getRecommendInfo(int index,String cityCode, double localtion,double loaction2);
    void getRecommendInfo2(int index,String cityCode, double localtion,double loaction2);
    void getRecommendInfo3(int index,String cityCode, double localtion,double loaction2);


    /**
     * Set data for recommend tab
     */
    void setRecommendInfo(List<ProductInfo_V42.ProductData> entities);

    /**
     * The index of the tab that owns this presenter. It lets an implementation ignore bus events
     * meant for other tabs.
     */
    void setIndex(int index);

    /**
     * Cached products may be delivered on another thread and after this call returns.
     */
    void getRecommendFromDB(int index);


    void updateRecommend(List<ProductInfo_V42.ProductData> groupList);

    void coverRecommendInfo(String tabType);

    int getTotalSize();

    void setTotalSize(int totalSize);

    /**
     * Call this before requesting or reading the cache, because the cache key is built from the
     * city code and tab key.
     */
    void setTabKey(String mCityCode, String mCurrentCityCode, String tabKey);

    void gotoScenicDetail(long scenicId);

    void setLocationInfo(LocationInfo locationInfo);

    void getNoData();

    void requestFailed();

    void resetPageIndex();

}
