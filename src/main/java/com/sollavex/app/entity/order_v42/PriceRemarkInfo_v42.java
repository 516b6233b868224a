/*
 * Mutable holder for one dated price entry: the date as a raw string, a float sell price, a float
 * agio and an int isOwn, each with a plain getter and setter.
 */
package com.sollavex.app.entity.order_v42;

public class PriceRemarkInfo_v42 {

    private String date;

    private float sellPrice;

    private int isOwn;

    private float agio;

    public float getAgio() {
        return agio;
    }

    public void setAgio(float agio) {
        this.agio = agio;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(float sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }
}
