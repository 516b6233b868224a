/*
 * Plain holder for a name, an integer count and an isSelect flag, with getters and setters only.
 */
package com.sollavex.app.entity;

public class BCategInfo {

	private String name;
	private int count;
	private boolean isSelect;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
