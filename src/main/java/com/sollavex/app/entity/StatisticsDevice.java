/*
 * Plain holder for device details: a device version, an app channel and the software version code,
 * each kept as a string behind a getter and setter.
 */
package com.sollavex.app.entity;

public class StatisticsDevice {
	private String device_version;

	private String app_channel;
	// 软件版本号
	private String device_version_code;
	public String getDevice_version() {
		return device_version;
	}

	public void setDevice_version(String device_version) {
		this.device_version = device_version;
	}

	public String getApp_channel() {
		return app_channel;
	}

	public void setApp_channel(String app_channel) {
		this.app_channel = app_channel;
	}

	public String getDevice_version_code() {
		return device_version_code;
	}

	public void setDevice_version_code(String device_version_code) {
		this.device_version_code = device_version_code;
	}
}
