/*
 * Serializable holder for a list of Trans entries. The list is null until setRefunds is called.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退款结构
 */
public class Refund implements Serializable {

	private List<Trans> refunds;
	
	public List<Trans> getRefunds() {
		return refunds;
	}

	public void setRefunds(List<Trans> refunds) {
		this.refunds = refunds;
	}	
}
