/*
 * Builds query parameters for product search and keyword suggest and sends both as GET requests
 * through RestAction. Each request gets a handler generated for its response entity class and a
 * tag. SuggestPresenterImpl's subscribers listen on tag_getSuggest, so that tag must match between
 * the two classes.
 */
package com.sollavex.app.search.rest;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.model.entity.search.SearchResultEntity;
import com.sollavex.model.entity.search.SuggestInfoEntity;
import com.sollavex.model.net.RestAction;
import com.sollavex.utils.ArithUtils;

public class SearchRestClient {

	/**
	 * These tags label the responses of search and getSuggestInfo.
	 */
	public static final String tag_search = "search";
	public static final String tag_getSuggest = "getSuggest";

	/**
	 * Returns the request handle to the caller, whereas getSuggestInfo discards its handle.
	 */
	public static RequestHandle search(Context context, String keyWord, int pageIndex, int pageSize,
			String longitude, String latitude, String sort,
			String city , String province , String scenicName , String type ,
			boolean reduceOn , boolean couponeOn , boolean orderOn  ,
			float lowPrice , float highPrice , String globalCity) {
		
		RequestParams reParams = new RequestParams();
		reParams.put("keyWord", keyWord);
		reParams.put("p", Integer.toString(pageIndex));
		reParams.put("s", Integer.toString(pageSize));
		// Empty coordinates are left out rather than sent blank.
		if (!TextUtils.isEmpty(longitude))
		    reParams.put("lng", longitude); // 经度
		if (!TextUtils.isEmpty(latitude))
		    reParams.put("lat", latitude); // 纬度
		reParams.put("sort", sort);		   //排序的标识
		if (city != null && city.length()>0)
			reParams.put("c", city);   //城市
		
		if (province != null && province.length()>0)
			reParams.put("psc", province);   //省份
		
		if (scenicName != null && scenicName.length()>0)
			reParams.put("sc", scenicName);   //景点
		
		if (type != null && type.length() > 0)
			reParams.put("type", type.equals("0") ? "00" : type);
		// A negative bound means no limit: lowPrice -1 sends minPrice "0", and highPrice -1 sends
		// maxPrice "999999".
		if (lowPrice >= 0)
			reParams.put("minPrice" , ArithUtils.priceToStr(lowPrice));
		else
			reParams.put("minPrice" , "0");
		if (highPrice >= 0)
			reParams.put("maxPrice" , ArithUtils.priceToStr(highPrice));
		else
			reParams.put("maxPrice" , "999999");
		
		// Unlike c, city is sent whenever it is non-null, an empty string included.
		if (globalCity != null) {
			reParams.put("city" , globalCity);
		}
		
		// Each flag is sent only when true; false leaves the parameter out.
		if (reduceOn)
			reParams.put("reduceOn" , reduceOn);   //是否特价
		if (couponeOn)
			reParams.put("couponeOn" , couponeOn);   //是否优惠券
		if (orderOn)
			reParams.put("orderOn" , orderOn);   //是否在线预定
		reParams.put("cityCode", CityInfoOperation.getInstance().getCurrentCityCode());
		return RestAction.getNet(context, 
				UrlConfig.get_j_url("ycf-search/solr/vproduct/search"), reParams,
				RestAction.getInstance().generateHandler(SearchResultEntity.class, tag_search));
	}

	public static void getSuggestInfo(Context ctx, String keyWord, String longitude, String latitude)
	{
		RequestParams reParams = new RequestParams();
		reParams.put("keyWord", keyWord);
		if (!TextUtils.isEmpty(longitude))
		{
			reParams.put("lng", longitude); // 经度
		}
		if (!TextUtils.isEmpty(latitude))
		{
			reParams.put("lat", latitude); // 纬度
		}
		// Suggest requests also carry the current city name, city code and province code.
		reParams.put("city", CityInfoOperation.getInstance().getCurrentCityName());
		reParams.put("cityCode", CityInfoOperation.getInstance().getCurrentCityCode());
		reParams.put("province", CityInfoOperation.getInstance().getProvinceCode());
		RestAction.getNet(ctx, UrlConfig.get_j_url("ycf-search/solr/vproduct/suggest"), reParams,
				RestAction.getInstance().generateHandler(SuggestInfoEntity.class, tag_getSuggest));
	}
}
