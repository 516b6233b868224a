// 替身：友盟统计 SDK 的 com.umeng.analytics.MobclickAgent（统计事件与页面）。本机不统计：什么也不记，立即返回。
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * Methods here record nothing, unlike Umeng's, which logs events and pages.
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
