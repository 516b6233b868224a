/*
 * Wraps the calendar list of HolidayInfo entries; the getter returns null when none was set.
 */
package com.sollavex.app.entity;

import java.util.List;

public class HolidayCalendarInfo {

	private List<HolidayInfo> calendar;

	public List<HolidayInfo> getCalendar() {
		return calendar;
	}

	public void setCalendar(List<HolidayInfo> calendar) {
		this.calendar = calendar;
	}
	
	
}
