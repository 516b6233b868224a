/*
 * Holds one int result in data, read-only here and 0 unless assigned.
 */
package com.sollavex.model.entity;

/**
 * intEntity
 */
public class IntEntity extends BaseEntity {
	
	private int data;

	public int getData() {
		return data;
	}
}
