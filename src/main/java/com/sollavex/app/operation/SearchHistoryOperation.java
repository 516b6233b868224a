/*
 * Reads, replaces and removes a list of search history strings, stored under the single key
 * "histroy_list" in the store opened through SearchHistoryDao.
 */
package com.sollavex.app.operation;

import android.content.Context;

import com.sollavex.app.dao.shrprefs.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryOperation {

    private SearchHistoryDao mSearchHistoryDao;

    public SearchHistoryOperation(Context context) {
        mSearchHistoryDao = new SearchHistoryDao(context);
    }

    public List<String> getHistoryList() {
        return mSearchHistoryDao.openDatabase().getList("histroy_list");
    }

    public void clean() {
        mSearchHistoryDao.openDatabase().remove("histroy_list");
    }

    /**
     * Overwrites the whole stored list rather than appending to it, so callers must pass the
     * complete history.
     */
    public void updateHistoryList(ArrayList<String> histroy_list) {
        mSearchHistoryDao.openDatabase().putList("histroy_list", histroy_list);
    }

}
