/*
 * Mutable copy of a Holiday row for the calendar, without the id. holiday is a primitive boolean,
 * so a null IS_HOLIDAY must become true or false when copied in.
 */
package com.sollavex.model.entity.booking;

/**
 * 日历节假日（由数据库中的Holiday复制而来）
 */
public class CalendarHoliday {
    /** yyyy-MM-dd */
    private String date;
    private String name;
    private boolean holiday;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }
}
