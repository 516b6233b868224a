/*
 * Opens the TinyDB store for city data and exposes its key names; callers read and write through
 * openDatabase() with these keys.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

public class CityInfoDao extends BaseShrPrefsDao {
    public static final String NAME = "city_info_sp_db";

    public static final String NODE_CITYNAME = "cityName";
    public static final String NODE_CITYCODE = "cityCode";
    public static final String NODE_PROVINCECODE = "provinceCode";
    public static final String NODE_CITYID = "cityId";
    public static final String NODE_LOCATE_CITY_CODE = "locateCityCode";
    /**
     * With version 0, the base constructor upgrades, and so clears, this store only if the stored
     * version is below 0.
     */
    private static final int VERSION = 0;

    public CityInfoDao(Context ctx) {
        super(ctx, NAME, VERSION);
    }

}
