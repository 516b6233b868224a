/*
 * Converts the whole response body into one clazz object with Gson, delivered to the single-object
 * onSuccess. The list overload is a final no-op.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.google.gson.Gson;

import java.util.List;

import org.apache.http.Header;

public abstract class GsonObjectHttpResponseHandler<JSON_TYPE> extends
		BaseGsonHttpResponseHandler<JSON_TYPE> {

	public GsonObjectHttpResponseHandler(Class<JSON_TYPE> clazz, Looper looper) {
		super(clazz, looper);
	}

	public GsonObjectHttpResponseHandler(Class<JSON_TYPE> clazz) {
		super(clazz);
	}

	/**
	 * 当要解析的数据为JsonObject时
	 */
	@Override
	protected Object parseResponse(String rawJsonData) throws Throwable {
		Gson gson = new Gson();
		// If the body is a JSON array or does not fit clazz, Gson throws and the base class
		// reports onFailure.
		JSON_TYPE result = gson.fromJson(rawJsonData, clazz);
		return result;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, List<JSON_TYPE> response) {

	}

}
