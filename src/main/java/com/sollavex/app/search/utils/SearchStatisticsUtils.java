/*
 * Reports search-flow analytics events through MobclickAgent. Each public method maps one user
 * action to a numbered event id, built from a shared prefix plus an index from 1 to 10, and may
 * attach an attribute map built by map. The private onEvent sends the event and silently drops it
 * when the context is null. The class holds no state, so the methods can be called in any order.
 */
package com.sollavex.app.search.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 搜索流程统计事件
 */
public final class SearchStatisticsUtils {
    /**
     * Event ids are this prefix plus the index; for example, index 6 gives "search_event_6".
     */
    private static final String EVENT_PREFIX = "search_event_";

    /**
     * A null map sends a bare event with no attributes; otherwise the map is sent as the event's
     * attributes.
     */
    private static void onEvent(Context context, int index, HashMap<String, String> map) {
        if (null == context) {
            return;
        }
        if (null == map) {
            MobclickAgent.onEvent(context, EVENT_PREFIX + index);
        } else {
            MobclickAgent.onEvent(context, EVENT_PREFIX + index, map);
        }
    }

    /**
     * Builds a map with one or two entries; passing a null key2 yields one entry. String.valueOf
     * turns a null value into the text "null", so the map never holds a null value.
     */
    private static HashMap<String, String> map(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key1, String.valueOf(value1));
        if (null != key2) {
            map.put(key2, String.valueOf(value2));
        }
        return map;
    }

    /** 首页点击搜索栏 */
    public static void onEvent_1(Context context) {
        onEvent(context, 1, null);
    }

    /** 点击历史搜索词 */
    public static void onEvent_2(Context context, String keyword) {
        onEvent(context, 2, map("keyword", keyword, null, null));
    }

    /** 点击第一组热词 */
    public static void onEvent_3(Context context, String hotword) {
        onEvent(context, 3, map("hotword", hotword, null, null));
    }

    /** 点击第二组热词 */
    public static void onEvent_4(Context context, String hotword) {
        onEvent(context, 4, map("hotword", hotword, null, null));
    }

    /** 点击第三组热词 */
    public static void onEvent_5(Context context, String hotword) {
        onEvent(context, 5, map("hotword", hotword, null, null));
    }

    /** 收到联想词列表 */
    public static void onEvent_6(Context context, String identity, long timeMillis) {
        // The long duration becomes text to fit the String-valued map; for example, 350 becomes
        // "350".
        onEvent(context, 6, map("identity", identity, "time", String.valueOf(timeMillis)));
    }

    /** 点击联想词 */
    public static void onEvent_7(Context context, String identity, String keyword) {
        onEvent(context, 7, map("identity", identity, "keyword", keyword));
    }

    /** 点击搜索结果中的产品 */
    public static void onEvent_8(Context context, String identity, String productName) {
        onEvent(context, 8, map("identity", identity, "product", productName));
    }

    /** 从搜索来源的产品开始预订 */
    public static void onEvent_9(Context context, String utmSources, String productName) {
        onEvent(context, 9, map("utm_sources", utmSources, "product", productName));
    }

    /** 搜索框重新获得焦点 */
    public static void onEvent_10(Context context) {
        onEvent(context, 10, null);
    }
}
