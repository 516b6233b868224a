/*
 * Carries a single gift title on top of whatever it inherits from BaseEntity.
 */
package com.sollavex.app.entity;

import com.sollavex.model.entity.BaseEntity;

/**
 * 创建礼包
 */
public class CreateGiftPackage extends BaseEntity{

	private String giftTitle;

	public String getGiftTitle() {
		return giftTitle;
	}

	public void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}

}
