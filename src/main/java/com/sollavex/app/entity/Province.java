/*
 * Groups a named spot with its City and Scenice lists. The constructor puts one Scenice built from
 * addressName first, before any addScenice call. The 32 in each list is only the starting
 * capacity.
 */
package com.sollavex.app.entity;

import java.util.ArrayList;

public final class Province extends BaseSpot {

	public final ArrayList<City> cities = new ArrayList<City>(32);

	public final ArrayList<Scenice> scenices = new ArrayList<Scenice>(32);

	public Province(String name, String addressName) {
		super(name);
		scenices.add(new Scenice(addressName));
	}

	public final void addCity(City city) {
		cities.add(city);
	}

	public final void addScenice(Scenice scenice) {
		scenices.add(scenice);
	}
}
