/*
 * Response envelope that carries one HotelInfoDetail_V42 in data, on top of the fields it inherits
 * from BaseEntity.
 */
package com.sollavex.app.entity.product;

import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.model.entity.BaseEntity;

public class HotelProductInfoEntity extends BaseEntity {

	private HotelInfoDetail_V42 data;

	public HotelInfoDetail_V42 getData() {
		return data;
	}

	public void setData(HotelInfoDetail_V42 data) {
		this.data = data;
	}

}
