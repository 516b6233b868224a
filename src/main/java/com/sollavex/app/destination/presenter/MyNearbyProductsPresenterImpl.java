/*
 * Pages through nearby products around the current coordinates and hands each page to an
 * INearbyProductsView. The setters record sort, category and filter changes and set a reload flag;
 * reload, refresh and loadMore then start one request at a time through NearbyRestClient, each
 * tagged by which call started it. Paging follows the server's total record count: the first page
 * stores the total, later pages add to a running count, and the list ends when the two match.
 * Replies arrive as "getNearbyProducts" events, so onCreate must register before any load; sorting
 * index 2 waits for a fresh location fix first.
 */
package com.sollavex.app.destination.presenter;

import android.content.Context;

import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.dao.DistanceProductsDao;
import com.sollavex.app.dao.ProductDao_V42;
import com.sollavex.app.destination.rest.NearbyRestClient;
import com.sollavex.app.destination.view.INearbyProductsView;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.SelectorCategoryTag;
import com.sollavex.model.entity.home.ProductInfo_V42;
import com.sollavex.model.entity.home.ProductInfo_V42Entity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

public final class MyNearbyProductsPresenterImpl implements INearbyProductsPresenter
{
    private static final String CACHE_DB_TAG = "-";
    private static final int MAX_RESULT_PER_PAGE = 20;
    private static final int LOADING_REASON_RELOAD = 0;
    private static final int LOADING_REASON_LOADMORE = 1;
    private static final int LOADING_REASON_REFRESH = 2;


    private final Context mContext;
    private final DeferredHandler mHandler;

    private INearbyProductsView mViewCallback;
    private ProductDao_V42 mProductCacheDao;
    private String mKeyword;

    /**
     * mTotalResultCount is the record count from the first page; mCurResultCount counts the items
     * received so far, and loadMore runs only while it is smaller.
     */
    private int mCurResultCount, mTotalResultCount;
    /**
     * These start at -1 so that the first real index differs and sets mNeedReload.
     */
    private int mSortingIdx = -1;
    private int mCategoryIdx = -1;
    private float mMinPrice = 0.0f;
    private float mMaxPrice = -1.0f;
    /**
     * Blocks overlapping requests; only a reply, an error or a location failure clears it.
     */
    private boolean mIsLoading;
    private boolean mIsDestroyed;
    private boolean mNeedReload;
    /**
     * Which entry point started the pending request; the reply handlers and both notify helpers
     * branch on it.
     */
    private int mLoadingReason;
    private String latitude = "";
    private String longitude = "";

    private boolean mCheckedLijian, mCheckedCoupons, mCheckedOrder;

    public MyNearbyProductsPresenterImpl(Context context)
    {
        mLoadingReason = LOADING_REASON_RELOAD;
        mHandler = new DeferredHandler();
        mContext = context;
        mProductCacheDao = new DistanceProductsDao(context);


        // Seeds the coordinates from the last known location; they stay empty strings if none is
        // known.
        LocationInfo bdLocation = YcfLocationClient.getInstance().getLocationInfo();
        if (bdLocation != null)
        {
            latitude = String.valueOf(bdLocation.getLatitude());
            longitude = String.valueOf(bdLocation.getLongitude());
        }
    }

    @Override
    public void onCreate()
    {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        mIsDestroyed = true;
    }

    @Override
    public void setCallback(INearbyProductsView cb)
    {
        mViewCallback = cb;
    }

    @Override
    public void setSortingIdx(int sortingIdx)
    {
        if (sortingIdx != mSortingIdx)
        {
            mNeedReload = true;
            this.mSortingIdx = sortingIdx;
        }
    }

    @Override
    public void setCategoryIdx(int catIdx)
    {
        if (catIdx != mCategoryIdx)
        {
            mNeedReload = true;
            mCategoryIdx = catIdx;
        }
    }

