package com.sollavex.app.net;

import android.content.Context;

import com.sollavex.app.R;

/**
 * 接口地址配置，所有接口都拼在同一个基础地址（res/values/config.xml 的 api_base_url）下
 */
public final class UrlConfig {

	/** .NET 接口的版本目录 */
	private static final String NET_PATH = "v2/";

	private static String sBaseUrl;

	private UrlConfig() {
	}

	/**
	 * 由 APIRestClient.init 调用，从资源中读取基础地址
	 */
	public static void init(Context ctx) {
		setBaseUrl(ctx.getApplicationContext().getString(R.string.api_base_url));
	}

	/**
	 * 基础地址，以 "/" 结尾，如 http://127.0.0.1:18080/
	 */
	public static void setBaseUrl(String baseUrl) {
		sBaseUrl = baseUrl;
	}

	private static String getBaseUrl() {
		return sBaseUrl == null ? "" : sBaseUrl;
	}

	/**
	 * .NET 接口地址，path 形如 Controller/Action（flag：调用方都传 false，不影响地址）
	 */
	public static String get_net_url(boolean flag, String path) {
		return getBaseUrl() + NET_PATH + path;
	}

	/**
	 * Java 接口地址（搜索等），path 形如 ycf-search/solr/...
	 */
	public static String get_j_url(String path) {
		return getBaseUrl() + path;
	}

	/**
	 * PHP 接口地址，path 形如 portal/...
	 */
	public static String get_php_api_url(boolean flag, String path) {
		return getBaseUrl() + path;
	}
}
