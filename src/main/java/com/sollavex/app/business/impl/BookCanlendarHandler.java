/*
 * Builds the week-by-week cell grids that a month calendar view shows, and works out per-date
 * price and stock for packaged products. Both grid builders step back from the 1st of the month to
 * the start of its week. They then emit rows of seven days until the month is passed, setting each
 * cell's month, out-of-date, today, weekend and holiday flags, and setting row visibility on the
 * first cell of a row. getMonthCells takes prices from a date-sorted item list, while
 * getNMonthCells looks them up per date and calls getCalendarInfoByDate when a package is given.
 */
package com.sollavex.app.business.impl;

import com.squareup.timessquare.CalendarItem;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.app.entity.booking.ItemInfo;
import com.sollavex.app.entity.booking.ItemSetInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.ProductPackageInfo;
import com.sollavex.model.db.gen.Holiday;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 此类用于处理calendar的小公用方法,子类(如BookCarOfLmtSaleBs)继承此类使用
 */
public class BookCanlendarHandler {


    /**
     * 判断日期是否一致
     */
    protected boolean sameDate(Calendar cal1, Calendar cal2) {
        // Compares only year, month and day of month, so two instants at different times on the
        // same day count as the same date.
        return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断日期是否是越界
     */
    protected boolean outDate(Calendar cal1, Calendar cal2) {
        // True only when cal1's date is strictly earlier than cal2's, comparing year, then month,
        // then day; the same day yields false, so today is not out of date.
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        int month1 = cal1.get(Calendar.MONTH);
        int month2 = cal2.get(Calendar.MONTH);
        //is less today
        return year1 < year2 || (year1 == year2 && month1 < month2) || (year1 == year2 && month1 == month2 && cal1.get(Calendar.DAY_OF_MONTH) < cal2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取每个月的cells
     *
     * @return 用于Material-Calendar的数据格式
     */
    protected List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month, List<CalendarItem> monitems, List<Holiday> holidayList, MonthLimitWrap limitwrap) {
        // Reference for the out-of-date and today flags of every cell; days before it become
        // unselectable.
        Calendar TODAY = YcfDateUtils.getCalendarInstance();

        // monitems and holidayList are consumed like queues: monthitemindex walks monitems and
        // matched holidays are removed from the head, so both must be sorted by ascending date for
        // their entries to be found.
        int monthitemindex = 0;
        int monthmaxsize = monitems.size();
        int holidayListSize = 0;//和monthindex 一样的用处
        long uptime = 0;
        long lowtime = 0;
        if (holidayList == null) {
            holidayListSize = 0;
        } else {
            holidayListSize = holidayList.size();
        }

        if (limitwrap != null) {
            // uptime is the earlier bound and lowtime the later one: a row is shown only when its
            // first day falls within [uptime, lowtime] inclusive.
            uptime = limitwrap.getUplimitDate().getTime().getTime();
            lowtime = limitwrap.getLowlimitDate().getTime().getTime();
        }


        Calendar cal = YcfDateUtils.getCalendarInstance();
        cal.set(Calendar.YEAR, month.getYear());
        cal.set(Calendar.MONTH, month.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, 1);

        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Zero or negative after the adjustment, so the grid starts on or before the 1st. Example
        // with Sunday-first weeks (1) and the 1st on a Wednesday (4): offset is -3, the preceding
        // Sunday; with Monday-first weeks and the 1st on a Sunday, 2-1=1 is positive and becomes
        // -6, the preceding Monday.
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(Calendar.DATE, offset);

        List<List<MonthCellDescriptor>> cells = new ArrayList<>();
        // Adds whole weeks while the cursor is in or before the target month. The year test lets a
        // January grid start in December, and the year bound stops a December grid, where month <
        // 12 always holds, once the cursor reaches the next year. The last row is filled out with
        // days of the following month.
        while ((cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear())
                && cal.get(Calendar.YEAR) <= month.getYear()) {

            List<MonthCellDescriptor> weekCells = new ArrayList<>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                boolean isSelected = false;
                boolean isOutday = outDate(cal, TODAY);
                boolean isSelectable = isCurrentMonth && !isOutday;
                boolean isToday = sameDate(cal, TODAY);
                boolean isHighlighted = false;
                int value = cal.get(Calendar.DAY_OF_MONTH);

                MonthCellDescriptor ccell = new MonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected, isToday, isOutday, isHighlighted, value, MonthCellDescriptor.RangeState.NONE);

                //用来处理有限制的日取
                if (c == 0 && limitwrap != null) {
                    // Only the first cell of each week carries the row visibility flag; the check
                    // uses full millisecond times, so the time of day held by cal takes part in
                    // the bound comparison.
                    long curtime = date.getTime();
                    if (curtime >= uptime && curtime <= lowtime) {
                        ccell.setLineHide(false);
                    } else {
                        ccell.setLineHide(true);
                    }
                }

                //weekend
                int weekOfDay = cal.get(Calendar.DAY_OF_WEEK);
                // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7.
                ccell.setWeekend(weekOfDay == 1 || weekOfDay == 7);

                //Holiday
                String dateStr = YcfDateUtils.getDateString("yyyy-MM-dd", date);

                if (holidayListSize > 0) {
                    // Only the head of the list is examined, and when it matches this cell it is
                    // removed from the caller's list; the list must therefore hold no date earlier
                    // than the grid's first cell.
                    Holiday hinfo = holidayList.get(0);
                    if (dateStr.equals(hinfo.getDate())) {
                        ccell.setHolidayname(hinfo.getName());
                        // A named day that is not a holiday is a working day, so work is set
                        // instead.
                        if (hinfo.getIsHoliday()) {
                            ccell.setHoliday(true);
                            ccell.setWork(false);
                        } else {
                            ccell.setHoliday(false);
                            ccell.setWork(true);//不放假 就意味着上班
                        }
                        holidayList.remove(0);
                        holidayListSize = holidayList.size();
                    }
                }

                //Item
                if (monthitemindex < monthmaxsize && sameDate(cal, monitems.get(monthitemindex).getDateobj())) {
                    // Reached only when the next unconsumed item falls on this cell's date; at
                    // most one item fills a cell and the index advances only on a match, so items
                    // must be ascending and lie within the grid's dates.
                    CalendarItem citem = monitems.get(monthitemindex);
                    ccell.setItemprice(citem.getItemprice());
                    ccell.setRemaincount(citem.getRemaincount());
                    ccell.setStatus(citem.getStatus());
                    monthitemindex++;
                }


                weekCells.add(ccell);
                cal.add(Calendar.DATE, 1);

            }
        }

        return cells;
    }


