/*
 * Immutable holder of a year, a month and the label displayed for it; all three are fixed at
 * construction and returned unchanged.
 */
package com.sollavex.app.booking.model;

/**
 * 日历中的一个月
 */
public class MonthInfo {
    private final int month; // Calendar.MONTH，从0开始
    private final int year;
    private final String label;

    public MonthInfo(int month, int year, String label) {
        this.month = month;
        this.year = year;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getLabel() {
        return label;
    }
}
