/*
 * Holds a payment result: a success flag, a message, a credit count and an optional nested Data
 * block with a consumption value, a tip and an info string. Values enter only through the setters,
 * and nothing here checks or derives them.
 */
package com.sollavex.app.entity;

public class UPPayInfo {

	/**
	 * Static nested holder, so a Data can be created and filled without an enclosing UPPayInfo and
	 * then attached with setData.
	 */
	public static class Data {

		private int consumptionValue;
		private String consumptionTip;
		private String info;

		public int getConsumptionValue() {
			return consumptionValue;
		}

		public void setConsumptionValue(int consumptionValue) {
			this.consumptionValue = consumptionValue;
		}

		public String getConsumptionTip() {
			return consumptionTip;
		}

		public void setConsumptionTip(String consumptionTip) {
			this.consumptionTip = consumptionTip;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}

	private boolean success;
	private String msg;
	/**
	 * credits and consumptionValue are primitive ints, so a value that was never set reads as 0
	 * and cannot be told apart from an explicit zero.
	 */
	private int credits;
	/**
	 * Stays null until setData is called, so getData().getInfo() on such an instance throws
	 * NullPointerException; check getData() first.
	 */
	private Data data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
