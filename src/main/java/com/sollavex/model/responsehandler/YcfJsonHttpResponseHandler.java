/*
 * Turns HTTP replies into entities of the given class and posts them on EventBus under eventTAG,
 * or posts an ErrorEntity instead. parseResponse runs Gson, then uses reflection to call
 * setResponseString, setDataString and setMessage with values taken from the raw JSON. onSuccess
 * turns a null parse result or a 204 reply into an ErrorEntity, and onFailure posts an ErrorEntity
 * for every failure.
 */
package com.sollavex.model.responsehandler;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.sollavex.model.entity.BaseEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class YcfJsonHttpResponseHandler extends BaseJsonHttpResponseHandler {

	private final String TAG = YcfJsonHttpResponseHandler.class.getSimpleName();
	protected final Class<? extends BaseEntity> clazz;
	/**
	 * Every post from this handler carries this tag, so subscribers receive only replies meant for
	 * them.
	 */
	private String eventTAG;
	private final Gson gson = new Gson();

	public YcfJsonHttpResponseHandler(Class clazz, String eventTAG) {
		this.clazz = clazz;
		this.eventTAG = eventTAG;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		// A 204 reply is posted at once as an ErrorEntity, without going through postRunnable.
		if (HttpStatus.SC_NO_CONTENT != statusCode) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					// response is null when parseResponse got an empty body, so that case is
					// reported as an ErrorEntity carrying the raw text.
					if (response != null) {
						EventBus.getDefault().post(response, eventTAG);
					} else {
						EventBus.getDefault().post(generateErrorEntity(statusCode, rawJsonResponse), eventTAG);
					}

				}
			});
		} else {
			EventBus.getDefault().post(generateErrorEntity(statusCode, rawJsonResponse), eventTAG);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
		EventBus.getDefault().post(generateErrorEntity(statusCode, rawJsonData), eventTAG);
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		Object result = null;
		// An empty or null body gives null, which onSuccess later posts as an ErrorEntity.
		if (TextUtils.isEmpty(rawJsonData)) return result;
		result = gson.fromJson(rawJsonData, clazz);
		result = setResponseString(result, rawJsonData);
		return result;
	}

	private ErrorEntity generateErrorEntity(int errorCode, String jsonString) {
		ErrorEntity entity = new ErrorEntity();
		entity.setHttpCode(errorCode);
		entity.setResponseString(jsonString);
		Log.e(TAG, "Server interface error with info:\t" + entity.toString());
		return entity;
	}

	private Object setResponseString(Object obj, String responseString) {
		try {
			try {
				Method[] methods = obj.getClass().getMethods();
				Map<String, String> dataMap = getDataContent(responseString);
				// Each setter is looked up by exact name with one String parameter. If one is
				// missing, NoSuchMethodException skips the setters after it, but the parsed object
				// is still returned.
				Method method = obj.getClass().getMethod("setResponseString", new Class[]{String.class});
				method.invoke(obj, responseString);
				Method method2 = obj.getClass().getMethod("setDataString", new Class[]{String.class});
				method2.invoke(obj, dataMap.get("dataContent"));
				Method method4 = obj.getClass().getMethod("setMessage", new Class[]{String.class});
				method4.invoke(obj, dataMap.get("message"));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return obj;
	}

	private Map<String, String> getDataContent(String responseString) {
		Map<String, String> paramMap = new HashMap<String, String>();
		JsonElement jsonElement = new JsonParser().parse(responseString);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		String dataContent = "";
		String success = "false";
		String message = "";
		// A non-null "code" field makes "content" the data key; otherwise "data" is used. For
		// example, {"code":0,"content":{"a":1}} gives dataContent {"a":1}, kept as JSON text
		// through toString.
		if (jsonObject.has("code") && !jsonObject.get("code").isJsonNull()) {
			if (jsonObject.has("content") && !jsonObject.get("content").isJsonNull()) {
				dataContent = jsonObject.get("content").toString();
			}
			if (jsonObject.has("message") && !jsonObject.get("message").isJsonNull()) {
				message = jsonObject.get("message").getAsString();
			}
		} else {
			if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
				dataContent = jsonObject.get("data").toString();
			}
			if (jsonObject.has("message") && !jsonObject.get("message").isJsonNull()) {
				message = jsonObject.get("message").getAsString();
			}
		}

		paramMap.put("message", message);
		paramMap.put("success", success);
		paramMap.put("dataContent", dataContent);

		return paramMap;
	}

}
