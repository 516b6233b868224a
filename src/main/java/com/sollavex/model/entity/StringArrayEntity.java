/*
 * Carries a list of strings in data, getter only, null unless assigned.
 */
package com.sollavex.model.entity;

import java.util.List;

/**
 * stringArrayEntity
 */
public class StringArrayEntity extends BaseEntity {
	
	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
