package com.sollavex.app.entity;

public class StatisticsOpenDevice {
	private String task_id;

	private String open_time;

	private int open_type;
	
	private String city_code;

	/**
	 * This constructor takes the open time first and the task id third, unlike the field order.
	 * The no-argument constructor leaves every string null and open_type at 0.
	 */
	public StatisticsOpenDevice(String open_time, int open_type, String task_id,
			String city_code) {
		super();
		this.task_id = task_id;
		this.open_time = open_time;
		this.open_type = open_type;
		this.city_code = city_code;
	}

	public StatisticsOpenDevice() {

	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public int getOpen_type() {
		return open_type;
	}

	public void setOpen_type(int open_type) {
		this.open_type = open_type;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

}
