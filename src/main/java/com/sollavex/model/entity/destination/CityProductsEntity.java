/*
 * Carries a list of CircumData products as the content payload of a BaseEntity response. The
 * getter is named getData but returns content.
 */
package com.sollavex.model.entity.destination;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public class CityProductsEntity extends BaseEntity{
	
	private List<CircumData> content;

	public List<CircumData> getData() {
		return content;
	}
}
