/*
 * Response wrapper extending BaseEntity for search suggestions: data holds SuggestInfo entries and
 * lights holds the matching substrings. Both getters return the stored lists, which may be null.
 */
package com.sollavex.model.entity.search;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public class SuggestInfoEntity extends BaseEntity {

	private String identity;

	private List<SuggestInfo> data;
	/** 搜索闪光词：子字符串，比如搜索"上海"，那么"上海外滩"就是一个闪光词 */
	private List<String> lights;

	public String getIdentity() {
		return identity;
	}

	/** 自动补全 List内部类型为： SuggestInfo */
	public List<SuggestInfo> getData() {
		return data;
	}

	/** 搜索闪光词 List内部类型为：String */
	public List<String> getLights() {
		return lights;
	}
}
