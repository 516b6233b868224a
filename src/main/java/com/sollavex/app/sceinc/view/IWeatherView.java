package com.sollavex.app.sceinc.view;

import com.sollavex.app.entity.WeatherInfoBaidu;

import java.util.List;

/**
 * The four show*View methods report load state. showTodayView receives city-level data and one
 * day's weather separately.
 */
public interface IWeatherView {

	/**
	 * 显示加载
	 */
	public void showLoadingView();
	/**
	 * 显示成功
	 */
	public void showSuccessView();
	/**
	 * 显示错误
	 */
	public void showErrorView();
	/**
	 * 显示空
	 */
	public void showEmptyView();

	/**
	 * 初始化Listview
	 * @param infoList
	 */
	public void showListView(List<WeatherInfoBaidu.OneDayWeather> infoList);

	/**
	 * 显示今日天气
	 * @param cityEntity
	 * @param todayEntity
	 */
	public void showTodayView(WeatherInfoBaidu.CityWeather cityEntity, WeatherInfoBaidu.OneDayWeather todayEntity);
}
