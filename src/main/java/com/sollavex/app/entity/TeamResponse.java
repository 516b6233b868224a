/*
 * Holds a nested Rule with an int action, an order id string and an int sleep value.
 */
package com.sollavex.app.entity;

public class TeamResponse {

	/**
	 * Distinct from PanicOrderDetail.Rule despite having the identical shape.
	 */
	public static class Rule {

		private int action;

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}
	}

	private Rule rule;
	private String orderId;
	/**
	 * Defaults to 0 and accepts any int, negatives included.
	 */
	private int sleep;

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}
}
