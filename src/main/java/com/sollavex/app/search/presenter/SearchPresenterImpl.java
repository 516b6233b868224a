/*
 * Keeps the query state for a search result list and loads the list page by page. Setters only
 * mark mNeedReload when a value changes. reload, refresh and loadMore each start one fetch, are
 * blocked while mIsLoading is set, and record the kind of load in mLoadingReason. Distance sorting
 * without a fixed location first requests the device location. Results come back through the
 * EventBus handlers for the "search" tag, which clear the loading flag, close the matching begin
 * callback, update the result counts, and pass rows or errors to the view.
 */
package com.sollavex.app.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.search.rest.SearchRestClient;
import com.sollavex.app.search.view.IResultView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.search.SearchResult;
import com.sollavex.model.entity.search.SearchResultEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;

public final class SearchPresenterImpl implements ISearchPresenter {

    private static final int LOADING_REASON_RELOAD = 0;
    private static final int LOADING_REASON_LOADMORE = 1;
    private static final int LOADING_REASON_REFRESH = 2;

    private static final int MAX_RESULT_PER_PAGE = 20;

    private final Context mContext;
    private IResultView mViewCallback;

    private String mKeyword;

    /**
     * Set from the start of a fetch until a result, error or location failure arrives; it keeps
     * reload, refresh and loadMore from overlapping.
     */
    private boolean mIsLoading;
    private boolean mNeedReload;
    private boolean mIsDestroyed;

    private String identity;
    /**
     * Rows shown so far and the total reported by the server; loadMore stops once the two are
     * equal.
     */
    private int mCurResultCount;
    private int mTotalResultCount;

    private String mSortingMode = "";

    private int mCategoryId = 0;

    private boolean mCheckedLijian;
    private boolean mCheckedCoupons;
    private boolean mCheckedOrder;

    private float mMinPrice = 0.0f;
    /**
     * -1 is the default upper price bound passed to the search request.
     */
    private float mMaxPrice = -1.0f;

    /**
     * Reads the last known location, if any. The fields declared below are still initialized
     * before this body runs, so their empty defaults do not overwrite it.
     */
    public SearchPresenterImpl(Context context) {
        mContext = context;
        LocationInfo locationInfo = YcfLocationClient.getInstance().getLocationInfo();
        if (locationInfo != null) {
            latitude = String.valueOf(locationInfo.getLatitude());
            longitude = String.valueOf(locationInfo.getLongitude());
        }
    }

    private String latitude = "";
    private String longitude = "";
    private boolean mIsFixLocation;

    /**
     * Which entry point started the current fetch; it selects the end and error callbacks.
     */
    private int mLoadingReason = LOADING_REASON_RELOAD;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mIsDestroyed = true;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public void setCallback(IResultView cb) {
        mViewCallback = cb;
    }

    @Override
    public void setSortingMode(String mode) {
        // mode must not be null, since equals is called on it.
        if (!mode.equals(mSortingMode)) {
            mNeedReload = true;
            mSortingMode = mode;
        }
    }

    @Override
    public void setFixLocation(String lat, String lng) {
        latitude = lat;
        longitude = lng;
        mIsFixLocation = true;
    }

    @Override
    public void setCategoryId(int catId) {
        if (catId != mCategoryId) {
            mNeedReload = true;
            mCategoryId = catId;
        }
    }

