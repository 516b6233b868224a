/*
 * Prepares data for a booking price calendar. It turns calendar rows into a date-keyed price map,
 * builds the run of months to show, gets each month's cells from the inherited getNMonthCells, and
 * finds the first sellable day through the inherited getCalendarInfoByDate.
 */
package com.sollavex.app.business.impl;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.ProductPackageInfo;
import com.sollavex.app.entity.detial.CalendarInfo_V42;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HotialDetailBusiness_V42 extends BookCanlendarHandler {

	/**
	 * Returns one entry per month, in the order of months. Each entry is the nested cell list that
	 * getNMonthCells gives for that month.
	 */
	public List<List<List<MonthCellDescriptor>>> getHotialMonthCells(
			List<MonthDescriptor> months,
			Map<String, PriceInfo> sourceData,
			HolidayOperator operator,
			MonthLimitWrap limitwrap,
			ProductPackageInfo roomCountInfo,
			CalendarModelImpl calendarModel) {
		
		List<List<List<MonthCellDescriptor>>> hotialMonthCells = new ArrayList<List<List<MonthCellDescriptor>>>();		
		for(int i=0 ;i<months.size();i++){
			MonthDescriptor month = months.get(i);
			List<List<MonthCellDescriptor>> item = getNMonthCells(month,sourceData,operator,limitwrap,null,null,null,roomCountInfo,calendarModel);
			hotialMonthCells.add(item);
		}
		return hotialMonthCells;
	}
	/**
	 * 查找选中日期N天内的首个可售日
	 * 
	 * @return 可售日离startday的间隔天数,出错返回0,startday属于第一天
	 */
	public  int searchFirstDayToBuy( ProductPackageInfo pkgInfo,Calendar startDay ){
		// Scanning starts at startDay, or at the current day when startDay is null.
		Calendar today = null;
		if(startDay==null){
			today = YcfDateUtils.getCalendarInstance();
		}else {
			today = YcfDateUtils.getCalendarInstance(startDay);
		}
		int i =0;
		// Checks at most 60 consecutive days and returns the offset of the first day with a price
		// entry and a room count above zero. If days 0 and 1 have no rooms and day 2 has 3, the
		// result is 2. Finding nothing also returns 0.
		for( i=0; i<60;i++){
			String dateStr = YcfDateUtils.getCalendarString("yyyy-MM-dd", today);
			PriceInfo priInfo_form_cal = getCalendarInfoByDate( dateStr,pkgInfo);;
			if (priInfo_form_cal != null) {
				if (priInfo_form_cal.getRoomCount() > 0){
					return i;
				}
			}
			today.add(Calendar.DAY_OF_YEAR, 1);
		}
		return 0;
	}
	/**
	 * 生成平移的总日期集合
	 * @param startCal
	 * @param monthCount
	 * @return
	 */
	public  List<MonthDescriptor> getMonthDescriptors(Calendar startCal,int monthCount){
		List<MonthDescriptor> monthDes = new ArrayList<MonthDescriptor>(monthCount);
		// The counter takes startCal's time and moves forward one month per step, and Calendar
		// rolls the year. Starting in November with a count of 3 gives November, December and the
		// next January, each labelled with the month number and 月.
		Calendar monthCounter = Calendar.getInstance(Locale.CHINESE);
		YcfDateUtils.setMidnight(monthCounter);
		monthCounter.setTime(startCal.getTime());
		SimpleDateFormat dateformat = new SimpleDateFormat("M月", Locale.CHINA);
		for(int i=0;i<monthCount;i++){
			Date date = monthCounter.getTime();
			MonthDescriptor item = new MonthDescriptor(monthCounter.get(Calendar.MONTH), monthCounter
					.get(Calendar.YEAR), dateformat.format(date));
			monthDes.add(item);				
			monthCounter.add(Calendar.MONTH, 1);
		}
		return monthDes;
	}
	
	public  Map<String,PriceInfo> getPriceCalenderInfo(List<CalendarInfo_V42> cals){
		
		Map<String,PriceInfo> prices = new HashMap<String,PriceInfo>();
		// A null list gives an empty map.
		if( cals != null ){
			for(int i=0 ;i<cals.size();i++){
				CalendarInfo_V42 cal = cals.get(i);
				PriceInfo item = new PriceInfo();
				item.setDate(cal.getDate());
				item.setPrice(cal.getPrice());
				item.setRoomCount(cal.getRemainCount());
				// The key is the first ten characters of the date, so a later row for the same day
				// replaces an earlier one. A date shorter than ten characters throws
				// StringIndexOutOfBoundsException.
				prices.put(cal.getDate().substring(0,10), item);
			}
		}
		return prices;
	}
}
