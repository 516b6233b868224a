/*
 * Holds a payment outcome: a success flag, the paid amount, the order and transaction numbers, a
 * title, and the message and code sent back by the payment side. Unset fields stay null or false.
 */
package com.sollavex.app.entity;

public class DaqianPayResult {
	private boolean is_success; //付款是否成功
	/**
	 * The amount is kept as text, so it must be parsed before any calculation.
	 */
	private String amount; //  付款金额
	private String dev_order_id; //订单号
	private String dev_id; //交易单号
	private String title; //支付标题
	private String dq_msg; //大钱返回的消息
	private String dq_code; //大钱返回的消息码

	public String getDq_code() {
		return dq_code;
	}

	public void setDq_code(String dq_code) {
		this.dq_code = dq_code;
	}

	public String getDq_msg() {
		return dq_msg;
	}

	public void setDq_msg(String dq_msg) {
		this.dq_msg = dq_msg;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getDev_order_id() {
		return dev_order_id;
	}

	public void setDev_order_id(String dev_order_id) {
		this.dev_order_id = dev_order_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public boolean isIs_success() {
		return is_success;
	}

	public void setIs_success(boolean is_success) {
		this.is_success = is_success;
	}

}
