/*
 * Holds one category of scenic products, its item list and the paging values used to fetch more.
 * These are itemNo per request, productTotal for the category, and pageIndex, which starts at 1.
 */
package com.sollavex.app.entity.scenic;

import java.io.Serializable;
import java.util.List;

public class ScenicProduct implements Serializable {
	
	private static final long serialVersionUID = -4322604119740515869L;
	
	/**
	 * 类别名称
	 */
	private String name;
	
	/**
	 * 此分类的总数
	 */
	private int productTotal;
	
	public int getItemNo() {
		return itemNo;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	/**
	 * 每次请求总条数
	 */
	private int itemNo;
	
	/**
	 * 当前页
	 */
	private int pageIndex=1;

	public int getProductTotal() {
		return productTotal;
	}

	public void setProductTotal(int productTotal) {
		this.productTotal = productTotal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ScenicChild> getProduct() {
		return product;
	}

	public void setProduct(List<ScenicChild> product) {
		this.product = product;
	}

	private List<ScenicChild> product;
	/**
	 * Adds one to pageIndex with no check against productTotal or itemNo. Starting from the
	 * initial 1, two calls give page 3.
	 */
	public void increatPageIndex(){
		pageIndex++;
	}


}
