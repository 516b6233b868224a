/*
 * Response wrapper extending BaseEntity that carries one SearchResult as data and an identity
 * string.
 */
package com.sollavex.model.entity.search;

import com.sollavex.model.entity.BaseEntity;

public class SearchResultEntity extends BaseEntity
{
	private SearchResult data;
	private String identity;
	
	public SearchResult getData() {
		return data;
	}
	public String getIdentity() {
		return identity;
	}
}
