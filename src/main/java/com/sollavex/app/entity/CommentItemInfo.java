/*
 * Serializable record of one comment: user name, creation date as a string, a float rate, the
 * content and a replyContent text, each with a getter and setter.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class CommentItemInfo implements Serializable {

	/**
	 * An explicit serialVersionUID keeps Java serialization from rejecting instances when the
	 * class is recompiled with the same fields.
	 */
	private static final long serialVersionUID = 545363681616962640L;

	private String userName;
	private String createDate;
	private float rate;
	private String content;
	private String replyContent;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
}
