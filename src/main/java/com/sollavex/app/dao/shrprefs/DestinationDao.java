/*
 * Caches ScenicCity JSON under caller-chosen keys and records a save timestamp per key, so a read
 * returns data only within thirty minutes of its save.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.destination.ScenicCity;

public class DestinationDao<T> extends GsonShrPrefsDao<T> {
    public static final String NAME = "destination_info";

    /**
     * Any store whose recorded version is below 440 is cleared by the base class's onUpgrade on
     * construction.
     */
    private static final int VERSION = 440;

    private static final String TIME_PREFIX = "destination_save_time_";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private static final long EXPIRE_TIME = 30 * 60 * 1000;

    public DestinationDao(Context ctx) {
        super(ctx, NAME, VERSION, ScenicCity.class);
    }

    private void saveTime(String key, long time) {
        openDatabase().putLong(TIME_PREFIX + key, time);
    }

    @Override
    public void save(T content, String key) {
        super.save(content, key);
        // The time is stored after the content under TIME_PREFIX + key; for key "hot" that is
        // "destination_save_time_hot".
        saveTime(key, System.currentTimeMillis());
    }

    private long getTime(String key) {
        return openDatabase().getLong(TIME_PREFIX + key);
    }

    public T getData(String key) {
        // Returns null once the key has expired; the stale JSON stays stored until delete() is
        // called.
        return isExpire(key) ? null : get(key);
    }


    private boolean isExpire(String key) {
        // Expired when more than EXPIRE_TIME ms have passed since the last save; for example, a
        // save at t and a read at t + 1,800,001 ms count as expired.
        return System.currentTimeMillis() - getTime(key) > EXPIRE_TIME;
    }

    public void delete() {
        // Clears the whole store, both the content and the timestamps.
        openDatabase().clear();
    }
}
