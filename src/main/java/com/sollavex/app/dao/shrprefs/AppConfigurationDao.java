/*
 * Keeps one AppConfigInfo object as JSON in the TinyDB store named by NAME, using
 * GsonShrPrefsDao's save and get.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.app.entity.AppConfigInfo;

public class AppConfigurationDao extends GsonShrPrefsDao<AppConfigInfo> {
    public static final String NAME = "appconfiguration_info_t_db";

    private static final int VERSION = 0;

    public AppConfigurationDao(Context ctx) {
        super(ctx, NAME, VERSION, AppConfigInfo.class);
    }
}
