// 替身：百度地图 SDK 的 com.baidu.mapapi.map.BaiduMapOptions（建 MapView 时的选项）。
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	MapStatus mMapStatus;

	public BaiduMapOptions() {
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		mMapStatus = status;
		return this;
	}
}
