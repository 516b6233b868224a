/*
 * Bundles a success flag with coordinates and city and province names; toString renders all five
 * fields.
 */
package com.sollavex.app.entity;

/**
 * 设备定位结果
 */
public class LocationInfo {

	/**
	 * Defaults to false, so an instance built with the no-argument constructor reads as
	 * unsuccessful.
	 */
	private boolean success;
	private double longitude;
	private double latitude;
	private String city;
	private String province;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public LocationInfo() {
	}

	/**
	 * Takes longitude before latitude. Swapping the two still compiles, since both are double.
	 */
	public LocationInfo(boolean success, double longitude, double latitude, String city, String province) {
		this.success = success;
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.province = province;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the text null. For example, a no-argument
		// instance gives LocationInfo{success=false, longitude=0.0, latitude=0.0, city=null,
		// province=null}.
		return "LocationInfo{success=" + success + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", city=" + city + ", province=" + province + "}";
	}
}
