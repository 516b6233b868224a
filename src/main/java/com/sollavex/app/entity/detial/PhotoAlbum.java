/*
 * A plain holder for an album item's url, title and description, each a String with a getter and a
 * setter and no checks.
 */
package com.sollavex.app.entity.detial;

public class PhotoAlbum {

	private String url;
	private String title;
	private String description;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
