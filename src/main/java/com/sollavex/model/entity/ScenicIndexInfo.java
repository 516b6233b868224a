/*
 * Holds two lists of the same element type, ScenicCityBean: cityInfo and scenicData. Both are
 * plain fields, returned exactly as stored and null until set.
 */
package com.sollavex.model.entity;

import java.util.List;

/**
 * 景点索引实体
 */
public class ScenicIndexInfo {

    /**
     * 城市信息
     */
    private List<ScenicCityBean> cityInfo;
    /**
     * 景点数据
     */
    private List<ScenicCityBean> scenicData;

    public List<ScenicCityBean> getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(List<ScenicCityBean> cityInfo) {
        this.cityInfo = cityInfo;
    }

    public List<ScenicCityBean> getScenicData() {
        return scenicData;
    }

    public void setScenicData(List<ScenicCityBean> scenicData) {
        this.scenicData = scenicData;
    }

}
