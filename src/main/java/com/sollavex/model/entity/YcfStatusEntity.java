/*
 * Read-only holder of a status string, a message and a detail; no setters exist.
 */
package com.sollavex.model.entity;

public class YcfStatusEntity {
	private String ycfMsg;
	private String ycfMsgDetail;
	private String ycfStatus;

	public String getYcfStatus() {
		return ycfStatus;
	}

	public String getYcfMsg() {
		return ycfMsg;
	}

	public String getYcfMsgDetail() {
		return ycfMsgDetail;
	}

}
