/*
 * Holds a start date, a count of consecutive days and per-day price strings in final fields; the
 * Calendar and the array are stored as passed, not copied.
 */
package com.sollavex.app.booking.model;

import java.util.Calendar;

public class ItemExtendInfo {
    public final Calendar startDate;
    public final int continuouslyDays;
    public final String[] priceOfDay;
    public ItemExtendInfo(Calendar _startDate, int _continuouslyDays, String[] _priceOfDay) {
        this.startDate = _startDate;
        this.continuouslyDays = _continuouslyDays;
        this.priceOfDay = _priceOfDay;
    }
}
