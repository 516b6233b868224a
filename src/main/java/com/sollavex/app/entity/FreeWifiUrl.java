/*
 * Wraps a single list of URL strings, which stays null until setUrl is called.
 */
package com.sollavex.app.entity;

import java.util.List;

public class FreeWifiUrl {

	private List<String> url;

	public List<String> getUrl() {
		return url;
	}

	public void setUrl(List<String> url) {
		this.url = url;
	}
}
