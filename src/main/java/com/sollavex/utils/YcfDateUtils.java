/*
 * Static date helpers built on Calendar and SimpleDateFormat in the China locale. They parse and
 * format by pattern, add days or months on a copy, and count day differences between midnights.
 * Methods that return a Calendar copy their input, except setMidnight, which changes its argument
 * in place. parse2calendar turns empty or unparsable text into null instead of throwing.
 */
package com.sollavex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（com.sollavex.app.common.YcfDateUtils 与 YcfDateUtilsEx 均继承本类）
 */
public class YcfDateUtils {

	public static final Locale LOCALE = Locale.CHINA;

	/**
	 * Milliseconds in one day, used as the divisor in subTimeOfDay.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** 当前时间 */
	public static Calendar getCalendarInstance() {
		return Calendar.getInstance(LOCALE);
	}

	/** 复制一份，不改动参数 */
	public static Calendar getCalendarInstance(Calendar c) {
		Calendar result = Calendar.getInstance(LOCALE);
		result.setTimeInMillis(c.getTimeInMillis());
		return result;
	}

	public static Calendar getCalendarInstance(Date d) {
		Calendar result = Calendar.getInstance(LOCALE);
		result.setTime(d);
		return result;
	}

	public static String getCalendarString(String pattern, Calendar c) {
		return getDateString(pattern, c.getTime());
	}

	public static String getDateString(String pattern, Date d) {
		// A new formatter is built on each call, so no SimpleDateFormat (which is not thread-safe)
		// is shared between callers.
		return new SimpleDateFormat(pattern, LOCALE).format(d);
	}

	/** 解析失败或为空时返回null */
	public static Calendar parse2calendar(String pattern, String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return getCalendarInstance(parse2date(pattern, text));
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parse2date(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern, LOCALE).parse(text);
	}

	/** 按inPattern解析，再按outPattern输出；为空时原样返回，解析失败时输出今天 */
	public static String formateDate2Str(String inPattern, String outPattern, String value) {
		return Utilites.patternDate(outPattern, inPattern, value);
	}

	/** start之后n天的日期文本，不改动start */
	public static String addNDaytoStr(String pattern, Calendar start, int n) {
		return getCalendarString(pattern, addDay(start, n));
	}

	/** 返回新的日期：c加days天 */
	public static Calendar addDay(Calendar c, int days) {
		Calendar result = getCalendarInstance(c);
		result.add(Calendar.DAY_OF_MONTH, days);
		return result;
	}

	/** 返回新的日期：c加months个月 */
	public static Calendar addMothsLater(Calendar c, int months) {
		Calendar result = getCalendarInstance(c);
		result.add(Calendar.MONTH, months);
		return result;
	}

	/** 时分秒毫秒清零（原地修改） */
	public static void setMidnight(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** start到end相差的自然天数 */
	public static int getIntervalDay(Calendar start, Calendar end) {
		return subTimeOfDay(start.getTimeInMillis(), end.getTimeInMillis());
	}

	/** now到end剩余的秒数 */
	public static long subTime(Calendar now, Calendar end) {
		// Integer division truncates toward zero: 1.9 s left gives 1, and an end already past
		// gives a negative value.
		return (end.getTimeInMillis() - now.getTimeInMillis()) / 1000;
	}

	/** from到to相差的自然天数（按日历日计算） */
	public static int subTimeOfDay(long fromMillis, long toMillis) {
		Calendar from = Calendar.getInstance(LOCALE);
		from.setTimeInMillis(fromMillis);
		setMidnight(from);
		Calendar to = Calendar.getInstance(LOCALE);
		to.setTimeInMillis(toMillis);
		setMidnight(to);
		// Both times are moved to midnight before subtracting, so 23:00 one day to 01:00 the next
		// gives 1. Rounding absorbs a 23- or 25-hour day, since 23/24 rounds to 1.
		return (int) Math.round((double) (to.getTimeInMillis() - from.getTimeInMillis()) / DAY_MILLIS);
	}

	/** 例：03月08日 */
	public static String formatMonthDate(Date d) {
		return getDateString("MM月dd日", d);
	}

	/** 今天在[start, end]内返回0，早于start返回-1，晚于end返回1 */
	public static int compareTime(String pattern, String start, String end) {
		// Today is formatted and then reparsed with the same pattern, so it keeps only the fields
		// the pattern has. With "yyyy-MM-dd", any time today compares equal to a start or end of
		// today.
		String today = getCalendarString(pattern, getCalendarInstance());
		Calendar todayCal = parse2calendar(pattern, today);
		Calendar startCal = parse2calendar(pattern, start);
		Calendar endCal = parse2calendar(pattern, end);
		// An empty or unparsable start or end leaves that side unbounded, so with both null the
		// result is 0.
		if (startCal != null && todayCal.before(startCal)) {
			return -1;
		}
		if (endCal != null && todayCal.after(endCal)) {
			return 1;
		}
		return 0;
	}
}
