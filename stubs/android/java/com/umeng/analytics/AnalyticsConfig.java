// 替身：友盟统计 SDK 的 com.umeng.analytics.AnalyticsConfig（统计配置）。本机不统计：什么也不记。
package com.umeng.analytics;

public class AnalyticsConfig {

	private AnalyticsConfig() {
	}

	public static void setChannel(String channel) {
	}
}
