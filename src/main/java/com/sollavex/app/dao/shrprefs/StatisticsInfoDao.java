/*
 * Binds the statistics preference store to its name and version, and defines the key used for the
 * log number.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

/**
 * 统计备用信息的数据库
 */
public class StatisticsInfoDao extends BaseShrPrefsDao {
    private static final int VERSION = 0;
    public static final String NAME = "statistics_info_tdb";
    /**
     * 编号
     */
    public static final String NODE_LOG_NO = "log_no";

    public StatisticsInfoDao(Context context) {
        super(context, NAME, VERSION);
    }

}
