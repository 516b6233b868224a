/*
 * Loads the country hot recommendation tab page by page and caches its first page.
 * getCountryHotRecommend advances the page counter and starts a HomeRest request. The reply
 * arrives over EventBus under home_country_hot_tab, where page 1 replaces the view's content and
 * is saved, and later pages go to onSetTabContent. onCreate must run before getRecommendFromDB or
 * any reply because it registers the presenter and creates the DAO, and setTabKey must run first
 * to form the cache key.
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

public class CountryHotPresenter implements IHomeTabPresenter {

	private LocationInfo locationInfo;
	private int totalSize = 0;
	/**
	 * Incremented before each request and decremented on failure, so the first request asks for
	 * page 1 and a failed page is asked for again next time.
	 */
	private int mCurrentPage = 0;
	private String mCityCode;
	private String mCurrentCityCode;
	private String tabKey;
	private RecommendDao mRecommendDao;
	private IHomeTabView mCallback;
	private Context mContext;

	public CountryHotPresenter(Context context, IHomeTabView callBack) {
		mContext = context;
		mCallback = callBack;
	}

	@Override
	public void getNearByRecommend(String cityCode, double lng, double lat) {

	}

	@Override
	public void getLocalPlayRecommend(String cityCode, double lng, double lat) {

	}

	@Override
	public void getCountryHotRecommend(String cityCode, double lng, double lat) {
		mCurrentPage++;
		HomeRest.getCountryHotRecommendByCity(mContext, cityCode,
				mCurrentCityCode, lng, lat, tabKey, String.valueOf(mCurrentPage));
	}

	@Override
	public void getRecommendInfo(int type, String cityCode, double lng,
			double lat) {

	}

	@Override
	public void getRecommendInfo2(int type, String cityCode, double lng,
			double lat) {

	}

	@Override
	public void getRecommendInfo3(int type, String cityCode, double lng,
			double lat) {

	}

	@Override
	public void setRecommendInfo(List<ProductInfo_V42.ProductData> productInfos) {
		mCallback.onSetTabContent(productInfos);
	}

	@Override
	public void setIndex(int index) {

	}

	@Override
	public void getRecommendFromDB(int locationType) {
		// The cache key is mCityCode, an underscore and tabKey, e.g. c_t for city code c and tab
		// t, the same key onEvent saves page 1 under.
		ProductInfoEntity productInfoEntity = mRecommendDao.get(mCityCode + "_"
				+ tabKey);
		if (productInfoEntity != null
				&& !productInfoEntity.getContent().isEmpty()) {
			setRecommendInfo(filterNullObjInList(productInfoEntity.getContent()));
		}
	}

	@Override
	public void updateRecommend(List<ProductInfo_V42.ProductData> productDatas) {
		mCallback.onUpdateTabContent(productDatas);
	}

	@Override
	public void coverRecommendInfo(String type) {

	}

	@Override
	public int getTotalSize() {
		return 0;
	}

	@Override
	public void setTotalSize(int totalSize) {

	}

	@Override
	public void setTabKey(String cityCode, String currentCityCode, String tabType) {
		mCityCode = cityCode;
		mCurrentCityCode = currentCityCode;
		tabKey = tabType;
	}

	@Override
	public void gotoScenicDetail(long ycfProId) {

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
		mCurrentPage--;
		mCallback.onFailedLoadData();
	}

	@Override
	public void resetPageIndex() {
		// The next getCountryHotRecommend then asks for page 1 again, and its reply replaces the
		// content and the cache.
		mCurrentPage = 0;
	}

	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
		mRecommendDao = new RecommendDao(mContext);
	}

	@Override
	public void onDestroy() {
		// Cancels this context's pending HomeRest requests before the presenter leaves the event
		// bus.
		HomeRest.cancelRequest(mContext);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {

	}

	@Subscriber(tag = "home_country_hot_tab")
	public void onEvent(ProductInfoEntity productInfoEntity) {
		// Any code other than 1000 is treated as a failed request.
		if (1000 == productInfoEntity.getCode()) {
			if (productInfoEntity != null) {
				List<ProductInfo_V42.ProductData> productInfos = filterNullObjInList(productInfoEntity.getContent());
				if (1 == mCurrentPage) {
					updateRecommend(productInfos);
					mRecommendDao.save(productInfoEntity, mCityCode + "_"
							+ tabKey);
				} else {
					setRecommendInfo(productInfos);
				}
			} else {
				requestFailed();
			}
		} else {
			requestFailed();
		}
	}

	@Subscriber(tag = "home_country_hot_tab")
	public void onFailedEvent(ErrorEntity errorEntity) {
		requestFailed();
	}

	private List<ProductInfo_V42.ProductData> filterNullObjInList(
			List<ProductInfo_V42.ProductData> tabList) {
		List<ProductInfo_V42.ProductData> list = tabList;
		// Returns the input itself when it is null or empty, otherwise a new list without null
		// entries, e.g. [a, null, b] becomes [a, b].
		if (tabList != null && !tabList.isEmpty()) {
			list = new ArrayList<>();
			for (ProductInfo_V42.ProductData tab : tabList) {
				if (tab != null) {
					list.add(tab);
				}
			}
		}

		return list;

	}

}
