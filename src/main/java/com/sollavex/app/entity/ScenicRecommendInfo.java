/*
 * Serializable Gson model of a recommended scenic spot. Its fields are filled from the JSON keys
 * named in each @SerializedName. It can also build a sized cover-image URL on request.
 */
package com.sollavex.app.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ Module Name: ScenicRecommendInfo.java
 * @ Description: 景点推荐实体类
 */
public class ScenicRecommendInfo implements Serializable {

	/**景点ID*/
	@SerializedName("scenicId")
	private long mScenicId;
	
	/**景点名称*/
	@SerializedName("name")
	private String mName;
	
	/**景点别名*/
	@SerializedName("alias")
	private String mAlias;
	
	/**景点简介*/
	@SerializedName("intro")
	private String mIntro;
	
	/**景点封面图片*/
	@SerializedName("coverPic")
	private String mCoverPic;
	
	/**
	 * Filled from JSON key "cityName".
	 */
	@SerializedName("cityName")
	private String mCityName;
	/**
	 * Filled from the JSON key "provinceName"; the field name carries an Abbr suffix but the key
	 * does not.
	 */
	@SerializedName("provinceName")
	private String mProvinceNameAbbr;
	

	public long getScenicId() {
		return mScenicId;
	}

	public void setScenicId(long mScenicId) {
		this.mScenicId = mScenicId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getAlias() {
		return mAlias;
	}

	public void setAlias(String mAlias) {
		this.mAlias = mAlias;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String mIntro) {
		this.mIntro = mIntro;
	}

	public String getCoverPic() {
		return mCoverPic;
	}

	/**
	 * Accessors for the last two fields keep the m prefix in their names, unlike the other
	 * accessors.
	 */
	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public String getmProvinceNameAbbr() {
		return mProvinceNameAbbr;
	}

	public void setmProvinceNameAbbr(String mProvinceNameAbbr) {
		this.mProvinceNameAbbr = mProvinceNameAbbr;
	}

	/**
	 * Appends an imageView2 resize query; for example, w 200 and h 150 give coverPic +
	 * "?imageView2/5/w/200/h/150".
	 */
	public String getCoverPic(int w, int h) {
		// A null or empty URL is returned unchanged, so no bare query string is produced.
		if (TextUtils.isEmpty(mCoverPic)) {
			return mCoverPic;
		}
		
		return mCoverPic + "?imageView2/5/w/" + w + "/h/" + h;
	}

	public void setCoverPic(String mCoverPic) {
		this.mCoverPic = mCoverPic;
	}	
	
}
