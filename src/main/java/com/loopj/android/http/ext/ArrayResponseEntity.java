/*
 * Holds a parsed response whose payload is a list, beside the inherited code and message.
 */
package com.loopj.android.http.ext;

import java.util.List;

public class ArrayResponseEntity<JSON_TYPE> extends  BaseResponseEntity{
	
	private List<JSON_TYPE> data;
	
	public List<JSON_TYPE> getData() {
		return data;
	}
	public void setData(List<JSON_TYPE> data) {
		this.data = data;
	}

}
