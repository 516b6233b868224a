/*
 * Wraps one list of key strings; getKeys returns the stored list itself.
 */
package com.sollavex.app.entity;

import java.util.List;

public class HotKeysInfo {

	private List<String> keys;

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
}