    @Override
    public void setFilters(boolean isCheckedLijian, boolean isCheckedCoupons,
                           boolean isCheckOrderToday, float minPrice, float maxPrice) {
        // Prices are compared exactly as floats, and each changed group also logs its own
        // analytics event.
        if (isCheckedLijian != mCheckedLijian
                || isCheckedCoupons != mCheckedCoupons
                || isCheckOrderToday != mCheckedOrder
                || minPrice != mMinPrice
                || maxPrice != mMaxPrice) {
            if (isCheckedLijian != mCheckedLijian) {
                UmengUtils.onEvent(mContext, "ClickChoiceDiscount");
            }
            if (isCheckedCoupons != mCheckedCoupons) {
                UmengUtils.onEvent(mContext, "ClickChoiceCash");
            }
            if (isCheckOrderToday != mCheckedOrder) {
                UmengUtils.onEvent(mContext, "ClickChoiceDate");
            }
            if (minPrice != mMinPrice || maxPrice != mMaxPrice) {
                UmengUtils.onEvent(mContext, "ClickChoicePrice");
            }
            mNeedReload = true;
            mCheckedLijian = isCheckedLijian;
            mCheckedCoupons = isCheckedCoupons;
            mCheckedOrder = isCheckOrderToday;
            mMinPrice = minPrice;
            mMaxPrice = maxPrice;
        }
    }

    @Override
    public void setKeyword(String key) {
        // A null or empty key is ignored, but repeating the same key still marks a reload.
        if (!TextUtils.isEmpty(key)) {
            mNeedReload = true;
            mKeyword = key;
        }
    }

    /**
     * setCallback must have been called, since the view is used without a null check. force
     * reloads even when nothing has changed.
     */
    @Override
    public void reload(boolean force) {
        if (!mIsLoading && (force || mNeedReload)) {
            mNeedReload = false;
            mIsLoading = true;
            mLoadingReason = LOADING_REASON_RELOAD;
            mViewCallback.onReloadBegin();
            reFetchResult();
        }
    }

    /**
     * Unlike reload, refresh ignores mNeedReload and always starts again at page 1.
     */
    @Override
    public void refresh() {
        if (!mIsLoading) {
            mIsLoading = true;
            mLoadingReason = LOADING_REASON_REFRESH;
            mViewCallback.onRefreshBegin();
            reFetchResult();
        }
    }

    private void reFetchResult() {
        // Location is requested only for distance sorting without a fixed point; otherwise page 1
        // is fetched at once.
        if (!mIsFixLocation && mSortingMode.equals(SORTING_MODE_DISTANCE)) {
            YcfLocationClient.getInstance().requestLocation(myBDLocationListener);
        } else {
            fetchResult(1);
        }
    }

    private final YcfLocationClient.MyBDLocationListener myBDLocationListener = new YcfLocationClient.MyBDLocationListener() {

        // The new coordinates are kept, but mIsFixLocation stays false, so the next distance fetch
        // asks for the location again.
        @Override
        public void onReceiverLocationSucess(LocationInfo locationInfo) {
            latitude = String.valueOf(locationInfo.getLatitude());
            longitude = String.valueOf(locationInfo.getLongitude());
            fetchResult(1);
        }

        @Override
        public void onReceiverLocationFailure() {
            // Only reload and refresh reach this listener, so load-more has no branch here.
            mIsLoading = false;
            if (!mIsDestroyed && mViewCallback != null) {
                notifyLoadingEnd();
                if (mLoadingReason == LOADING_REASON_REFRESH) {
                    mViewCallback.onRefreshError("定位失败");
                } else if (mLoadingReason == LOADING_REASON_RELOAD) {
                    mViewCallback.onShowLocationError();
                }
            }
        }
    };

    @Override
    public void loadMore() {
        // Example: with 35 of 50 rows shown, 35 is rounded up to 40 and page 40 / 20 + 1 = 3 is
        // requested; with 20 shown, page 2 is requested.
        if (!mIsLoading && mCurResultCount < mTotalResultCount) {
            if (mCurResultCount % MAX_RESULT_PER_PAGE != 0) {
                mCurResultCount += (MAX_RESULT_PER_PAGE - mCurResultCount % MAX_RESULT_PER_PAGE);
            }
            mIsLoading = true;
            mLoadingReason = LOADING_REASON_LOADMORE;
            mViewCallback.onLoadMoreBegin();
            int nextPageIdx = (mCurResultCount / MAX_RESULT_PER_PAGE) + 1;
            fetchResult(nextPageIdx);
        }
    }

