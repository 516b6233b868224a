/*
 * Groups four strings, newpsw, oldpsw, email and username, which are stored exactly as set with no
 * trimming or checks.
 */
package com.sollavex.app.entity;

public class ModifyParams {

	/**
	 * newpsw and oldpsw are independent fields; nothing here compares them.
	 */
	private String newpsw;
	private String oldpsw;
	private String email;
	private String username;

	public String getNewpsw() {
		return newpsw;
	}

	public void setNewpsw(String newpsw) {
		this.newpsw = newpsw;
	}

	public String getOldpsw() {
		return oldpsw;
	}

	public void setOldpsw(String oldpsw) {
		this.oldpsw = oldpsw;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
