/*
 * Reads holiday rows from the greenDAO HolidayDao for one whole calendar month. queryByDate widens
 * any given day to the first and last day of its month, formatted as yyyy-MM-dd. It then selects
 * the rows whose date lies between those two bounds, both inclusive. queryByCal indexes those rows
 * by date string. getInstance keeps one shared instance, though the public constructor can still
 * create separate ones.
 */
package com.sollavex.app.db.daoOperator;

import android.content.Context;

import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.model.db.DaoManager;
import com.sollavex.model.db.gen.Holiday;
import com.sollavex.model.db.gen.HolidayDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 节日
 */
public class HolidayOperator extends BaseOperator<HolidayDao, Holiday> {
    private static HolidayOperator mHolidayOperator;

    public HolidayOperator(Context context) {
        mTableDao = DaoManager.getInstance(context).getHolidayDao();
    }

    public synchronized static HolidayOperator getInstance(Context appContext) {
        if (null == mHolidayOperator) {
            mHolidayOperator = new HolidayOperator(appContext);
        }
        return mHolidayOperator;
    }

    /**
     * 按月查询
     *
     * @param cDate
     * @return
     */
    public List<Holiday> queryByDate(Calendar cDate) {

        // Works on a copy, so the caller's Calendar is not changed when the day of month is reset
        // below.
        Calendar c = YcfDateUtils.getCalendarInstance();
        c.setTime(cDate.getTime());
        c.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = YcfDateUtils.getCalendarString("yyyy-MM-dd", c);
        // getActualMaximum gives the real length of that month. For example, any day of a 30-day
        // month yields bounds on day 1 and day 30 of that same month.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
        String endDate = YcfDateUtils.getCalendarString("yyyy-MM-dd", c);

        QueryBuilder<Holiday> builder = mTableDao.queryBuilder();
        // 打印语句
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

        return builder.where(HolidayDao.Properties.Date.ge(startDate), HolidayDao.Properties.Date.le(endDate))
                .orderAsc().list();
    }

    public Map<String, Holiday> queryByCal(Calendar cDate) {
        // Returns null, not an empty map, when the month has no rows, so callers must check for
        // null.
        Map<String, Holiday> resultMaps = null;

        List<Holiday> dataLs = this.queryByDate(cDate);

        if (dataLs != null && dataLs.size() > 0) {
            resultMaps = new HashMap<>();

            for (Holiday data : dataLs) {
                // Keys each row by its date's toString(), so a second row with the same date
                // replaces the earlier one.
                resultMaps.put(data.getDate().toString(), data);
            }
        }

        return resultMaps;
    }

}
