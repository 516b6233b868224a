/*
 * Base class for handlers that turn a whole JSON response body into Gson objects without any
 * envelope. A subclass's parseResponse returns either one object, a List or null. onSuccess runs
 * the parse on a worker thread, or inline in synchronous mode, and posts the result back with
 * postRunnable. It then calls the list or the single-object overload according to the runtime type
 * of that result. A 204 response, a null body, a null parse result or a thrown exception all end
 * in onFailure.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

abstract class BaseGsonHttpResponseHandler<JSON_TYPE> extends
		TextHttpResponseHandler {

	protected final Class<JSON_TYPE> clazz;

	public BaseGsonHttpResponseHandler(Class<JSON_TYPE> clazz) {
		super();
		this.clazz = clazz;
	}

	public BaseGsonHttpResponseHandler(Class<JSON_TYPE> clazz, Looper looper) {
		super(); // 1.4.8 的 TextHttpResponseHandler 没有 (Looper) 构造，无参构造即绑定当前线程的 Looper.myLooper()
		this.clazz = clazz;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
		if (statusCode != 204) // NO CONTENT
		{
			if (responseString == null) {
				onFailure(statusCode, headers, "no data", null);
			} else {
				Runnable parser = new Runnable() {
					public void run() {
						try {
							// Parsing happens off the caller's thread unless synchronous mode is
							// on.
							final Object jsonResponse = parseResponse(responseString);
							postRunnable(new Runnable() {
								public void run() {
									// A null result, such as a non-array body given to the array
									// handler, is reported as a failure with no throwable.
									if (jsonResponse == null) {
										onFailure(statusCode, headers, responseString,
												null);

									} else if (jsonResponse instanceof List) {
										onSuccess(statusCode, headers,
												responseString,
												(List<JSON_TYPE>) jsonResponse);			
									} else {
										onSuccess(statusCode, headers,
												responseString,
												(JSON_TYPE) jsonResponse);
									}
								}
							});
						} catch (final Throwable t) {

							postRunnable(new Runnable() {
								public void run() {
									onFailure(statusCode, headers,
											responseString, t);
								}
							});
						}
					}
				};
				// Asynchronous mode starts one new thread per response.
				if (!getUseSynchronousMode()) {
					new Thread(parser).start();
				} else
					// In synchronous mode everything should be run on one
					// thread
					parser.run();
			}
		} else {
			onFailure(statusCode, headers, responseString, null);
		}
	}

	/**
	 * 由子类实现将json对象转换为类
	 */
	protected abstract Object parseResponse(String rawJsonData) throws Throwable;

	/* Success, when result is JSONObject */
	public abstract void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSON_TYPE response);

	/* Success, when result is JSONArray */
	public abstract void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, List<JSON_TYPE> response);

}
