/*
 * Prepares the sale calendar for a car product. Every day from mStartDate up to mENDCalendar
 * becomes a calendar item that carries the status of its sale record and one shared price, and the
 * items are grouped by month. Each month is then turned into a cell grid by the inherited
 * getMonthCells. In the first month, the rows before the one holding the first sale date are
 * marked hidden.
 */
package com.sollavex.app.business.impl;

import com.squareup.timessquare.CalendarItem;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.DateStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 汽车产品售卖时显示的日历 默认最上面一行是隐藏的
 */
public class BookCarOfLmtSaleBs extends BookCanlendarHandler {
    // 在按日期排序的列表中二分查找，找不到返回-1
    private int searchPriceByDate(String datestr,List<DateStore> prices,int len){
        // Compares yyyy-MM-dd strings, whose text order matches date order; the first len entries
        // must be sorted ascending, and with duplicate dates any matching index may be returned.
        int low = 0;
        int high = len-1;
        int i;
        while (low<=high){
            i=(low+high)/2;
            if(datestr.compareTo(prices.get(i).getDate())==0)
                return i;
            else if(datestr.compareTo(prices.get(i).getDate())>0)
                low=i+1;
            else
                high=i-1;
        }
        return -1;
    }

    /**
     *
     * @param price          车截点科 站内车 立即购买 直接把DateStore转化为需要的格式就行了
     *                       站外 只需要一个数值 那就没必要用在这了
     * @param cardata        价格日期详细数据
     * @param monthDesc      月显示标题数组
     * @param monthcells     日历数据
     */
    public void handleCarDate(float price, List<DateStore> cardata, MonthDescriptor[] monthDesc, List<List<List<MonthCellDescriptor>>> monthcells, HolidayOperator holidayOperator, Calendar mStartDate, Calendar mENDCalendar) {

        // Two midnight copies: startDate walks day by day while monthCounter steps month by month,
        // leaving the caller's mStartDate unchanged.
        Calendar startDate = YcfDateUtils.getCalendarInstance();
        startDate.setTime(mStartDate.getTime());
        YcfDateUtils.setMidnight(startDate);
        Calendar monthCounter = YcfDateUtils.getCalendarInstance();
        monthCounter.setTime(startDate.getTime());
        YcfDateUtils.setMidnight(monthCounter);

        int cardatasize = cardata == null? 0:cardata.size();


        List<List<CalendarItem>> monthItemlist = new ArrayList<>(2); //初始大小一般不会超过两个月
        int daycount = YcfDateUtils.getIntervalDay(startDate,mENDCalendar);
        //预循环
        int currentMonth = startDate.get(Calendar.MONTH);
        List<CalendarItem> permonthitemlist = new ArrayList<>(31);
        monthItemlist.add(permonthitemlist);
        // A new list starts whenever the month changes, so monthItemlist holds one list per month
        // the range touches, and monthDesc must not be longer than that.
        for (int i = 0; i < daycount; i++) {
            String targetdatestr = YcfDateUtils.getCalendarString("yyyy-MM-dd",startDate);

            if(startDate.get(Calendar.MONTH)!=currentMonth){
                currentMonth = startDate.get(Calendar.MONTH);
                permonthitemlist = new ArrayList<>();
                monthItemlist.add(permonthitemlist);
            }

            CalendarItem ci = new CalendarItem();
            ci.setDateobj((Calendar) startDate.clone());
            // Dates without a sale record get status 0 and no price; every found date shows the
            // same price argument.
            int targetindex = searchPriceByDate(targetdatestr,cardata,cardatasize);
            if(targetindex!=-1){
                ci.setStatus(cardata.get(targetindex).getStatus());
                ci.setItemprice("¥" + StringUtils.floatToString(price));
            }else{
                ci.setStatus(0);
            }
            ci.setDatevalue(targetdatestr);
            permonthitemlist.add(ci);
            startDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Titles are the month number followed by 月, such as 3月.
        SimpleDateFormat dateformat = new SimpleDateFormat("M月" , Locale.CHINA);
        for (int i = 0; i < monthDesc.length; i++) {
            Date date = monthCounter.getTime();
            MonthDescriptor monthdesc = new MonthDescriptor(monthCounter.get(Calendar.MONTH),monthCounter.get(Calendar.YEAR),dateformat.format(date));
            monthDesc[i] = monthdesc;

            //组合条目
            List<CalendarItem> permonthcitems = monthItemlist.get(i);

            // limitwrap is null, so getMonthCells sets no row visibility; clearing the item list
            // afterwards leaves the cells as they are, since their values were already copied.
            List<List<MonthCellDescriptor>> cells = getMonthCells(monthDesc[i],permonthcitems,holidayOperator.queryByDate(monthCounter),null);
            permonthcitems.clear();
            //月开始的这一天+周 不为日-是默认展开行 设定为展开之前是必须的
            if(i==0&&cardata!=null&&cardata.size()>0){
                Calendar firstStore = YcfDateUtils.getCalendarInstance();
                try {
                    firstStore.setTime(YcfDateUtils.parse2date("yyyy-MM-dd",cardata.get(0).getDate()));
                }catch (ParseException e){
                    //不会有异常
                }
                Calendar cpscdate = YcfDateUtils.getCalendarInstance();
                cpscdate.setTime(firstStore.getTime());
                cpscdate.set(Calendar.DAY_OF_MONTH,1);
                int sum = firstStore.get(Calendar.DAY_OF_MONTH)+cpscdate.get(Calendar.DAY_OF_WEEK) - 1;
                int line;
                if(sum%7==0)line=sum/7;
                else
                    line=sum/7+1;
                for(int j=0;j<line-1;j++){
                    MonthCellDescriptor month = cells.get(j).get(0);
                    month.setLineHide(true);
                }
            }
            monthcells.add(cells);
            monthCounter.add(Calendar.MONTH, 1);
        }

    }

}
