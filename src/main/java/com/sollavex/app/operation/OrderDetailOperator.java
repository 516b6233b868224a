/*
 * Decides whether weather info applies to a stay's date range, and builds "today" or "tomorrow"
 * expiry labels for orders. getTime and getPanicTime parse a creation time and add an offset:
 * getTime adds it as hours, getPanicTime as minutes. They then hand the result to checkToday or
 * checkPanicToday. Each of those shows or hides the hotel_detail_expire_time view of the passed
 * Activity and returns the label text.
 */
package com.sollavex.app.operation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sollavex.app.R;
import com.sollavex.app.common.Utilites;
import com.sollavex.utils.YcfDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderDetailOperator {

    /**
     * Returns false when either date is empty. Returns true when today lies within start..end, or
     * when start is no more than two days after today. Dates are parsed with "yyyy-MM-d". Example:
     * with today on day 10, a start on day 12 gives true (10 + 2 is not below 12), while a start
     * on day 13 gives false.
     */
    public boolean controlWeatherInfo(String date_start, String date_end) {

        boolean flag = true;

        // The do-while(false) lets each failed check break straight to the single return.
        do {
            if (TextUtils.isEmpty(date_start) || TextUtils.isEmpty(date_end)) {
                flag = false;
                break;
            }

            Date today = new Date();
            // Today is formatted and re-parsed with the same pattern as the inputs, so all three
            // times come from transDate in the same way.
            String str_today = Utilites.patternDate("yyyy-MM-d", today);
            long time_today = Utilites.transDate("yyyy-MM-d", str_today).getTime();
            long time_start = Utilites.transDate("yyyy-MM-d", date_start).getTime();
            long time_end = Utilites.transDate("yyyy-MM-d", date_end).getTime();

            // 判断是否是当天，显示天气信息
            if (time_today < time_start || time_today > time_end) {
                // Reached only when today is outside the range. 1000 * 3600 * 24 * 2 = 172,800,000
                // ms, which fits in an int.
                if (time_today + 1000 * 3600 * 24 * 2 < time_start || time_today > time_start) {
                    flag = false;
                    break;
                }
            }
        } while (false);

        return flag;
    }

    /**
     * Shows the expire-time view while the expiry is still ahead and hides it once it has passed.
     * The label is built only when getIntervalDay returns 0 or 1; every other result, including
     * -1, gives "".
     */
    private String checkToday(Activity activity, Date showDate) {
        Calendar now = Calendar.getInstance();
        long hour_now = now.getTimeInMillis();
        Calendar expir = Calendar.getInstance();
        expir.setTime(showDate);
        int days = YcfDateUtils.getIntervalDay(now, expir);
        long hour_expir = expir.getTimeInMillis();
        if (hour_now > hour_expir) {
            activity.findViewById(R.id.hotel_detail_expire_time).setVisibility(View.GONE);
        } else if (hour_now <= hour_expir) {
            activity.findViewById(R.id.hotel_detail_expire_time).setVisibility(View.VISIBLE);
        }

        Date final_date = new Date();
        final_date.setTime(expir.getTimeInMillis());
        String sign = "";
        // The "HH点mm分" pattern zero-pads, so 9:05 renders as "09点05分".
        String str_date = Utilites.patternDate("HH点mm分", final_date);

        if (days == 0) {
            sign = "今天" + str_date;
        } else if (days == -1) {
            sign = "";
        } else if (days == 1) {
            sign = "明天" + str_date;
        } else {
            sign = "";
        }

        return sign;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime(Activity activity, int exp_in_hours, String create_time) {
        String sign = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式

        try {
            Date date = sdf.parse(create_time);
            long time = date.getTime();
            time += exp_in_hours * 60 * 60 * 1000;
            date.setTime(time);
            sign = checkToday(activity, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * Returns "" for a null create_time and null for a parse failure. The time format is
     * "yyyy-MM-ddHHmmss" without separators.
     */
    public String getPanicTime(Activity activity, int exp_in_hours, String create_time) {
        String sign = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式

        if (create_time == null) {
            return sign;
        }

        try {
            Date date = sdf.parse(create_time);
            long time = date.getTime();
            // Multiplies by 60 * 1000, so the offset is applied in minutes. For example, 30 adds
            // 1,800,000 ms.
            time += exp_in_hours * 60 * 1000;
            date.setTime(time);
            sign = checkPanicToday(activity, date);
        } catch (ParseException e) {
            e.printStackTrace();
            sign = null;
        }

        return sign;
    }

    /**
     * Applies the same visibility rule as checkToday. The label is built from Calendar fields, so
     * minutes are not padded: 9:05 renders as "9点5分".
     */
    private String checkPanicToday(Activity activity, Date showDate) {
        Calendar now = Calendar.getInstance();
        long hour_now = now.getTimeInMillis();
        Calendar expir = Calendar.getInstance();
        expir.setTime(showDate);
        int days = YcfDateUtils.getIntervalDay(now, expir);
        long hour_expir = expir.getTimeInMillis();
        if (hour_now > hour_expir) {
            activity.findViewById(R.id.hotel_detail_expire_time).setVisibility(View.GONE);
        } else if (hour_now <= hour_expir) {
            activity.findViewById(R.id.hotel_detail_expire_time).setVisibility(View.VISIBLE);
        }

        String sign = "";

        if (days == 0) {
            sign = "今天" + expir.get(Calendar.HOUR_OF_DAY) + "点" + expir.get(Calendar.MINUTE) + "分";
        } else if (days == -1) {
            sign = "";
        } else if (days == 1) {
            sign = "明天" + expir.get(Calendar.HOUR_OF_DAY) + "点" + expir.get(Calendar.MINUTE) + "分";
        } else {
            sign = "";
        }

        return sign;
    }
}
