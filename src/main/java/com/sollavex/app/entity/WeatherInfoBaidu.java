/*
 * Models a weather reply in three levels. The top object carries an error code, a date and a list
 * of CityWeather. Each CityWeather names a city and lists OneDayWeather entries, and each of those
 * holds a date, picture URL, weather text and temperature, all as plain strings. Every level
 * implements Serializable, so the tree can go through Java serialization as long as the concrete
 * lists inside it are serializable too.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class WeatherInfoBaidu implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it, here or in a nested class, makes
	 * previously serialized instances fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 5916497446257569881L;

	public static class CityWeather implements Serializable {

		private static final long serialVersionUID = 5477197318101497525L;

		private String currentCity;
		/**
		 * The field name keeps its underscore and its accessors repeat it, so getWeather_data,
		 * setWeather_data and the field must be renamed together.
		 */
		private List<OneDayWeather> weather_data;

		public String getCurrentCity() {
			return currentCity;
		}

		public void setCurrentCity(String currentCity) {
			this.currentCity = currentCity;
		}

		public List<OneDayWeather> getWeather_data() {
			return weather_data;
		}

		public void setWeather_data(List<OneDayWeather> weather_data) {
			this.weather_data = weather_data;
		}
	}

	public static class OneDayWeather implements Serializable {

		private static final long serialVersionUID = 670576685538020777L;

		private String date;
		private String dayPictureUrl;
		/**
		 * Temperature and weather are kept as text exactly as given; nothing here parses them into
		 * numbers.
		 */
		private String weather;
		private String temperature;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDayPictureUrl() {
			return dayPictureUrl;
		}

		public void setDayPictureUrl(String dayPictureUrl) {
			this.dayPictureUrl = dayPictureUrl;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}
	}

	/**
	 * Primitive int, so an instance whose error was never set reports 0.
	 */
	private int error;
	private String date;
	private List<CityWeather> results;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<CityWeather> getResults() {
		return results;
	}

	public void setResults(List<CityWeather> results) {
		this.results = results;
	}
}
