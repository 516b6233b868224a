/*
 * Cuts the first and last character off the raw reply, passes the rest to varth.bomb, and parses a
 * non-empty result with the parent. Otherwise it builds a failure JSON with statusCode 3 and
 * parses that.
 */
package com.sollavex.model.responsehandler;

import android.text.TextUtils;
import android.util.Log;

import com.sollavex.utils.varth;

public class YcfDescryptedJsonHttpResponseHandler extends YcfJsonHttpResponseHandler {

	public YcfDescryptedJsonHttpResponseHandler(Class clazz, String eventTAG) {
		super(clazz, eventTAG);
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		String errorMessage = "";
        try {
			// A reply shorter than two characters makes substring throw, and the catch turns that
			// into the failure JSON.
			String desResponse = rawJsonData.substring(1, rawJsonData.length() - 1);

			String desResponse2 = varth.bomb(desResponse);

			if (!TextUtils.isEmpty(desResponse2)) {
				Log.w("", "@@@:" + desResponse2);
				return super.parseResponse(desResponse2, isFailure);
			} else {
				errorMessage = "对端数据解释失败，错误码:" + String.valueOf(varth.err());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorMessage = "对端数据解释异常:" + ex.getMessage();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{\"success\":false,\"message\": \"").append(errorMessage).append("\",\"statusCode\":3}");
		return super.parseResponse(sb.toString(), false);
	}
}
