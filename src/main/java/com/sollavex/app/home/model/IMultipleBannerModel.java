/*
 * Declares per-city-code reading and caching of home banner ad data and scenic city index data.
 */
package com.sollavex.app.home.model;

import com.sollavex.model.entity.AdInfoWrap;
import com.sollavex.model.entity.ScenicIndexInfoWrap;

public interface IMultipleBannerModel {
    AdInfoWrap getBannerCache(String cityCode);
    ScenicIndexInfoWrap getScenicCityCache(String cityCode);
    void cacheBannerInfo(String cityCode, AdInfoWrap wrap);
    void cacheScenicCityInfo(String cityCode, ScenicIndexInfoWrap wrap);
}
