/*
 * Serializable data holder for a free-booking ticket: status, ticket number and end date as raw
 * strings, total and usable counts, an active flag and a voucher URL. Each field is reached only
 * through its getter and setter, which store and return values unchanged, with no parsing or
 * validation.
 */
package com.sollavex.app.entity.order_v42;

import java.io.Serializable;

public class FreeBookInfo implements Serializable {

    private static final long serialVersionUID = 1645785412738751523L;

    private String ticketStatus;
    private String freeBookingTicketNo; // 电子券标识
    private String freeBookingTicketEndDate;
    /**
     * The two counts are independent ints that default to 0, and nothing here ties canUseCount to
     * totalCount.
     */
    private int totalCount;
    private int canUseCount;
    private boolean isActive;
    private String voucherUrl;

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getFreeBookingTicketNo() {
        return freeBookingTicketNo;
    }

    public void setFreeBookingTicketNo(String freeBookingTicketNo) {
        this.freeBookingTicketNo = freeBookingTicketNo;
    }

    public String getFreeBookingTicketEndDate() {
        return freeBookingTicketEndDate;
    }

    public void setFreeBookingTicketEndDate(String freeBookingTicketEndDate) {
        this.freeBookingTicketEndDate = freeBookingTicketEndDate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCanUseCount() {
        return canUseCount;
    }

    public void setCanUseCount(int canUseCount) {
        this.canUseCount = canUseCount;
    }

    /**
     * The field is isActive but the accessor pair is isActive/setActive, so bean-style tools see a
     * property named active.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getVoucherUrl() {
        return voucherUrl;
    }

    public void setVoucherUrl(String voucherUrl) {
        this.voucherUrl = voucherUrl;
    }
}
