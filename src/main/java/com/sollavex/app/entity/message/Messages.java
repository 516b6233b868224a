/*
 * Wraps a list of MessageCenter entries with a count; the count is set separately and is never
 * derived from the list size.
 */
package com.sollavex.app.entity.message;

import java.util.List;

public class Messages {

	private List<MessageCenter> data;
	private int count;

	public List<MessageCenter> getData() {
		return data;
	}

	public void setData(List<MessageCenter> data) {
		this.data = data;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
