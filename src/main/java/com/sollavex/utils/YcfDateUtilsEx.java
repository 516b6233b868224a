/*
 * Date helpers for a booking calendar: count calendar months between dates and work out the
 * week-aligned range of a compact calendar.
 */
package com.sollavex.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 预订日历用的日期工具：返回Calendar的方法都返回新实例，不改动参数
 */
public class YcfDateUtilsEx extends YcfDateUtils {

	/** 今天零点 */
	public static Calendar getCalendarInstance() {
		Calendar c = YcfDateUtils.getCalendarInstance();
		setMidnight(c);
		return c;
	}

	/** start到end跨越的自然月数（含首尾月） */
	public static int getContinousMonths(Date start, Date end) {
		Calendar s = getCalendarInstance(start);
		Calendar e = getCalendarInstance(end);
		// MONTH is zero-based, but only the difference matters: November to the next February
		// gives 12 + 1 − 10 + 1 = 4; the same month gives 1.
		return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12
				+ e.get(Calendar.MONTH) - s.get(Calendar.MONTH) + 1;
	}

	/**
	 * 紧凑日历：从start所在周起显示weekLines行
	 * 上限为start所在周的第一天零点，下限为第weekLines行最后一天的结束，月数为从start所在月到下限所在月的月数
	 */
	public static DateRangeWrap getMonthCount(Calendar start, int weekLines) {
		Calendar up = getCalendarInstance(start);
		setMidnight(up);
		// Offset ends between −6 and 0, stepping back to the week's first day: Sunday-first (1)
		// with a Wednesday (4) gives −3; Monday-first (2) with a Sunday (1) gives 1, then −6.
		int offset = up.getFirstDayOfWeek() - up.get(Calendar.DAY_OF_WEEK);
		if (offset > 0) {
			offset -= 7;
		}
		up.add(Calendar.DATE, offset);
		Calendar low = addDay(up, weekLines * 7);
		low.add(Calendar.MILLISECOND, -1);
		DateRangeWrap wrap = new DateRangeWrap();
		wrap.uplimitDate = up;
		wrap.lowlimitDate = low;
		wrap.monthcount = getContinousMonths(start.getTime(), low.getTime());
		return wrap;
	}

	public static class DateRangeWrap {
		private int monthcount;
		private Calendar uplimitDate;
		private Calendar lowlimitDate;

		public int getMonthcount() {
			return monthcount;
		}

		public Calendar getUplimitDate() {
			return uplimitDate;
		}

		public Calendar getLowlimitDate() {
			return lowlimitDate;
		}
	}
}
