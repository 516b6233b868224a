/*
 * Banner presenter contract: loadAllInfo reports through a listener for a city code and nearby
 * flag, plus lifecycle hooks.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;

public interface IMultipleBannerPresenter {

    void loadAllInfo(String cityCode, boolean isNear, MultipleBannerPresenter.MultipleBannerRequestListener listener);

    void onCreate(Context context);

    void onDestory();

    void onPause();

    void onResume();
}
