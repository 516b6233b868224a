// 替身：百度地图 SDK 的 com.baidu.mapapi.model.LatLng（经纬度）。
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
