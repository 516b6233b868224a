/*
 * Shares a scenic item through a one-key share panel, filling in title, text and link for each
 * target platform and logging click and success events through UmengUtils. setShareData must
 * supply the item before share(). share() then reads the item's cached image, installs an edit
 * callback and opens the panel with a copy-link listener, a content callback and a result
 * listener. Per-platform content comes from the shares map when it has entries, keyed by names
 * such as "QQ" or "WeixiSession"; otherwise it is built locally from the item and fixed phrases.
 */
package com.sollavex.app.sceinc.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.business.GrowUpManager;
import com.sollavex.app.business.ShareBS;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.ShareAble;
import com.sollavex.app.entity.ShareContent;
import com.sollavex.app.net.APIRestClient;

import java.io.File;
import java.util.HashMap;

public class ScenicShareBS implements ShareBS {

    protected ShareAble shareAble;
    /**
     * Prepared content keyed by the type names that CustomerContent derives from the platform;
     * when the map is empty, every platform falls back to text built in this class.
     */
    private HashMap<String, ShareContent> shares = new HashMap<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private static final String SHARE_WEIBO_HEAD = "这景区很不错，约吗？";
    private static final String SHARE_WEIBO_END = "。周末出去玩，就在旅途乐！@旅途乐";
    /**
     * Prefix for the link sent with every share; the item's resource id is appended.
     */
    private static final String SHARE_URL = "http://m.tripapp.example/active/download?scenic_id=";

    private static final String SHARE_WEIXIN_TARGET = "周末出去玩，约吗？";
    private static final String SHARE_WEIXIN_FRIEND_TARGET = "周末出去玩，约吗？旅途乐";
    private static final String SHARE_WEIXIN_SECOND_TARGET = "。周末出去玩，就在旅途乐！";
    private static final String SHARE_QQ_TARGET = "这景区很不错，约吗？";
    private static final String SHARE_QQ_SECOND = "。周末出去玩，就在旅途乐！";
    /**
     * Prefix for the copied link and for the link inside weibo and SMS text, again followed by the
     * resource id.
     */
    private static final String SHARE_COPY_TARGET = "http://www.tripapp.example/scenic/info/";

    private Activity mActivity;
    private OneKeyShareController mShareController;

    public ScenicShareBS(Activity _activity) {
        mActivity = _activity;
        mShareController = new OneKeyShareController(_activity);
    }

    /**
     * Gives the display name used in the pre-share toast for QQ, QZone and the two WeChat targets
     * only; any other platform gets null, so no toast is shown.
     */
    private String readyTo(Platform platform) {
        String name = platform.getName();
        if (QQ.NAME.equals(name)) {
            return mActivity.getString(R.string.share_qq_name);
        } else if (QZone.NAME.equals(name)) {
            return mActivity.getString(R.string.share_qzone_name);
        } else if (Wechat.NAME.equals(name)) {
            return mActivity.getString(R.string.share_weixin_name);
        } else if (WechatMoments.NAME.equals(name)) {
            return mActivity.getString(R.string.share_pengyou_name);
        }
        return null;
    }

    private OneKeyShareController.ExpandClickListener mExpandClickListener = new OneKeyShareController.ExpandClickListener() {
        @Override
        public void onExpandClick(View v) {
            String copy = "";
            // Copies the WeChat session entry's URL when that entry has both a title and a URL.
            // Otherwise it builds the link from the prefix and resource id, so id 42 gives the
            // prefix followed by 42.
            ShareContent share = shares.get("WeixiSession");
            if (share != null && !TextUtils.isEmpty(share.getTitle()) && !TextUtils.isEmpty(share.getUrl())) {
                copy = share.getUrl();
            } else {
                copy = SHARE_COPY_TARGET + shareAble.getShareResId();
            }
            Utilites.copyText(mActivity, copy);
            Toast.makeText(mActivity, R.string.share_copy_succeed,
                    Toast.LENGTH_SHORT).show();
            UmengUtils.onEvent("Click_Resort_Share_Copy");
        }
    };

