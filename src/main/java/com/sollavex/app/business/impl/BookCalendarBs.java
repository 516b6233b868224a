/*
 * Builds the month-by-month price calendar for room booking. handleCalendarData walks each day
 * from the start date toward the end date. For every room it binary-searches that day's price,
 * then folds the rooms into one CalendarItem per day, holding the lowest price that still has
 * rooms and the largest remaining count. The items are grouped by calendar month and turned into
 * MonthDescriptor entries and cell grids through the inherited getMonthCells. The results are
 * appended to the caller's monthDesc and monthcells lists.
 */
package com.sollavex.app.business.impl;

import com.squareup.timessquare.CalendarItem;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.app.entity.PriceInfo;
import com.sollavex.app.entity.RoomInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @ClassName: {@link BookCalendarBs} 
 * @Description: 负责计算日历中的价格
 */
public class BookCalendarBs extends BookCanlendarHandler {

	/**
	 * Binary search over the first len entries; it needs prices sorted ascending by their
	 * yyyy-MM-dd date strings, which then order correctly by string comparison, and returns -1
	 * when the date is absent.
	 */
	private int searchPriceByDate(String datestr, List<PriceInfo> prices,int len) {
		int low = 0;
		int high = len - 1;
		while (low <= high) {
			int middle = (low + high) / 2;
			if (datestr.compareTo(prices.get(middle).getDate())==0) {
				return middle;
			}
			
			if (datestr.compareTo(prices.get(middle).getDate())>0) {
				low = middle + 1;
			}
			
			if (datestr.compareTo(prices.get(middle).getDate())<0) {
				high = middle-1;
			}
		}
	
		return -1;
	}
	

