/*
 * Shares one SQLiteDatabase among callers by counting opens: the first openDatabase gets a
 * writable database from the helper and the last matching closeDatabase closes it, so each open
 * must be paired with one close.
 */
package com.sollavex.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 多线程共用一个数据库连接：按引用计数打开/关闭
 */
public class DatabaseManager {
    private static DatabaseManager sInstance;
    private static SQLiteOpenHelper sDatabaseHelper;

    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // Only the first call stores a helper; later calls with another helper are ignored.
        if (sInstance == null) {
            sInstance = new DatabaseManager();
            sDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    /**
     * Counter changes are synchronized on the single instance, so concurrent opens and closes see
     * one count.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = sDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
