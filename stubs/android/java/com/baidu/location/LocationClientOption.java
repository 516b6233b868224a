// 替身：百度定位 SDK 的 com.baidu.location.LocationClientOption（定位参数）。
package com.baidu.location;

public class LocationClientOption {

	boolean mIsNeedAddress = false;

	public LocationClientOption() {
	}

	/** 结果是否带地址（城市、省份） */
	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
