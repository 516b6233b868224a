/*
 * Parses an envelope {"code":..,"message":..,"content":{..}} into an ObjectResponseEntity whose
 * data is the content converted to clazz by Gson. Type 2 makes the base class deliver it to the
 * single-object onSuccess. The other two overloads are final no-ops.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.apache.http.Header;

/**
 * 自定义解析JsonObject的返回类
 * 
 * @param <JSON_TYPE>
 */
public abstract class CustomObjectHttpResponseHandler<JSON_TYPE> 
		extends BaseCustomHttpResponseHandler<JSON_TYPE> {

	public CustomObjectHttpResponseHandler(Class clazz, Looper looper) {
		// Type 2 makes the base class cast the result to ObjectResponseEntity.
		super(clazz, looper, 2);
	}

	public CustomObjectHttpResponseHandler(Class clazz) {
		super(clazz, 2);
	}

	/**
	 * 公共返回状态的解析，content 按单个对象解析
	 */
	@Override
	protected BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable {
		ObjectResponseEntity<JSON_TYPE> result = new ObjectResponseEntity<JSON_TYPE>();
		JsonObject jsonobj = new JsonParser().parse(rawJsonData)
				.getAsJsonObject();
		result.setCode(jsonobj.get(CODE).getAsInt());
		if (jsonobj.has(MESSAGE))
			result.setMessage(jsonobj.get(MESSAGE).getAsString());
		
		// If content is missing, data stays unset. If the content does not fit clazz, Gson throws
		// and the base class reports onFailure.
		if (jsonobj.has(CONTENT)) {
			Gson gson = new Gson();
			result.setData(gson.fromJson(jsonobj.get(CONTENT),
					clazz));
		}
		return (BaseResponseEntity) result;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message,
			List<JSON_TYPE> response) {

	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message) {

	}

}
