/*
 * Holds the chosen search filters as maps from a name to an int. Scenics nest one level deeper,
 * keyed first by an outer name and then by an inner one. Every map is null until set. The
 * capitalised field names are what Java serialization and field-based mappers see.
 */
package com.sollavex.app.entity;

import java.util.Map;

/**
 * 功能描述：选择筛选条件，存储筛选的数据<br>
 * Module Name: SearchFilterInfo.java
 */
public class SearchFilterInfo {
	//标签
	private Map<String, Integer> Tags;
	//性质
	private Map<String, Integer> Properties;
	//筛选
	private Map<String, Integer> Type;
	//景区
	private Map<String, Map<String, Integer>> Scenics;
	
	public Map<String, Integer> getTags() {
		return Tags;
	}
	public void setTags(Map<String, Integer> tags) {
		Tags = tags;
	}
	public Map<String, Integer> getProperties() {
		return Properties;
	}
	public void setProperties(Map<String, Integer> properties) {
		Properties = properties;
	}
	public Map<String, Integer> getType() {
		return Type;
	}
	public void setType(Map<String, Integer> type) {
		Type = type;
	}
	public Map<String, Map<String, Integer>> getScenics() {
		return Scenics;
	}
	public void setScenics(Map<String, Map<String, Integer>> scenics) {
		Scenics = scenics;
	}
}
