/*
 * Opens the TinyDB store for location results and names its keys for success, city, longitude,
 * latitude and province; callers read and write through openDatabase().
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

public class LocationInfoDao extends BaseShrPrefsDao {
    public static final String NAME = "location_info_t_db";

    public static final String NODE_SUCCESS = "success";

    public static final String NODE_CTY = "city";

    public static final String NODE_LON = "longitude";

    public static final String NODE_LAT = "latitude";

    public static final String NODE_PROVINCE = "province";
    private static final int VERSION = 0;

    public LocationInfoDao(Context ctx) {
        super(ctx, NAME, VERSION);
    }

}
