/*
 * Holds the latest app version details: version text, an isForce flag, a description, a forceMsg
 * text and a link, each with a getter and setter.
 */
package com.sollavex.app.entity;

/**
 * 最新版本信息
 */
public class AppLatestVersion {

	private String version;
	private boolean isForce;
	private String description;
	/**
	 * Starts as an empty string, so getForceMsg returns "" rather than null until set.
	 */
	private String forceMsg = "";
	private String link;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getForceMsg() {
		return forceMsg;
	}

	public void setForceMsg(String forceMsg) {
		this.forceMsg = forceMsg;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
