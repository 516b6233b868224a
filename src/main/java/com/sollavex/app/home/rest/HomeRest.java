/*
 * Wraps the home-page recommendation endpoints: each static method packs city codes, coordinates
 * and the current user id into RequestParams and calls RestAction.getByPhp with the caller's
 * context. Six methods call the same playpoint/quality path and decode into ProductInfoEntity.
 * They differ only in the tag given to the generated handler and in whether currentCityCode comes
 * from the caller or repeats the city. getRecommendTabsByCity fetches the tab list from
 * playpoint/qualityTabs instead. cancelRequest passes a context to RestAction.cancelRequestHandle,
 * the same kind of Context the request methods hand to getByPhp.
 */
package com.sollavex.app.home.rest;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.home.ProductInfoEntity;
import com.sollavex.model.entity.home.RecommendTabEntity;
import com.sollavex.model.net.RestAction;

/**
 * 首页Model
 *
 */
public final class HomeRest {


    /**
     * The near-by tab query: longitude and latitude are sent as doubles and pageIndex as a string,
     * and the response handler is tagged home_near_by_tag.
     */
    public static RequestHandle getNearByRecommendByCity(Context context, String city, String currentCityCode, double longitude, double latitude, String tabType, String pageIndex) {
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",currentCityCode);
        params.put("tabType",tabType);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pageIndex",pageIndex);
        // The user id is read from the UserInfoOperation singleton on every call, so a change of
        // login between two pages changes what the later page sends.
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);
        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/quality"), params, RestAction.generateHandler(ProductInfoEntity.class, "home_near_by_tag"));
    }

    /**
     * Same parameters and path as getNearByRecommendByCity; only the handler tag
     * home_local_play_tab differs.
     */
    public static RequestHandle getLocalPlayRecommendByCity(Context context, String city, String currentCityCode, double longitude, double latitude, String tabType, String pageIndex) {
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",currentCityCode);
        params.put("tabType",tabType);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pageIndex",pageIndex);
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);


        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/quality"), params, RestAction.generateHandler(ProductInfoEntity.class, "home_local_play_tab"));
    }

    /**
     * Same parameters and path again, with the handler tag home_country_hot_tab.
     */
    public static RequestHandle getCountryHotRecommendByCity(Context context, String city, String currentCityCode, double longitude, double latitude, String tabType, String pageIndex) {
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",currentCityCode);
        params.put("tabType",tabType);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pageIndex",pageIndex);
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);

        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/quality"), params, RestAction.generateHandler(ProductInfoEntity.class, "home_country_hot_tab"));
    }
    /**
     * 获取首页推荐
     *
     * @param context
     * @param city
     * @param pageIndex
     */
    public static RequestHandle getTabRecommendByCity(Context context, String city, double longitude, double latitude, String tabType, String pageIndex) {
        // This variant takes no separate current city, so both cityCode and currentCityCode carry
        // city; for city A, both keys are sent as A.
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",city);
        params.put("tabType",tabType);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pageIndex",pageIndex);
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);

        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/quality"), params, RestAction.generateHandler(ProductInfoEntity.class, "tag_home_tab"));
    }
    /**
     * 获取首页推荐
     *
     * @param context
     * @param city
     * @param pageIndex
     */
    public static RequestHandle getTabRecommendByCity2(Context context, String city, double longitude, double latitude, String tabType, String pageIndex) {
        // Identical to getTabRecommendByCity except for the handler tag tag_home_tab_second.
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",city);
        params.put("tabType",tabType);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pageIndex",pageIndex);
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);

        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/quality"), params, RestAction.generateHandler(ProductInfoEntity.class, "tag_home_tab_second"));
    }

    /**
     * 获取首页推荐
     */
    public static RequestHandle getTabRecommendByCity3(Context context, String city, double longitude, double latitude, String tabType, String pageIndex) {
        // Identical to the two variants above except for its tag string, which any code matching
        // on tags must use exactly as written.
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",city);
        params.put("tabType",tabType);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pageIndex",pageIndex);
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);
        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/quality"), params, RestAction.generateHandler(ProductInfoEntity.class, "tag_home_tab_thrid"));
    }

    /**
     * Fetches the list of tabs rather than products: no tabType or pageIndex is sent, and the
     * response is decoded into RecommendTabEntity under the tag get_home_tabs.
     */
    public static RequestHandle getRecommendTabsByCity(Context context, String city,String currentCityCode, double longitude, double latitude) {
        RequestParams params = new RequestParams();
        params.put("cityCode",city);
        params.put("currentCityCode",currentCityCode);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        String userId = UserInfoOperation.getInstance().getUserIdtoString();
        params.put("userId", userId);

        return RestAction.getByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "playpoint/qualityTabs"), params, RestAction.generateHandler(RecommendTabEntity.class, "get_home_tabs"));
    }

    /**
     * Delegates entirely to RestAction with the given context; nothing is tracked in this class.
     */
    public static void cancelRequest(Context context) {
        RestAction.cancelRequestHandle(context);
    }

}
