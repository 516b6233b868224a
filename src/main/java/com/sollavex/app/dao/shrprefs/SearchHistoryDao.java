/*
 * Binds the search-history preference store to its name and version, and defines the key under
 * which the history list is kept.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

/**
 * 搜索历史数据库
 */
public class SearchHistoryDao extends BaseShrPrefsDao {
    private static final int VERSION = 0;
    public static final String NAME = "ycf_spr_serhhisy";
    /**
     * 历史搜索记录列表
     */
    public static final String NODE_HISTORY_LIST = "histroy_list";

    public SearchHistoryDao(Context context) {
        super(context, NAME, VERSION);
    }
}
