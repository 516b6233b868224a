/*
 * Handles responses that carry only a code and an optional message, such as
 * {"code":0,"message":"ok"}. Type 1 makes the base class call the code-only onSuccess, and the
 * payload overloads are final no-ops.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.apache.http.Header;

/**
 * 当返回的只有一个code时，如果没有特殊的业务对象需要返回，就可以使用此基类
 * 
 */
public abstract class CustomNullHttpResponseHandler extends
		BaseCustomHttpResponseHandler<BaseResponseEntity> {

	public CustomNullHttpResponseHandler(Looper looper) {
		super(BaseResponseEntity.class, looper, 1);
	}

	public CustomNullHttpResponseHandler() {
		super(BaseResponseEntity.class, 1);
	}

	/**
	 * 公共返回状态的解析
	 */
	@Override
	protected BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable {
		BaseResponseEntity result = new BaseResponseEntity();
		JsonObject jsonobj = new JsonParser().parse(rawJsonData)
				.getAsJsonObject();
		// The code key is required. If it is absent, this throws and the base class reports
		// onFailure instead.
		result.setCode(jsonobj.get(CODE).getAsInt());
		if (jsonobj.has(MESSAGE))
			result.setMessage(jsonobj.get(MESSAGE).getAsString());
		
		return result;
	}

	/**
	 * Never called when the type is 1.
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message,
			List<BaseResponseEntity> response) {

	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message,
			BaseResponseEntity response) {

	}

}
