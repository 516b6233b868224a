/*
 * Records when an upload last completed, in a TinyDB named after this class. It then answers
 * whether a given number of minutes has passed since that time.
 */
package com.sollavex.app.operation;

import android.content.Context;
import android.util.Log;

import com.sollavex.app.db.TinyDB;

public class StatisticsOperator {
    private static final String FIELD_UPLOAD_TIME = "upload_time";
    private TinyDB mDb;

    public StatisticsOperator(Context context) {
        mDb = new TinyDB(context, this.getClass().getSimpleName());
    }

    public void updateTimeOfcomplete() {
        // Stores wall-clock milliseconds; isTimeOverByMinute compares against this value.
        mDb.putLong(FIELD_UPLOAD_TIME, System.currentTimeMillis());
    }

    /**
     * Elapsed time is truncated to whole seconds and must be strictly greater than 60 * minute.
     * With minute 5, 301 s gives true and exactly 300 s gives false. The log text is the same for
     * any minute value.
     */
    public boolean isTimeOverByMinute(int minute) {
        boolean flag = true;
        long privioustime = mDb.getLong(FIELD_UPLOAD_TIME);
        long currenttime = System.currentTimeMillis();
        long sc = (currenttime - privioustime) / 1000;
        if (sc > 60 * minute) {
            flag = true;
            Log.i("Animate", "大于5分钟");
        } else {
            flag = false;
            Log.i("Animate", "小于5分钟");
        }
        return flag;

    }
}
