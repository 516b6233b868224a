/*
 * Caches one ScenicIndexInfoWrap as JSON in its own TinyDB store, under the CONTENT key of
 * GsonShrPrefsDao.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.ScenicIndexInfoWrap;

public class HomeScenicCityCacheDao extends GsonShrPrefsDao<ScenicIndexInfoWrap> {
    public static final String NAME = "HomeScenicCity_cache_t_db";

    private static final int VERSION = 0;

    public HomeScenicCityCacheDao(Context ctx) {
        super(ctx, NAME, VERSION, ScenicIndexInfoWrap.class);
    }
}
