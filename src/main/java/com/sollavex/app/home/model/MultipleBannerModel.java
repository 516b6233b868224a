/*
 * Serves cached home banner and scenic city data per city code by passing each call to one of two
 * cache DAOs created in the constructor.
 */
package com.sollavex.app.home.model;

import android.content.Context;

import com.sollavex.app.dao.shrprefs.HomeBannerCacheDao;
import com.sollavex.app.dao.shrprefs.HomeScenicCityCacheDao;
import com.sollavex.model.entity.AdInfoWrap;
import com.sollavex.model.entity.ScenicIndexInfoWrap;

public class MultipleBannerModel implements IMultipleBannerModel {

    HomeBannerCacheDao mCacheBannerDao;
    HomeScenicCityCacheDao mCacheScenicCityDao;

    public MultipleBannerModel(Context context) {
        mCacheBannerDao = new HomeBannerCacheDao(context);
        mCacheScenicCityDao = new HomeScenicCityCacheDao(context);
    }

    @Override
    public AdInfoWrap getBannerCache(String cityCode) {
        return mCacheBannerDao.get(cityCode);
    }

    @Override
    public ScenicIndexInfoWrap getScenicCityCache(String cityCode) {
        return mCacheScenicCityDao.get(cityCode);
    }

    /**
     * The DAO save methods take the data first and the city code second, the reverse of this
     * interface's order.
     */
    @Override
    public void cacheBannerInfo(String cityCode, AdInfoWrap wrap) {
        mCacheBannerDao.save(wrap, cityCode);
    }

    @Override
    public void cacheScenicCityInfo(String cityCode, ScenicIndexInfoWrap wrap) {
        mCacheScenicCityDao.save(wrap, cityCode);
    }
}
