/*
 * Pairs a province name with a list of city names held in the field citys.
 */
package com.sollavex.app.entity;

import java.util.List;

public class ProvincesInfo {

	private String name;
	private List<String> citys;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getCitys() {
		return citys;
	}

	public void setCitys(List<String> citys) {
		this.citys = citys;
	}
}
