/*
 * Search result page holding a total record count and a list of products. The list stays null
 * until set, since nothing here creates it.
 */
package com.sollavex.app.entity;

import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.List;

/**
 * 功能描述：搜索数据实体类<br>
 * Module Name: SearchData
 */
public class SearchDataBean {

	/**
	 * Set apart from products, so it need not equal products.size().
	 */
	private int recordCount;
	private List<ProductInfo_V42.ProductData> products;

	public List<ProductInfo_V42.ProductData> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfo_V42.ProductData> products) {
		this.products = products;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
