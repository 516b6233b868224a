/*
 * Contract for shareable objects: name, resource id, image URL, content, promotion flag and
 * current price. It extends Serializable, so every implementor must be serializable.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

/**
 * @ Module Name: ShareAble.java
 * @ Description: 可分享对象
 */
public interface ShareAble extends Serializable {
	
	String getShareName();
	
	long getShareResId();
	
	String getShareImgUrl();
	
	// 分享内容
	String getShareContent();
	
	boolean isPromotion();
	
	double getCurrentPrice();
	
}
