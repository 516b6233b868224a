/*
 * Status fields plus one typed data object, set by the object response handler.
 */
package com.loopj.android.http.ext;

public class ObjectResponseEntity<JSON_TYPE> extends BaseResponseEntity {

	private JSON_TYPE data;

	public JSON_TYPE getData() {
		return data;
	}
	public void setData(JSON_TYPE data) {
		this.data = data;
	}

}