    @Override
    public void setFilters(boolean isCheckedLijian, boolean isCheckedCoupons, boolean isCheckOrderToday, float minPrice, float maxPrice)
    {
        // Any one changed flag or bound marks a reload; the bounds are compared by exact float
        // equality.
        if (isCheckedLijian != mCheckedLijian || isCheckedCoupons != mCheckedCoupons
            || isCheckOrderToday != mCheckedOrder || minPrice != mMinPrice || maxPrice != mMaxPrice)
        {
            mNeedReload = true;
            this.mCheckedLijian = isCheckedLijian;
            this.mCheckedCoupons = isCheckedCoupons;
            this.mCheckedOrder = isCheckOrderToday;
            this.mMinPrice = minPrice;
            this.mMaxPrice = maxPrice;
        }
    }

    @Override
    public void reload(boolean force)
    {
        // A forced reload still waits for an in-flight request; no paging state is reset here
        // because the reply handler overwrites both counts.
        if (!mIsLoading && (force || mNeedReload))
        {
            mNeedReload = false;
            mIsLoading = true;
            mLoadingReason = LOADING_REASON_RELOAD;
            mViewCallback.onReloadBegin();

            // Sorting index 2 defers the fetch to myBDLocationListener, which updates the
            // coordinates and requests page 1.
            if (mSortingIdx == 2)
            {
                YcfLocationClient.getInstance().requestLocation(myBDLocationListener);
            } else
            {
                fetchResult(1);
            }
        }
    }

    @Override
    public void refresh()
    {
        // Runs whenever nothing is loading, regardless of mNeedReload.
        if (!mIsLoading)
        {
            mIsLoading = true;
            mLoadingReason = LOADING_REASON_REFRESH;
            mViewCallback.onRefreshBegin();
            if (mSortingIdx == 2)
            {
                YcfLocationClient.getInstance().requestLocation(myBDLocationListener);
            } else
            {
                fetchResult(1);
            }
        }
    }

    @Override
    public void loadMore()
    {
        if (!mIsLoading && mCurResultCount < mTotalResultCount)
        {
            // A partial count is rounded up to the next page boundary. Example: 25 items gives 25
            // % 20 = 5, so 15 is added to reach 40, and page 40 / 20 + 1 = 3 is requested.
            if (mCurResultCount % MAX_RESULT_PER_PAGE != 0)
                mCurResultCount += MAX_RESULT_PER_PAGE - (mCurResultCount % MAX_RESULT_PER_PAGE);
            mIsLoading = true;
            mLoadingReason = LOADING_REASON_LOADMORE;
            mViewCallback.onLoadMoreBegin();
            // Example with 45 records: after a first page of 20 this requests page 2, and after 40
            // it requests page 3.
            fetchResult((mCurResultCount / MAX_RESULT_PER_PAGE) + 1);
        }
    }

    private String sortingParam()
    {
        final String param;
        // Maps the sorting index to the server's sort code; any other index, including the initial
        // -1, sends the default.
        switch (mSortingIdx)
        {
            case 0:
                param = "n";
                break;
            case 1:
                param = "s";
                break;
            case 2:
                param = "d";
                break;
            case 3:
                param = "pa";
                break;
            default:
                param = "1";
                break;
        }
        return param;
    }

    private String categoryParam()
    {

        List<SelectorCategoryTag> catTags = TagManager.getInstance().getSelectorCategoryTags();
        // The category is sent by tag name, and the one name tested below is replaced by an empty
        // string; mCategoryIdx must be a valid index into the TagManager list.
        String tagName = catTags.get(mCategoryIdx).getName();
        if (tagName.equals("全部分类"))
        {
            tagName = "";
        }
        return tagName;
    }

    private void fetchResult(int pageNo)
    {
        // The request is asynchronous; its outcome comes back through the subscribers below.
        NearbyRestClient.getNearbyProducts(mContext, pageNo, MAX_RESULT_PER_PAGE, longitude,
                latitude, sortingParam(),
                CityInfoOperation.getInstance().getCurrentCityName(), "", categoryParam(),
                mMinPrice, mMaxPrice, mCheckedLijian, mCheckedCoupons, mCheckedOrder);
    }

