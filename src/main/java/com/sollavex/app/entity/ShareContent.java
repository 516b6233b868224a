/*
 * Groups four strings, type, title, content and url; each is null until set and none is checked.
 */
package com.sollavex.app.entity;

public class ShareContent {

	/**
	 * type is free text rather than an enum, so any string is accepted.
	 */
	private String type;
	private String title;
	private String content;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
