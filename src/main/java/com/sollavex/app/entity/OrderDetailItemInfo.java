/*
 * Serializable order detail line item: product name, unit price, count, nights and a type code,
 * plus a group-buy flag.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class OrderDetailItemInfo implements Serializable {
	/**
	 * Intended values for type. setType stores any int without checking, and an unset type reads
	 * 0, which matches none of these.
	 */
	public static final int TYPE_HOTEL = 1;
	public static final int TYPE_TICKET = 2;
	public static final int TYPE_SUBITEMS = 3;
	
    private String proname;
    private float price;
    private int count;
    private int nightcout;
    private int type;
    private boolean isTuan;

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNightcout() {
        return nightcout;
    }

    public void setNightcout(int nightcout) {
        this.nightcout = nightcout;
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isTuan() {
		return isTuan;
	}

	/**
	 * Setter for isTuan uses the name setTuan, following the bean pattern for an is-prefixed
	 * boolean.
	 */
	public void setTuan(boolean isTuan) {
		this.isTuan = isTuan;
	}
}
