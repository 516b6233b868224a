/*
 * Carries a list of SelectorCategoryTag in data, getter only, null unless assigned.
 */
package com.sollavex.model.entity;

import java.util.List;

/**
 * 获取品类筛选的tag数据
 */
public class SelectorCategoryTagEntity extends BaseEntity {

	private List<SelectorCategoryTag> data;

	public List<SelectorCategoryTag> getData() {
		return data;
	}
}
