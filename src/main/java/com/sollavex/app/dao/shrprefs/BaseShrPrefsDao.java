/*
 * Base for TinyDB-backed stores. The constructor opens the named store and, when the stored
 * version number is below the subclass's, calls onUpgrade and then records the new version.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.app.db.TinyDB;

abstract class BaseShrPrefsDao {
    protected static final String VERSION = "baseVersion";

    protected TinyDB mDb;

    BaseShrPrefsDao(Context ctx, String dbName, int curVersion) {
        mDb = new TinyDB(ctx, dbName);
        int oldVersion = mDb.getInt(VERSION);
        // onUpgrade runs before putInt, so the default clear() cannot erase the version number
        // that is written just after it.
        if (oldVersion < curVersion) {
            onUpgrade(oldVersion, curVersion);
            mDb.putInt(VERSION, curVersion);
        }
    }

    public TinyDB openDatabase() {
        return mDb;
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
        openDatabase().clear();
    }

}