    /**
     * 按日期计算套餐的价格及库存是否可用
     */
    protected PriceInfo getCalendarInfoByDate(String date_str, ProductPackageInfo roomCountInfo) {
        // Returns null when there is no package, no price map or no price for date_str. Otherwise
        // it returns a new PriceInfo whose roomCount acts as a flag, 1 when the package can be
        // booked on that date and 0 when it cannot, not a stock figure.
        PriceInfo result = null;
        if (roomCountInfo == null) {
            return result;
        }

        int minCount = roomCountInfo.getMinimumCount();
        // A minimum count of 0 means one unit, so the per-night stock needed below is itemCount
        // times at least 1.
        if (minCount == 0) minCount = 1;
        Map<String, PriceInfo> price_map = roomCountInfo.getPriceInfoKv();
        if (price_map == null) {
            return result;
        }
        //目标日期
        PriceInfo target_info = price_map.get(date_str);
        if (target_info == null) {
            return result;
        }
        result = new PriceInfo();
        result.setPrice(target_info.getPrice());
        result.setReductionNum(target_info.getReductionNum());
        result.setReductionId(target_info.getReductionId());
        result.setReductionTimeRangeTips(target_info.getReductionTimeRangeTips());
        // A price of zero or below makes the date unavailable without checking any item set.
        if (!(result.getPrice() > 0)) {
            result.setRoomCount(0);
            return result;
        }
        if (target_info.getRoomCount() <= 0) {
            result.setRoomCount(0);
            return result;
        }
        //此处先把目标日期的房间库存设置好，然后顺便查询是否日期库存可用，处理日期范围及房间公式
        result.setRoomCount(1);

        // Each item set can only lower the flag from 1 to 0; sets whose type is neither 3 nor 2
        // are not checked.
        List<ItemSetInfo> item_set = roomCountInfo.getItemSetList();
        int item_set_size = item_set.size();
        for (int i = 0; i < item_set_size; i++) {
            ItemSetInfo cset = item_set.get(i);
            List<ItemInfo> item_map = cset.getItemList();
            if (item_map == null) continue;
            int item_map_size = item_map.size();

            //依次遍历加料集合中的产品
            //攻略加料
            if (cset.getItemSetType() == 3) {
                for (int j = 0; j < item_map_size; j++) {
                    // In a type 3 set every checked item must have stock; a non-room item
                    // (itemType not 0) is skipped when the package already counts room items, and
                    // one failing item ends the method with roomCount 0.
                    ItemInfo c_item = item_map.get(j);
                    //排除房间 或者 是酒店已选了房间
                    if (c_item.getItemType() != 0 && roomCountInfo.getRoomItemCount() != 0) {
                        continue;
                    }
                    //检查房间库存
                    Calendar first_cal = YcfDateUtils.parse2calendar("yyyy-MM-dd", date_str);
                    // Stock is checked for seriesCount consecutive nights from date_str, with 0
                    // meaning one night. Example: itemCount 2, minCount 3 and seriesCount 2 need
                    // at least 6 on date_str and on the next day; a date missing from the map
                    // counts as no stock.
                    int nightCount = c_item.getSeriesCount();
                    if (nightCount == 0) nightCount = 1;
                    Map<String, PriceInfo> room_count_map = c_item.getRoomCountInfosKv();
                    for (int k = 0; k < nightCount; k++) {
                        String target_str = YcfDateUtils.getCalendarString("yyyy-MM-dd", first_cal);
                        PriceInfo room_info = room_count_map.get(target_str);
                        if (room_info == null) {
                            result.setRoomCount(0);
                            return result;
                        }
                        if (room_info.getRoomCount() < c_item.getItemCount() * minCount) {
                            result.setRoomCount(0);
                            return result;
                        }
                        // DAY_OF_YEAR rolls over into the next month or year.
                        first_cal.add(Calendar.DAY_OF_YEAR, 1);
                    }
                }
            } else if (cset.getItemSetType() == 2) {//礼包加料
                // Room items the package holds beyond those of this set; when positive, non-room
                // items in the set count as satisfied without a stock check.
                int roomCount = roomCountInfo.getRoomItemCount() - cset.getRoomItemCount();
                int count_true = 0;
                // Unlike type 3, failures here do not return: passing items are counted, and the
                // set fails only if fewer than buyCount pass. Example: three items and buyCount 2,
                // with one non-room item counted free, one room item in stock and one out of
                // stock, give count_true 2, so the date stays available.
                for (int j = 0; j < item_map_size; j++) {
                    ItemInfo c_item = item_map.get(j);

                    //not_room and be_good
                    if (c_item.getItemType() != 0 && roomCount > 0) {
                        count_true++;
                        continue;
                    }

                    //principle-just_room
                    boolean is_room_enghout = true;
                    Calendar first_cal = YcfDateUtils.parse2calendar("yyyy-MM-dd", date_str);
                    int nightCount = c_item.getSeriesCount();
                    if (nightCount == 0) nightCount = 1;
                    Map<String, PriceInfo> room_count_map = c_item.getRoomCountInfosKv();
                    for (int k = 0; k < nightCount; k++) {
                        String target_str = YcfDateUtils.getCalendarString("yyyy-MM-dd", first_cal);
                        PriceInfo room_info = room_count_map.get(target_str);
                        if (room_info == null) {
                            is_room_enghout = false;
                            break;
                        }

                        if (room_info.getRoomCount() < c_item.getItemCount() * minCount) {
                            is_room_enghout = false;
                            break;
                        }
                        first_cal.add(Calendar.DAY_OF_YEAR,1);
                    }
                    //room_true
                    if (is_room_enghout) {
                        count_true++;
                    }
                }
                // Only clears the flag; the loop still visits the remaining sets.
                if (count_true < cset.getBuyCount()) {
                    result.setRoomCount(0);
                }
            }
        }


        return result;
    }


