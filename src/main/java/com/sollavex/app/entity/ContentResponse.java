/*
 * Holds a list of order id strings and a message; both are stored as given and stay null until
 * set.
 */
package com.sollavex.app.entity;

import java.util.List;

public class ContentResponse {

	private List<String> orderId;
	private String message;

	public List<String> getOrderId() {
		return orderId;
	}

	public void setOrderId(List<String> orderId) {
		this.orderId = orderId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
