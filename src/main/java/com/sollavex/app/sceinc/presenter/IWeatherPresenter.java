/*
 * Contract for a weather presenter: fetch by scenic id and city name, then push today's weather
 * and the list.
 */
package com.sollavex.app.sceinc.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.entity.WeatherInfoBaidu;

public interface IWeatherPresenter extends IYCFBusinessPresenterBase{

    void getWeatherData(long scenicID,String cityName);
    void setTodayWeather(WeatherInfoBaidu weatherInfoBaidu);

    void setWeatherList(WeatherInfoBaidu weatherInfoBaidu);
}
