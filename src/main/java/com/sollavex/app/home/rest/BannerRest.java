/*
 * Builds the query parameters for three home-page banner requests, each keyed by a city code, and
 * passes each to RestAction.getByPhp with a PHP API path and a handler generated for the response
 * wrapper class and a tag constant. Each method returns the RequestHandle from that call, and no
 * state is kept between calls.
 */
package com.sollavex.app.home.rest;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.model.entity.AdInfoWrap;
import com.sollavex.model.entity.PromotionInfoWrap;
import com.sollavex.model.entity.ScenicIndexInfoWrap;
import com.sollavex.model.net.RestAction;

public class BannerRest {

    /**
     * Each tag is paired with exactly one request's handler below, so these three strings must
     * stay distinct from each other.
     */
    public static final String TAG_HOME_BANNER = "tag_home_banner";
    public static final String TAG_SCENIC_CITY = "tag_scenic_city";
    public static final String TAG_PROMOTION = "tag_promotion";

    /**
     * 首页广告（轮播、滚动、方形）
     * @param cityCode 城市Code
     */
    public static RequestHandle getHomeBannerInfo(String cityCode) {

        RequestParams params = new RequestParams();
        // The banner list sends the city under the key area_code, while the other two methods send
        // it as cityCode.
        params.put("area_code", cityCode);
        // A single request asks for three banner columns at once, given as one comma-separated
        // value.
        params.put("column","bannerRound,bannerScroll,bannerSquare");

        // A null context is passed here, whereas the HomeRest requests pass the caller's context.
        return RestAction.getByPhp(null, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "you/advertiselist/AdList"), params, RestAction.generateHandler(AdInfoWrap.class, TAG_HOME_BANNER));
    }


    /**
     * 获取景区和目的地数据
     * @param cityCode 城市code
     */
    public static RequestHandle getScenicCity(String cityCode){

        RequestParams reParams = new RequestParams();
        reParams.put("cityCode", cityCode);

        return RestAction.getByPhp(null, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/scenic/ScenicIndex"), reParams, RestAction.generateHandler(ScenicIndexInfoWrap.class, TAG_SCENIC_CITY));
    }

    /**
     * 促销banner
     */
    public static RequestHandle getPromotionInfo(String cityCode){

        RequestParams reParams = new RequestParams();
        reParams.put("cityCode", cityCode);
        // Promotion asks for the single column bannerTopic alongside the city code.
        reParams.put("column", "bannerTopic");

        return RestAction.getByPhp(null, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "you/advertiselist/Promotion"), reParams, RestAction.generateHandler(PromotionInfoWrap.class, TAG_PROMOTION));
    }
}
