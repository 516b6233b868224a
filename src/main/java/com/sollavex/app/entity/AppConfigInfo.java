/*
 * Holds app-wide settings delivered by the server. These cover image thumbnail and CDN address
 * pieces, the calendar update marker, coupon and registration texts, pay methods, invoice types,
 * the SMS port, the daily notify flag, and flash-sale and ordinary order validity. Five string
 * getters turn null into "": cdnUrlPrefix, newCalendar, privilegeMsg, regCreditsWord and smsPort.
 * imageThumbnailTemplate, commentGrowthTip, domain and every list return exactly what was stored
 * and can be null. The numeric fields and the boolean fall back to 0 or false when missing.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppConfigInfo implements Serializable {

    private static final long serialVersionUID = 3486806964153165385L;

    private String imageThumbnailTemplate;

    private String cdnUrlPrefix;

    public String getImageThumbnailTemplate() {
        return imageThumbnailTemplate;
    }

    public void setImageThumbnailTemplate(String txt) {
        imageThumbnailTemplate = txt;
    }

    public String getCdnUrlPrefix() {
        // Returning "" lets callers concatenate without a null check: with no prefix configured,
        // "" + "/a.jpg" yields "/a.jpg".
        return cdnUrlPrefix != null ? cdnUrlPrefix : "";
    }

    public void setCdnUrlPrefix(String txt) {
        cdnUrlPrefix = txt;
    }

    /**
     * The JSON key calendarUpdateDate lands in newCalendar, so a search for the key name will not
     * find this field by name.
     */
    @SerializedName("calendarUpdateDate")
    private String newCalendar;

    @SerializedName("privilegeMsg")
    private String privilegeMsg;// 优惠券描述

    /**
     * Returned as stored by getPayMethod, so it is null if the server omits payMethod.
     */
    @SerializedName("payMethod")
    private List<PayType> payMethod; // 支付方式

    @SerializedName("regCreditsWord")
    private String regCreditsWord;// 注册送积分和注册优惠券介绍语

    @SerializedName("invoiceType")
    private List<InvoiceTypeBean> invoiceType;// 发票类型

    @SerializedName("smsPort")
    private String smsPort;

    // 静默激活通知配置
    @SerializedName("dailyActiveNotify")
    private boolean dailyActiveNotify;

    // 秒杀条件参数
    private List<PayType> flashSalePayMethod;
    /**
     * Measured in minutes, while orderValidHours below is in hours. Both are 0 when their key is
     * absent.
     */
    @SerializedName("flashSaleOrderValidMinutes")
    private int flashSaleOrderValidMinutes;
    private int orderValidHours;

    public void setOrderValidHours(int orderValidHours) {
        this.orderValidHours = orderValidHours;
    }

    public int getOrderValidHours() {
        return this.orderValidHours;
    }

    private String commentGrowthTip;

    /**
     * Unlike cdnUrlPrefix, getDomain returns this value as stored, with no "" fallback.
     */
    private String domain;
    
	public void setCommentGrowthTip(String txt) {
		this.commentGrowthTip = txt;
	}
	
	public String getCommentGrowthTip() {
		return this.commentGrowthTip;
	}
	
	public void setDomain(String txt) {
		this.domain = txt;
	}
	
	public String getDomain() {
		return this.domain;
	}

    public String getNewCalendar() {
        return newCalendar != null ? newCalendar : "";
    }

    public void setNewCalendar(String newCalendar) {
        this.newCalendar = newCalendar;
    }

    public String getPrivilegeMsg() {
        return privilegeMsg != null ? privilegeMsg : "";
    }

    public void setPrivilegeMsg(String privilegeMsg) {
        this.privilegeMsg = privilegeMsg;
    }

    public List<PayType> getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(List<PayType> payMethod) {
        this.payMethod = payMethod;
    }

    public String getRegCreditsWord() {
        return regCreditsWord != null ? regCreditsWord : "";
    }

    public void setRegCreditsWord(String regCreditsWord) {
        this.regCreditsWord = regCreditsWord;
    }

    public List<InvoiceTypeBean> getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(List<InvoiceTypeBean> invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getSmsPort() {
        return smsPort != null ? smsPort : "";
    }

    public void setSmsPort(String smsPort) {
        this.smsPort = smsPort;
    }

    public boolean isDailyActiveNotify() {
        return dailyActiveNotify;
    }

    public void setDailyActiveNotify(boolean dailyActiveNotify) {
        this.dailyActiveNotify = dailyActiveNotify;
    }

    public List<PayType> getFlashSalePayMethod() {
        return flashSalePayMethod;
    }

    public void setFlashSalePayMethod(List<PayType> flashSalePayMethod) {
        this.flashSalePayMethod = flashSalePayMethod;
    }

    public int getFlashSaleOrderValidMinutes() {
        return flashSaleOrderValidMinutes;
    }

    public void setFlashSaleOrderValidMinutes(int flashSaleOrderValidMinutes) {
        this.flashSaleOrderValidMinutes = flashSaleOrderValidMinutes;
    }
}
