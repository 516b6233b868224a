/*
 * One bookable calendar date with its price and selection flags; equality and hashing depend on
 * the date string alone.
 */
package com.sollavex.app.entity.booking.view;

import java.util.Calendar;

public class ViewModelDate{

	private String dateStr;//日期
	
	private Calendar dateCalendar;//日历
	
	private float price;//价格
	
	private boolean isClash; //是否互斥
	

	private boolean canDelete;
	
	private boolean isInclude;
	
	private boolean isAdditionInclude;
	
	/**
	 * dateStr stays null until setDateStr, and equals and hashCode both read it.
	 */
	public ViewModelDate() {
		super();
	}

	/**
	 * isAdditionInclude is not a parameter, so it starts false.
	 */
	public ViewModelDate(String dateStr, Calendar dateCalendar, float price,
			boolean isClash, boolean canDelete, boolean isInclude) {
		super();
		this.dateStr = dateStr;
		this.dateCalendar = dateCalendar;
		this.price = price;
		this.isClash = isClash;
		this.canDelete = canDelete;
		this.isInclude = isInclude;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public Calendar getDateCalendar() {
		return dateCalendar;
	}

	public void setDateCalendar(Calendar dateCalendar) {
		this.dateCalendar = dateCalendar;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public boolean isClash() {
		return isClash;
	}

	public void setClash(boolean isClash) {
		this.isClash = isClash;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean isInclude() {
		return isInclude;
	}

	public void setInclude(boolean isInclude) {
		this.isInclude = isInclude;
	}
	
	/**
	 * Only the date string is compared, so two entries for the same day with different prices or
	 * flags are equal and collapse to one in hash-based sets.
	 */
	@Override
	public boolean equals(Object o) {
		return dateStr.equals(((ViewModelDate)o).getDateStr());
	}
	
	public boolean isAdditionInclude() {
		return isAdditionInclude;
	}

	public void setAdditionInclude(boolean isAdditionInclude) {
		this.isAdditionInclude = isAdditionInclude;
	}

	
	/**
	 * Hashes the date string alone so that it stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return this.dateStr.hashCode();
	}

	
	
}
