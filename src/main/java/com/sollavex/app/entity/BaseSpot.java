/*
 * Base for place types, holding only a name that is fixed at construction.
 */
package com.sollavex.app.entity;

public class BaseSpot {
	public final String name;
	public BaseSpot(String argName) {
		this.name = argName;
	}
}
