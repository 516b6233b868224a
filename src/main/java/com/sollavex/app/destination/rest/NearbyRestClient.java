/*
 * Builds the query parameters for two product searches, one for nearby products and one for a
 * city's products, and sends each as a GET through RestAction. Each method leaves out empty
 * strings, false flags and negative low prices, and substitutes a ceiling when highPrice is
 * negative. getNearbyProducts goes to the net URL, while getCityProducts goes to a PHP endpoint
 * whose parameter names differ. Each handler is tagged with one of the class constants, and that
 * tag routes the parsed result to subscribers. The returned RequestHandle lets the caller cancel
 * the request.
 */
package com.sollavex.app.destination.rest;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.entity.destination.CityProductsEntity;
import com.sollavex.model.entity.home.ProductInfo_V42Entity;
import com.sollavex.model.net.RestAction;

public final class NearbyRestClient {

	/**
	 * Subscribers must use these exact strings as their tag to receive the parsed
	 * ProductInfo_V42Entity or CityProductsEntity.
	 */
	public static final String tag_getNearbyProducts = "getNearbyProducts";
	public static final String tag_getCityProducts = "getCityProducts";

	public static RequestHandle getNearbyProducts(Context context,
			int pageIndex, int pageSize,String longitude, String latitude,
			String sort, String city, String province, String productTypeText,
			float lowPrice, float highPrice, boolean isReduce,
			boolean isCanUseCoupon, boolean isTodayCanBook) {

		RequestParams reParams = new RequestParams();
		reParams.put("pageIndex", Integer.toString(pageIndex));
		reParams.put("pageSize", Integer.toString(pageSize));
		if (!TextUtils.isEmpty(longitude)) {
			reParams.put("longitude", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			reParams.put("latitude", latitude);
		}
		// sort is always added, with no empty check, unlike the optional text fields.
		reParams.put("sort", sort);

		if (city != null && city.length() > 0) {
			reParams.put("city", city);
		}

		if (province != null && province.length() > 0) {
			reParams.put("province", province);
		}
		// A negative price means no limit. With lowPrice -1 and highPrice -1, only highPrice=99999
		// is sent. With 50 and 300, both are sent as they are.
		if (lowPrice >= 0) {
			reParams.put("lowPrice", lowPrice);
		}
		if (highPrice >= 0) {
			reParams.put("highPrice", highPrice);
		} else {
			reParams.put("highPrice", 99999);
		}
		if (!TextUtils.isEmpty(productTypeText)) {
			reParams.put("productTypeText", productTypeText);
		}
		// Flags are sent only when true, so false is expressed by leaving the key out.
		if (isReduce) {
			reParams.put("isReduce", isReduce);
		}
		if (isCanUseCoupon) {
			reParams.put("isCanUseCoupon", isCanUseCoupon);
		}
		if (isTodayCanBook) {
			reParams.put("isTodayCanBook", isTodayCanBook);
		}
		return RestAction.getInstance().getNet(context, UrlConfig.get_net_url(false, "Product/GetAroundProductList"),
				reParams, RestAction.generateHandler(ProductInfo_V42Entity.class, tag_getNearbyProducts));
	}
	
	public static RequestHandle getCityProducts(Context context,
			int pageIndex, int pageSize,String cityCode, String cityName,
			String longitude, String latitude,
			String type, String sort, String province, String city,
			float lowPrice, float highPrice, boolean isReduce,
			boolean isCanUseCoupon, boolean isTodayCanBook) {
		
		RequestParams reParams = new RequestParams();
		// This endpoint names the paging parameters p and s instead of pageIndex and pageSize.
		reParams.put("p", Integer.toString(pageIndex));
		reParams.put("s", Integer.toString(pageSize));
		
		if(!TextUtils.isEmpty(cityCode)){
			reParams.put("cityCode", cityCode);
		}
		if(!TextUtils.isEmpty(cityName)){
			// The city name is sent as the keyword parameter, separately from the city filter
			// below.
			reParams.put("keyWord", cityName);
		}
		if(!TextUtils.isEmpty(latitude)){
			reParams.put("lat", latitude);
		}
		if(!TextUtils.isEmpty(longitude)){
			reParams.put("lng", longitude);
		}
		if (!TextUtils.isEmpty(type)) {
			// The product type travels under the key "tag".
			reParams.put("tag", type);
		}
		reParams.put("sort", sort);

		if (!TextUtils.isEmpty(province)) {
			reParams.put("province", province);
		}
		if (!TextUtils.isEmpty(city)) {
			reParams.put("city", city);
		}
		if (lowPrice >= 0) {
			reParams.put("minPrice", lowPrice);
		}
		if (highPrice >= 0) {
			reParams.put("maxPrice", highPrice);
		} else {
			// This endpoint's fallback ceiling is 999999, not the 99999 used for nearby products.
			reParams.put("maxPrice", 999999);
		}
		if (isReduce) {
			// The same three flags are renamed for this endpoint as reduceOn, couponeOn and
			// orderOn, and again are sent only when true.
			reParams.put("reduceOn", isReduce);
		}
		if (isCanUseCoupon) {
			reParams.put("couponeOn", isCanUseCoupon);
		}
		if (isTodayCanBook) {
			reParams.put("orderOn", isTodayCanBook);
		}

		return RestAction.getInstance().getByPhp(context, UrlConfig.get_php_api_url(false,"portal/circum/searchList"), reParams,
				RestAction.generateHandler(CityProductsEntity.class, tag_getCityProducts));
	}
	
}
