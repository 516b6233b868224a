/*
 * Plain holder for the status part every response shares: the numeric code, the message and the
 * success flag, filled in by the response handlers' parsing.
 */
package com.loopj.android.http.ext;

/**
 * 返回数据的公共部分：code（旧接口为code，N系列接口为statusCode）、message、success
 */
public class BaseResponseEntity {

	private int code;
	private String message;
	private boolean success;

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
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
