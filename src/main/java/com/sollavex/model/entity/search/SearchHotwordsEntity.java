/*
 * Response wrapper extending BaseEntity whose data field holds the list of hot-word groups.
 */
package com.sollavex.model.entity.search;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public final class SearchHotwordsEntity extends BaseEntity {

	/** 搜索热词 */
	private List<SearchHotwords> data;

	public final List<SearchHotwords> getData() {
		return data;
	}
}
