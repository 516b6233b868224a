/*
 * Pairs a tag name with an int value id; the empty constructor leaves them null and 0.
 */
package com.sollavex.model.entity;

public final class SelectorCategoryTag {

	private String name;
	private int valueId;

	public SelectorCategoryTag() {
	}

	public String getName() {
		return name;
	}

	public int getValueId() {
		return valueId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValueId(int valueId) {
		this.valueId = valueId;
	}
}
