/*
 * Serializable guest record made of two strings, a name and an id.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class GuestInfo implements Serializable {

	/**
	 * Keeping this value fixed lets previously serialized instances still deserialize after
	 * compatible changes.
	 */
	private static final long serialVersionUID = 5475270654777870840L;

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
