/*
 * Plain holder pairing a count with a scenic string; nothing links the two values.
 */
package com.sollavex.app.entity;

/**
 * @ Module Name: ScenicsInfo.java
 */
public class ScenicsInfo {
	
	private int count;
	private String scenic;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getScenic() {
		return scenic;
	}
	public void setScenic(String scenic) {
		this.scenic = scenic;
	}
	
}
