/*
 * Extends BaseEntity with one WeatherInfoBaidu payload, which Gson fills from the JSON key data
 * under default naming.
 */
package com.sollavex.app.entity;

import com.sollavex.model.entity.BaseEntity;

/**
 * 百度天气
 */
public class WeatherDetailData extends BaseEntity {
    private WeatherInfoBaidu data;

    public WeatherInfoBaidu getData() {
        return data;
    }

    public void setData(WeatherInfoBaidu data) {
        this.data = data;
    }

}
