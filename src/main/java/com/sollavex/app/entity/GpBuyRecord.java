/*
 * Serializable record of one group-buy entry with its product type, resort id and end date, the
 * date kept as a raw string. The fields have no defaults, so unset strings stay null.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class GpBuyRecord implements Serializable {
	private static final long serialVersionUID = -7707825355388589961L;
	private String ProductType;
	private long ResortId;
	private String EndDate;
	
	public String getProductType() {
		return ProductType;
	}
	public void setProductType(String productType) {
		ProductType = productType;
	}
	public long getResortId() {
		return ResortId;
	}
	public void setResortId(long resortId) {
		ResortId = resortId;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	
	
}
