/*
 * Keeps the state of a booking calendar in a TinyDB store rather than in fields: the date range
 * and limit, the product, package and channel ids, an ordered list of page strings, and a
 * '#'-joined list of dates with reduction disabled. The full constructor writes all of it and
 * clears the reduction list. The getters read it back, so a model built with only a Context sees
 * whatever the store already holds. Holiday data comes from HolidayOperator and is converted into
 * CalendarHoliday objects.
 */
package com.sollavex.app.booking.model;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.db.TinyDB;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.model.db.gen.Holiday;
import com.sollavex.model.entity.booking.CalendarHoliday;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class CalendarModelImpl implements ICalendarModel {
    /**
     * All three dates are written and parsed with this one pattern, so the stored strings
     * round-trip to second precision.
     */
    private static final String DATE_PATTEN = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "CalendarModelImpl";

    private final Context appContext;
    private final TinyDB db;

    public CalendarModelImpl(Context ctx) {
        // The application context is kept instead of the caller's, which may be an Activity.
        this.appContext = ctx.getApplicationContext();
        // Both constructors open the store under the fixed name TAG.
        this.db = new TinyDB(this.appContext, TAG);
    }

    public CalendarModelImpl(Context ctx,
                             Calendar startDate,
                             Calendar endDate,
                             Calendar limitDate,
                             long productId,
                             long packageId,
                             long channelId,
                             ArrayList<String> initPages) {
        this(ctx);
        db.putString(KEY_START_DATE, YcfDateUtilsEx.getCalendarString(DATE_PATTEN, startDate));
        db.putString(KEY_END_DATE, YcfDateUtilsEx.getCalendarString(DATE_PATTEN, endDate));
        db.putString(KEY_LIMIT_DATE, YcfDateUtilsEx.getCalendarString(DATE_PATTEN, limitDate));
        db.putLong(KEY_PRODUCT_ID, productId);
        db.putLong(KEY_COMMON_PKG_ID, packageId);
        db.putLong(KEY_CHANNEL_ID, channelId);
        // Pages go to keys p_0 to p_(n-1) and the count is written after them; three pages fill
        // p_0, p_1 and p_2 and store a count of 3. Keys above the new count are not removed, but
        // getPage's bounds check makes them unreachable.
        int pageCount = initPages.size();
        String page;
        for (int i = 0; i < pageCount; ++i) {
            page = initPages.get(i);
            db.putString(getPageKey(i), page);
        }
        db.putInt(KEY_PAGE_COUNT, pageCount);
        clearReductionDisableList();
    }

    @Override
    public Map<String, CalendarHoliday> getHolidayMap(Calendar startDate) {
        // A null result from the operator is passed on as null; an empty map gives an empty map.
        Map<String, Holiday> oldMap = HolidayOperator.getInstance(appContext).queryByCal(startDate);
        Map<String, CalendarHoliday> nMap = null;
        if (oldMap != null) {
            nMap = new HashMap<String, CalendarHoliday>();
            Holiday oInfo;
            CalendarHoliday nInfo;
            for (String key : oldMap.keySet()) {
                oInfo = oldMap.get(key);
                nInfo = new CalendarHoliday();
                nInfo.setDate(oInfo.getDate());
                nInfo.setName(oInfo.getName());
                nInfo.setHoliday(oInfo.getIsHoliday());
                // Entries are re-keyed by each holiday's own date, so two source entries with the
                // same date leave only the one iterated last.
                nMap.put(nInfo.getDate(), nInfo);
            }
        }
        return nMap;
    }

    @Override
    public int getPageCount() {
        return db.getInt(KEY_PAGE_COUNT, 0);
    }

    @Override
    public String getPage(int pIdx) {
        // Valid indexes are 0 to getPageCount()-1; with no count stored the count is 0 and every
        // index throws.
        if (pIdx < 0 || pIdx >= getPageCount()) {
            throw new IllegalStateException("pIdx invalid");
        }
        return db.getString(getPageKey(pIdx));
    }

    @Override
    public int addPage(String page) {
        if (TextUtils.isEmpty(page)) {
            throw new IllegalStateException("page is empty!");
        }
        int curPageCount = getPageCount();
        // The new page takes the slot equal to the old count, which is also returned: with 3 pages
        // it is written to p_3, the count becomes 4 and 3 is returned.
        db.putString(getPageKey(curPageCount), page);
        db.putInt(KEY_PAGE_COUNT, (curPageCount + 1));
        return curPageCount;
    }

    @Override
    public Calendar getStartDate() {
        return YcfDateUtilsEx.parse2calendar(DATE_PATTEN, db.getString(KEY_START_DATE));
    }

    @Override
    public Calendar getEndDate() {
        return YcfDateUtilsEx.parse2calendar(DATE_PATTEN, db.getString(KEY_END_DATE));
    }

    @Override
    public Calendar getLimitDate() {
        return YcfDateUtilsEx.parse2calendar(DATE_PATTEN, db.getString(KEY_LIMIT_DATE));
    }

    @Override
    public long getProductId() {
        return db.getLong(KEY_PRODUCT_ID);
    }

    @Override
    public long getPackageId() {
        return db.getLong(KEY_COMMON_PKG_ID);
    }

    @Override
    public long getChannelId() {
        return db.getLong(KEY_CHANNEL_ID);
    }

    @Override
    public void setEndDate(Calendar date) {
        db.putString(KEY_END_DATE, YcfDateUtilsEx.getCalendarString(DATE_PATTEN, date));
    }

    /* 预定立减逻辑启动 */
    @Override
    public void setReductionDisable(String dateStr) {
        String allList = db.getString(KEY_REDUCTION_DISABLE_LIST);
        // Dates are joined with '#', so adding A then B stores "A#B"; a date that contains()
        // already finds is not appended again.
        if (TextUtils.isEmpty(allList)) {
            db.putString(KEY_REDUCTION_DISABLE_LIST, dateStr);
        } else if (!allList.contains(dateStr)) {
            StringBuilder sb = new StringBuilder(allList);
            sb.append("#").append(dateStr);
            db.putString(KEY_REDUCTION_DISABLE_LIST, sb.toString());
        }
    }

    @Override
    public void clearReductionDisableList() {
        db.putString(KEY_REDUCTION_DISABLE_LIST, "");
    }

    @Override
    public boolean checkReductionIsDisable(String dateStr) {
        String allList = db.getString(KEY_REDUCTION_DISABLE_LIST);
        // Membership is a substring test on the joined string, not a split on '#'; an empty or
        // absent list means nothing is disabled.
        return (!TextUtils.isEmpty(allList) && allList.contains(dateStr));
    }

    /*         预定立减逻辑结束 */
    private static String getPageKey(int pIdx) {
        return "p_" + pIdx;
    }


    private static final String KEY_START_DATE = "KEY_START_DATE";
    private static final String KEY_END_DATE = "KEY_END_DATE";
    private static final String KEY_LIMIT_DATE = "KEY_LIMIT_DATE";
    private static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    private static final String KEY_COMMON_PKG_ID = "KEY_COMMON_PKG_ID";
    private static final String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
    private static final String KEY_PAGE_COUNT = "KEY_PAGE_COUNT";

    /* 预定立减逻辑启动 */
    private static final String KEY_REDUCTION_DISABLE_LIST = "KEY_REDUCTION_DISABLE_LIST";
}
