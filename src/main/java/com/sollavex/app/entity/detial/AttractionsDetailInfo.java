/*
 * Holds an attraction's detail record as read through Gson, where each field is filled from the
 * JSON key named in its @SerializedName annotation. Keys absent from the JSON leave fields at Java
 * defaults: null, 0 or false. Besides plain accessors it offers getImageList, which turns the
 * stored PhotoAlbum list into HotelInfoDetail_V42.ImageList entries so the album can be passed
 * where that image type is expected.
 */
package com.sollavex.app.entity.detial;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AttractionsDetailInfo {

    @SerializedName("name")
    private String mName;

    @SerializedName("scenicId")
    private long mScenicId;

    @SerializedName("intro")
    private String mIntro;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("coverPic")
    private String mCoverPic;

    @SerializedName("longitude")
    private float mLongitude;

    @SerializedName("latitude")
    private float mLatitude;

    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("endDate")
    private String mEndDate;

    @SerializedName("isShowTravelDate")
    private boolean mIsShowTravelDate;

    @SerializedName("packages")
    private List<AttractionsPackageInfo> mAPackageInfos;

    /**
     * Album entries in JSON order, and getImageList keeps this order in its output.
     */
    @SerializedName("photoAlbum")
    private List<PhotoAlbum> mImageList;
    //预定需知
    @SerializedName("bookNotice")
    private String mBookNotice;

    public String getBookNotice() {
        return mBookNotice;
    }

    public void setBookNotice(String bookNotice) {
        this.mBookNotice = bookNotice;
    }

    public long getScenicId() {
        return mScenicId;
    }

    public void setScenicId(long scenicId) {
        this.mScenicId = scenicId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        this.mIntro = intro;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getCoverPic() {
        return mCoverPic;
    }

    public void setCoverPic(String coverPic) {
        this.mCoverPic = coverPic;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public boolean getIsShowTravelDate() {
        return mIsShowTravelDate;
    }

    public void setIsShowTravelDate(boolean isShowTravelDate) {
        this.mIsShowTravelDate = isShowTravelDate;
    }

    public List<AttractionsPackageInfo> getAPackageInfos() {
        return mAPackageInfos;
    }

    public void setAPackageInfos(List<AttractionsPackageInfo> aPackageInfos) {
        this.mAPackageInfos = aPackageInfos;
    }

    /**
     * getPhotoAlbum and setPhotAlbum read and replace the same mImageList that getImageList
     * converts.
     */
    public List<PhotoAlbum> getPhotoAlbum() {
        return mImageList;
    }

    public void setPhotAlbum(List<PhotoAlbum> photoAlbum) {
        this.mImageList = photoAlbum;
    }

    /**
     * Builds a new list on each call, copying url, title and description from each PhotoAlbum into
     * a fresh ImageList; no other ImageList field is set here. A null album gives null, while an
     * empty album gives an empty list, so callers must handle both. Edits to the returned entries
     * do not reach the album.
     */
    public List<HotelInfoDetail_V42.ImageList> getImageList() {
        List<HotelInfoDetail_V42.ImageList> imageLists = null;
        if (mImageList == null) {
            imageLists = null;
        } else {
            HotelInfoDetail_V42.ImageList imageList = null;
            PhotoAlbum photoAlbum = null;
            imageLists = new ArrayList<HotelInfoDetail_V42.ImageList>();
            for (int i = 0; i < mImageList.size(); i++) {
                imageList = new HotelInfoDetail_V42.ImageList();
                photoAlbum = mImageList.get(i);
                imageList.setUrl(photoAlbum.getUrl());
                imageList.setTitle(photoAlbum.getTitle());
                imageList.setDescription(photoAlbum.getDescription());
                imageLists.add(imageList);
            }
        }

        return imageLists;
    }
}
