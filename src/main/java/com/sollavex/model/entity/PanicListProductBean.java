/*
 * Describes one product list item: a picture url, main and sub titles, sell and retail prices, a
 * sold count, an extension that holds a flag picture url, and a product id. All members are plain
 * stored values with matching getters and setters.
 */
package com.sollavex.model.entity;

public class PanicListProductBean {
    /**
     * appExtendInfo : {}
     * appListPicUrl : http://images.example/PR000188_APP_720x720.jpg
     * appMainTitle : 【瑞士】【港人推荐】因特拉肯御伦峰欧洲粮仓峭壁之巅体验之旅（I）
     * appSubTitle : 享式时光 逐式而归 享受在你 · 逐梦寰宇
     * productId : 000000000033755216
     * retailPrice : 19252.2
     * saledCount : 0
     * sellPrice : 1931
     */


    private String appListPicUrl;
    private String appMainTitle;
    private String appSubTitle;
    /**
     * Prices are doubles, so a value like 19252.2 carries binary rounding, and formatting it for
     * display is left to the caller.
     */
    private double sellPrice;
    private double retailPrice;
    private int saledCount;
    /**
     * Stays null unless it is set, so reaching getNewFlagUrl needs a null check on this value
     * first.
     */
    private ExtendInfo appExtendInfo;
    /**
     * A long holds no leading zeros, so the sample's zero-padded 000000000033755216 becomes
     * 33755216 when read as a number.
     */
    private long productId;

    public String getAppListPicUrl() {
        return appListPicUrl;
    }

    public void setAppListPicUrl(String appListPicUrl) {
        this.appListPicUrl = appListPicUrl;
    }

    public String getAppMainTitle() {
        return appMainTitle;
    }

    public void setAppMainTitle(String appMainTitle) {
        this.appMainTitle = appMainTitle;
    }

    public String getAppSubTitle() {
        return appSubTitle;
    }

    public void setAppSubTitle(String appSubTitle) {
        this.appSubTitle = appSubTitle;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getSaledCount() {
        return saledCount;
    }

    public void setSaledCount(int saledCount) {
        this.saledCount = saledCount;
    }

    public ExtendInfo getAppExtendInfo() {
        return appExtendInfo;
    }

    public void setAppExtendInfo(ExtendInfo appExtendInfo) {
        this.appExtendInfo = appExtendInfo;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }


        public static class ExtendInfo {
            /**
             * newFlagUrl : http://images.example/resource/201605/17/146364091782alqv.png
             */

            private String newFlagUrl;

            public String getNewFlagUrl() {
                return newFlagUrl;
            }

            public void setNewFlagUrl(String newFlagUrl) {
                this.newFlagUrl = newFlagUrl;
            }
        }
}
