// 替身：代替 square/android-times-square 分支（com.squareup.timessquare）中的 MonthCellDescriptor，该分支无可用的仓库发布。
package com.squareup.timessquare;

import java.io.Serializable;
import java.util.Date;

/**
 * 日历中的一格：日期、状态（可选、已选、今天、过期）以及价格、库存、节假日等显示数据。
 */
public class MonthCellDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only NONE exists here, unlike times-square, whose RangeState also has FIRST, MIDDLE and
     * LAST.
     */
    public enum RangeState {
        NONE
    }

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isToday;
    private final boolean isOutday;
    private final boolean isSelectable;
    private boolean isSelected;
    private boolean isHighlighted;

    private String datevalue;
    private String itemprice;
    /** 库存：-1 未知，0 售罄，>0 有库存 */
    private int remaincount = -1;
    private int status;
    private int reductionNum;
    private boolean holiday;
    private String holidayname;
    /** 调休上班日 */
    private boolean work;
    private boolean weekend;
    /** 只设在一周的第一格上：隐藏该周 */
    private boolean lineHide;

    /**
     * The rangeState argument is ignored and never stored, so no cell keeps a range state.
     */
    public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
                               boolean today, boolean outday, boolean highlighted, int value, RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.isOutday = outday;
        this.isHighlighted = highlighted;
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

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public String getDatevalue() {
        return datevalue;
    }

    public void setDatevalue(String datevalue) {
        this.datevalue = datevalue;
    }

    public String getItemprice() {
        return itemprice;
    }

    public void setItemprice(String itemprice) {
        this.itemprice = itemprice;
    }

    public int getRemaincount() {
        return remaincount;
    }

    public void setRemaincount(int remaincount) {
        this.remaincount = remaincount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReductionNum() {
        return reductionNum;
    }

    public void setReductionNum(int reductionNum) {
        this.reductionNum = reductionNum;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public String getHolidayname() {
        return holidayname;
    }

    public void setHolidayname(String holidayname) {
        this.holidayname = holidayname;
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public boolean isLineHide() {
        return lineHide;
    }

    public void setLineHide(boolean lineHide) {
        this.lineHide = lineHide;
    }
}
