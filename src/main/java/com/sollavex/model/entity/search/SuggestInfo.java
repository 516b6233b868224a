/*
 * Holder for one search suggestion: display text, keyword, style, price, product count, category,
 * and product and link ids. No field has a setter, and isReduce and keyType have no getter either,
 * so this class only exposes what was already stored in it.
 */
package com.sollavex.model.entity.search;

public final class SuggestInfo {

	private int productCount;

	private String text;

	private int style;

	private float price;

	private String keyWord;

	private int direct;

	private long productId;

	private long linkId;

	/** 分类id */
	private int category;

	/** 是否减价 */
	private boolean isReduce;

	private int keyType;

	public int getProductCount() {
		return productCount;
	}

	public String getText() {
		return text;
	}

	public int getStyle() {
		return style;
	}

	public float getPrice() {
		return price;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public int getDirect() {
		return direct;
	}

	public long getProductId() {
		return productId;
	}
	
	public long getLinkId() {
		return linkId;
	}
	
	public int getCategory() {
		return category;
	}
}