    /**
     * @param sourceData        源格式的数据 pkgRoomCountInfo 为空才用这个
     * @param validStartCal     有效 越界开始日期
     * @param validEndCal       有效 越界结束日期
     * @param pkgRoomCountInfo  套餐日期信息 - 单体产品则此项不传
     * @param pkgPriceInfo      若此项不为空则价格取自此项
     * @param calendarModel     不可用优惠的日期
     * @return 用于Material-Calendar的数据格式
     */
    public List<List<MonthCellDescriptor>> getNMonthCells(MonthDescriptor month,
                                                          Map<String, PriceInfo> sourceData,
                                                          HolidayOperator holidayOperator,
                                                          MonthLimitWrap limitwrap,
                                                          Calendar validStartCal, //越界开始日期
                                                          Calendar validEndCal,
                                                          Map<String, PriceInfo> pkgPriceInfo,
                                                          ProductPackageInfo pkgRoomCountInfo,
                                                          CalendarModelImpl calendarModel) {
        Calendar TODAY = YcfDateUtils.getCalendarInstance();

        Calendar cal = YcfDateUtils.getCalendarInstance();
        cal.set(Calendar.YEAR, month.getYear());
        cal.set(Calendar.MONTH, month.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // Queried while cal is still on the 1st, before the offset moves it back a week. The
        // result is a map keyed by yyyy-MM-dd and is only read, so unlike getMonthCells no
        // ordering is needed.
        Map<String, Holiday> holidays = holidayOperator.queryByCal(cal);

        //月头正常行
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(Calendar.DATE, offset);

        //若越界限定
        //LimitDate Info
        long uptime = 0;
        long lowtime = 0;
        if (limitwrap != null) {
            uptime = limitwrap.getUplimitDate().getTime().getTime();
            lowtime = limitwrap.getLowlimitDate().getTime().getTime();
        }

        //正式开始
        List<List<MonthCellDescriptor>> cells = new ArrayList<>();
        while ((cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear())
                && cal.get(Calendar.YEAR) <= month.getYear()) {
            List<MonthCellDescriptor> weekCells = new ArrayList<>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();

                String dateStr = YcfDateUtils.getDateString("yyyy-MM-dd", date);

                boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                boolean isSelected = false;
                //out-of-date - 越界 - pkg是新的，sou-ros-是老的
                boolean isOutday = true;
                //分支判断，方便限制使用
                if (validStartCal == null || validEndCal == null) {
                    // Without both bounds, days before today are out of date; with both, only days
                    // within [validStartCal, validEndCal] are in range, and compareTo compares
                    // full instants, so time of day decides the edge days.
                    isOutday = outDate(cal, TODAY);
                } else if (cal.compareTo(validStartCal) >= 0 && cal.compareTo(validEndCal) <= 0) {
                    isOutday = false;
                } else {
                    isOutday = true;
                }
                boolean isSelectable = isCurrentMonth && !isOutday;
                boolean isToday = sameDate(cal, TODAY);
                boolean isHighlighted = false;
                int value = cal.get(Calendar.DAY_OF_MONTH);

                MonthCellDescriptor ccell = new MonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected, isToday, isOutday, isHighlighted, value, MonthCellDescriptor.RangeState.NONE);

                //用来处理有限制的日取
                if (c == 0 && limitwrap != null) {
                    long curtime = date.getTime();
                    if (curtime >= uptime && curtime <= lowtime) {
                        ccell.setLineHide(false);
                    } else {
                        ccell.setLineHide(true);
                    }
                }

                //weekend 休息日
                int weekOfDay = cal.get(Calendar.DAY_OF_WEEK);
                ccell.setWeekend(weekOfDay == 1 || weekOfDay == 7);

                //价格及库存
                if (pkgRoomCountInfo != null) {
                    // Sources in priority: a package prices each date through
                    // getCalendarInfoByDate, whose 0 or 1 flag becomes the remaining count;
                    // otherwise sourceData supplies stock, with the price taken from pkgPriceInfo
                    // when that map is given; with neither, every day gets count 1 and no price.
                    PriceInfo priInfo_form_cal = getCalendarInfoByDate(dateStr, pkgRoomCountInfo);
                    if (priInfo_form_cal == null) {
                        ccell.setRemaincount(0);
                    } else {
                        ccell.setItemprice("¥" + StringUtils.floatToString(priInfo_form_cal.getPrice()));
                        ccell.setRemaincount(priInfo_form_cal.getRoomCount());
                        //+优惠信息
                        if (priInfo_form_cal.getHaveReduction()) {//有优惠
                            // calendarModel must be non-null whenever a package date has a
                            // reduction; reductionNum is set to 1 only when the model does not
                            // disable that date.
                            if (calendarModel.checkReductionIsDisable(dateStr)) {
                            } else {//没超时
                                ccell.setReductionNum(1);//有礼用来显示的数值
                            }

                        }
                    }
                } else if (sourceData != null) {
                    PriceInfo priceInfo = sourceData.get(dateStr);
                    PriceInfo pkg_price_info = null;
                    if (pkgPriceInfo != null) {
                        pkg_price_info = pkgPriceInfo.get(dateStr);
                    }
                    if (priceInfo != null) {
                        ccell.setRemaincount(priceInfo.getRoomCount());
                        if (pkgPriceInfo != null) {
                            if (pkg_price_info == null) {//为什么，是因为必定被resource源先驱动 ，而在 getPrice时要是没有值，那么不管源为何都要设置为空
                                // When pkgPriceInfo is given, a date missing from it gets count 0
                                // even though sourceData has stock, and the source price is never
                                // shown.
                                ccell.setRemaincount(0);
                            } else {
                                ccell.setItemprice("¥" + StringUtils.floatToString(pkg_price_info.getPrice()));
                            }
                        } else {
                            ccell.setItemprice("¥" + StringUtils.floatToString(priceInfo.getPrice()));
                        }
                    } else {
                        //无价格，则。。。,可能是包含，也可能是购买中 该日期，但是上下月是肯定无的。
                        ccell.setRemaincount(0);
                    }
                } else {
                    ccell.setRemaincount(1);
                }

                //Holiday
                if (holidays != null && holidays.containsKey(dateStr)) {
                    // Holiday flags are applied after pricing and change neither stock nor
                    // selectability.
                    Holiday hdinfo = holidays.get(dateStr);
                    ccell.setHolidayname(hdinfo.getName());
                    if (hdinfo.getIsHoliday()) {
                        ccell.setHoliday(true);
                        ccell.setWork(false);
                    } else {
                        ccell.setHoliday(false);
                        ccell.setWork(true);//不放假 就意味着上班
                    }
                }

                weekCells.add(ccell);
                cal.add(Calendar.DATE, 1);

            }
        }

        return cells;
    }
}
