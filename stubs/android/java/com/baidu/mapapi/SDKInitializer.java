// 替身：百度地图 SDK 的 com.baidu.mapapi.SDKInitializer（地图引擎初始化）。本机没有地图引擎，初始化无事可做。
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
