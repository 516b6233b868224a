/*
 * Models a city-list response read through Gson: an outer holder wraps a Data object with two
 * lists of Cities, one named positionCity and one named hotCity. Data's getters create and store
 * an empty list when none was set, so callers can iterate or add without a null check, and
 * anything they add stays on the object. Cities maps two JSON keys to fields with different names,
 * and exposes the abbreviated city name through two getter/setter pairs.
 */
package com.sollavex.app.entity.areas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreasInfo {
	private Data data;

	public static class Data {
		private List<Cities> positionCity;
		private List<Cities> hotCity;

		public List<Cities> getHotCity() {
			if (hotCity == null) {
				hotCity = new ArrayList<>();
			}
			return hotCity;
		}

		public void setHotCity(List<Cities> hotCity) {
			this.hotCity = hotCity;
		}

		public List<Cities> getPositionCity() {
			if (positionCity == null) {
				positionCity = new ArrayList<>();
			}
			return positionCity;
		}

		public void setPositionCity(List<Cities> positionCity) {
			this.positionCity = positionCity;
		}
	}

	/**
	 * data里面的positionCity对象数组定义
	 */
	public static class Cities implements Serializable {

		/**
		 * Keep this fixed so that Java-serialized Cities objects can still be read after the class
		 * changes.
		 */
		private static final long serialVersionUID = 241929530207114903L;

		/**
		 * Needed because the field is capitalized; without it Gson would look for the key CityCode
		 * instead of cityCode.
		 */
		@SerializedName("cityCode")
		private String CityCode;

		private long cityId;
		/**
		 * 城市名字缩写
		 */
		private String cityNameAbbr;

		@SerializedName("pinYinName")
		private String py;

		/**
		 * 省份编码
		 */
		private String provinceCode;

		public String getProvinceCode() {
			return this.provinceCode;
		}

		public void setProvinceCode(String provinceCode) {
			this.provinceCode = provinceCode;
		}

		public long getCityId() {
			return cityId;
		}

		public void setCityId(long cityId) {
			this.cityId = cityId;
		}

		public String getCityCode() {
			return CityCode;
		}

		public void setCityCode(String cityCode) {
			CityCode = cityCode;
		}

		/**
		 * getName and setName use cityNameAbbr, the same field as getCityNameAbbr, so the two
		 * pairs are interchangeable.
		 */
		public String getName() {
			return cityNameAbbr;
		}

		public void setName(String name) {
			this.cityNameAbbr = name;
		}

		public String getPy() {
			return py;
		}

		public void setPy(String py) {
			this.py = py;
		}

		public String getCityNameAbbr() {
			return cityNameAbbr;
		}

		public void setCityNameAbbr(String cityNameAbbr) {
			this.cityNameAbbr = cityNameAbbr;
		}
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
