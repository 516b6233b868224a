/*
 * Parses a {"success":..,"message":..,"statusCode":..,"data":[..]} envelope into an
 * ArrayResponseEntity, converting each data element to clazz with Gson. Type 4 routes a 200 result
 * to the list overload of onSuccess. For example, {"statusCode":200,"data":[{},{},{}]} yields a
 * list of three items. The other two success overloads are final no-ops.
 */
package com.loopj.android.http.ext;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义解析JsonArray数组的处理类
 * 
 * @param <JSON_TYPE>
 */
public abstract class NCustomArrayHttpResponseHandler<JSON_TYPE>
		extends NBaseCustomHttpResponseHandler<JSON_TYPE> {

	public NCustomArrayHttpResponseHandler(Class clazz) {
		// Type 4 makes the base class cast to ArrayResponseEntity and call the list overload.
		super(clazz, 4);
	}

	/**
	 * 默认返回状态的解析，data 按数组解析
	 */
	@Override
	protected BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable {
		ArrayResponseEntity<JSON_TYPE> result = new ArrayResponseEntity<JSON_TYPE>();
		JsonObject jsonobj = new JsonParser().parse(rawJsonData)
				.getAsJsonObject();
		// Fills success, message and code first, so the base class can reject codes other than 200
		// before it reads any data.
		parseBaseArgs(result,jsonobj);

		if (jsonobj.has(DATA)) {
			Gson gson = new Gson();
			JsonElement jsonElement = jsonobj.get(DATA);
			// A missing or JSON-null data key leaves the list unset, so the list callback receives
			// whatever the entity holds by default. A non-array value makes getAsJsonArray throw,
			// which becomes a failure.
			if(!jsonElement.isJsonNull()){
				JsonArray jarry = jsonElement.getAsJsonArray();
				List<JSON_TYPE> results = new ArrayList<JSON_TYPE>(jarry.size());

				for (JsonElement js : jarry) {
					JSON_TYPE item = gson.fromJson(js, clazz);
					results.add(item);
				}

				result.setData(results);
			}
		}
		return (BaseResponseEntity) result;
	}

	/**
	 * Never called for type 4.
	 */
	@Override
	public final void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message, JSON_TYPE response) {
	}

	@Override
	public final void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message) {
	}
}
