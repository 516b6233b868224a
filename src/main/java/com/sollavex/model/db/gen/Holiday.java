/*
 * One HOLIDAY row as mapped by HolidayDao: key, date text, holiday flag and name. Boxed types let
 * each column be null. The id stays null until insert, when HolidayDao writes the new row id back
 * through setId.
 */
package com.sollavex.model.db.gen;

public class Holiday {

    private Long id;
    /** yyyy-MM-dd */
    private String date;
    /**
     * Boolean rather than boolean, so a NULL IS_HOLIDAY reads back as null instead of false.
     */
    private Boolean isHoliday;
    private String name;

    public Holiday() {
    }

    public Holiday(Long id) {
        this.id = id;
    }

    public Holiday(Long id, String date, Boolean isHoliday, String name) {
        this.id = id;
        this.date = date;
        this.isHoliday = isHoliday;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(Boolean isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
