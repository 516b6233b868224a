/*
 * Answers connectivity questions from ConnectivityManager's active network, treating a missing
 * manager or no active network as disconnected.
 */
package com.sollavex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具（com.sollavex.app.common.NetworkUtils 继承本类）
 */
public class NetworkUtils {

	/** 是否有已连接的网络 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是否为WiFi */
	public static boolean isWiFiConnect(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A Wi-Fi network that is still connecting gives false, because isConnected must hold as
		// well as the type check.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
