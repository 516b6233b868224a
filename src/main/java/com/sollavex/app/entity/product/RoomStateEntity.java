/*
 * Response envelope that carries the room state as a single PackageInfo in data, alongside
 * BaseEntity's fields.
 */
package com.sollavex.app.entity.product;

import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.model.entity.BaseEntity;

/**
 * 酒店房间状态
 */
public class RoomStateEntity extends BaseEntity {

	private PackageInfo data;

	public PackageInfo getData() {
		return data;
	}

	public void setData(PackageInfo data) {
		this.data = data;
	}

}
