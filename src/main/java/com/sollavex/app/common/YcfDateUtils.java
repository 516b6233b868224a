/*
 * Adds calendar helpers on top of the inherited date utilities: getMonthCount copies the range
 * computed by YcfDateUtilsEx into MonthLimitWrap, and searchMonthCell finds a calendar grid cell
 * by date.
 */
package com.sollavex.app.common;

import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.utils.YcfDateUtilsEx;
import com.squareup.timessquare.MonthCellDescriptor;

import java.util.Calendar;
import java.util.List;

/**
 * 日期工具：通用方法继承自 com.sollavex.utils.YcfDateUtils
 */
public class YcfDateUtils extends com.sollavex.utils.YcfDateUtils {

	/** 从start所在周起显示lineLimit行周日历时的月数与日期上下限 */
	public static MonthLimitWrap getMonthCount(Calendar start, int lineLimit) {
		YcfDateUtilsEx.DateRangeWrap range = YcfDateUtilsEx.getMonthCount(start, lineLimit);
		MonthLimitWrap wrap = new MonthLimitWrap();
		wrap.setMonthcount(range.getMonthcount());
		wrap.setUplimitDate(range.getUplimitDate());
		wrap.setLowlimitDate(range.getLowlimitDate());
		return wrap;
	}

	/** 在月单元中查找与day同一天的单元，找不到返回null */
	public static MonthCellDescriptor searchMonthCell(List<List<MonthCellDescriptor>> monthCells, Calendar day) {
		if (monthCells == null || day == null) {
			return null;
		}
		// Both sides are formatted as yyyy-MM-dd, so only the calendar day is compared and time of
		// day is ignored; the first match in week order wins.
		String target = getCalendarString("yyyy-MM-dd", day);
		for (List<MonthCellDescriptor> week : monthCells) {
			for (MonthCellDescriptor cell : week) {
				if (target.equals(getDateString("yyyy-MM-dd", cell.getDate()))) {
					return cell;
				}
			}
		}
		return null;
	}
}
