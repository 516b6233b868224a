/*
 * Holds one date's entry for a package: its price, a room count that decides availability, and an
 * optional reduction (li_jian) with its unit count, price and tip text.
 */
package com.sollavex.model.entity.booking;

public final class PackageDayInfo {
    private String date;
    private int roomCount;
    private float price;
    private long reductionId;
    private int reductionNum;
    private float reductionPrice;
    private String reductionTipsMsg;
    
    public void setReductionId(long value) {
    	reductionId = value;
    }
    
    public long getReductionId() {
    	return reductionId;
    }

    public String getDate() {
        return date;
    }

    /**
     * Any positive room count, even 1, makes the date available.
     */
    public boolean isAvailable() {
        return roomCount > 0;
    }
    
    public float getPrice() {
        return price;
    }
    
    public int get_li_jian_unit() {
    	return reductionNum;
    }
    
    public float get_li_jian_price() {
    	return reductionPrice;
    }
    
    /**
     * The reduction is enabled only when reductionId is above 0, so the default 0 or a negative id
     * disables it.
     */
    public boolean is_enable_li_jian() {
    	return reductionId > 0;
    }
    
    public String get_li_jian_TimeRangeTips() {
    	return reductionTipsMsg;
    }
}
