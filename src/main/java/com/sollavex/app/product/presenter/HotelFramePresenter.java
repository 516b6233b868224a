/*
 * Backs a hotel detail screen: it fetches the product detail, reads and toggles whether the
 * product is collected, and shares it. Requests go through ProductRest, and replies arrive on
 * event-bus subscribers matched by tag; most handlers act only while showFlag is true. A
 * successful detail reply caches mHotelInfo. That cache gates factor and share and supplies the
 * product name for collect toasts. onCreate must run first: it stores the context, registers on
 * the bus and builds the share helper.
 */
package com.sollavex.app.product.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;
import com.sollavex.app.R;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.business.ShareBS;
import com.sollavex.app.business.impl.HotialShareBS;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.product.HotelProductInfoEntity;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.rest.ProductRest;
import com.sollavex.model.entity.BooleanEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public class HotelFramePresenter implements IHotelFramePresenter {

    /**
     * Holds only the detail request; collect and state requests are not tracked, so onDestory
     * cannot cancel them.
     */
    private RequestHandle mRequestHandle;
    private Context mContext;
    private IHotelFrameView mViewCallback;
    /**
     * Null until a 200 detail reply with data arrives; factor and share do nothing while it is
     * null.
     */
    private HotelInfoDetail_V42 mHotelInfo;
    private boolean showFlag = false;
    private ShareBS shareBs;

    public HotelFramePresenter(IHotelFrameView callback) {
        mViewCallback = callback;
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
        // The cast throws ClassCastException unless the context passed to onCreate is an Activity.
        shareBs = new HotialShareBS((Activity) mContext);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        // An unfinished detail request is cancelled before unregistering from the bus.
        if (mRequestHandle != null && !mRequestHandle.isFinished()) {
            mRequestHandle.cancel(true);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getHotelDetail(long hotelId) {
        mViewCallback.showLoadingBar();
        mRequestHandle = ProductRest.getProductInfo(mContext, hotelId);
    }

    @Override
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void factor(long productId) {
        if (mHotelInfo != null) {
            if (NetworkUtils.isNetworkConnected(mContext)) {
                if (UserInfoOperation.getInstance().isLogin()) {
                    // The view's current state decides the request: if it is already collected, a
                    // cancel is sent, otherwise a collect.
                    if (mViewCallback.isProductFactor()) {
                        ProductRest.cancelCollectProduct(mContext, productId);
                    } else {
                        UmengUtils.onEvent("Click_Resort_collect_Button");
                        ProductRest.collectProduct(mContext, productId);
                    }
                    // The view state is flipped before the server answers; the reply handlers then
                    // set the final value, and a failed collect sets it back to false while a
                    // failed cancel sets it back to true.
                    mViewCallback.setProductFactor(!mViewCallback.isProductFactor());
                    // Lets other screens in the process know the favourites changed; the broadcast
                    // goes out before the server confirms.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.sollavex.favoritechange"));
                } else {
                    // When not logged in, the user gets a toast and the login screen, and no
                    // request is sent.
                    Toast.makeText(mContext, R.string.not_login_text, Toast.LENGTH_SHORT).show();
                    LoginActivity_v1.start(mContext);
                }
            } else {
                Toast.makeText(mContext, R.string.network_error_hints_text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getFactorState(long productId) {
        ProductRest.getProductCollectState(mContext, productId);
    }

    @Override
    public void share() {
        if (mHotelInfo != null) {
            UmengUtils.onEvent("Click_Resort_Share_Button");
            shareBs.setShareData(mHotelInfo);
            shareBs.share();
        }
    }

    @Subscriber(tag = "get_product_detail_tag")
    public void onEvent(HotelProductInfoEntity entity) {
        // The bar is hidden on every success reply, even when showFlag is false.
        mViewCallback.hideLoadingBar();
        if (showFlag) {
            if (entity != null) {
                if (200 == entity.getStatusCode()) {
                    // Assigned before the null check, so a 200 reply without data clears any
                    // detail cached earlier and disables factor and share.
                    mHotelInfo = entity.getData();
                    if (mHotelInfo != null) {
                        mViewCallback.setHotelInfoDetail(mHotelInfo);
                    }
                } else {
                    // A non-200 status shows the server's message, while a null reply is shown as
                    // a timeout.
                    mViewCallback.setNetworkErrorInfo(entity.getMessage());
                }
            } else {
                mViewCallback.setTimeOutInfo();
            }
        }
    }

    @Subscriber(tag = "get_product_detail_tag")
    public void onEventFailed(ErrorEntity errorEntity) {
        if (showFlag) {
            mViewCallback.setNetworkErrorInfo(errorEntity.getMessage());
        }
    }

    @Subscriber(tag = "get_product_collect_state_tag")
    public void onGetCollectStateEvent(BooleanEntity entity) {
        if (showFlag && entity != null && 200 == entity.getStatusCode()) {
            // The server's boolean sets the collected state directly; replies with other statuses
            // are ignored.
            mViewCallback.setProductFactor(entity.isData());
        }
    }

    @Subscriber(tag = "get_product_collect_state_tag")
    public void onGetCollectStateFailedEvent(ErrorEntity errorEntity) {
        if (showFlag) {
            // When reading the state fails, the product is shown as not collected.
            mViewCallback.setProductFactor(false);
        }
    }

    @Subscriber(tag = "action_collect_hotel_tag")
    public void onCollectedEvent(BooleanEntity entity) {
        if (showFlag && entity != null && 200 == entity.getStatusCode()) {
            // On success the toast names the product if detail has loaded, and otherwise uses a
            // generic message.
            mViewCallback.setProductFactor(true);
            if (mHotelInfo != null) {
                Toast.makeText(mContext, "\"" + mHotelInfo.getProductName() + "\"加入我的收藏", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscriber(tag = "action_collect_hotel_tag")
    public void onCollectedFailedEvent(ErrorEntity errorEntity) {
        if (showFlag) {
            Toast.makeText(mContext, "网络有点问题,收藏失败,请重试", Toast.LENGTH_SHORT).show();
            mViewCallback.setProductFactor(false);
        }
    }

    @Subscriber(tag = "action_cancel_collect_hotel_tag")
    public void onCancelCollectedEvent(BooleanEntity entity) {
        if (showFlag && entity != null && 200 == entity.getStatusCode()) {
            // Mirrors onCollectedEvent: the state becomes not collected, and the toast names the
            // product only when mHotelInfo is cached.
            mViewCallback.setProductFactor(false);
            if (mHotelInfo != null) {
                Toast.makeText(mContext, "取消收藏\"" + mHotelInfo.getProductName() + "\"", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscriber(tag = "action_cancel_collect_hotel_tag")
    public void onCancelCollectedFailedEvent(ErrorEntity errorEntity) {
        if (showFlag) {
            Toast.makeText(mContext, "网络有点问题,取消收藏失败,请重试", Toast.LENGTH_SHORT).show();
            mViewCallback.setProductFactor(true);
        }
    }
    /**
     * Any String posted under the "toast" tag shows the same fixed long toast; the message
     * argument is ignored, and showFlag is not checked.
     */
    @Subscriber(tag = "toast")
    public void showToastFromRemote(String message) {
        Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
    }
}
