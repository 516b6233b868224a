/*
 * Drives sharing of a rush-buying order or activity. Share info and gift packages are requested
 * from a PHP API through RestAction. The replies come back as EventBus events, routed by tag
 * ("share_principle_tag", "gift_package") and by parameter type to the @Subscriber methods, which
 * update whichever of the two optional views has been set. The constructor registers with EventBus
 * and builds the one-key share controller, so the Context must be an Activity and onDestroy must
 * be called to unregister. share() stores orderNo and actId in fields that
 * PanicShareContentCallback reads later when it builds the link, and a short URL fetched
 * beforehand replaces that link once it arrives.
 */
package com.sollavex.app.panicshare.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ModifyEditCallback;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.entity.CreateGiftPackage;
import com.sollavex.app.entity.PanicOrderShareInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panicshare.view.IPanicShareView;
import com.sollavex.app.panicshare.view.IShareRuleView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PanicSharePresenterImp implements ISharePresenter {

    public static final String TAG = "PanicSharePresenterImp";
    /**
     * Only gates the success log in onEvent; error paths log regardless.
     */
    public static final boolean DEBUG = true;
    private Context mContext;

    private IShareRuleView mShareRuleView;
    private IPanicShareView mShareRewardView;
    /**
     * Created in onCreate from the Activity; share() needs it, so it is non-null only after
     * construction has finished.
     */
    private OneKeyShareController osc;
    private PanicOrderShareInfo.ActionInfo shareInfo;
    /**
     * Written by share(), and actId also by requestShortUrl; PanicShareContentCallback reads them
     * when building the shared link, so share() must set them before the platform callback runs.
     */
    private String orderNo = "";
    private String actId;

    /**
     * Only ShortUrlHandler assigns this, and it never clears it, so once a short URL arrives every
     * later share uses it instead of a freshly built link.
     */
    public String shortUrl = "";

    /**
     * Registration with EventBus happens here, before any view is attached, so views must be set
     * through the setters before replies arrive.
     */
    public PanicSharePresenterImp(Context mContext) {
        this.mContext = mContext;
        onCreate();
    }

    public void setShareRuleView(IShareRuleView shareRuleView) {
        this.mShareRuleView = shareRuleView;
    }

    public void setShareRewardView(IPanicShareView shareRewardView) {
        this.mShareRewardView = shareRewardView;
    }

    @Override
    public RequestHandle requestShareContent(String actId, int shareType, String orderNo) {
        RestAction.getInstance();
        RequestParams params = new RequestParams();
        if (shareType == 1) {
            if (UserInfoOperation.getInstance().isLogin()) {
                params.add("securityKey", UserInfoOperation.getInstance().getSecurityKey());
                params.add("orderNo", orderNo);
            } else {
                return null;
            }
        }
        params.add("type", shareType + "");
        params.add("actId", actId);
        // The reply arrives as PanicOrderShareInfo or ErrorEntity under "share_principle_tag",
        // handled by onEvent or onError.
        return RestAction.getByPhp(this.mContext, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/scarebuyingshare/ScareBuyingInfo"), params, RestAction
                .generateHandler(PanicOrderShareInfo.class, "share_principle_tag"));
    }

    public RequestHandle requestNormalShareContent(String orderNo) {
        // Fixed actId "0" with type 1, so this path also returns null when the user is not logged
        // in.
        return this.requestShareContent("0", 1, orderNo);
    }

    /**
     * The built URL is sent to the short-link service; the result comes back asynchronously in
     * ShortUrlHandler and lands in the shortUrl field.
     */
    public void requestShortUrl(String url, String orderNo, String actId) {
        this.actId = actId;
        String PrepareUrl = this.buildNormalShareUrl(url, orderNo, actId);
        APIRestClient.requestShortUrl(mContext, PrepareUrl, new ShortUrlHandler());
    }

    public RequestHandle requestShareContent(String actId) {
        return requestShareContent(actId, 0, "");
    }

    public void generateGiftPackage(String actId, String productId) {
        this.generateGiftPackage(actId, productId, 0, "");
    }

    public void generateNormalGiftPackage(String actId, String orderNo) {
        this.generateGiftPackage(actId, "", 1, orderNo);
    }

    @Override
    public void generateGiftPackage(String actId, String productId, int actType, String orderNo) {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (mShareRewardView != null) {
                mShareRewardView.createFailed(mContext.getString(R.string.network_error_text));
                return;
            }
            if (mShareRuleView != null) {
                mShareRuleView.createFailed(mContext.getString(R.string.network_error_text));
                return;
            }
        }
        // Loading starts on both views; onSuccess or onGiftError turns it off.
        if (mShareRewardView != null) {
            mShareRewardView.isShowLoading(true);
        }
        if (mShareRuleView != null) {
            mShareRuleView.isShowLoading(true);
        }
        RestAction.getInstance();
        RequestParams params = new RequestParams();
        // Order gifts (actType 1) send orderNo; any other actType sends productId instead.
        if (actType == 1) {
            params.add("orderNo", orderNo);
        } else {
            params.add("productId", productId);
        }
        params.add("actType", actType + "");
        params.add("actId", actId);
        // shareUid is always sent, while securityKey is added only for a logged-in user.
        params.add("shareUid", UserInfoOperation.getInstance().getUserIdtoString());
        if (UserInfoOperation.getInstance().isLogin()) {
            params.add("securityKey", UserInfoOperation.getInstance().getSecurityKey());
        }
        // The reply is posted under "gift_package": a CreateGiftPackage goes to onSuccess and an
        // ErrorEntity goes to onGiftError.
        RestAction.getByPhp(mContext, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/scarebuyingshare/CreateGiftPackage"), params,
                RestAction.generateHandler(CreateGiftPackage.class, "gift_package"));
    }

    @Subscriber(tag = "gift_package")
    public void onSuccess(CreateGiftPackage giftPackage) {
        if (mShareRewardView != null) {
            mShareRewardView.isShowLoading(false);
        }
        if (mShareRuleView != null) {
            mShareRuleView.isShowLoading(false);
        }
        // Code 1000 means the package was created; the gift title goes to the reward view as
        // success and to the rule view as the rule text. Any other code passes the server message
        // to createFailed.
        if (giftPackage.getCode() == 1000) {
            if (mShareRewardView != null) {
                mShareRewardView.createSuccess(giftPackage.getGiftTitle());
            }
            if (mShareRuleView != null) {
                mShareRuleView.showRule(giftPackage.getGiftTitle());
            }
        } else {
            if (mShareRewardView != null) {
                mShareRewardView.createFailed(giftPackage.getMessage());
            }
            if (mShareRuleView != null) {
                mShareRuleView.createFailed(giftPackage.getMessage());
            }
        }
    }

    @Subscriber(tag = "gift_package")
    public void onGiftError(ErrorEntity errorEntity) {
        Log.i(TAG, "onError " + errorEntity.toString());
        if (mShareRewardView != null) {
            mShareRewardView.createFailed(errorEntity.getMessage());
            mShareRewardView.isShowLoading(false);
        }
        if (mShareRuleView != null) {
            mShareRuleView.createFailed(errorEntity.getMessage());
            mShareRuleView.isShowLoading(false);
        }
    }


    @Subscriber(tag = "share_principle_tag")
    public void onEvent(PanicOrderShareInfo event) {
        if (DEBUG) {
            Log.d(TAG, "onEvent " + event.toString());
        }
        handleResult(event);
    }

    /**
     * Hides the reward section only when the error carries a non-empty message; an empty message
     * leaves the view as it was. mShareRewardView must be set.
     */
    @Subscriber(tag = "share_principle_tag")
    public void onError(ErrorEntity errorEntity) {
        Log.i(TAG, "onError " + errorEntity.toString());
        if (!TextUtils.isEmpty(errorEntity.getMessage())) {
            mShareRewardView.isShareRewardVisible(false);
        }
    }

    /**
     * The reward section becomes visible only when code is 1000 and isHasShareGift is 1, and then
     * the activity info is handed to the view. Every branch dereferences mShareRewardView, so it
     * must be set before share info is requested.
     */
    public void handleResult(PanicOrderShareInfo event) {
        if (event.getCode() != 1000) {
            mShareRewardView.isShareRewardVisible(false);
        } else {
            if (event.getContent().getIsHasShareGift() == 1) {
                PanicOrderShareInfo.ActionInfo info = event.getContent().getAcInfo();
                // Preloads the activity image so the WeChat branch of PanicShareContentCallback
                // can later find it in the disk cache and share a local file.
                loadActImg(info.getActPic());
                mShareRewardView.getShareInfo(info);
                mShareRewardView.isShareRewardVisible(true);
            } else {
                mShareRewardView.isShareRewardVisible(false);
            }
        }
    }

    private void loadActImg(final String url) {
        // Memory caching is off because only the disk copy is needed, for its file path.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // No listener is passed; the call is made only for its side effect of filling the disk
        // cache.
        ImageLoader.getInstance().loadImage(url, options, null);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        // The cast throws ClassCastException if the presenter was built with a non-Activity
        // Context.
        osc = new OneKeyShareController((Activity) mContext);
    }

    @Override
    public void onDestroy() {
        // Only the EventBus registration is undone; osc and the views stay referenced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {

    }

    /**
     * SMS is removed from the platform menu before sharing. The fields are set first because
     * PanicShareContentCallback reads orderNo and actId when a platform is picked.
     */
    public void share(PanicOrderShareInfo.ActionInfo shareInfo, String activityId, String orderNum) {
        this.orderNo = orderNum;
        this.actId = activityId;
        osc.addHidePlatform(ShortMessage.NAME);
        osc.share(shareInfo.getShareTitle(), shareInfo.getShareDesc(), null,
                shareInfo.getActPic(), null, new ActionCallback(), new PanicShareContentCallback(shareInfo), null);
    }

    /**
     * Reports only to the rule view; cancel does nothing visible.
     */
    class ActionCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (mShareRuleView != null) {
                mShareRuleView.onFinish();
                mShareRuleView.showToast("操作成功");
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (mShareRuleView != null) {
                //分享失败
                mShareRuleView.showToast("分享失败");
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (mShareRuleView != null) {
            }
        }
    }

    public String buildShareUrl(String url, String orderNo) {
        if (TextUtils.isEmpty(url)) {
            return "www.travel.example";
        }

        StringBuilder builder = new StringBuilder(url);
        // A "?" is added only when absent; a url that already has a query just gets
        // "&shareUid=..." appended to it.
        if (url.indexOf("?") == -1) {
            builder.append("?");
        }

        builder.append("&shareUid=")
                .append(UserInfoOperation.getInstance().getUserIdtoString())
                .append("&actId=")
                .append(actId)
                .append("&orderNo=")
                .append(orderNo);
        return builder.toString();
    }

    /**
     * Used by requestShortUrl and by the share callback when no short URL is stored; activityId is
     * taken from the argument.
     */
    public String buildNormalShareUrl(String url, String orderNo, String activityId) {
        if (TextUtils.isEmpty(url)) {
            return "www.travel.example";
        }

        StringBuilder builder = new StringBuilder(url);
        if (url.indexOf("?") == -1) {
            builder.append("?");
        }

        builder.append("&shareUid=")
                .append(UserInfoOperation.getInstance().getUserIdtoString())
                .append("&actId=")
                .append(activityId)
                .append("&orderNo=")
                .append(orderNo);
        return builder.toString();
    }

    public class PanicShareContentCallback implements ShareContentCustomizeCallback {
        private PanicOrderShareInfo.ActionInfo info;

        public PanicShareContentCallback(PanicOrderShareInfo.ActionInfo info) {
            this.info = info;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Maps the platform name to an internal type string. Names not listed leave type null,
            // no branch below matches, and the params stay as the controller supplied them.
            String name = platform.getName();
            String type = null;

            if (name.equals(QZone.NAME)) {              // QQ空间
                type = "QQSpace";
            } else if (name.equals(QQ.NAME)) {          // QQ
                type = "QQ";
            } else if (name.equals(Wechat.NAME)) {      // 微信好友
                type = "WeixiSession";
            } else if (name.equals(WechatMoments.NAME)) { // 微信朋友圈
                type = "WeixiTimeline";
            } else if (name.equals(ShortMessage.NAME)) {  // 短信
                type = "sms";
            } else if (name.equals(TencentWeibo.NAME)) {  // 腾讯微博
                type = "TencentWeibo";
            } else if (name.equals(SinaWeibo.NAME)) {   // 新浪微博
                type = "SinaWeibo";
            }

            String myUrl;
            // A stored short URL is preferred; otherwise the long link is built from the url in
            // the info plus the orderNo and actId fields.
            if (TextUtils.isEmpty(shortUrl)) {
                myUrl = buildNormalShareUrl(info.getShareUrl(), orderNo, actId);
            } else {
                myUrl = shortUrl;
            }
            //微信
            if ("WeixiSession".equals(type) || "WeixiTimeline".equals(type)) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                if ("WeixiSession".equals(type)) { // 微信好友
                    paramsToShare.setTitle(info.getShareTitle());
                    paramsToShare.setText(info.getShareDesc());
                } else { // 微信朋友圈
                    // WeChat Moments uses the description as its title, whereas WeChat friends get
                    // the real title.
                    paramsToShare.setTitle(info.getShareDesc());
                    paramsToShare.setText(info.getShareDesc());
                }
                paramsToShare.setUrl(myUrl);

                // Looks up the image cached by loadActImg. When the file exists, the local path is
                // used and the image URL is cleared so the local file is shared.
                File file = ImageLoader.getInstance().getDiskCache().get(info.getActPic());
                if (file.exists()) {
                    String filePath = file.getAbsolutePath();
                    paramsToShare.setImagePath(filePath);
                    paramsToShare.setImageUrl(null);
                    Log.i("wechat", "file exist!---" + filePath);
                }
            }

            if ("sms".equals(type)) {
                paramsToShare.setTitle(info.getShareTitle());
                // SMS puts the link inside the text, separated from the description by a space.
                paramsToShare.setText(info.getShareDesc() + " " + myUrl);
                paramsToShare.setUrl(myUrl);
                paramsToShare.setImageUrl(info.getActPic());
            }

            if ("SinaWeibo".equals(type)) {
                paramsToShare.setTitle(info.getShareTitle());
                // Appends the link directly, with no separator, to whatever text paramsToShare
                // already holds.
                String text = paramsToShare.getText() + myUrl;
                paramsToShare.setText(text);
                paramsToShare.setUrl(myUrl);
                paramsToShare.setImageUrl(info.getActPic());
            }

            // QQ and QZone get identical params, with the same link used as url, titleUrl and
            // siteUrl.
            if ("QQ".equals(type) || "QQSpace".equals(type)) {
                paramsToShare.setShareType(1);
                paramsToShare.setText(info.getShareDesc());
                paramsToShare.setTitle(info.getShareTitle());
                paramsToShare.setUrl(myUrl);
                paramsToShare.setTitleUrl(myUrl);
                paramsToShare.setImageUrl(info.getActPic());
                paramsToShare.setSiteUrl(myUrl);
                paramsToShare.setSite("旅行示例");
            }
        }
    }

    /**
     * On the edit page, replaces the text with the share description for Sina Weibo only; other
     * platforms are left untouched.
     */
    public class EditPageCallback implements ModifyEditCallback {
        private PanicOrderShareInfo.ActionInfo info;

        public EditPageCallback(PanicOrderShareInfo.ActionInfo info) {
            this.info = info;
        }

        @Override
        public void onModifyEdit(HashMap<String, Object> shareParams, Platform plat) {
            if (plat.getName().equals(SinaWeibo.NAME)) {
                shareParams.put("text", info.getShareDesc());
            }
        }
    }

    /**
     * Parses the short-link reply. Only code 1000 with a non-empty "shorturl" updates the
     * presenter's field; any other reply keeps the previous value.
     */
    public class ShortUrlHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the bytes with the platform default charset before JSON parsing.
            String respone = new String(responseBody);
            Log.i("WWWWWWWW", respone);
            try {
                JSONObject object = new JSONObject(respone);
                if (object.optInt("code") == 1000) {
                    String shortUrl = object.optString("shorturl");
                    if (!TextUtils.isEmpty(shortUrl)) {
                        PanicSharePresenterImp.this.shortUrl = shortUrl;
                    }
                    Log.i("WWWWWWWW", "Handler = " + PanicSharePresenterImp.this.shortUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A null body is logged as "null"; shortUrl is left unchanged, so shares keep using
            // the built link.
            Log.e("error", responseBody == null ? "null" : responseBody.toString());
        }
    }
}
