/*
 * Value holder for an item's count, series count and owning product package id, with public
 * mutable fields filled by the single constructor.
 */
package com.sollavex.app.entity.booking;

import java.io.Serializable;

/**
 * 服务的扩展信息
 */
public class ItemExInfo implements Serializable {

	public int itemCount;

	public int seriesCount;

	public long productPackageId;

	public ItemExInfo(int itemCount, int seriesCount, long productPackageId) {
		super();
		this.itemCount = itemCount;
		this.seriesCount = seriesCount;
		this.productPackageId = productPackageId;
	}

}
