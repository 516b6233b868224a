/*
 * Holds one entry's number, URL, validity and usage text plus an active flag. Each string stays
 * null until set, and the flag starts false.
 */
package com.sollavex.app.entity;

/**
 * 用户的绑定的二维码的状态
 */
public class PanicEbTickInfo {
    private String ebookingNum; //二维码
    private String url;
    private String validTime;
    private String usage;
    private boolean isActive; //是否是绑定

    public String getEbookingNum() {
        return ebookingNum;
    }

    public void setEbookingNum(String ebookingNum) {
        this.ebookingNum = ebookingNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Writes isActive. The accessors are isActive and setActive, so the field name differs from
     * the property name active.
     */
    public void setActive(boolean active) {
        isActive = active;
    }
}
