/*
 * Lazily builds one process-wide greenDAO DaoSession over the writable database from
 * SollavexOpenHelper. getInstance creates it under synchronization from the application context.
 * The constructor registers a DaoConfig for three DAO classes on the same database handle. It then
 * opens the session with session identity scope; only HolidayDao is handed out here.
 */
package com.sollavex.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sollavex.app.db.SollavexOpenHelper;
import com.sollavex.model.db.gen.DaoSession;
import com.sollavex.model.db.gen.DistanceProductDao;
import com.sollavex.model.db.gen.HolidayDao;
import com.sollavex.model.db.gen.RecommendProductDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * greenDAO会话管理（代替DaoMaster）：在应用数据库（SollavexOpenHelper，建有HOLIDAY表）上建立DaoSession
 */
public class DaoManager {
    private static DaoManager instance;

    private final DaoSession mDaoSession;

    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no Activity alive; later
            // context arguments are ignored once the instance exists.
            instance = new DaoManager(context.getApplicationContext());
        }
        return instance;
    }

    private DaoManager(Context context) {
        SQLiteDatabase db = SollavexOpenHelper.getHelper(context).getWritableDatabase();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap =
                new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
        // Every DaoConfig is built on the same db handle, so all three DAOs work through one
        // connection.
        daoConfigMap.put(HolidayDao.class, new DaoConfig(db, HolidayDao.class));
        daoConfigMap.put(RecommendProductDao.class, new DaoConfig(db, RecommendProductDao.class));
        daoConfigMap.put(DistanceProductDao.class, new DaoConfig(db, DistanceProductDao.class));
        // Session identity scope caches loaded entities by key, so loading the same row twice in
        // this session yields the same object.
        mDaoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public HolidayDao getHolidayDao() {
        return mDaoSession.getHolidayDao();
    }
}
