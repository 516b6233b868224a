/*
 * Base class for response handlers whose JSON body carries a numeric code, an optional message and
 * an optional payload. A subclass supplies parseResponse and passes a type: 1 for code only, 2 for
 * a single object, 4 for a list. onSuccess parses the body on a worker thread, or inline in
 * synchronous mode. It then posts back through postRunnable and calls the abstract onSuccess
 * overload that matches the type. An empty (204) or null body, or any exception while parsing,
 * goes to onFailure.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 客户端网络请求返回对象的封装类<br>
 * 因为每个请求返回的数据都是由一个code及一个具体的业务数据组成<br>
 * 当然,也有的接口<br>只返回code,而不带业务数据,所以这就需要我们去做一次判断.<br>
 * 所以我们可以把这个共有的code拿出来作为一个基类,而<content>内部的具体数据由子类去处理<br>
 * @param <JSON_TYPE>
 */
abstract class BaseCustomHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {
	/**
	 * JSON keys that the subclasses read from the response body.
	 */
	protected static final String CODE = "code";
	protected static final String CONTENT = "content";
	protected static final String MESSAGE = "message";

	/**
	 * Target class that subclasses pass to Gson to build each payload item.
	 */
	protected final Class<JSON_TYPE> clazz;
	/**
	 * Selects the success overload (1, 2 or 4). It must match the entity class returned by
	 * parseResponse, because the dispatch below casts to ObjectResponseEntity or
	 * ArrayResponseEntity. Other values call no success method.
	 */
	protected final int mType;
	public BaseCustomHttpResponseHandler(Class<JSON_TYPE> clazz,
			int type) {
		super();
		this.clazz = clazz;
		this.mType = type;
	}

	public BaseCustomHttpResponseHandler(Class<JSON_TYPE> clazz, Looper looper,
			int type) {
		super(); // 1.4.8 的 TextHttpResponseHandler 没有 (Looper) 构造，无参构造即绑定当前线程的 Looper.myLooper()
		this.clazz = clazz;
		this.mType = type;
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers,
			final String responseString) {
		// A 204 has no body to parse, so it is reported as a failure with a null throwable.
		if (statusCode != 204) // NO CONTENT
		{
			if (responseString == null) {
				onFailure(statusCode, headers, "no data", null);
			} else {
				Runnable parser = new Runnable() {
					public void run() {
						try {
							// 解析自定义的返回数据对象，包括自定义的数据
							final BaseResponseEntity jsonResponse = parseResponse(responseString);

							// Callbacks run through postRunnable so that they happen on the
							// handler's thread rather than on the parsing thread.
							postRunnable(new Runnable() {
								public void run() {
									// 根据返回类型分发：1 只有code，2 单个对象，4 对象列表
									if (1 == mType) {
										// 只返回成功与否的类型（不带数据类型），statusCode
										onSuccess(statusCode, headers,
												responseString,
												jsonResponse.getCode(),jsonResponse.getMessage());
									} else if (2 == mType) {
										// 返回成功的类型，如果成功，再解析具体的countent内容
										onSuccess(
												statusCode,
												headers,responseString,
												jsonResponse.getCode(),jsonResponse.getMessage(),
												((ObjectResponseEntity<JSON_TYPE>) jsonResponse)
												.getData());
									} else if (4 == mType) {
										// 返回成功的类型，如果成功，再解析具体的countent内容
										onSuccess(
												statusCode,
												headers,
												responseString,
												jsonResponse.getCode(),jsonResponse.getMessage(),
												((ArrayResponseEntity<JSON_TYPE>) jsonResponse)
														.getData());
									}
								}
							});
						} catch (final Throwable t) {
							// Any parse error, including a missing code key or wrong JSON shape,
							// becomes onFailure with the raw text and the caught throwable.
							postRunnable(new Runnable() {
								public void run() {
									onFailure(statusCode, headers,
											responseString, t);
								}
							});
						}
					}
				};
				// Asynchronous mode spawns a new thread for every response.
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
	protected abstract BaseResponseEntity parseResponse(String rawJsonData)
			throws Throwable;
	
	public abstract void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message);
	
	/* Success, when result is JSONObject */
	public abstract void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message, JSON_TYPE response);

	/* Success, when result is JSONArray */
	public abstract void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, int code,String message,List<JSON_TYPE> response);

	/**
	 * Does nothing by default. Subclasses override it to react to 204 responses, null bodies and
	 * parse errors.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
	}
	
	/**
	 * Final so that byte failures always go through TextHttpResponseHandler, which decodes the
	 * bytes and calls the String onFailure above.
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBytes, Throwable error) {
		super.onFailure(statusCode, headers, responseBytes, error);
	}
}
