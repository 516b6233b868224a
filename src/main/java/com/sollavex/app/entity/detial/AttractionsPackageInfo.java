/*
 * Carries one bookable package of an attraction, filled by Gson from the JSON keys named in each
 * @SerializedName annotation and read back through plain getters and setters. Its service
 * facilities reuse the HotelInfoDetail_V42.Facilities type. The getter returns the stored list
 * itself rather than a copy, so a caller's changes to it show up in this object.
 */
package com.sollavex.app.entity.detial;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttractionsPackageInfo {

    @SerializedName("productId")
    private long mProductId;

    @SerializedName("productPackageId")
    private long mProductPackageId;

    @SerializedName("packageName")
    private String mPackageName;

    /**
     * Lowest price as a float, as given in the JSON; an absent key leaves it at 0.
     */
    @SerializedName("miniPrice")
    private float mMiniPrice;

    @SerializedName("outerDescription")
    private String mOuterDescription;

    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * Boolean flags are read through getIsCanBook and getIsPreSale rather than isX getters, and a
     * missing key leaves them false.
     */
    @SerializedName("isCanBook")
    private boolean mIsCanBook;

    /**
     * Kept as long, like the product and package ids here, and 0 when the key is absent.
     */
    @SerializedName("channelLinkId")
    private long mChannelLinkId;

    @SerializedName("isPreSale")
    private boolean mIsPreSale;

    @SerializedName("serviceFacilities")
    private List<HotelInfoDetail_V42.Facilities> mFacilities;

    public long getProductPackageId() {
        return mProductPackageId;
    }

    public void setProductPackageId(long productPackageId) {
        this.mProductPackageId = productPackageId;
    }

    public long getChannelLinkId() {
        return mChannelLinkId;
    }

    public void setChannelLinkId(long channelLinkId) {
        this.mChannelLinkId = channelLinkId;
    }

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        this.mProductId = productId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public float getMiniPrice() {
        return mMiniPrice;
    }

    public void setMiniPrice(float miniPrice) {
        this.mMiniPrice = miniPrice;
    }

    public String getOuterDescription() {
        return mOuterDescription;
    }

    public void setOuterDescription(String outerDescription) {
        this.mOuterDescription = outerDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public boolean getIsCanBook() {
        return mIsCanBook;
    }

    public void setIsCanBook(boolean isCanBook) {
        this.mIsCanBook = isCanBook;
    }

    public List<HotelInfoDetail_V42.Facilities> getServiceFacilities() {
        return mFacilities;
    }

    public void setServiceFacilities(
            List<HotelInfoDetail_V42.Facilities> facilities) {
        this.mFacilities = facilities;
    }

    public boolean getIsPreSale() {
        return mIsPreSale;
    }

    public void setIsPreSale(boolean isPreSale) {
        this.mIsPreSale = isPreSale;
    }
}
