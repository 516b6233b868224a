/*
 * Generic envelope holding an int code, a message and typed content.
 */
package com.sollavex.app.entity;

public class ResponseInfo<T> {

	private int code;
	private String message;
	private T content;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * T is erased at runtime, so this returns whatever object setContent stored.
	 */
	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