    /**
     * Shares its tag with the error handler; the event's parameter type decides which one runs.
     */
    @SuppressWarnings("unused")
    @Subscriber(tag = "getNearbyProducts")
    private void onGetNearbyProductsSuc(ProductInfo_V42Entity obj)
    {
        // Cleared before the destroyed check so loading never stays stuck.
        mIsLoading = false;

        if (!mIsDestroyed && mViewCallback != null)
        {
            notifyLoadingEnd();

            final ProductInfo_V42 result = obj.getData();
            // A reply that is not successful or has no data goes to notifyError with the server's
            // message.
            if (obj.isSuccess() && result != null)
            {
                final List<ProductInfo_V42.ProductData> datas = result.getProductData();
                if (mLoadingReason == LOADING_REASON_RELOAD || mLoadingReason == LOADING_REASON_REFRESH)
                {
                    // A positive record count with a product list starts a new result set;
                    // anything else resets both counts to 0, which also makes loadMore do nothing.
                    if (result.getRecordCount() > 0 && datas != null)
                    {
                        mTotalResultCount = result.getRecordCount();
                        mCurResultCount = datas.size();

                        mViewCallback.onShowTotalResultCount(mTotalResultCount, mSortingIdx == 2);
                        // The last-page flag is true only when the first page already holds every
                        // record, for example 12 items out of 12.
                        mViewCallback.onShowResultPage(true, mTotalResultCount == mCurResultCount, datas);
                    } else
                    {
                        mCurResultCount = mTotalResultCount = 0;
                        mViewCallback.onShowNoneResult();
                    }
                } else if (mLoadingReason == LOADING_REASON_LOADMORE)
                {
                    // A null list on loadMore leaves the count unchanged and shows nothing.
                    if (datas != null)
                    {
                        mCurResultCount += datas.size();
                        // Example: with a total of 45, a count of 40 plus 5 new items reaches 45,
                        // so this page is reported as the last.
                        mViewCallback.onShowResultPage(false, mTotalResultCount == mCurResultCount, datas);
                    }
                }
            } else
            {
                notifyError(obj.getMessage());
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscriber(tag = "getNearbyProducts")
    private void onGetNearbyProductsErr(ErrorEntity e)
    {
        mIsLoading = false;

        if (!mIsDestroyed && mViewCallback != null)
        {
            notifyLoadingEnd();

            notifyError("网络好像有问题，请稍后再试");
        }
    }

    /**
     * Closes whichever progress state the matching begin call opened, chosen by mLoadingReason.
     */
    private void notifyLoadingEnd()
    {
        if (mLoadingReason == LOADING_REASON_RELOAD)
            mViewCallback.onReloadEnd();
        else if (mLoadingReason == LOADING_REASON_LOADMORE)
            mViewCallback.onLoadMoreEnd();
        else if (mLoadingReason == LOADING_REASON_REFRESH)
            mViewCallback.onRefreshEnd();
    }

    private void notifyError(String err)
    {
        if (mLoadingReason == LOADING_REASON_RELOAD)
            mViewCallback.onReloadError(err);
        else if (mLoadingReason == LOADING_REASON_LOADMORE)
            mViewCallback.onLoadMoreError(err);
        else if (mLoadingReason == LOADING_REASON_REFRESH)
            mViewCallback.onRefreshError(err);

        // Every error also shows a toast, in addition to the reason-specific callback.
        mViewCallback.onShowToast(err);
    }

    private final YcfLocationClient.MyBDLocationListener myBDLocationListener = new YcfLocationClient.MyBDLocationListener()
    {
        @Override
        public void onReceiverLocationSucess(LocationInfo bdLocation)
        {
            latitude = String.valueOf(bdLocation.getLatitude());
            longitude = String.valueOf(bdLocation.getLongitude());
            // Page 1 suits both callers, since only reload and refresh request a location.
            fetchResult(1);
        }

        @Override
        public void onReceiverLocationFailure()
        {
            // No fetch follows a failed fix, so the loading flag is released here.
            mIsLoading = false;
            if (!mIsDestroyed && mViewCallback != null)
            {
                notifyLoadingEnd();
                // A refresh reports a fixed failure message, while a reload shows the view's
                // location error.
                if (mLoadingReason == LOADING_REASON_REFRESH)
                    mViewCallback.onRefreshError("定位失败");
                else if (mLoadingReason == LOADING_REASON_RELOAD)
                    mViewCallback.onShowLocationError();
            }
        }
    };
}
