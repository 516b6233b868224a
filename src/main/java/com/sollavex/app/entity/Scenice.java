/*
 * Scenic spot that records the City it belongs to, or null when built from a name alone.
 */
package com.sollavex.app.entity;

/**
 * 景点
 */
public final class Scenice extends BaseSpot {
	
	public Scenice(String name) {
		super(name);
		this.ownerCity = null;
	}
	
	public Scenice(String name, City cityHolder) {
		super(name);
		this.ownerCity = cityHolder;
	}
	
	/**
	 * Final, so it is fixed by the constructor; SelectorBundle reads it to resolve city and
	 * province names.
	 */
	public final City ownerCity;

}
