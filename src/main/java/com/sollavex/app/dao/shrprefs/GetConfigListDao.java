/*
 * Keeps one GetConfigListEntity as JSON in its own TinyDB store, using GsonShrPrefsDao's save and
 * get.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.GetConfigListEntity;

public class GetConfigListDao extends GsonShrPrefsDao<GetConfigListEntity> {
    public static final String NAME = "get_config_list_db";

    private static final int VERSION = 0;

    public GetConfigListDao(Context ctx) {
        super(ctx, NAME, VERSION, GetConfigListEntity.class);
    }
}