    @Override
    public void share() {
        try {
            getShareContent();
            if (shareAble != null) {
                // The image is looked up in the loader's disk cache by its URL, and its file path
                // is handed to the panel.
                File shareImage = imageLoader.getDiscCache().get(shareAble.getShareImgUrl());
                String path = shareImage.getPath();

                mShareController.setModifyEditCallback(new ModifyEditCallback() {
                    @Override
                    public void onModifyEdit(HashMap<String, Object> data, Platform plat) {
                        // Called by the controller with the chosen platform; requests tied to the
                        // activity are cancelled before the tip toast.
                        APIRestClient.cancelRequest(mActivity);
                        String tips = readyTo(plat);
                        if (tips != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.share_tips, tips),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Only Sina Weibo text is overridden here. When the map has content, the
                        // text comes from its SinaWeibo entry if there is one; otherwise it is
                        // composed as head phrase, item name, end phrase and copy link.
                        if (!shares.isEmpty()) {
                            if (plat.getName().equals(SinaWeibo.NAME)) {
                                ShareContent share = shares.get("SinaWeibo");
                                if (share != null) {
                                    data.put("text", share.getContent());
                                }
                            }
                        } else {
                            if (plat.getName().equals(SinaWeibo.NAME)) {
                                data.put("text", SHARE_WEIBO_HEAD + shareAble.getShareName()
                                        + SHARE_WEIBO_END + SHARE_COPY_TARGET + shareAble.getShareResId());
                            }
                        }
                    }
                });
                // Opens the panel with the item name as title, the cached image path, the share
                // prefix plus resource id as link, and the three callbacks defined in this class.
                mShareController.share(shareAble.getShareName(), "", path, null,
                        SHARE_URL + shareAble.getShareResId(),
                        new CustomerCallBack(), new CustomerContent(), mExpandClickListener);
            }
        } catch (NullPointerException e) {
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result listener; only completed shares are acted on.
     */
    private class CustomerCallBack implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (platform != null) {
                String name = platform.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(QZone.NAME)) {
                        UmengUtils.onEvent("Share_Resort_QQ_Zone_Succeed");
                    } else if (name.equals(QQ.NAME)) {
                        UmengUtils.onEvent("Share_Resort_QQ_Friend_Succeed");
                    } else if (name.equals(Wechat.NAME)) {
                        UmengUtils.onEvent("Share_Resort_Wechat_Friend_Succeed");
                    } else if (name.equals(WechatMoments.NAME)) {
                        UmengUtils.onEvent("Share_Resort_Wechat_Circle_Succeed");
                    } else if (name.equals(ShortMessage.NAME)) {
                        UmengUtils.onEvent("Share_Resort_SMS_Succeed");
                    } else if (name.equals(TencentWeibo.NAME)) {
                        // 腾讯微博不统计
                    } else if (name.equals(SinaWeibo.NAME)) {
                        UmengUtils.onEvent("Share_Resort_Sina_Weibo_Succeed");
                    }
                    // Runs for every platform with a non-empty name, including Tencent Weibo and
                    // unrecognised ones, after any per-platform event.
                    GrowUpManager.getInstance().scenicShareCallBack(mActivity, 0);
                }
            }
        }


        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }


    /**
     * Sets the final share parameters for the platform the controller passes in.
     */
    private class CustomerContent implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Stays null for a platform outside the seven recognised below.
            String type = null;

            String name = platform.getName();
            if (name.equals(QZone.NAME)) {
                UmengUtils.onEvent("Click_Resort_Share_QQ_Zone");
                type = "QQSpace";
            } else if (name.equals(QQ.NAME)) {
                UmengUtils.onEvent("Click_Resort_Share_QQ_Friend");
                type = "QQ";
            } else if (name.equals(Wechat.NAME)) {
                UmengUtils.onEvent("Click_Resort_Share_Wechat_Friend");
                type = "WeixiSession";
            } else if (name.equals(WechatMoments.NAME)) {
                UmengUtils.onEvent("Click_Resort_Share_Wechat_Circle");
                type = "WeixiTimeline";
            } else if (name.equals(ShortMessage.NAME)) {
                UmengUtils.onEvent("Click_Resort_Share_SMS");
                type = "sms";
            } else if (name.equals(TencentWeibo.NAME)) {
                type = "TencentWeibo";
            } else if (name.equals(SinaWeibo.NAME)) {
                UmengUtils.onEvent("Click_Resort_Share_Sina_Weibo");
                type = "SinaWeibo";
            }

            if ("WeixiSession".equals(type) || "WeixiTimeline".equals(type)) {
                // Only the two WeChat keys change the share type; other platforms leave it as it
                // was.
                paramsToShare.setShareType(4);
            }

            if (!shares.isEmpty()) {
                ShareContent share = shares.get(type);
                if (share != null) {
                    // For WeChat timeline the entry's content becomes the title and the text is
                    // emptied. If the map has no entry for this type, the parameters are left as
                    // they were.
                    if ("WeixiTimeline".equals(type)) {
                        paramsToShare.setTitle(share.getContent());
                        paramsToShare.setText("");
                    } else {
                        paramsToShare.setTitle(share.getTitle());
                        paramsToShare.setText(share.getContent());
                    }
                    paramsToShare.setUrl(share.getUrl());
                }
            } else {
                localShare(type, paramsToShare);
            }
        }
    }

    /**
     * Builds title and text from fixed phrases and the item for each type key, and the link is
     * always the share prefix plus resource id. For "QQ", item name X and content Y give a title
     * of QQ phrase plus X and a text of Y plus the closing phrase. Weibo, SMS and Tencent Weibo
     * set only text, so their title is set to null.
     */
    private void localShare(String name, Platform.ShareParams paramsToShare) {
        String title = null;
        String content = null;
        String url = SHARE_URL + shareAble.getShareResId();
        shareAble.getShareImgUrl();
        if (name.equals("QQ")) {
            title = SHARE_QQ_TARGET + shareAble.getShareName();
            content = shareAble.getShareContent() + SHARE_QQ_SECOND;
        } else if (name.equals("QQSpace")) {
            title = SHARE_QQ_TARGET + shareAble.getShareName();
            content = shareAble.getShareContent() + SHARE_QQ_SECOND;
        } else if (name.equals("SinaWeibo")) {
            content = SHARE_WEIBO_HEAD + shareAble.getShareName()
                    + SHARE_WEIBO_END + SHARE_COPY_TARGET + shareAble.getShareResId();
        } else if (name.equals("sms")) {
            content = SHARE_WEIBO_HEAD + shareAble.getShareName()
                    + SHARE_WEIBO_END + SHARE_COPY_TARGET + shareAble.getShareResId();
        } else if (name.equals("TencentWeibo")) {
            content = SHARE_WEIBO_HEAD + shareAble.getShareName()
                    + SHARE_WEIXIN_SECOND_TARGET + SHARE_COPY_TARGET + shareAble.getShareResId();
        } else if (name.equals("WeixiSession")) {
            title = SHARE_WEIXIN_TARGET + shareAble.getShareName();
            content = shareAble.getShareContent() + SHARE_WEIXIN_SECOND_TARGET;
        } else if (name.equals("WeixiTimeline")) {
            content = SHARE_WEIXIN_FRIEND_TARGET + shareAble.getShareName();
        }

        // Timeline uses the same string, phrase plus item name, for both title and text.
        if (name.equals("WeixiTimeline")) {
            paramsToShare.setTitle(content);
            paramsToShare.setUrl(url);
            paramsToShare.setText(content);
        } else {
            paramsToShare.setTitle(title);
            paramsToShare.setText(content);
            paramsToShare.setUrl(url);
        }
    }

    @Override
    public void setShareData(ShareAble data) {
        try {
            // Must be called before share(), which does nothing while this is null.
            shareAble = data;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void getShareContent() {

    }

    @Override
    public void setOutSideHandler(Handler _handler) {

    }

    @Override
    public void finish() {
        // Releases the content map; methods that read shares dereference it, so nothing that reads
        // the map should run after this.
        shares = null;
    }

}
