/*
 * Base for table operators built on a greenDAO DAO that subclasses assign to mTableDao.
 */
package com.sollavex.app.db.daoOperator;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import de.greenrobot.dao.AbstractDao;

/**
 * 数据表操作基类
 */
public abstract class BaseOperator<D extends AbstractDao<T, ?>, T> {
    protected D mTableDao;

    /**
     * 用新数据替换整个表的内容（同一事务内）
     */
    public void resetData(List<T> data) {
        SQLiteDatabase db = mTableDao.getDatabase();
        // Delete and insert share one transaction: if the insert throws, endTransaction runs
        // without success and the old rows stay.
        db.beginTransaction();
        try {
            mTableDao.deleteAll();
            if (null != data && !data.isEmpty()) {
                mTableDao.insertInTx(data);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