	public void handleCalendarData(List<RoomInfo> rooms, List<MonthDescriptor> monthDesc,
			 List<List<List<MonthCellDescriptor>>> monthcells,HolidayOperator holidayOperator,
			 Calendar mStartDateCp, Calendar mENDCalendar,MonthLimitWrap limitwrap,int monthcount) 
	{
		
		/**按月存储日历项对象*/
		List<List<CalendarItem>> monthItemlist = new ArrayList<List<CalendarItem>>(monthcount);
		
		// Works on a copy, so the caller's mStartDateCp is not advanced by the daily loop.
		Calendar mStartDate = YcfDateUtils.getCalendarInstance();
		mStartDate.setTime(mStartDateCp.getTime());
		
		int roomcount = rooms.size();
		int daycount = YcfDateUtils.getIntervalDay(mStartDate, mENDCalendar);
		int currentMonth = mStartDate.get(Calendar.MONTH);
		
		List<CalendarItem> permonthitemlist = new ArrayList<CalendarItem>(31);
		monthItemlist.add(permonthitemlist);
		
		for (int i = 0; i < daycount; i++) {
			int remaincount = -1;
			float minprice = Float.MAX_VALUE;			

			
			String targetdatestr = YcfDateUtils.getCalendarString(
					"yyyy-MM-dd", mStartDate);
			
			// A month change starts a new item list, so monthItemlist.get(i) holds the days of the
			// i-th month from the start date; monthcount must not exceed the number of months the
			// day range touches.
			if (mStartDate.get(Calendar.MONTH) != currentMonth) {
				currentMonth =  mStartDate.get(Calendar.MONTH);
				permonthitemlist = new ArrayList<CalendarItem>();
				monthItemlist.add(permonthitemlist);
			}
			
			for (int k = 0; k < roomcount; k++) {
				RoomInfo roominfo = rooms.get(k);
				List<PriceInfo> prices = roominfo.getPrices();
				
				int targetdateOfPirceIndex = searchPriceByDate(targetdatestr, prices, prices.size());
				if (targetdateOfPirceIndex != -1) {

					PriceInfo pinfo = prices.get(targetdateOfPirceIndex);
					// An entry with zero price and zero rooms counts as not on sale and is ignored
					// for this room.
					if (pinfo.getPrice() == 0.0f && pinfo.getRemainCount() == 0) {
						continue;
					}
					/**如果有连住天数*/
					if (roominfo.getLiveday() > 1) {
						// For a stay of lvday nights, prices are summed over consecutive days and
						// the remaining count is the smallest of those days; e.g. prices 100, 120,
						// 110 with remains 5, 2, 4 give 330 and 2.
						int lvday = roominfo.getLiveday();
						/**拿第一天的 拿下面判断的*/
						int todayremain = pinfo.getRemainCount();
						float todayprice = pinfo.getPrice();
						for (int i_live = 1; i_live < lvday;) {
							/**下标越界 还没有的数据*/
							if (targetdateOfPirceIndex+i_live >= prices.size()) {
								todayremain = 0;
								todayprice = pinfo.getPrice() * lvday;
								break;
							}
							
							// A gap in dates or an unsold day marks the stay as impossible with
							// -1; the partial sum is still stored as the liveday price.
							PriceInfo nextpinfo = prices.get(targetdateOfPirceIndex
									+ i_live);
							/**日期不符和 或者 remain==0并且price==0*/
							if (!YcfDateUtils.addNDaytoStr("yyyy-MM-dd", mStartDate, i_live).equals(
									nextpinfo.getDate())
									|| (nextpinfo.getPrice() == 0.0f && nextpinfo
											.getRemainCount() == 0)) {
								todayremain = -1;
								break;
							}
							todayprice += nextpinfo.getPrice();
							/**连住天数取剩余房间最少的那天*/
							if (nextpinfo.getRemainCount() < todayremain) {
								todayremain = nextpinfo.getRemainCount();
							}
							
							i_live++;
						}
						pinfo.setLivedayprice(todayprice);
						
						if (todayprice < minprice && todayremain > 0) {
							minprice = todayprice;
						}
						
						// Across rooms the largest remaining count wins, while minprice only takes
						// stays that still have rooms.
						if (todayremain > remaincount) {
							remaincount = todayremain;
						}
					}else{
						/**取剩余房间最多的天*/
						if (pinfo.getRemainCount() > remaincount) {
							remaincount = pinfo.getRemainCount();
						}
						
						/**取有剩余房间的最低价*/
						if (pinfo.getPrice() < minprice &&pinfo.getRemainCount() > 0) {
							minprice = pinfo.getPrice();
						}
					}	
				}
			}
						
			CalendarItem ci = new CalendarItem();
			ci.setDateobj((Calendar) mStartDate.clone());
			// -1 means no room produced a usable entry for this day, so the cell shows a blank
			// price.
			if (remaincount == -1) {
				ci.setItemprice(" ");
				ci.setRemaincount(-1);
			}else {
				ci.setItemprice("¥"+StringUtils.float2str(minprice));
				ci.setRemaincount(remaincount);
			}
			ci.setDatevalue(targetdatestr);		
			permonthitemlist.add(ci);
			mStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		Calendar monthCounter = Calendar.getInstance(Locale.CHINESE);
		YcfDateUtils.setMidnight(monthCounter);
		// The counter is set to the start date, so months are taken in the same order as
		// monthItemlist.
		monthCounter.setTime(mStartDateCp.getTime());			
		// Labels months as number plus 月, e.g. March becomes "3月".
		SimpleDateFormat dateformat = new SimpleDateFormat("M月", Locale.CHINA);
		for (int i = 0; i < monthcount; i++) {
			Date date = monthCounter.getTime();
			MonthDescriptor monthdesc = new MonthDescriptor(
					monthCounter.get(Calendar.MONTH), monthCounter.get(Calendar.YEAR),
					dateformat.format(date));
			monthDesc.add(monthdesc);
			List<CalendarItem> permonthcitems = monthItemlist.get(i);
		
			List<List<MonthCellDescriptor>> cells = getMonthCells(monthdesc,
					permonthcitems, holidayOperator.queryByDate(monthCounter),limitwrap);		
			
			// The month's item list is emptied once its cells are built, so getMonthCells must not
			// rely on that list afterward.
			permonthcitems.clear();
			monthcells.add(cells);
			monthCounter.add(Calendar.MONTH, 1);
		}
	}
}
