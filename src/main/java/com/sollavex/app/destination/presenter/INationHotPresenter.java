/*
 * Declares a request by nation zone code and two start calls, taking a spot id or a city code and
 * name.
 */
package com.sollavex.app.destination.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;

public interface INationHotPresenter extends IYCFBusinessPresenterBase{
    public void requestNation(String nationZoneCode);
    public void startScenicDetail(long mSpotId) ;
    public void startNearCity(String cityCode,String cityName);
}
