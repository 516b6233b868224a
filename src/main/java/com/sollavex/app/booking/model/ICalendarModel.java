package com.sollavex.app.booking.model;

import com.sollavex.model.entity.booking.CalendarHoliday;

import java.util.Calendar;
import java.util.Map;

/**
 * Page indices start at 0 and follow the order of addition.
 */
public interface ICalendarModel {
    /**
     * 获取开始的查询月
     * @return 查询年月
     */
    Calendar getStartDate();

    /**
     * 获取结束的查询终止月(日)
     * @return 结束MM
     */
    Calendar getEndDate();

    /**
     * 获取可供预定的上限月(日)
     * @return 上限MM
     */
    Calendar getLimitDate();

    /**
     * 获取当前产品ID
     */
    long getProductId();

    /**
     * 获取套餐ID
     */
    long getPackageId();

    /**
     * 获取当前产品的渠道ID
     */
    long getChannelId();


    /**
     * 设置新的endDate值
     * @param newEndDate
     */
    void setEndDate(Calendar newEndDate);

    /**
     * 获取某个月内的所有节假日数据
     * @param startDate 查询月份
     */
    Map<String, CalendarHoliday> getHolidayMap(Calendar startDate);

    /**
     * 获取当前页面计数
     */
    int getPageCount();

    /**
     * 获取指定的页
     * @param pIdx 页码索引
     * @throws IllegalStateException pIdx非法
     */
    String getPage(int pIdx);

    /**
     * 添加新页
     * @param page 页内容
     * @return 添加的页码索引
     * @throws IllegalStateException page空引用
     */
    int addPage(String page);

    /**
     * 获取指定日期是否有预定立减逻辑存在限制
     * @param dateStr 日期
     */
    boolean checkReductionIsDisable(String dateStr);

    /**
     * 设置某天有预定立减逻辑存在限制
     * @param dateStr 日期
     */
    void setReductionDisable(String dateStr);

    /**
     * 清除某天有预定立减逻辑存在限制数据
     */
    void clearReductionDisableList();
}
