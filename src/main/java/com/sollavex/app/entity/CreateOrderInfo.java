/*
 * Holds the result of creating an order as a serializable bean: a success flag and message, the
 * order id, privilege and group-buy flags, several price fields, credits, and the lists of
 * sub-orders, set orders and coupons that came back with it. The prices use mixed types:
 * TotalPrice, PrivilegePrice, Agio and ReceivableAmount are strings, PayPrice is a float and
 * CreditsAmount a double. Callers must parse or convert them before doing any arithmetic across
 * them.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class CreateOrderInfo implements Serializable{
	
	/**
	 * The serialVersionUID is fixed at 1L, so Java serialization treats every instance as the same
	 * class version while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private long id;
	private boolean IsPrivilege;
	private boolean IsTuan;
	private String PrivilegeMsg;
	private String PrivilegePrice;
	private String TotalPrice;
	private String Agio;
	private int Credits;
	private double CreditsAmount;
	private float PayPrice;
	/**
	 * None of the lists has an empty default: each stays null until it is set, and its getter
	 * returns the stored list itself.
	 */
	private List<SubOrderInfo>subOrders;
	private List<SetOrderInfo> setOrders;
	private List<CouponInfo> coupons;
	private String ReceivableAmount;
	private boolean CreditsFreeze;
	
	public int getCredits() {
		return Credits;
	}
	public void setCredits(int credits) {
		Credits = credits;
	}
	public long getId() {
		return id;
	}
	public double getCreditsAmount() {
		return CreditsAmount;
	}
	public void setCreditsAmount(double creditsAmount) {
		CreditsAmount = creditsAmount;
	}
	public void setId(long id) {
		this.id = id;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * The getter is named isIsPrivilege because it puts "is" in front of the field name
	 * IsPrivilege, while the setter is setIsPrivilege; isIsTuan/setIsTuan follow the same pattern.
	 */
	public boolean isIsPrivilege() {
		return IsPrivilege;
	}
	public void setIsPrivilege(boolean isPrivilege) {
		IsPrivilege = isPrivilege;
	}
	public String getPrivilegeMsg() {
		return PrivilegeMsg;
	}
	public void setPrivilegeMsg(String privilegeMsg) {
		PrivilegeMsg = privilegeMsg;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public boolean isIsTuan() {
		return IsTuan;
	}
	public void setIsTuan(boolean isTuan) {
		IsTuan = isTuan;
	}
	public String getAgio() {
		return Agio;
	}
	public void setAgio(String agio) {
		Agio = agio;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getPrivilegePrice() {
		return PrivilegePrice;
	}
	
	public float getPayPrice() {
		return PayPrice;
	}
	public void setPayPrice(float payPrice) {
		PayPrice = payPrice;
	}
	public void setPrivilegePrice(String privilegePrice) {
		PrivilegePrice = privilegePrice;
	}
	public List<SetOrderInfo> getSetOrders() {
		return setOrders;
	}
	public void setSetOrders(List<SetOrderInfo> setOrders) {
		this.setOrders = setOrders;
	}
	public List<SubOrderInfo> getSubOrders() {
		return subOrders;
	}
	public void setSubOrders(List<SubOrderInfo> subOrders) {
		this.subOrders = subOrders;
	}
	public List<CouponInfo> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<CouponInfo> coupons) {
		this.coupons = coupons;
	}
	public String getReceivableAmount() {
		return ReceivableAmount;
	}
	public void setReceivableAmount(String receivableAmount) {
		ReceivableAmount = receivableAmount;
	}
	public boolean isCreditsFreeze() {
		return CreditsFreeze;
	}
	public void setCreditsFreeze(boolean creditsFreeze) {
		CreditsFreeze = creditsFreeze;
	}
	
}
