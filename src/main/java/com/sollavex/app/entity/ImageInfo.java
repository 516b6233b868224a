/*
 * Serializable image entry: a URL with title and description text, plus a fade flag.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 8490539026135319669L;

	private String description;
	private String title;
	private String url;
	/**
	 * Primitive boolean, so an unset value reads as false rather than null; isFade follows the
	 * bean naming for booleans.
	 */
	private boolean fade;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFade() {
		return fade;
	}

	public void setFade(boolean fade) {
		this.fade = fade;
	}
}
