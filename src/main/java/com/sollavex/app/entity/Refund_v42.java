/*
 * Holds Tran entries as a list of lists, read as data.get(i).get(j).
 */
package com.sollavex.app.entity;

import java.util.List;

public class Refund_v42 {

	private List<List<Tran>> data;

	public List<List<Tran>> getData() {
		return data;
	}

	public void setData(List<List<Tran>> data) {
		this.data = data;
	}
}
