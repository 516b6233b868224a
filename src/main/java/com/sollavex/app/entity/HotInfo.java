/*
 * Public fields for one hot scenic item, all kept as strings.
 */
package com.sollavex.app.entity;

/**
 * JSON实体类
 * 
 */
public class HotInfo {
	public String ScenicId;
	public String Name;
	public String CityCode;
	public String HotWeight;
}
