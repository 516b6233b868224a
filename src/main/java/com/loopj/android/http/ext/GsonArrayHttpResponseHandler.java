/*
 * Converts a response body that is a bare JSON array into a list of clazz objects. Any other JSON
 * shape returns null, which the base class reports as a failure.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 解析JsonArray数组的处理类
 */
public abstract class GsonArrayHttpResponseHandler<JSON_TYPE> extends
		BaseGsonHttpResponseHandler<JSON_TYPE> {

	public GsonArrayHttpResponseHandler(Class<JSON_TYPE> clazz, Looper looper) {
		super(clazz, looper);
	}

	public GsonArrayHttpResponseHandler(Class<JSON_TYPE> clazz) {
		super(clazz);
	}

	@Override
	protected Object parseResponse(String rawJsonData) throws Throwable {
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(rawJsonData);

		// results stays null unless the top-level element is an array. An empty array gives an
		// empty list, not null.
		List<JSON_TYPE> results = null;
		if (element.isJsonArray()) {
			Gson gson = new Gson();
			JsonArray jarry = element.getAsJsonArray();
			results = new ArrayList<JSON_TYPE>(jarry.size());
			for (JsonElement js : jarry) {
				JSON_TYPE item = gson.fromJson(js, clazz);
				results.add(item);
			}
		}
		// The base class treats a List as success for the list overload and null as failure.
		return results;
	}

	/**
	 * Never reached, because parseResponse returns only a List or null.
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSON_TYPE response) {

	}

}
