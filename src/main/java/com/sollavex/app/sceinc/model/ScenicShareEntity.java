/*
 * Mutable holder that ScenicPresenterImpl.share fills and hands to the share helper through the
 * ShareAble getters. Setters store values as given with no checks, so unset strings stay null and
 * unset numbers stay 0; share never sets currentPrice, so it stays 0.
 */
package com.sollavex.app.sceinc.model;

import com.sollavex.app.entity.ShareAble;

public class ScenicShareEntity implements ShareAble{
    private String shareName;
    private String shareContent;
    private String shareImgUrl;
    private long shareResId;
    private double currentPrice;
    public void setShareName(String shareName) {
        this.shareName = shareName;
    }
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareResId(long shareResId) {
        this.shareResId = shareResId;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    @Override
    public double getCurrentPrice() {
        return currentPrice;
    }

    @Override
    public String getShareName() {
        return shareName;
    }

    @Override
    public String getShareContent() {
        return shareContent;
    }

    @Override
    public long getShareResId() {
        return shareResId;
    }

    @Override
    public String getShareImgUrl() {
        return shareImgUrl;
    }

    @Override
    public boolean isPromotion() {
        // Always reports no promotion, whatever currentPrice holds.
        return false;
    }
}
