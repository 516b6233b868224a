/*
 * Holds one message entry: title, content, creation time, image URL, push status and an action
 * info string, all kept as raw strings.
 */
package com.sollavex.app.entity.message;

public class MessageCenter {

	private String title;
	private String content;
	/**
	 * Snake_case field names such as create_time and status_push are matched by accessors like
	 * getCreate_time, so renaming a field means renaming its accessor pair too; the time and
	 * status are not parsed here.
	 */
	private String create_time;
	private String imgurl;
	private String status_push;
	private String act_info;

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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStatus_push() {
		return status_push;
	}

	public void setStatus_push(String status_push) {
		this.status_push = status_push;
	}

	public String getAct_info() {
		return act_info;
	}

	public void setAct_info(String act_info) {
		this.act_info = act_info;
	}
}
