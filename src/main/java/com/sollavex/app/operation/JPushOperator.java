/*
 * Wraps the JPush SDK for the app. init keeps an application context and starts the SDK, and the
 * stop, resume and registration-ID methods pass straight through. Every alias or tag change goes
 * through syncTags, which rebuilds the whole alias and tag set from the current user, the current
 * city and the server tags stored in PushTagDao. GetTag stores a server tag list and then resyncs.
 * Until init runs, syncTags and GetTag do nothing.
 */
package com.sollavex.app.operation;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.ext.CustomArrayHttpResponseHandler;
import com.sollavex.app.dao.shrprefs.PushTagDao;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送操作：初始化、推送开关、别名(用户ID)和标签(城市编码+服务器下发标签)的同步
 */
public class JPushOperator {
    /**
     * Set only by init; while it is null, syncTags returns early and GetTag skips saving.
     */
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept because this field is static and outlives any Activity.
        sContext = context.getApplicationContext();
        JPushInterface.init(sContext);
    }

    public static String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    public static boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    public static void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    /**
     * 登录后以用户ID作为别名
     */
    public static void bindUserIdTag() {
        // Bind, unbind and city changes all recompute the full set, so the result depends only on
        // the user and city state at the moment of the call.
        syncTags();
    }

    /**
     * 退出登录后清除别名
     */
    public static void unBindUserIdTag() {
        syncTags();
    }

    /**
     * 切换城市后更新城市标签
     */
    public static void bindCityCodeTag() {
        syncTags();
    }

    /**
     * 按当前用户、当前城市和服务器标签设置别名与标签
     */
    public static void syncTags() {
        if (null == sContext) {
            return;
        }
        String alias = UserInfoOperation.getInstance().getUserIdtoString();
        // LinkedHashSet drops duplicates and keeps the city code first; a server tag equal to the
        // city code is added only once.
        Set<String> tags = new LinkedHashSet<String>();
        String cityCode = CityInfoOperation.getInstance().getCurrentCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            tags.add(cityCode);
        }
        // Server tags saved earlier by GetTag; empty entries are skipped just like an empty city
        // code.
        for (String tag : new PushTagDao(sContext).openDatabase().getList(PushTagDao.NODE_SERVER_TAGS)) {
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag);
            }
        }
        // Alias and tags are replaced together in one call, with no result callback.
        JPushInterface.setAliasAndTags(sContext, alias, tags, null);
    }

    /**
     * 获取服务器下发的推送标签，保存后重新同步
     */
    public static class GetTag extends CustomArrayHttpResponseHandler<String> {
        public GetTag() {
            super(String.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code,
                              String message, List<String> response) {
            // Only code 1000 with a non-null list is saved; any other response keeps the
            // previously stored tags and triggers no resync.
            if (code == 1000 && null != response && null != sContext) {
                new PushTagDao(sContext).openDatabase().putList(PushTagDao.NODE_SERVER_TAGS,
                        new ArrayList<String>(response));
                syncTags();
            }
        }
    }
}
