/*
 * Wraps one ProductInfo_V42 as the data payload of a BaseEntity response.
 */
package com.sollavex.model.entity.home;

import com.sollavex.model.entity.BaseEntity;

public class ProductInfo_V42Entity extends BaseEntity {

	private ProductInfo_V42 data;

	public ProductInfo_V42 getData() {
		return data;
	}
}
