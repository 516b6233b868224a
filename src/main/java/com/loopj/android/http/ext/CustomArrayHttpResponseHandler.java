/*
 * Parses an envelope of the form {"code":..,"message":..,"content":[..]} into an
 * ArrayResponseEntity, with each content element converted to clazz by Gson. The base class then
 * delivers it to the list overload of onSuccess. For example, {"code":0,"content":[{},{}]} yields
 * code 0 and a list of two items. The two overloads it does not use are final no-ops.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 自定义解析JsonArray数组的处理类
 * 
 * @param <JSON_TYPE>
 */
public abstract class CustomArrayHttpResponseHandler<JSON_TYPE> 
	extends BaseCustomHttpResponseHandler<JSON_TYPE> {

	public CustomArrayHttpResponseHandler(Class clazz, Looper looper) {
		// Type 4 makes the base class cast the parse result to ArrayResponseEntity and call the
		// list overload.
		super(clazz, looper, 4);
	}

	public CustomArrayHttpResponseHandler(Class clazz) {
		super(clazz, 4);
	}

	/**
	 * 公共返回状态的解析，content 按数组解析
	 */
	@Override
	protected BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable {
		ArrayResponseEntity<JSON_TYPE> result = new ArrayResponseEntity<JSON_TYPE>();
		JsonObject jsonobj = new JsonParser().parse(rawJsonData)
				.getAsJsonObject();
		// A missing code key makes get return null and throws here, which the base class reports
		// through onFailure.
		result.setCode(jsonobj.get(CODE).getAsInt());
		if (jsonobj.has(MESSAGE))
			result.setMessage(jsonobj.get(MESSAGE).getAsString());
		
		// Without a content key the data list stays unset. If content is not an array,
		// getAsJsonArray throws and the response becomes a failure.
		if (jsonobj.has(CONTENT)) {

			Gson gson = new Gson();
			JsonArray jarry = jsonobj.get(CONTENT).getAsJsonArray();
			// The list is sized to the element count, and items keep their JSON order.
			List<JSON_TYPE> results = new ArrayList<JSON_TYPE>(jarry.size());

			for (JsonElement js : jarry) {
				JSON_TYPE item = gson.fromJson(js, clazz);
				results.add(item);
			}

			result.setData(results);
		}
		return (BaseResponseEntity) result;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message, JSON_TYPE response) {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message) {
	}
}
