/*
 * Plain holder of a user name and card number; APIRestClient.postUpdateContactInfoS turns each
 * instance into one userCards JSON object with these two fields.
 */
package com.sollavex.app.entity.order_v42;

public class UserCard_v42 {

	private String userName;
	private String cardNo;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	@Override
	public String toString() {
		return "UserCard_v42{userName=" + userName + ", cardNo=" + cardNo + "}";
	}
}
