/*
 * Gson-mapped model of a scenic spot's basic data. Each @SerializedName gives the JSON key read
 * into the m-prefixed field, so renaming a field leaves the JSON format unchanged, while editing
 * an annotation changes which key is read. There is no logic; values are only stored and returned.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 景点基本信息
 */
public class ScenicInfo {
	
	/** 景点id **/
	@SerializedName("scenicId")
	private long mScenicId;
	
	/** 名称 **/
	@SerializedName("name")
	private String mName;
	
	/** 别名 **/
	@SerializedName("alias")
	private String mAlias;
	
	/** 景点介绍 **/
	@SerializedName("intro")
	private String mIntro;
	
	/** 封面图 **/
	@SerializedName("coverPic")
	private String mCoverPic;
	
	/** 城市id **/
	@SerializedName("city")
	private long mCityId;
	
	/** 景点所在经度 **/
	@SerializedName("longitude")
	private long mLongitude;
	
	/** 景点所在纬度 **/
	@SerializedName("latitude")
	private long mLatitude;

	/** 与景点的距离，带单位 **/
	@SerializedName("distance")
	private String mDistance;
	
	/**
	 * No-argument constructor, which Gson can use to create instances; every field starts at 0 or
	 * null.
	 */
	public ScenicInfo() {
		super();
	}

	public long getScenicId() {
		return mScenicId;
	}

	public void setScenicId(long scenicId) {
		mScenicId = scenicId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getAlias() {
		return mAlias;
	}

	public void setAlias(String alias) {
		mAlias = alias;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String intro) {
		mIntro = intro;
	}

	public String getCoverPic() {
		return mCoverPic;
	}

	public void setCoverPic(String coverPic) {
		mCoverPic = coverPic;
	}

	public long getCityId() {
		return mCityId;
	}

	public void setCityId(long cityId) {
		mCityId = cityId;
	}

	/**
	 * Latitude and longitude are held as long values, exactly as parsed or set.
	 */
	public long getLongitude() {
		return mLongitude;
	}

	public void setLongitude(long longitude) {
		mLongitude = longitude;
	}

	public long getLatitude() {
		return mLatitude;
	}

	public void setLatitude(long latitude) {
		mLatitude = latitude;
	}

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String distance) {
		mDistance = distance;
	}
}
