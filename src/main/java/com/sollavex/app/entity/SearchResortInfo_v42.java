/*
 * Top-level search response pairing the result data with the v42 filter description; both stay
 * null until set.
 */
package com.sollavex.app.entity;

/**
 * 功能描述：搜索输出数据<br>
 * Module Name: SearchResortInfo_v42
 */
public class SearchResortInfo_v42 {
	

	private SearchDataBean data;
	private SearchFilterInfo_v42 filter;

	public SearchDataBean getData() {
		return data;
	}

	public void setData(SearchDataBean data) {
		this.data = data;
	}

	public SearchFilterInfo_v42 getFilter() {
		return filter;
	}

	public void setFilter(SearchFilterInfo_v42 filter) {
		this.filter = filter;
	}
}
