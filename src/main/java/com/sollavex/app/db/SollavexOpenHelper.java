/*
 * Owns the single SQLite database behind the app's table DAOs and keeps its schema in step with
 * DATABASE_VERSION. Android calls onCreate when the database file is first created and onUpgrade
 * when the stored version is lower than this one. The upgrade path drops every table and builds it
 * again, so stored rows do not survive a version bump. createAllTables and dropAllTables cover the
 * same ten DAO tables and are public, so other code can run them directly on a database.
 */
package com.sollavex.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollavex.app.dao.BrowseHistoryRecordDao;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.dao.DistanceProductsDao;
import com.sollavex.app.dao.OrderEvaluationImgUploadDao;
import com.sollavex.app.dao.RecommendProductsDao_V42;
import com.sollavex.app.dao.StatisticsBannerDao;
import com.sollavex.app.dao.StatisticsInfoRecordDao;
import com.sollavex.app.dao.StatisticsOpernRecordDao;
import com.sollavex.app.dao.ThemeDao;
import com.sollavex.model.db.gen.HolidayDao;

/**
 * yaochufa数据库
 * Android数据库
 */
public class SollavexOpenHelper extends SQLiteOpenHelper {
    /**
     * 数据库名字
     */
    private static final String DATABASE_NAME = "sollavex";
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 69;

    /**
     * Set once by getHelper. The Context passed on the first call is the one the helper is built
     * with, and Contexts passed on later calls are ignored.
     */
    private static SollavexOpenHelper instance;

    /**
     * Synchronized so that two threads cannot both see null and build two helpers for the same
     * database file.
     */
    public static synchronized SollavexOpenHelper getHelper(Context context) {
        if (instance == null) {
            instance = new SollavexOpenHelper(context);
        }

        return instance;
    }

    private SollavexOpenHelper(Context context) {
        // The null cursor factory selects the default cursors. Raising the version number is what
        // makes devices holding an older file run onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Keep this list in step with dropAllTables. A table added to only one of the two would either
     * survive an upgrade with an old schema or not be rebuilt.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        /**
         * 推荐产品表
         */
        RecommendProductsDao_V42.createTable(db, ifNotExists);
        /**
         * 好近啊表
         */
        DistanceProductsDao.createTable(db, ifNotExists);
        /**
         * 节假日
         */
        HolidayDao.createTable(db, ifNotExists);
        /**
         * 游玩主题
         */
        ThemeDao.createTable(db, ifNotExists);
        /**
         * 浏览过的产品
         */
        BrowseHistoryRecordDao.createTable(db, ifNotExists);
        /**
         * Banner跳转数据表
         */
        StatisticsBannerDao.createTable(db, ifNotExists);
        /**
         * 操作记录表
         */
        StatisticsOpernRecordDao.createTable(db, ifNotExists);
        /**
         * 缓存预约数据表
         */
        CacheBookingDataDao.createTable(db, ifNotExists);
        /**
         * 图片上传数据表
         */
        OrderEvaluationImgUploadDao.createTable(db, ifNotExists);
        /**
         * 上报事件
         */
        StatisticsInfoRecordDao.createTable(db, ifNotExists);
    }

    /**
     * The two tables dropped by literal name are not created anywhere in this class. Their
     * statements always use IF EXISTS whatever the flag is, so they succeed whether or not those
     * tables are present. The ifExists flag reaches only the DAO drop calls.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        /**
         * 删除favorites表
         */
        db.execSQL("DROP TABLE IF EXISTS '" + "favorites" + "'");
        /**
         * 删除saleproducts表
         */
        db.execSQL("DROP TABLE IF EXISTS '" + "saleproducts" + "'");
        /**
         * 推荐产品表
         */
        RecommendProductsDao_V42.dropTable(db, ifExists);
        /**
         * 好近啊表
         */
        DistanceProductsDao.dropTable(db, ifExists);
        /**
         * 节假日
         */
        HolidayDao.dropTable(db, ifExists);
        /**
         * 游玩主题
         */
        ThemeDao.dropTable(db, ifExists);
        /**
         * 浏览过的产品
         */
        BrowseHistoryRecordDao.dropTable(db, ifExists);
        /**
         * Banner跳转数据表
         */
        StatisticsBannerDao.dropTable(db, ifExists);
        /**
         * 操作记录表
         */
        StatisticsOpernRecordDao.dropTable(db, ifExists);
        /**
         * 缓存预约数据表
         */
        CacheBookingDataDao.dropTable(db, ifExists);
        /**
         * 图片上传数据库
         */
        OrderEvaluationImgUploadDao.dropTable(db, ifExists);
        /**
         * 上报事件
         */
        StatisticsInfoRecordDao.dropTable(db, ifExists);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passes true so that each DAO's create call runs in its if-not-exists form.
        createAllTables(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before rebuilding means an upgrade from any older version, for example 68 to
        // 69, ends with empty tables in the current schema. No rows are migrated.
        dropAllTables(db, true);
        // 重建
        onCreate(db);
    }
}
