/*
 * Fetches a skin configuration from the server and, when the returned skin package is already in
 * the local cache, applies it through SkinManager. The constructor clears any current skin first.
 * onCreate registers with the event bus so that results posted under the tag "skin" reach
 * onSuccess as SkinData or onFailure as ErrorEntity, and onDestroy unregisters. Call
 * requestSkinConfig only between onCreate and onDestroy, or its result will not be received.
 */
package com.sollavex.app.maintab.presenter;

import android.app.Activity;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.panicshare.presenter.IBasePresenter;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.SkinData;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;
import com.zhy.changeskin.SkinManager;

import java.io.File;

public class SkinChangePresenter implements IBasePresenter {
    private SkinManager mSkinManager;
    private Activity mContext;

    private String SKIN_URL = "/api/uiconfig/getuiconfig";

    public SkinChangePresenter(Activity mContext) {
        this.mContext = mContext;
        this.mSkinManager = SkinManager.getInstance();
        this.mSkinManager.removeAnySkin();
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {

    }

    public RequestHandle requestSkinConfig(int version) {
        RequestParams params = new RequestParams();
        params.put("type", version);
        // The leading slash of SKIN_URL is dropped before the path goes to get_php_api_url, and
        // the version is sent as the "type" parameter.
        return RestAction.getNet(this.mContext, com.sollavex.app.net.UrlConfig.get_php_api_url(false, SKIN_URL.substring(1)),
                params, RestAction.generateHandler(SkinData.class, "skin"));
    }

    @Subscriber(tag = "skin")
    public void onSuccess(SkinData result) {
        // Only code 1000 counts as success; any other code is ignored silently.
        if (result.getCode() == 1000) {
            SkinData.SkinInfo info = result.getContent();
            String url = info.getUrl();
            if (!StringUtils.isEmpty(url)) {
                // The local path is the cache directory plus the last URL segment, so
                // "res/skins/dark.skin" maps to the cached file "dark.skin".
                mSkinPkgPath = FileUtils.getCachePath() + getFileName(url);
                File file = new File(mSkinPkgPath);
                // Nothing is downloaded here, so the skin changes only if a package with that name
                // is already cached.
                if (file.exists()) {
                    mSkinManager.changeSkin(mSkinPkgPath);
                }
            }
        }
    }

    private String mSkinPkgPath;

    @Subscriber(tag = "skin")
    public void onFailure(ErrorEntity error) {

    }

    /**
     * 通过url获取文件名
     */
    public String getFileName(String url) {
        // With no slash the whole string is returned, and a trailing slash yields an empty name.
        int off = url.lastIndexOf("/");
        return off < 0 ? url : url.substring(off + 1, url.length());
    }
}
