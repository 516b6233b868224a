package com.sollavex.app.maintab.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollavex.app.AppContext;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.maintab.rest.MainTabRest;
import com.sollavex.app.maintab.view.IMainTabView;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.model.entity.AdInfo;
import com.sollavex.model.entity.AdInfoWrap;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the main tab's pop-up ad for the current city. Each ad id is shown at most once while
 * this presenter lives, and the last received id is kept in preferences across launches.
 */
public class MainTabPresenter {

    private IMainTabView mView;

    private List<Long> mShowedAdIdList;

    private RequestHandle mLoadBannerReqHandler;

    private DisplayImageOptions mDisplayImageOptions;

    private Bitmap mAdBitmap;

    private String mCurrentCityName = "";

    //---------------- life cycle ----------------------------

    public MainTabPresenter(IMainTabView view) {

        mView = view;

        mShowedAdIdList = new ArrayList<Long>();

        // Memory caching is off, so the loaded bitmap is not held in the loader's memory cache.
        // This presenter owns it and recycles it itself.
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
    }

    public void onCreate() {

        EventBus.getDefault().register(this);

        GeneralDao generalDao = new GeneralDao(AppContext.getAppContext());
        long bannerId = generalDao.getPopBannerID();
        // 0 means no stored id. onEvent writes 0 when the server returns no ads.
        if (bannerId != 0) {
            mShowedAdIdList.add(bannerId);
        }
    }

    /**
     * Unregistering first means no response event can reach the presenter after the bitmap is
     * recycled.
     */
    public void onDestory() {

        EventBus.getDefault().unregister(this);

        if (mLoadBannerReqHandler != null) {
            mLoadBannerReqHandler.cancel(true);
        }

        if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
            mAdBitmap.recycle();
        }
    }

    public void onResume() {

        // A request is made only when the city name differs from the last one seen. Since
        // mCurrentCityName starts empty, the first resume with a known city always requests.
        if (isCityChange()) {
            loadAppBannerPop();
        }
    }

    public void updateCurrentCity(String city) {

        // Null or empty names are ignored and the previous city is kept.
        if (!TextUtils.isEmpty(city)) {
            mCurrentCityName = city;
        }
    }

    //----------------- public method ---------------------------

    public void loadAppBannerPop() {

        // Any request still in flight is dropped, so only the latest city's request can deliver a
        // response.
        if (mLoadBannerReqHandler != null) {
            mLoadBannerReqHandler.cancel(true);
        }

        String cityCode = CityInfoOperation.getInstance().getCurrentCityCode();
        mLoadBannerReqHandler = MainTabRest.getPopAdBanner(cityCode);
    }

    /**
     * the cityName changed or not
     */
    private boolean isCityChange() {

        boolean changed = false;

        // This check has a side effect: it records the new name, so calling it again right away
        // returns false.
        if (!mCurrentCityName.equals(CityInfoOperation.getInstance().getCurrentCityName()) && !TextUtils
                .isEmpty(CityInfoOperation.getInstance().getCurrentCityName())) {

            updateCurrentCity(CityInfoOperation.getInstance().getCurrentCityName());
            changed = true;
        }

        return changed;
    }

    public void addShowedBannerId(long adId) {

        // The stored id is overwritten too, so only the most recent shown id survives a restart.
        mShowedAdIdList.add(adId);

        GeneralDao generalDao = new GeneralDao(AppContext.getAppContext());
        generalDao.updatePopBannerID(adId);
    }

    void showAdDialog(Bitmap adBitmap, String appurl, String titlle, long adId) {

        // The previous ad bitmap is recycled here, so the view must stop drawing it once a new ad
        // arrives.
        if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
            mAdBitmap.recycle();
            mAdBitmap = null;
        }

        mAdBitmap = adBitmap;

        if (mView != null) {
            mView.showAdDialog(mAdBitmap, appurl, titlle, adId);
        }
    }

    //---------------------- EventBus -----------------------------

    @Subscriber(tag = "adlist_pop_dialog")
    public void onEvent(AdInfoWrap responseAdInfo) {

        // Only code 1000 with non-empty content is handled. Any other response leaves the stored
        // id untouched.
        if (responseAdInfo != null && responseAdInfo.getCode() == 1000 && responseAdInfo
                .getContent() != null && responseAdInfo.getContent().size() > 0) {

            AdInfo ad = responseAdInfo.getContent().get(0);

            List<AdInfo.Ad> ad_list = ad.getAd();
            if (ad_list != null && ad_list.size() > 0) {
                AdInfo.Ad adInfo = ad_list.get(0);

                AdInfo.Ct adct = adInfo.getCt();

                if (adct != null) {

                    GeneralDao generalDao = new GeneralDao(AppContext.getAppContext());

                    // The id is stored before the shown check, so the next onCreate skips this ad
                    // even if its image fails to load.
                    generalDao.updatePopBannerID(adct.getAdId());

                    // This only reads the list. The ad is added to it through addShowedBannerId.
                    if (!mShowedAdIdList.contains(adct.getAdId()) && !TextUtils
                            .isEmpty(adct.getApp_picpath())) {

                        // The image is loaded at half the screen size, e.g. 1080x1920 gives
                        // 540x960.
                        ImageSize imageSize = new ImageSize(UIHelper
                                .getDisplayWidth(AppContext.getAppContext()), UIHelper
                                .getDisplayHeight(AppContext.getAppContext())).scaleDown(2);

                        ImageLoader.getInstance()
                                .loadImage(adct.getApp_picpath(), imageSize, mDisplayImageOptions, new AdImageLoadingListener
                                                (MainTabPresenter.this, adct.getAppToUrl(), adct.getTitle(), adct
                                                        .getAdId()
                                                ));
                    }
                }
            } else {
                GeneralDao generalDao = new GeneralDao(AppContext.getAppContext());
                // An empty ad list clears the stored id, so the next onCreate seeds nothing.
                generalDao.updatePopBannerID(0);
            }
        }
    }

    //----------------- class ---------------------------------

    private static class AdImageLoadingListener extends SimpleImageLoadingListener {

        /**
         * The presenter is held weakly, so a pending image load does not keep a destroyed
         * presenter alive.
         */
        private WeakReference<MainTabPresenter> mainTabPresenterWeakReference;

        String mAppUrl;

        String mTitle;

        long mAdId;

        AdImageLoadingListener(MainTabPresenter mainTabPresenter, String appUrl, String title, long adId) {
            this.mainTabPresenterWeakReference = new WeakReference<MainTabPresenter>(mainTabPresenter);
            this.mAppUrl = appUrl;
            this.mTitle = title;
            this.mAdId = adId;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            MainTabPresenter mMainTabPresenter = mainTabPresenterWeakReference.get();
            // If the presenter is gone or no bitmap came back, nothing is shown.
            if (mMainTabPresenter != null && loadedImage != null) {
                mMainTabPresenter.showAdDialog(loadedImage, mAppUrl, mTitle, mAdId);
            }
        }

    }

}
