/*
 * Drives the home page's banner area: it requests banner ads, scenic spots with cities, and
 * promotion items for a city, binds each result into the view, and turns view clicks into
 * statistics events and protocol navigation. Requests go out through BannerRest and come back as
 * EventBus events matched by tag and payload type, so each success handler shares its tag with an
 * error handler. Two flags track whether the banner and scenic requests have both ended, so the
 * caller's listener hears onComplete once per loadAllInfo. A Handler posts a one-second tick that
 * drives the promotion countdown; promotion data and onResume start it, and onDestory clears it.
 * onCreate must run before loadAllInfo, since it creates the model and the click listeners that
 * the bind calls hand to the view.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.sollavex.app.AroundChoiceActivity;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.home.model.IMultipleBannerModel;
import com.sollavex.app.home.model.MultipleBannerModel;
import com.sollavex.app.home.rest.BannerRest;
import com.sollavex.app.home.view.IMultipleBannerWidget;
import com.sollavex.app.home.view.MultipleBannerWidget;
import com.sollavex.app.index.view.ScenicCityWidget;
import com.sollavex.app.pm.StatisticsSystemManager;
import com.sollavex.app.sceinc.view.ScenicActivity_1;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.model.entity.AdInfo;
import com.sollavex.model.entity.AdInfoWrap;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.PromotionInfo;
import com.sollavex.model.entity.PromotionInfoWrap;
import com.sollavex.model.entity.ScenicCityBean;
import com.sollavex.model.entity.ScenicIndexInfo;
import com.sollavex.model.entity.ScenicIndexInfoWrap;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultipleBannerPresenter implements IMultipleBannerPresenter {
    private IMultipleBannerWidget mView;
    private IMultipleBannerModel mModel;
    private String mCityCode;
    /**
     * Set when the banner request ends, whether it succeeds or fails; together with mFlagScenic it
     * decides when onComplete fires, and loadAllInfo clears both.
     */
    private boolean mFlagBanner;
    private boolean mFlagScenic;
    /**
     * Listener from the latest loadAllInfo; it must be set before any banner or scenic result is
     * handled, because the bind handlers call it directly.
     */
    private MultipleBannerRequestListener mMultipleBannerRequestListenerlistener;
    private MultipleBannerWidget.OnBannerListener mBannerListener;
    private MultipleBannerWidget.onScrollBannerClickListener mScrollBannerListener;
    private ScenicCityWidget.onClickListener mScenicCityListener;
    /**
     * City list from the last scenic result, kept so that a city selection with id -1 can pass the
     * whole list on.
     */
    private List<ScenicCityBean> mCityInfo;
    private RequestHandle mBannerRqeust;
    private RequestHandle mScenicRequest;
    private RequestHandle mPromotionRequest;
    /**
     * Ads of the last bannerScroll section; the scroll click listener reduces the reported index
     * modulo this list's size before it looks up an ad.
     */
    private List<AdInfo.Ad> mScrollAdInfoList;
    private PromotionCountDownHandler mPromotionCountDownHandler;
    public static final int MSG_PROMOTION_COUNTDOWN = 4;
    /**
     * True while the last promotion result held a countdown-type item; onResume uses it to decide
     * whether to restart the tick.
     */
    private boolean mFlagCountDown = false;
    private MultipleBannerWidget.OnPromotionClickListener onPromotionClickListener;

    public MultipleBannerPresenter(IMultipleBannerWidget view) {
        mView = view;
    }

    @Override
    public void onCreate(final Context ctx) {
        // Registration must come before any request result can be delivered; onDestory undoes it.
        EventBus.getDefault().register(this);
        mModel = new MultipleBannerModel(ctx);

        mBannerListener = new MultipleBannerWidget.OnBannerListener() {
            @Override
            public void onBanner(AdInfo.Ct content, String tag,
                                 int position, boolean isCircle) {
                // isCircle picks one of two event codes, so round and square banner clicks are
                // counted apart; both kinds then open the ad's link and record the banner
                // statistic by tag and ad id.
                if (isCircle) {
                    StatisticsClient.getInstance().onEvent(1L,
                            1L,
                            7L, position, content.getAppToUrl());
                } else {
                    StatisticsClient.getInstance().onEvent(1L,
                            1L,
                            8L, position, content.getAppToUrl());
                }
                ProtocolUtils.doProtocol(ctx, content.getAppToUrl(), content.getTitle(), true);
                statistics(tag, content.getAdId());
            }
        };
        mScrollBannerListener = new MultipleBannerWidget.onScrollBannerClickListener() {
            @Override
            public void onClick(int index) {
                if (mScrollAdInfoList != null && mScrollAdInfoList.size() > 0) {
                    // Example: with 3 ads and index 7, 7 % 3 = 1 selects the second ad, and the
                    // event logs position 2 because the position is 1-based.
                    int current = index % mScrollAdInfoList.size();
                    AdInfo.Ad adInfo = mScrollAdInfoList.get(current);
                    StatisticsClient.getInstance().onEvent(1L,
                            1L, 6L, current + 1, adInfo.getCt().getAppToUrl());
                    ProtocolUtils.doProtocol(ctx, adInfo.getCt().getAppToUrl(), adInfo.getCt().getTitle(), true);
                }
            }
        };
        mScenicCityListener = new ScenicCityWidget.onClickListener() {
            @Override
            public void onScenicSelect(long id) {
                ScenicActivity_1.startScenicActivity(ctx, id, 1L);
            }

            @Override
            public void onCitySelect(boolean isMoreBtn, long cityId, String cityName, String cityCode) {
                // An id of -1 opens the choice screen with every city from the last scenic result,
                // each converted to AreasInfo.Cities; if no scenic result has arrived yet, the tap
                // does nothing. Any other id opens nearby products for that city.
                if (cityId == -1) {
                    if (mCityInfo != null) {
                        List<AreasInfo.Cities> catIntegers = new ArrayList<>();
                        for (ScenicCityBean city_ : mCityInfo) {
                            AreasInfo.Cities city = new AreasInfo.Cities();
                            city.setCityId(Long.valueOf(city_.getId()));
                            city.setName(city_.getName());
                            city.setCityCode(city_.getCityCode());
                            catIntegers.add(city);
                        }
                        AroundChoiceActivity.startAroundActivity(ctx, catIntegers);
                    }
                } else {
                    CityNearbyProductsActivity_v1.start(ctx, cityName, cityCode, 1L);
                }
            }
        };
        onPromotionClickListener = new MultipleBannerWidget.OnPromotionClickListener() {
            @Override
            public void onClick(PromotionInfo.AdInfo adInfo) {
                // Items without a link are ignored: no event is logged and no navigation happens.
                if (!TextUtils.isEmpty(adInfo.getAppToUrl())) {
                    StatisticsClient.getInstance().onEvent(1L, 0L,
                            136L, 0L, adInfo.getAppToUrl());
                    ProtocolUtils.doProtocol(ctx, adInfo.getAppToUrl(), adInfo.getPackageTitle(), true);
                }
            }
        };
    }

    @Override
    public void onResume() {
        mView.resumeScroolBannerPlay();
        // The tick is restarted only when the last promotion result needed a countdown.
        if (mFlagCountDown) {
            //开始计时
            startCountDown();
        }
    }

    @Override
    public void onPause() {
        mView.pauseScroolBannerPlay();
        pauseCountDown();
    }

    @Override
    public void onDestory() {
        // The view is told first, then the pending tick is removed, then the bus stops delivering
        // results to this presenter.
        mView.onDestory();
        stopCountDown();
        EventBus.getDefault().unregister(this);
    }

    private void loadBannerInfo(String cityCode) {
        // The handle is kept so that a later loadAllInfo can cancel this request through
        // resetRequestHandler.
        mBannerRqeust = BannerRest.getHomeBannerInfo(cityCode);
    }

    private void loadScenicCity(String cityCode) {
        mScenicRequest = BannerRest.getScenicCity(cityCode);
    }

    private void loadPromotionInfo(String cityCode) {
        mPromotionRequest = BannerRest.getPromotionInfo(cityCode);
    }

    /**
     * 重置标志位
     */
    private synchronized void resetFlag() {
        mFlagBanner = false;
        mFlagScenic = false;
    }

    /**
     * 设置标志位，并判断是否请求都已经结束
     *
     * @param flagBanner 广告数据请求结束标志
     * @param flagScenic 景区和城市数据请求结束标志
     */
    private synchronized void setFlag(boolean flagBanner, boolean flagScenic) {
        // Callers pass their own flag as true and the other flag's current value, so one response
        // never clears the other's flag. onComplete fires on the call that makes both flags true,
        // and synchronized keeps each read and write of the pair together.
        mFlagBanner = flagBanner;
        mFlagScenic = flagScenic;
        if (mFlagBanner && mFlagScenic) {
            if (mMultipleBannerRequestListenerlistener != null) {
                mMultipleBannerRequestListenerlistener.onComplete();
            }
        }
    }

    /**
     * 重置异步请求Handler
     */
    private void resetRequestHandler() {
        // Cancels in-flight banner and scenic requests from an earlier load before new ones start;
        // the promotion request handle is left as it is.
        if (mBannerRqeust != null) {
            mBannerRqeust.cancel(true);
        }
        if (mScenicRequest != null) {
            mScenicRequest.cancel(true);
        }
    }

    @Override
    public void loadAllInfo(String cityCode, boolean cache, MultipleBannerRequestListener listener) {
        mCityCode = cityCode;
        mMultipleBannerRequestListenerlistener = listener;
        // Flags are cleared before the new requests go out, so onComplete waits for both of the
        // new responses.
        resetFlag();
        resetRequestHandler();
        // With cache set, any cached data is bound at once and a network request still follows, so
        // a section can be bound twice: first from the cache, then fresh. Promotions always come
        // from the network.
        if (cache) {
            loadCacheBannerInfo(cityCode);
            loadCacheScenicCity(cityCode);
        } else {
            loadBannerInfo(cityCode);
            loadScenicCity(cityCode);
        }
        loadPromotionInfo(cityCode);
    }

    private void loadCacheScenicCity(String cityCode) {
        ScenicIndexInfoWrap wrap = mModel.getScenicCityCache(cityCode);
        if (wrap == null) {
            loadScenicCity(cityCode);
        } else {
            handlerScenicCity(true, wrap);
            loadScenicCity(cityCode);
        }
    }

    private void loadCacheBannerInfo(String cityCode) {
        AdInfoWrap wrap = mModel.getBannerCache(cityCode);
        if (wrap == null) {
            loadBannerInfo(cityCode);
        } else {
            handlerBannerInfo(true, wrap);
            loadBannerInfo(cityCode);
        }
    }

    private void handlerBannerInfo(boolean cache, AdInfoWrap adInfoWrap) {
        boolean flagScrollBanner = false;
        boolean flagBannerRound = false;
        boolean flagBannerSquare = false;
        // Only a response with code 1000 and a non-empty list is used, and only a network response
        // (cache false) is written to the cache, so binding cached data never rewrites the cache.
        if (adInfoWrap != null && 1000 == adInfoWrap.getCode()) {
            List<AdInfo> list = adInfoWrap.getContent();
            if (list != null && list.size() > 0) {
                if (!cache) {
                    mModel.cacheBannerInfo(mCityCode, adInfoWrap);
                }
                for (AdInfo info : list) {
                    String tag = info.getTitleAlias();
                    List<AdInfo.Ad> adList = info.getAd();
                    if ("bannerScroll".equals(tag)) {
                        flagScrollBanner = true;
                        mScrollAdInfoList = adList;
                        mView.bindScrollBanner(adList, mScrollBannerListener);
                    } else if ("bannerRound".equals(tag)) {
                        flagBannerRound = true;
                        mView.bindRoundBanner(tag, adList, mBannerListener);
                    } else if ("bannerSquare".equals(tag)) {
                        flagBannerSquare = true;
                        mView.bindSquareBanner(adList, mBannerListener);
                    }
                }
            }
        }
        // Each section missing from the response, or all three when the response is unusable, is
        // bound with nulls, so every call binds all three sections before bindDataComplete.
        if (!flagScrollBanner) {
            mView.bindScrollBanner(null, null);
        }
        if (!flagBannerRound) {
            mView.bindRoundBanner(null, null, null);
        }
        if (!flagBannerSquare) {
            mView.bindSquareBanner(null, null);
        }
        mMultipleBannerRequestListenerlistener.bindDataComplete();
    }

    private void handlerScenicCity(boolean cache, ScenicIndexInfoWrap scenicIndexInfoWrap) {
        boolean isBindSceincData = false;
        // Same rule as for banners: code 1000 with non-null content binds and, for network data,
        // caches; anything else binds null content while keeping the click listener.
        if (scenicIndexInfoWrap != null && scenicIndexInfoWrap.getCode() == 1000) {
            ScenicIndexInfo scenicIndexInfo = scenicIndexInfoWrap.getContent();
            if (scenicIndexInfo != null) {
                isBindSceincData = true;
                if (!cache) {
                    mModel.cacheScenicCityInfo(mCityCode, scenicIndexInfoWrap);
                }
                // The city list is refreshed here so that the -1 city selection uses the latest
                // result.
                mCityInfo = scenicIndexInfo.getCityInfo();
                mView.bindScenicAndCity(mCityCode, scenicIndexInfo, mScenicCityListener);
            }
        }
        if (!isBindSceincData) {
            mView.bindScenicAndCity(mCityCode, null, mScenicCityListener);
        }
        mMultipleBannerRequestListenerlistener.bindDataComplete();
    }

    @Subscriber(tag = "tag_home_banner")
    public void onBannerInfo(AdInfoWrap adInfoWrap) {
        // The flag is set before the data is bound, so when this is the second response to arrive,
        // onComplete fires before this section's bindDataComplete.
        setFlag(true, mFlagScenic);
        handlerBannerInfo(false, adInfoWrap);
    }

    @Subscriber(tag = "tag_scenic_city")
    public void onScenicCity(ScenicIndexInfoWrap scenicIndexInfoWrap) {
        setFlag(mFlagBanner, true);
        handlerScenicCity(false, scenicIndexInfoWrap);
    }

    /**
     * This handler shares its tag with onBannerInfo, and the bus picks it for an ErrorEntity
     * payload. An error only marks the request as ended and leaves the view as it was.
     */
    @Subscriber(tag = "tag_home_banner")
    public void onBannerInfoError(ErrorEntity error) {
        setFlag(true, mFlagScenic);
    }

    @Subscriber(tag = "tag_scenic_city")
    public void onScenicCityError(ErrorEntity error) {
        setFlag(mFlagBanner, true);
    }

    private void statistics(String tag, long id) {
        StatisticsSystemManager.getInstance().statsBanner(id, tag);
    }

    public interface MultipleBannerRequestListener {
        void onComplete();

        void bindDataComplete();
    }

    //region 倒计时 倒计时view监听到 刷新标志位后调用接口

    @Subscriber(tag = "CountDownWidget_refresh")
    private void onFreshPromotionInfo(String mark) {
        // Reloads promotions for the city of the last loadAllInfo when the countdown widget posts
        // a refresh.
        this.loadPromotionInfo(mCityCode);
    }

    @Subscriber(tag = "tag_promotion")
    public void onPromotionInfoSuccess(PromotionInfoWrap wrap) {
        if (wrap != null && 1000 == wrap.getCode()) {
            List<PromotionInfo> promotionInfoList = wrap.getContent();
            if (promotionInfoList != null && promotionInfoList.size() > 0) {
                // The server time minus the device time, both in seconds, is stored on every item.
                // For example, a server time of 5000 and a device time of 4990 give an offset of
                // 10.
                long mOffsetTime = promotionInfoList.get(0).getServerTime() - System.currentTimeMillis() / 1000;
                List<PromotionInfo.AdInfo> adInfoList = promotionInfoList.get(0).getAd();
                boolean isCountDown = false;
                for (PromotionInfo.AdInfo adInfo : adInfoList) {
                    // A single KILL, PANIC or KILLPANIC item is enough to start the countdown for
                    // the whole list.
                    if (PromotionInfo.AdInfo.KILL == adInfo.getType()
                            || PromotionInfo.AdInfo.PANIC == adInfo.getType()
                            || PromotionInfo.AdInfo.KILLPANIC == adInfo.getType()) {
                        isCountDown = true;
                    }
                    adInfo.setOffsetTime(mOffsetTime);
                }
                // A non-empty code-1000 result rebinds the view. A code-1000 result with a null or
                // empty list leaves the view unchanged, while any other code or a null wrap clears
                // it.
                if (isCountDown) {
                    mFlagCountDown = true;
                    startCountDown();
                } else {
                    mFlagCountDown = false;
                }
                mView.bindPromotionInfo(adInfoList, onPromotionClickListener);
            }
        } else {
            mView.bindPromotionInfo(null, null);
        }
    }

    @Subscriber(tag = "tag_promotion")
    public void onPromotionInfoError(ErrorEntity errorEntity) {
        // An error clears the promotion view and keeps onResume from restarting the tick.
        if (errorEntity != null) {
            mView.bindPromotionInfo(null, null);
            mFlagCountDown = false;
        }
    }

    private void startCountDown() {
        // The handler is created on first use and bound to the looper of the thread that calls
        // this, so that thread must have a looper.
        if (mPromotionCountDownHandler == null) {
            mPromotionCountDownHandler = new PromotionCountDownHandler(this);
        }
        //先暂停上次的计时器
        if (mPromotionCountDownHandler.hasMessages(MSG_PROMOTION_COUNTDOWN)) {
            mPromotionCountDownHandler.removeMessages(MSG_PROMOTION_COUNTDOWN);
        }
        //发送一秒后通知view倒计时刷新的延时消息
        mPromotionCountDownHandler.sendEmptyMessageDelayed(MSG_PROMOTION_COUNTDOWN, 1000);
    }

    private void pauseCountDown() {
    }

    private void stopCountDown() {
        //移除通知刷新的消息
        if (mPromotionCountDownHandler != null) {
            // Removing the pending tick ends the chain, because each tick is posted only by the
            // one before it.
            mPromotionCountDownHandler.removeMessages(MSG_PROMOTION_COUNTDOWN);
        }
    }

    static class PromotionCountDownHandler extends Handler {
        /**
         * The weak reference means a queued tick does not keep the presenter alive; once the
         * presenter is collected, the next tick finds null and posts no further tick.
         */
        private WeakReference<MultipleBannerPresenter> multipleBannerPresenterWeakReference = null;

        PromotionCountDownHandler(MultipleBannerPresenter multipleBannerPresenter) {
            this.multipleBannerPresenterWeakReference = new WeakReference<MultipleBannerPresenter>(multipleBannerPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            MultipleBannerPresenter multipleBannerPresenter = multipleBannerPresenterWeakReference.get();
            // Each handled tick updates the view and posts the next one a second later, giving one
            // update per second until the message is removed.
            if (multipleBannerPresenter != null && MSG_PROMOTION_COUNTDOWN == msg.what) {
                multipleBannerPresenter.mView.promotionCountDown();
                //递归传递倒计时delay事件
                sendEmptyMessageDelayed(MultipleBannerPresenter.MSG_PROMOTION_COUNTDOWN, 1000);
            }
        }
    }

    //endregion
}
