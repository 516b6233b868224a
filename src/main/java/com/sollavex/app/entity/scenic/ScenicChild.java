/*
 * Serializable product summary with name, sales count, image count, description and image URL,
 * each exposed as a plain getter and setter pair.
 */
package com.sollavex.app.entity.scenic;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ScenicChild implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable while the fields stay compatible; changing
	 * it makes streams written earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2139119943687723724L;

	private String productName;
	private int saledCount;
	private int imageListCount;
	private String productDescription;
	/**
	 * Gson maps the JSON key imageUrl onto mImageUrl; without the annotation it would look for a
	 * key named mImageUrl.
	 */
	@SerializedName("imageUrl")
	private String mImageUrl;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getSaledCount() {
		return saledCount;
	}

	public void setSaledCount(int saledCount) {
		this.saledCount = saledCount;
	}

	public int getImageListCount() {
		return imageListCount;
	}

	public void setImageListCount(int imageListCount) {
		this.imageListCount = imageListCount;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}
}
