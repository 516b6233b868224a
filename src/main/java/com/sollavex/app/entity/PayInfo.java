/*
 * Carries a success flag, separate msg and message strings, int credits and consumptionValue, and
 * consumptionTip and info texts.
 */
package com.sollavex.app.entity;

public class PayInfo {

	/**
	 * Defaults to false, so an instance that was never filled in reads as unsuccessful.
	 */
	private boolean success;
	/**
	 * msg and message are independent fields; setting one leaves the other unchanged.
	 */
	private String msg;
	private String message;
	/**
	 * The int fields default to 0 and are stored without range checks.
	 */
	private int credits;
	private int consumptionValue;
	private String consumptionTip;
	private String info;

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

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
