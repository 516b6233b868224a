/*
 * Represents a city under a province, holding its scenic spots and tags. The constructor seeds the
 * scenic list with one spot.
 */
package com.sollavex.app.entity;

import java.util.ArrayList;

public final class City extends BaseSpot{

	public final ArrayList<Scenice> scenices = new ArrayList<Scenice>(32);
	public final ArrayList<String> tags = new ArrayList<String>(4);

	public final Province ownerProvince;

	public City(String cityName, String scenicName, Province owner) {
		super(cityName);

		this.ownerProvince = owner;
		// So every City starts with at least one scenic spot.
		this.addScenice(new Scenice(scenicName));
	}

	public final void addScenice(Scenice newOne) {
		this.scenices.add(newOne);
	}

	public final void addTag(String tag) {
		tags.add(tag);
	}
}
