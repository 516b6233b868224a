// 替身：百度地图 SDK 的 com.baidu.mapapi.map.MapView（地图视图）。
// 没有地图渲染：一个普通的 FrameLayout，记下建它时的地图状态与各开关，承载 BaiduMap 显示的信息窗。
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private MapStatus mMapStatus;
	private BaiduMap mBaiduMap;
	private boolean mScaleControl = true;
	private boolean mZoomControls = true;
	private boolean mResumed = false;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		mMapStatus = options != null ? options.mMapStatus : null;
		mBaiduMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	public void showScaleControl(boolean show) {
		mScaleControl = show;
	}

	public void showZoomControls(boolean show) {
		mZoomControls = show;
	}

	public void onResume() {
		mResumed = true;
	}

	public void onPause() {
		mResumed = false;
	}

	public void onDestroy() {
		mResumed = false;
		removeAllViews();
	}
}
