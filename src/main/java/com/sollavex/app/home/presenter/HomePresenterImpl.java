/*
 * Loads the home recommendation tabs, first from the per-city cache and then from the server.
 * getLocalRecommendTabs hands the cached tabs, or null, to the view and starts a request. The
 * reply arrives over EventBus under get_home_tabs, where a non-empty result with code 1000 is
 * shown through setRemoteTabs and cached, and anything else reports onLoadError. onCreate must run
 * before these calls because it registers the presenter and creates the DAO.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.sollavex.app.dao.shrprefs.RecommendTabDao;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.home.rest.HomeRest;
import com.sollavex.app.home.view.IHomeView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.home.RecommendTab;
import com.sollavex.model.entity.home.RecommendTabEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

public final class HomePresenterImpl implements IHomePresenter {

	public interface OnTabCompleteListener {
		void onTabComplete();
	}

	private IHomeView mCallback;
	private String cityName;
	private String cityCode;
	private List<RecommendTab> recommendTabs;
	private RequestHandle mRequestHandle;
	private RecommendTabDao mRecommendTabDao;
	private Context mContext;
	private OnTabCompleteListener onTabCompleteListener;
	private LocationInfo locationInfo;

	public HomePresenterImpl(Context context, IHomeView callback,
			OnTabCompleteListener listener, LocationInfo locationInfo) {
		mContext = context;
		mCallback = callback;
		onTabCompleteListener = listener;
		this.locationInfo = locationInfo;
	}

	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
		mRecommendTabDao = new RecommendTabDao(mContext);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void getLocalRecommendTabs(String cityCode) {
		RecommendTabEntity localTabEntity = mRecommendTabDao.get(cityCode);
		recommendTabs = localTabEntity != null ? localTabEntity.getContent() : null;
		onSetTabInfo(recommendTabs);
		// Uses the LocationInfo given to the constructor, which must not be null because
		// getRecommendTabs reads its coordinates.
		getRecommendTabs(cityCode, locationInfo);
	}

	@Override
	public void getRecommendTabs(String cityCode, LocationInfo locationInfo) {
		// An unfinished earlier request is cancelled before a new one starts, so at most one tab
		// request handle is held.
		if (mRequestHandle != null && !mRequestHandle.isFinished()) {
			mRequestHandle.cancel(true);
		}
		mRequestHandle = HomeRest.getRecommendTabsByCity(mContext, cityCode,
				cityCode, locationInfo.getLongitude(),
				locationInfo.getLatitude());
	}

	@Override
	public void onSetTabInfo(List<RecommendTab> recommendTabs) {
		mCallback.setRecommendTabs(recommendTabs);
	}

	@Override
	public void onSetRemoteTabInfo(List<RecommendTab> recommendTabs) {
		mCallback.setRemoteTabs(recommendTabs);
	}

	@Override
	public String getCityName() {
		return cityName;
	}

	@Override
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String getCityCode() {
		return cityCode;
	}

	@Override
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public boolean isFirstLoad() {
		// Checks the cache under the cityCode field, which is also the key onEvent saves under,
		// not the city code passed to a request.
		return mRecommendTabDao.get(cityCode) == null;
	}

	@Override
	public void loadLastCityInfoIfNetworkError() {
	}

	@Subscriber(tag = "get_home_tabs")
	public void onEvent(RecommendTabEntity recommendTabEntity) {
		if (1000 == recommendTabEntity.getCode()) {
			if (recommendTabEntity != null) {
				if (recommendTabEntity.getContent() == null
						|| recommendTabEntity.getContent().isEmpty()) {
					mCallback.onLoadError();
				} else {
					onSetRemoteTabInfo(recommendTabEntity.getContent());
					mRecommendTabDao.save(recommendTabEntity, cityCode);
				}

			} else {
				mCallback.onLoadError();
			}
		} else {
			mCallback.onLoadError();
		}
		// The listener is told after every reply handled here, but not after onEventError.
		if (onTabCompleteListener != null) {
			onTabCompleteListener.onTabComplete();
		}
	}

	@Subscriber(tag = "get_home_tabs")
	public void onEventError(ErrorEntity errorEntity) {
		mCallback.onLoadError();
	}
}
