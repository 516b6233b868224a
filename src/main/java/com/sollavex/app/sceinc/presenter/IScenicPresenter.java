/*
 * Contract for the scenic detail presenter: request methods fetch the detail and the weather, set
 * methods push parsed response fields into the view, goto methods open related screens, and share
 * builds the share data. In ScenicPresenterImpl the tab index accessors only store and return a
 * value, starting at -1.
 */
package com.sollavex.app.sceinc.presenter;

import android.app.Activity;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.List;

public interface IScenicPresenter extends IYCFBusinessPresenterBase{
    void getScenicInfo(long scenicId);

    void getScenicWeather(long scenicId,String cityId);

    void gotoHotGoods(Activity activity);

    void gotoWeather();

    void gotoScenicDesc();

    void gotoImagePageActivity(Activity activity);

    void goToAddress();

    void setScenicCoverPicture(String url);

    void setScenicCoverPicCounts(List<ScenicEntity.PhotoAlbum> scenicPhotoEntities);

    void setScenicTitle(String title);

    void setScenicName(String name);

    void setScenicAddress(String address);

    void setScenicLocation(String longitude,String latitude);

    void setScenicWeather(String weatherMsg);

    void setScenicOpenTime(String openTime);

    void setScenicHotGoodInfo(ScenicEntity.ProductEntity.ProductInfo productInfo);

    void setScenicTabTitle(List<ScenicEntity.ProductEntity> scenicItem);

    void setErrorScenic(String msg);

    void setSuccessScenic();

    String getCityName();

    void share(Activity activity, long scenicId);

    void setCurrentTab(int currentTab);

    int getCurrentTabIndex();
}
