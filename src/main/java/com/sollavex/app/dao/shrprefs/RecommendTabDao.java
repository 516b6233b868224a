/*
 * Binds the recommend-tab preference store to its name and version, and gives GsonShrPrefsDao
 * RecommendTabEntity as the type of its stored value.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.home.RecommendTabEntity;

/**
 * 推荐tab页的数据库
 */
public class RecommendTabDao extends GsonShrPrefsDao<RecommendTabEntity> {
    private static final int VERSION = 0;
    public static final String NAME = "appconfiguration_tab_db";

    public RecommendTabDao(Context context) {
        super(context, NAME, VERSION, RecommendTabEntity.class);
    }
}
