/*
 * Handles replies that carry only the shared status fields. The body is parsed into a bare
 * BaseResponseEntity, and the object and list success callbacks are sealed empty, so subclasses
 * get results only through the status-only onSuccess.
 */
package com.loopj.android.http.ext;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * 当返回的只有success、statusCode、message时，如果没有特殊的业务对象需要返回，就可以使用此基类
 */
public abstract class NCustomNullHttpResponseHandler extends
		NBaseCustomHttpResponseHandler<BaseResponseEntity> {

	public NCustomNullHttpResponseHandler() {
		super(BaseResponseEntity.class, 1);
	}

	/**
	 * 公共返回状态的解析
	 */
	@Override
	protected BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable {
		BaseResponseEntity result = new BaseResponseEntity();
		// Gson's getAsJsonObject throws when the body is not a JSON object, and parseResponse
		// passes that on to its caller.
		JsonObject jsonobj = new JsonParser().parse(rawJsonData)
				.getAsJsonObject();
		parseBaseArgs(result, jsonobj);
		return result;
	}

	@Override
	public final void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message, BaseResponseEntity response) {
	}

	@Override
	public final void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message, List<BaseResponseEntity> response) {
	}
}
