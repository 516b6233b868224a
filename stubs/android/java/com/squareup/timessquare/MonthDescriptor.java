// 替身：代替 square/android-times-square 分支（com.squareup.timessquare）中的 MonthDescriptor，该分支无可用的仓库发布。
package com.squareup.timessquare;

/**
 * 一个月：月份（Calendar.MONTH）、年份与标题（如“3月”）。
 */
public class MonthDescriptor {
    private final int month;
    private final int year;
    private final String label;

    public MonthDescriptor(int month, int year, String label) {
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
