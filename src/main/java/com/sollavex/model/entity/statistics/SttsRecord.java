/*
 * Plain record of one statistics event: ids for the log entry, session, user, page and event,
 * location as strings, city code, time, position and free text content. The constructor builds it
 * in one step, and every field can later be changed by its setter, with no checks anywhere.
 */
package com.sollavex.model.entity.statistics;

public  class SttsRecord {
	private long log_no; // 数据内部键值
	private long log_id;
	private String session_id;
	private int event_access;
	/**
	 * Kept as a String, so no number parsing or range check happens here; null is stored as given.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度
	private long user_id; // 用户ID
	private long current_citycode; // 当前城市代码
	private long event_time; // 产生时间
	private long page_id; // 页面ID
	private long page_father_id; // 上一页面父ID
	private long event_id; // 事件ID
	private long event_position;
	private String event_content;
	/**
	 * Arguments map one to one onto the fields in declaration order. Since nine of them are long,
	 * swapping two of them, such as page_id and page_father_id, still compiles and silently stores
	 * the wrong values.
	 */
	public SttsRecord(long log_no, long log_id, String session_id,
			int event_access, String longitude, String latitude, long user_id,
			long current_citycode, long event_time, long page_id,
			long page_father_id, long event_id, long event_position,
			String event_content) {
		// Only reaches Object's constructor, so building a record does nothing beyond the field
		// copies.
		super();
		this.log_no = log_no;
		this.log_id = log_id;
		this.session_id = session_id;
		this.event_access = event_access;
		this.longitude = longitude;
		this.latitude = latitude;
		this.user_id = user_id;
		this.current_citycode = current_citycode;
		this.event_time = event_time;
		this.page_id = page_id;
		this.page_father_id = page_father_id;
		this.event_id = event_id;
		this.event_position = event_position;
		this.event_content = event_content;
	}
	public long getLog_no() {
		return log_no;
	}
	/**
	 * Each setter overwrites a single field and returns nothing, so calls cannot be chained.
	 */
	public void setLog_no(long log_no) {
		this.log_no = log_no;
	}
	public long getLog_id() {
		return log_id;
	}
	public void setLog_id(long log_id) {
		this.log_id = log_id;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public int getEvent_access() {
		return event_access;
	}
	public void setEvent_access(int event_access) {
		this.event_access = event_access;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public long getCurrent_citycode() {
		return current_citycode;
	}
	public void setCurrent_citycode(long current_citycode) {
		this.current_citycode = current_citycode;
	}
	public long getEvent_time() {
		return event_time;
	}
	public void setEvent_time(long event_time) {
		this.event_time = event_time;
	}
	public long getPage_id() {
		return page_id;
	}
	public void setPage_id(long page_id) {
		this.page_id = page_id;
	}
	public long getPage_father_id() {
		return page_father_id;
	}
	public void setPage_father_id(long page_father_id) {
		this.page_father_id = page_father_id;
	}
	public long getEvent_id() {
		return event_id;
	}
	public void setEvent_id(long event_id) {
		this.event_id = event_id;
	}
	public long getEvent_position() {
		return event_position;
	}
	public void setEvent_position(long event_position) {
		this.event_position = event_position;
	}
	public String getEvent_content() {
		return event_content;
	}
	public void setEvent_content(String event_content) {
		this.event_content = event_content;
	}
	
}
