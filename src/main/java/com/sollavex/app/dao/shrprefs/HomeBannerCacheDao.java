/*
 * Caches one AdInfoWrap as JSON in its own TinyDB store, through GsonShrPrefsDao's save and get.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.AdInfoWrap;

public class HomeBannerCacheDao extends GsonShrPrefsDao<AdInfoWrap> {
    public static final String NAME = "HomeBanner_cache_t_db";

    private static final int VERSION = 0;

    public HomeBannerCacheDao(Context ctx) {
        super(ctx, NAME, VERSION, AdInfoWrap.class);
    }
}
