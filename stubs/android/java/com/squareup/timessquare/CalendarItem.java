// 替身：代替 square/android-times-square 分支（com.squareup.timessquare）中的 CalendarItem，该分支无可用的仓库发布。
package com.squareup.timessquare;

import java.util.Calendar;

/**
 * 某一天的价格与库存（生成日历格子前的中间数据）。
 */
public class CalendarItem {
    private Calendar dateobj;
    private String datevalue;
    private String itemprice;
    private int remaincount;
    private int status;

    public Calendar getDateobj() {
        return dateobj;
    }

    public void setDateobj(Calendar dateobj) {
        this.dateobj = dateobj;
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
}
