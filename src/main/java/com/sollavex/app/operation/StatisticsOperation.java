/*
 * Hands out a cycling log number that is persisted under "log_no" in the StatisticsInfoDao store.
 */
package com.sollavex.app.operation;

import com.sollavex.app.AppContext;
import com.sollavex.app.dao.shrprefs.StatisticsInfoDao;

public class StatisticsOperation {

    StatisticsInfoDao mStatisticsInfoDao = new StatisticsInfoDao(AppContext.getAppContext());

    /**
     * Returns the stored value and then saves the next one. A stored 0 returns 1 and saves 2, a
     * stored n returns n and saves n+1, and a stored 65000 returns 65000 and saves 1. The sequence
     * therefore runs 1..65000 and repeats.
     */
    public long getLogNo() {
        // 初始化 与 循环始终应在1 2
        long log_no = this.mStatisticsInfoDao.openDatabase().getLong("log_no");
        long from_outer_log_no = log_no;
        if (log_no == 0) {
            // 初始化
            from_outer_log_no = 1;
            this.mStatisticsInfoDao.openDatabase().putLong("log_no", 2);
        } else if (log_no == 65000) {
            // 循环始
            this.mStatisticsInfoDao.openDatabase().putLong("log_no", 1);
        } else {
            log_no += 1;
            this.mStatisticsInfoDao.openDatabase().putLong("log_no", log_no);
        }
        return from_outer_log_no;

    }
}
