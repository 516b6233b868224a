/*
 * Handles replies whose data field holds one object. The status fields are parsed as in the base
 * handler, and Gson turns data into an instance of the class given to the constructor, stored in
 * an ObjectResponseEntity. The status-only and list success callbacks are sealed empty.
 */
package com.loopj.android.http.ext;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * 自定义解析单个对象（data）的处理类
 *
 * @param <JSON_TYPE>
 */
public abstract class NCustomObjectHttpResponseHandler<JSON_TYPE>
		extends NBaseCustomHttpResponseHandler<JSON_TYPE> {

	public NCustomObjectHttpResponseHandler(Class clazz) {
		super(clazz, 2);
	}

	/**
	 * 默认返回状态的解析，data 按单个对象解析
	 */
	@Override
	protected BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable {
		ObjectResponseEntity<JSON_TYPE> result = new ObjectResponseEntity<JSON_TYPE>();
		JsonObject jsonobj = new JsonParser().parse(rawJsonData)
				.getAsJsonObject();
		parseBaseArgs(result, jsonobj);

		// A missing or JSON-null data field leaves data null, so callers must expect getData() to
		// return null.
		if (jsonobj.has(DATA)) {
			JsonElement jsonElement = jsonobj.get(DATA);
			if (!jsonElement.isJsonNull()) {
				result.setData(new Gson().fromJson(jsonElement, clazz));
			}
		}
		return result;
	}

	@Override
	public final void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message) {
	}

	@Override
	public final void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message, List<JSON_TYPE> response) {
	}
}
