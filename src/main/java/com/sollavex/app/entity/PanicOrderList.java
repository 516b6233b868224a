/*
 * Carries a page of a user's rush-purchase orders as a list plus a total count, and turns one
 * entry into a UserOrderInfo so the order can be shown through the general order model. PanicOrder
 * only holds values, and wrapPanicOrderTUserOrderInfo reads them and writes them into a target
 * that the caller supplies.
 */
package com.sollavex.app.entity;

import java.util.List;

/**
 * 用户抢单列表
 *
 */
public class PanicOrderList {

    /**
     * Entries of the current result. count is set on its own and is not derived from this list's
     * size.
     */
    private List<PanicOrder> items;

    /** 总记录数 **/
    private int count;

    public List<PanicOrder> getItems() {
        return items;
    }

    public void setItems(List<PanicOrder> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * One rush-purchase order as delivered in the list. status and isFreeBook stay raw ints here
     * and become a String and a boolean only when copied into UserOrderInfo.
     */
    public static class PanicOrder {

        private String orderId;
        private String title;
        private double currentPrice;
        private String imageUrl;
        private String travelDate;
        private int status;

        // 0不是免费预订,1是免费预订
        private int isFreeBook;

        // 免费预订截止日期
        private String freeBookEndDate;

        public int getIsFreeBook() {
            return isFreeBook;
        }

        public String getFreeBookEndDate() {
            return freeBookEndDate;
        }

        public void setFreeBookEndDate(String freeBookEndDate) {
            this.freeBookEndDate = freeBookEndDate;
        }

        public void setIsFreeBook(int isFreeBook) {
            this.isFreeBook = isFreeBook;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTravelDate() {
            return travelDate;
        }

        public void setTravelDate(String travelDate) {
            this.travelDate = travelDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    /**
     * Copies the order's fields into the given UserOrderInfo and returns that same object, so the
     * caller's instance is changed in place. Neither argument may be null. Price is narrowed from
     * double to float, and status becomes its decimal text, e.g. 3 becomes "3".
     */
    public static UserOrderInfo wrapPanicOrderTUserOrderInfo(PanicOrder panicOrder,
            UserOrderInfo tUserOrderInfo) {
        tUserOrderInfo.setPanicOrderId(panicOrder.getOrderId());
        tUserOrderInfo.setResortName(panicOrder.getTitle());
        tUserOrderInfo.setCheckinDate(panicOrder.getTravelDate());
        tUserOrderInfo.setPayPrice((float) panicOrder.getCurrentPrice());
        tUserOrderInfo.setOrderStatus(String.valueOf(panicOrder.getStatus()));
        tUserOrderInfo.setRoomImageURL(panicOrder.getImageUrl());

        tUserOrderInfo.setFreeBookingEndDate(panicOrder.getFreeBookEndDate());
        // Only exactly 1 counts as free booking. 0, 2 or any other value gives false.
        if (panicOrder.getIsFreeBook() == 1) {
            tUserOrderInfo.setIsFreeBooking(true);
        } else {
            tUserOrderInfo.setIsFreeBooking(false);
        }

        return tUserOrderInfo;
    }
}
