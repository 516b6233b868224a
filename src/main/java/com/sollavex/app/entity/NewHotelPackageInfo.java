/*
 * Gson model for one tag group of hotel packages: a tag name and icon, an expand flag, and package
 * items arranged as a list of rows.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;
import com.sollavex.app.entity.detial.ComboItem_V42;

import java.util.List;

/**
 * 新的酒店套餐
 * */
public class NewHotelPackageInfo {

    /** 套餐的标签名 */
    @SerializedName("tagName")
    private String mTagName;
    /** 是否展开 */
    @SerializedName("isExpand")
    private boolean mIsExpand;
    /** 套餐列表(按行分组) */
    @SerializedName("packageInfos")
    private List<List<ComboItem_V42>> mPackageList;
    
    @SerializedName("tagIcon")
    private String tagIcon;
    public String getTagName() {
        return mTagName;
    }

    public void setTagName(String mTagName) {
        this.mTagName = mTagName;
    }

    /**
     * Reads false when isExpand is missing, since the field is a primitive boolean.
     */
    public boolean getIsExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean mIsExpand) {
        this.mIsExpand = mIsExpand;
    }

    /**
     * Returns the field as parsed, which is null when the packageInfos key is absent or null; no
     * empty list is put in its place.
     */
    public List<List<ComboItem_V42>> getPackageList() {
        return mPackageList;
    }

    public void setPackageList(List<List<ComboItem_V42>> mPackageList) {
        this.mPackageList = mPackageList;
    }
	public String getTagIcon() {
		return tagIcon;
	}
	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}
}
