// 替身：百度地图 SDK 的 com.baidu.mapapi.map.BaiduMap（地图控制器）。
// 没有地图渲染：记下地图类型与信息窗，并把信息窗的 View 放在 MapView 中央（按 yOffset 上移）。
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaiduMap {

	private final MapView mMapView;
	private int mMapType = 1;
	private InfoWindow mInfoWindow;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		if (mInfoWindow != null && mInfoWindow.mView != null) {
			mMapView.removeView(mInfoWindow.mView);
		}
		mInfoWindow = infoWindow;
		if (infoWindow != null && infoWindow.mView != null) {
			if (infoWindow.mView.getParent() instanceof ViewGroup) {
				((ViewGroup) infoWindow.mView.getParent()).removeView(infoWindow.mView);
			}
			// The window's LatLng is never read, so each info window lands at one spot.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			params.bottomMargin = infoWindow.mYOffset;
			mMapView.addView(infoWindow.mView, params);
		}
	}
}
