/*
 * Describes one day cell of a booking calendar. The date, the number and six state flags (current
 * month, selectable, selected, today, outday, highlighted) are fixed by the constructor. Display
 * extras are set afterwards through setters: weekend, holiday, work, holiday name, remaining
 * count, price and reduction.
 */
package com.sollavex.app.booking.model;

import java.util.Date;

/**
 * 日历中的一天
 */
public class MonthCellInfo {
    private final Date date;
    /**
     * A number supplied by the caller and returned unchanged; this class gives it no meaning of
     * its own.
     */
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isSelected;
    private final boolean isToday;
    private final boolean isOutday;
    private final boolean isHighlighted;

    /**
     * These fields are mutable and start as false, 0 or null until their setters run, so readers
     * must handle the unset case, e.g. a null itemprice.
     */
    private boolean lineHide;
    private boolean weekend;
    private boolean holiday;
    private boolean work;
    private String holidayname;
    private int remaincount;
    private String itemprice;
    private int reductionNum; // 立减
    private String datevalue;
    private int status;

    /**
     * Parameter order differs from field order: the date comes first, then the six flags, and
     * value comes last, so positional calls must follow this order.
     */
    public MonthCellInfo(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected,
                         boolean isToday, boolean isOutday, boolean isHighlighted, int value) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.isOutday = isOutday;
        this.isHighlighted = isHighlighted;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isOutday() {
        return isOutday;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public boolean isLineHide() {
        return lineHide;
    }

    public void setLineHide(boolean lineHide) {
        this.lineHide = lineHide;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }

    public String getHolidayname() {
        return holidayname;
    }

    public void setHolidayname(String holidayname) {
        this.holidayname = holidayname;
    }

    public int getRemaincount() {
        return remaincount;
    }

    public void setRemaincount(int remaincount) {
        this.remaincount = remaincount;
    }

    public String getItemprice() {
        return itemprice;
    }

    public void setItemprice(String itemprice) {
        this.itemprice = itemprice;
    }

    public int getReductionNum() {
        return reductionNum;
    }

    public void setReductionNum(int reductionNum) {
        this.reductionNum = reductionNum;
    }

    public String getDatevalue() {
        return datevalue;
    }

    public int getStatus() {
        return status;
    }
}
