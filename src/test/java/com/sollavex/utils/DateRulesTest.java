package com.sollavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * 日期规则：格式转换、今天是否在区间内、预订日历的月数与周行范围、返回新实例不改参数
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateRulesTest {

    private static Calendar day(String text) {
        return YcfDateUtils.parse2calendar("yyyy-MM-dd", text);
    }

    @Test
    public void formatsAndParses() {
        assertEquals("2026.03.08", YcfDateUtils.formateDate2Str("yyyy-MM-dd HH:mm", "yyyy.MM.dd", "2026-03-08 10:30"));
        // Two YcfDateUtils classes exist; the one in app.common also reads single-digit month and
        // day fields.
        assertEquals("2026-03-08", com.sollavex.app.common.YcfDateUtils.formateDate2Str("yyyy-M-d", "yyyy-MM-dd", "2026-3-8"));
        // Text that does not parse gives null rather than an exception.
        assertNull(YcfDateUtilsEx.parse2calendar("yyyy-MM-dd HH:mm:ss", "bad"));
        // 2026-03-08 is a Sunday; the expected name is the Chinese short form.
        assertEquals("周日", YcfDateUtils.getCalendarString("E", day("2026-03-08")));
    }

    @Test
    public void compareTimeIsZeroOnlyWhenTodayIsInsideTheRange() {
        String today = YcfDateUtils.getCalendarString("yyyy-MM-dd", YcfDateUtils.getCalendarInstance());
        String yesterday = YcfDateUtils.addNDaytoStr("yyyy-MM-dd", YcfDateUtils.getCalendarInstance(), -1);
        String tomorrow = YcfDateUtils.addNDaytoStr("yyyy-MM-dd", YcfDateUtils.getCalendarInstance(), 1);
        // compareTime gives 0 when today lies in the range, -1 when the range is after today and 1
        // when it is before.
        assertEquals(0, YcfDateUtils.compareTime("yyyy-MM-dd", today, today));
        assertEquals(-1, YcfDateUtils.compareTime("yyyy-MM-dd", tomorrow, tomorrow));
        assertEquals(1, YcfDateUtils.compareTime("yyyy-MM-dd", yesterday, yesterday));
    }

    @Test
    public void dayArithmeticReturnsNewInstances() {
        Calendar start = day("2026-01-30");
        // 30 Jan + 3 days crosses the month end to 2 Feb.
        assertEquals("2026-02-02", YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", YcfDateUtilsEx.addDay(start, 3)));
        // 2026 is not a leap year, so one month after 30 Jan is clamped to 28 Feb.
        assertEquals("2026-02-28", YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", YcfDateUtilsEx.addMothsLater(start, 1)));
        // Arithmetic must leave the argument unchanged.
        assertEquals("2026-01-30", YcfDateUtils.getCalendarString("yyyy-MM-dd", start));
        assertEquals(3, YcfDateUtils.getIntervalDay(day("2026-03-06"), day("2026-03-09")));
        Calendar late = day("2026-03-06");
        late.set(Calendar.HOUR_OF_DAY, 23);
        // Counts calendar days: 23:00 on the 6th to midnight on the 7th is one hour but one day.
        assertEquals(1, YcfDateUtils.subTimeOfDay(late.getTimeInMillis(), day("2026-03-07").getTimeInMillis()));
    }

    @Test
    public void compactCalendarCoversWeekRowsFromTheStartWeek() {
        // 15 Jan to 2 Mar touches January, February and March, so 3.
        assertEquals(3, YcfDateUtilsEx.getContinousMonths(day("2026-01-15").getTime(), day("2026-03-02").getTime()));
        // 2026-03-25是周三；中国区一周从周日开始
        YcfDateUtilsEx.DateRangeWrap wrap = YcfDateUtilsEx.getMonthCount(day("2026-03-25"), 3);
        // Three week rows from Sunday 22 Mar end on Saturday 11 Apr, 21 days that touch two
        // months.
        assertEquals("2026-03-22", YcfDateUtils.getCalendarString("yyyy-MM-dd", wrap.getUplimitDate()));
        assertEquals("2026-04-11", YcfDateUtils.getCalendarString("yyyy-MM-dd", wrap.getLowlimitDate()));
        assertEquals(2, wrap.getMonthcount());
        assertEquals(2, com.sollavex.app.common.YcfDateUtils.getMonthCount(day("2026-03-25"), 3).getMonthcount());
    }
}
