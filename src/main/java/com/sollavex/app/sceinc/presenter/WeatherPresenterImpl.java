/*
 * Fetches the weather for a product's city and switches the weather view between success, empty
 * and error states. getWeatherData sends the request, and the reply comes back over the event bus.
 * On success the handler shows the success view and then passes the data to setTodayWeather and
 * setWeatherList, which read only the first city in the results. onCreate must register before a
 * request, and onDestroy unregisters.
 */
package com.sollavex.app.sceinc.presenter;

import android.content.Context;

import com.sollavex.app.entity.WeatherDetailData;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.entity.WeatherInfoBaidu.CityWeather;
import com.sollavex.app.entity.WeatherInfoBaidu.OneDayWeather;
import com.sollavex.app.sceinc.rest.ScenicRest;
import com.sollavex.app.sceinc.view.IWeatherView;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

/**
 * 景区天气相关
 */
public class WeatherPresenterImpl implements IWeatherPresenter {

    private Context mContext;

    private IWeatherView mIWeatherView;

    public WeatherPresenterImpl(Context _context, IWeatherView _iWeatherView) {
        mContext = _context;
        mIWeatherView = _iWeatherView;
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getWeatherData(long productId, String address) {
        ScenicRest.getScenicWeather(mContext, productId, address);
    }

    @Subscriber(tag = "tag_scenic_weather")
    public void getWeatherSuccess(WeatherDetailData _data) {
        if (_data != null) {
            // A reply that arrives but is not marked successful shows the empty view, the same as
            // a null reply.
            if (_data.isSuccess()) {
                mIWeatherView.showSuccessView();
                setWeatherData(_data.getData());
            } else {
                mIWeatherView.showEmptyView();
            }
        } else {
            mIWeatherView.showEmptyView();
        }

    }

    /**
     * Shares its tag with the success handler; the bus tells them apart by the parameter type,
     * ErrorEntity here.
     */
    @Subscriber(tag = "tag_scenic_weather")
    public void getWeatherError(ErrorEntity _error) {
        mIWeatherView.showErrorView();
    }

    @Override
    public void setTodayWeather(WeatherInfoBaidu mWeatherInfo) {
        // Expects a non-null argument, as setWeatherData ensures. Today is the first day of the
        // first city, and nothing is shown when either list is null or empty.
        if (mWeatherInfo.getResults() == null || mWeatherInfo.getResults().isEmpty()) return;
        CityWeather cityWeather = mWeatherInfo.getResults().get(0);
        if (cityWeather.getWeather_data() == null || cityWeather.getWeather_data().isEmpty())
            return;
        OneDayWeather todayWeather = cityWeather.getWeather_data().get(0);
        if (cityWeather != null && todayWeather != null) {
            mIWeatherView.showTodayView(cityWeather, todayWeather);
        }
    }

    @Override
    public void setWeatherList(WeatherInfoBaidu mWeatherInfo) {
        if (mWeatherInfo.getResults() == null || mWeatherInfo.getResults().isEmpty())
            return;
        // The whole day list of the first city goes to the view; other cities in the results are
        // ignored.
        List<OneDayWeather> dataList = mWeatherInfo.getResults().get(0).getWeather_data();
        if (dataList != null && dataList.size() > 0) {
            mIWeatherView.showListView(dataList);
        }
    }

    public void setWeatherData(WeatherInfoBaidu mWeatherInfoBaidu) {
        if (mWeatherInfoBaidu != null) {
            setTodayWeather(mWeatherInfoBaidu);
            setWeatherList(mWeatherInfoBaidu);
        }
    }
}
