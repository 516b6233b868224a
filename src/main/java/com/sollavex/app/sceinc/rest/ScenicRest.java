/*
 * Builds the HTTP requests for the scenic screens as static calls. Each method packs its arguments
 * into request parameters, picks an endpoint and returns the request handle. The handler it
 * attaches names the response class and the event-bus tag under which the parsed reply is
 * delivered, which is how the presenters' subscribers receive results. Detail and product requests
 * go through getByPhp, weather requests through getNet.
 */
package com.sollavex.app.sceinc.rest;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.entity.WeatherDetailData;
import com.sollavex.model.entity.scenic.ScenicEntity;
import com.sollavex.model.entity.scenic.ScenicProductArray;
import com.sollavex.model.net.RestAction;

public class ScenicRest {

    /**
     * 请求景区详情
     *
     * @param scenicId 景区id
     */
    public static RequestHandle getScenicDetail(Context _context, long scenicId) {
        RequestParams params = new RequestParams();
        params.put("id", scenicId);
        return RestAction.getByPhp(_context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/scenic/scenicDetail430"),
                params, RestAction.generateHandler(ScenicEntity.class, "tag_scenic_detail"));
    }

    /**
     * Shared by paged product calls. _class and _eventTAG decide how the reply is parsed and which
     * subscribers get it, so several callers can reuse one endpoint; index and size are sent as
     * given, without checks.
     */
    private static RequestHandle commonGetMoreData(Context _context, long id, long itemId, int index,
                                                   int size, Class _class,
                                                   String _eventTAG) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("itemId", itemId);
        params.put("pageIndex", index);
        params.put("pageSize", size);
        return RestAction.getByPhp(_context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/scenic/GetMoreProduct430"),
                params, RestAction.generateHandler(_class, _eventTAG));
    }

    /**
     * 请求景区更多产品
     *
     * @param scenicId 景区id
     * @param itemId   景区tab item id
     * @param index    index 索引
     * @param size     size 每页存放数量
     */
    public static RequestHandle getScenicMorePackages(Context _context, long scenicId, long itemId,
                                                      int index, int size) {
        // Replies are parsed as ScenicProductArray and posted under the tag that
        // ScenicTabPresenterImpl subscribes to.
        return commonGetMoreData(_context, scenicId,
                itemId, index, size, ScenicProductArray.class,
                "tag_scenic_tab_success");
    }


    /**
     * 景区天气
     *
     * @param id       产品id
     * @param address  城市名称
     */
    public static RequestHandle getScenicWeather(Context _context, long id, String address) {
        RequestParams reParams = new RequestParams();
        reParams.put("cityName", address);
        reParams.put("productId", id);
        return RestAction.getNet(_context, com.sollavex.app.net.UrlConfig.get_net_url(false, "Product/GetWeatherInfoByCity"), reParams, RestAction
                .generateHandler(WeatherDetailData.class, "tag_scenic_weather"));
    }

    /**
     * 景区详情天气
     *
     * @param id       产品id
     * @param address  城市名称
     */
    public static RequestHandle getScenicDetailWeather(Context _context, long id, String address) {
        RequestParams reParams = new RequestParams();
        reParams.put("cityName", address);
        reParams.put("productId", id);
        // Same request as getScenicWeather; only the tag differs, so the reply goes to subscribers
        // of the detail tag rather than to the weather presenter.
        return RestAction.getNet(_context, com.sollavex.app.net.UrlConfig.get_net_url(false, "Product/GetWeatherInfoByCity"), reParams, RestAction
                .generateHandler(WeatherDetailData.class, "tag_scenic_detail_weather"));
    }

}
