/*
 * Caches one ScenicCityData under a fixed key, with a save time in a second key, and treats it as
 * gone thirty minutes after that time. Unlike DestinationDao, saveData does not write the time, so
 * the caller must call saveTime for the expiry check in getData to work.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.destination.ScenicCityData;

public class NationHotDao extends GsonShrPrefsDao<ScenicCityData> {
    public static final String NAME = "nationhot_info_t_db";

    private static final int VERSION = 0;

    private static final String TAG_NATION_HOT = "nation_hot";

    private static final String TAG_SAVE_TIME = "save_time";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private static final long EXPIRE_TIME = 30 * 60 * 1000;

    public NationHotDao(Context ctx) {
        super(ctx, NAME, VERSION, ScenicCityData.class);
    }

    public void saveTime(long time) {
        openDatabase().putLong(TAG_SAVE_TIME, time);
    }

    public long getTime() {
        return openDatabase().getLong(TAG_SAVE_TIME);
    }

    public void saveData(ScenicCityData data) {
        save(data, TAG_NATION_HOT);
    }

    public ScenicCityData getData() {
        // Checks expiry first; on an expired check the store is already cleared, so null is
        // returned.
        return isExpire() ? null : get(TAG_NATION_HOT);
    }

    public void delete() {
        openDatabase().clear();
    }

    public boolean isExpire() {
        // When expired, the whole store is cleared, so the data and the save time are both removed
        // by this check.
        boolean b = System.currentTimeMillis() - getTime() > EXPIRE_TIME;
        if (b) {
            delete();
        }
        return b;
    }
}
