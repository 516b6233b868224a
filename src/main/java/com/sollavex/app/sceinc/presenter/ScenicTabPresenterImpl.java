/*
 * Loads further pages of products for one scenic tab and hands each page to that tab's view. The
 * owner sets the ids and tab index, then calls onCreate to join the event bus before any load and
 * onDestroy to leave it. loadMoreData records which tab asked and sends the request. The reply
 * arrives on the event bus, and onEvent passes it on only in the presenter whose tab made the
 * request.
 */
package com.sollavex.app.sceinc.presenter;

import android.content.Context;

import com.sollavex.app.sceinc.rest.ScenicRest;
import com.sollavex.app.sceinc.view.IScenicTabView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.scenic.ScenicEntity;
import com.sollavex.model.entity.scenic.ScenicProductArray;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

public class ScenicTabPresenterImpl implements IScenicTabPresenter {

    private static final int PAGE_SIZE = 10;

    private final Context mContext;
    private IScenicTabView mViewCallback;

    private long mScenicId;
    private long mItemId;

    private int mTotalSize = 0;
    private int pageIndex = 0;

    /**
     * Tab index of the request in flight, -1 when none. It is compared with belongTabIndex because
     * every registered presenter receives the same tagged reply.
     */
    private int operatingIndex = -1;
    private int belongTabIndex = -1;

    public ScenicTabPresenterImpl(Context context, IScenicTabView callback) {
        mContext = context;
        mViewCallback = callback;
    }

    @Override
    public void setPresenterID(long scenicID, long itemID) {
        mScenicId = scenicID;
        mItemId = itemID;
    }

    @Override
    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    @Override
    public int getTotalSize() {
        return mTotalSize;
    }

    @Override
    public void setIndex(int index) {
        belongTabIndex = index;
    }

    @Override
    public void setListInfo(List<ScenicEntity.ProductEntity.ProductInfo> _list) {
        mViewCallback.onSetTabContent(_list);
    }

    @Override
    public void loadMoreData(int index) {
        operatingIndex = index;
        // pageIndex grows on every call, whatever the index. For index 0 the first call goes from
        // 0 to 1 and then to 2, so that tab starts at page 2; other tabs start at page 1.
        pageIndex += 1;
        if (index == 0 && 1 == pageIndex) {
            pageIndex += 1;
        }
        ScenicRest.getScenicMorePackages(mContext, mScenicId, mItemId, pageIndex, PAGE_SIZE);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "tag_scenic_tab_success")
    public void onEvent(ScenicProductArray _obj) {
        if (operatingIndex == belongTabIndex) {
            // 1000 is the only code taken as success; any other reply, or null, reaches no view,
            // but the request marker below is still cleared.
            if (_obj != null && 1000 == _obj.getCode()) {
                List<ScenicEntity.ProductEntity.ProductInfo> productInfo =
                        _obj.getContent();
                setListInfo(productInfo);
            }
        }
        operatingIndex = -1;
    }

    @Subscriber(tag = "tag_scenic_tab_failed")
    public void onEventTabFailed(ErrorEntity _error) {
        // 不做处理
    }
}
