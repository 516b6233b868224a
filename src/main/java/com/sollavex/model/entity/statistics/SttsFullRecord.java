/*
 * Collects app, device and upload metadata plus a batch of event records into one object for
 * upload as JSON. Callers fill it through setters only; events is the one field with a getter, so
 * the record is built up and then passed on whole.
 */
package com.sollavex.model.entity.statistics;

import java.util.List;

/**
 * 上传的完整统计记录（字段名即上传的json键）
 */
public class SttsFullRecord {
	/**
	 * Field names, underscores included, must stay as they are, because renaming one changes the
	 * JSON key the server receives.
	 */
	private int app_id;
	private int is_debug;
	private String version;
	private String channel;
	private String imei;
	private String simei;
	private String brand;
	private String device_model;
	private String resolution;
	private int system;
	private String system_version;
	private int sdk_version;
	private int carrier;
	private int upload_access;
	private String language;
	private String time_zone;
	private String upload_time;
	private List<SttsRecord> events;

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public void setIs_debug(int is_debug) {
		this.is_debug = is_debug;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setSimei(String simei) {
		this.simei = simei;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public void setSdk_version(int sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setCarrier(int carrier) {
		this.carrier = carrier;
	}

	public void setUpload_access(int upload_access) {
		this.upload_access = upload_access;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setTime_zone(String time_zone) {
		this.time_zone = time_zone;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	/**
	 * Stores the caller's list itself, not a copy, so adding events to that list afterwards
	 * changes what this record holds.
	 */
	public void setEvents(List<SttsRecord> events) {
		this.events = events;
	}

	public List<SttsRecord> getEvents() {
		return events;
	}
}
