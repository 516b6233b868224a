/*
 * Holds a list of orders and a count, filled by Gson from the keys items and total; Count is read
 * as sent, not computed from Orders.size(), so the two can differ.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的订单信息
 */
public class UserOrders implements Serializable {
	  
	private static final long serialVersionUID = 3259042280794423951L;

	/**
	 * 用户订单列表 
	 */
	@SerializedName("items")
	private List<UserOrderInfo> Orders;
		
	public List<UserOrderInfo> getOrders() {
		return Orders;
	}
	public void setOrders(List<UserOrderInfo> orders) {
		Orders = orders;
	}
	/**
	 * 订单条数 
	 */
	@SerializedName("total")
	private int Count;
	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
}
