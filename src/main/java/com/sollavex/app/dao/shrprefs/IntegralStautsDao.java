/*
 * Opens a dedicated TinyDB store at version 0; callers use it through openDatabase().
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

public class IntegralStautsDao extends BaseShrPrefsDao {
    public static final String NAME = "integral_stauts_db";

    private static final int VERSION = 0;

    public IntegralStautsDao(Context ctx) {
        super(ctx, NAME, VERSION);
    }
}
