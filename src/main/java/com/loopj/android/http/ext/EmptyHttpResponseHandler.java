/*
 * Response handler that ignores both success and failure. It is for requests whose results need no
 * handling.
 */
package com.loopj.android.http.ext;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 不处理任何返回结果，所以全空
 * 
 */
public class EmptyHttpResponseHandler extends AsyncHttpResponseHandler {
	
	/**
	 * Final so that subclasses cannot add handling.
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}
	
}
