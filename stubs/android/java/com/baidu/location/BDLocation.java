// 替身：百度定位 SDK 的 com.baidu.location.BDLocation（一次定位结果）。
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeNetWorkLocation = 161;
	/** 定位失败（服务端错误） */
	static final int TypeServerError = 167;

	private int mLocType;
	private double mLatitude;
	private double mLongitude;
	private String mCity;
	private String mProvince;

	BDLocation(int locType, double latitude, double longitude, String city, String province) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mProvince = province;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}
}
