/*
 * Builds one session's set of DAOs for the Holiday, RecommendProduct and DistanceProduct entities
 * from a shared map of per-DAO configs, and hands them out through getters. The constructor has to
 * finish before any getter is useful: it takes each DAO's config from the map, sets up its
 * identity scope, builds the DAO on that config and registers it against its entity class. clear()
 * later empties those same three identity scopes.
 */
package com.sollavex.model.db.gen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig holidayDaoConfig;
    private final DaoConfig recommendProductDaoConfig;
    private final DaoConfig distanceProductDaoConfig;

    private final HolidayDao holidayDao;
    private final RecommendProductDao recommendProductDao;
    private final DistanceProductDao distanceProductDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The scope type is applied to the object returned by clone(), not to the config stored in
        // daoConfigMap. A map without a HolidayDao entry makes get return null, and this line then
        // throws NullPointerException; the same holds for the two configs below.
        holidayDaoConfig = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoConfig.initIdentityScope(type);

        recommendProductDaoConfig = daoConfigMap.get(RecommendProductDao.class).clone();
        recommendProductDaoConfig.initIdentityScope(type);

        distanceProductDaoConfig = daoConfigMap.get(DistanceProductDao.class).clone();
        distanceProductDaoConfig.initIdentityScope(type);

        holidayDao = new HolidayDao(holidayDaoConfig, this);
        recommendProductDao = new RecommendProductDao(recommendProductDaoConfig, this);
        distanceProductDao = new DistanceProductDao(distanceProductDaoConfig, this);

        registerDao(Holiday.class, holidayDao);
        registerDao(RecommendProduct.class, recommendProductDao);
        registerDao(DistanceProduct.class, distanceProductDao);
    }
    
    public void clear() {
        holidayDaoConfig.getIdentityScope().clear();
        recommendProductDaoConfig.getIdentityScope().clear();
        distanceProductDaoConfig.getIdentityScope().clear();
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

    public RecommendProductDao getRecommendProductDao() {
        return recommendProductDao;
    }

    public DistanceProductDao getDistanceProductDao() {
        return distanceProductDao;
    }

}