    private void fetchResult(int pageIdx) {
        SearchRestClient.search(mContext, mKeyword, pageIdx, MAX_RESULT_PER_PAGE,
                longitude, latitude, mSortingMode,
                "", "", "", String.valueOf(mCategoryId), mCheckedLijian, mCheckedCoupons,
                mCheckedOrder, mMinPrice, mMaxPrice,
                CityInfoOperation.getInstance().getCurrentCityName());
    }

    @Subscriber(tag = "search")
    private void onGetSearchResultSuc(SearchResultEntity obj) {
        // Cleared before the destroyed check so that a late response never leaves the presenter
        // locked.
        mIsLoading = false;
        if (mIsDestroyed || mViewCallback == null || obj == null) {
            return;
        }

        notifyLoadingEnd();

        SearchResult result = obj.getData();
        if (obj.isSuccess() && result != null) {
            identity = obj.getIdentity();
            ArrayList<SearchResult.ProductData> datas = null;
            // datas stays null when the server returns no rows, which the branches below treat as
            // no data.
            if (result.getRows() != null && !result.getRows().isEmpty()) {
                datas = new ArrayList<>(result.getRows().size());
                for (SearchResult.ProductData data : result.getRows()) {
                    datas.add(data);
                }
            }

            // Load-more appends rows. An empty page shows nothing, and the list is marked complete
            // when the shown count reaches the total.
            if (mLoadingReason != LOADING_REASON_RELOAD
                    && mLoadingReason != LOADING_REASON_REFRESH) {
                if (datas != null) {
                    mCurResultCount += datas.size();
                    mViewCallback.onShowResultPage(false,
                            ((mTotalResultCount == mCurResultCount) ? true : false),
                            datas);
                }
            } else {
                // Reload and refresh replace the list. Example: a total of 45 with 20 rows gives
                // counts of 20 of 45, not complete. A zero total or no rows resets both counts and
                // shows the empty state.
                if (result.getTotal() > 0 && datas != null) {
                    mTotalResultCount = result.getTotal();
                    mCurResultCount = datas.size();
                    mViewCallback.onShowTotalResultCount(mKeyword, mTotalResultCount,
                            mSortingMode.equals(SORTING_MODE_DISTANCE));
                    mViewCallback.onShowResultPage(true,
                            ((mTotalResultCount == mCurResultCount) ? true : false),
                            datas);
                } else {
                    mCurResultCount = 0;
                    mTotalResultCount = 0;
                    mViewCallback.onShowNoneResult();
                }
            }
        } else {
            notifyError(obj.getMessage());
        }
    }

    @Subscriber(tag = "search")
    private void onGetSearchResultErr(ErrorEntity errorEntity) {
        mIsLoading = false;
        if (mIsDestroyed || mViewCallback == null) {
            return;
        }
        notifyLoadingEnd();
        notifyError("网络好像有问题，请稍后再试");
    }

    /**
     * Closes whichever begin callback the current mLoadingReason started.
     */
    private void notifyLoadingEnd() {
        if (mLoadingReason == LOADING_REASON_RELOAD) {
            mViewCallback.onReloadEnd();
        } else if (mLoadingReason == LOADING_REASON_LOADMORE) {
            mViewCallback.onLoadMoreEnd();
        } else if (mLoadingReason == LOADING_REASON_REFRESH) {
            mViewCallback.onRefreshEnd();
        }
    }

    /**
     * The reason-specific error is reported first, then the same message is always shown as a
     * toast.
     */
    private void notifyError(String msg) {
        if (mLoadingReason == LOADING_REASON_RELOAD) {
            mViewCallback.onReloadError(msg);
        } else if (mLoadingReason == LOADING_REASON_LOADMORE) {
            mViewCallback.onLoadMoreError(msg);
        } else if (mLoadingReason == LOADING_REASON_REFRESH) {
            mViewCallback.onRefreshError(msg);
        }
        mViewCallback.onShowToast(msg);
    }
}
