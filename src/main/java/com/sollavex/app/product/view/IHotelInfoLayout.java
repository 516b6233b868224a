/*
 * Contract for the hotel info area of a detail screen. It covers header pictures with a
 * current/total counter, offers, videos, rating, titles, address, a purchase-notice tip, a trip
 * detail URL, and a recommended package or its empty/failed state. It also covers scroll-to-top
 * control and navigation to a calendar or search screen. Some methods request data instead of
 * showing it: getFirstComment and getPackageInfo take the product id (and hotel info and identity)
 * to load with, and getProductId reads the id back.
 */
package com.sollavex.app.product.view;

import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.product.RecommendPackageEntity;

import java.util.List;

public interface IHotelInfoLayout {
    void  setHeadPicture(List<HotelInfoDetail_V42.ImageList> imageList);
    void  setPreferential(List<HotelInfoDetail_V42.OfferInfo> offerList);
    void  setHotelRate(String content);
    void  setHeadPictureCount(int currentCount,int totalCount);
    void  setBuyNoticeTip(String buyNoticeTip);
    void  setVideoInfo(List<HotelInfoDetail_V42.VideoList> videoInfos);
    void  getFirstComment(long productId);
    void  getPackageInfo(HotelInfoDetail_V42 hotelInfo, long productId,String identity);
    long  getProductId();
    void  setRecommendPackage(RecommendPackageEntity.RecommendPackageInfo recommendPackageInfo);
    void  setEmptyOrFailedRecommend();
    void  setDetailTrip(String url);
    void  setTitleAndSecondTitle(String title,String secondTitle);
    void  setAddressInfo(String address,String point);
    void  showVideoShareDialog();
    void  scrollToTop();
    void  showScrollTopImg();
    void  hideScrollTopImg();
    void  toMoreCalendar();
    void  toSearchActivity();

}
