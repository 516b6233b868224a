package com.sollavex.app.home.presenter;

import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.panicshare.presenter.IBasePresenter;
import com.sollavex.model.entity.home.RecommendTab;

import java.util.List;

/**
 * Presenter for the home screen. It holds the last located city's code and name, plus the local
 * and remote recommend tab lists.
 */
public interface IHomePresenter extends IBasePresenter {
    /**
     * Get city info which is last location
     */
	String getCityName();

    /**
     * Get city code which is last location
     */
    String getCityCode();

    /**
     * Set city code for field cityCode
     */
    void setCityCode(String cityCode);

    /**
     * Set city name info for field cityName
     */
    void setCityName(String cityName);

    /**
     * Set tab data of field tabs
     */
    void onSetTabInfo(List<RecommendTab> tabList);

    /**
     * Set tab data of field remoteTabs
     */
    void onSetRemoteTabInfo(List<RecommendTab> tabList);

    void getLocalRecommendTabs(String cityCode);

    void getRecommendTabs(String cityCode ,LocationInfo locationInfo);

    void loadLastCityInfoIfNetworkError();

    boolean isFirstLoad();
}
