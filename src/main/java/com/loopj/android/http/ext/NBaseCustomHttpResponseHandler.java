/*
 * Base class for handlers whose JSON envelope has success, message, statusCode and data keys.
 * onSuccess parses the body in parseResponse on a worker thread, or inline in synchronous mode,
 * and posts the outcome back with postRunnable. A parsed statusCode other than 200 becomes the
 * four-argument onFailure with that code and message. Otherwise the type passed by the subclass
 * (1, 2 or 4) selects which onSuccess overload receives the payload. Every failure path, including
 * a 204, a null body, a parse exception and library failures, ends in that same abstract
 * onFailure.
 */
package com.loopj.android.http.ext;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 客户端网络请求返回对象的封装类<br>
 * 因为每个请求返回的数据都是由一个code及一个具体的业务数据组成<br>
 * 当然,也有的接口<br>只返回code,而不带业务数据,所以这就需要我们去做一次判断.<br>
 * 所以我们可以把这个共有的code拿出来作为一个基类,而<content>内部的具体数据由子类去处理<br>
 *
 * @param <JSON_TYPE>
 */
public abstract class NBaseCustomHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {
    /**
     * Envelope keys read by parseBaseArgs and by subclasses. statusCode here is a field of the
     * JSON body, not the HTTP status.
     */
    protected static final String SUCCESS = "success";
    protected static final String MESSAGE = "message";
    protected static final String STATUSCODE = "statusCode";
    protected static final String DATA = "data";

    protected final Class<JSON_TYPE> clazz;
    /**
     * Type 1 means no payload, 2 means one object and 4 means a list. It must match the entity
     * class that parseResponse returns, because the dispatch casts to it.
     */
    protected final int mType;

    public NBaseCustomHttpResponseHandler(Class<JSON_TYPE> clazz, int type) {
        super();
        this.clazz = clazz;
        this.mType = type;
    }

    public NBaseCustomHttpResponseHandler(Class<JSON_TYPE> clazz, Looper looper, int type) {
        super(); // 1.4.8 的 TextHttpResponseHandler 没有 (Looper) 构造，无参构造即绑定当前线程的 Looper.myLooper()
        this.clazz = clazz;
        this.mType = type;
    }

    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
        if (statusCode != 204) // NO CONTENT
        {
            if (responseString == null) {
                // With no body there is no envelope code, so the HTTP status is passed as the
                // code, along with null text and message.
                onFailure(statusCode, responseString, statusCode, null);
            } else {
                Runnable parser = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 解析自定义的返回数据对象，包括自定义的数据
                            final BaseResponseEntity jsonResponse = parseResponse(responseString);

                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // statusCode 不为200时按失败处理，否则根据返回类型分发
                                    if (200 != jsonResponse.getCode()) {
                                        onFailure(statusCode, responseString, jsonResponse.getCode(), jsonResponse.getMessage());
                                    } else {
                                        // Only codes of 200 reach this point. With any type other
                                        // than 1, 2 or 4, no callback runs at all.
                                        if (1 == mType) {
                                            // 只返回成功与否的类型（不带数据类型），statusCode
                                            onSuccess(statusCode, responseString, jsonResponse.isSuccess(), jsonResponse.getCode(), jsonResponse.getMessage());
                                        } else if (2 == mType) {
                                            // 返回成功的类型，如果成功，再解析具体的countent内容
                                            onSuccess(
                                                    statusCode,
                                                    responseString,
                                                    jsonResponse.isSuccess(),
                                                    jsonResponse.getCode(),
                                                    jsonResponse.getMessage(),
                                                    ((ObjectResponseEntity<JSON_TYPE>) jsonResponse)
                                                            .getData());
                                        } else if (4 == mType) {
                                            // 返回成功的类型，如果成功，再解析具体的data内容
                                            onSuccess(
                                                    statusCode,
                                                    responseString,
                                                    jsonResponse.isSuccess(),
                                                    jsonResponse.getCode(),
                                                    jsonResponse.getMessage(),
                                                    ((ArrayResponseEntity<JSON_TYPE>) jsonResponse)
                                                            .getData());
                                        }
                                    }
                                }
                            });
                        } catch (final Throwable t) {
                            // On a parse error the exception is printed and the failure callback
                            // gets the HTTP status as its code and a null message, so the
                            // throwable itself is not passed on.
                            t.printStackTrace();
                            postRunnable(new Runnable() {
                                public void run() {
                                    onFailure(statusCode, responseString,statusCode, null);
                                }
                            });
                        }
                    }
                };
                if (!getUseSynchronousMode()) {
                    new Thread(parser).start();
                } else
                    // In synchronous mode everything should be run on one
                    // thread
                    parser.run();
            }
        } else {
            // A 204 is reported as a failure with the HTTP status as its code.
            onFailure(statusCode, responseString, statusCode, null);
        }
    }

    /**
     * Final so that every failure from the underlying library goes to the four-argument onFailure,
     * with the HTTP status as the code and the throwable dropped.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
        onFailure(statusCode, responseString, statusCode, null);
    }

    /**
     * 由子类实现将json对象转换为类
     */
    protected abstract BaseResponseEntity parseResponse(String rawJsonData)
            throws Throwable;

    /**
     * Copies success, message and statusCode from the envelope when present. Absent keys leave the
     * entity's existing values untouched.
     */
    protected void parseBaseArgs(BaseResponseEntity result, JsonObject jsonobj) {
        if (jsonobj.has(SUCCESS)){
            result.setSuccess(jsonobj.get(SUCCESS).getAsBoolean());
        }
        if (jsonobj.has(MESSAGE)){
            // A JSON null message becomes a Java null rather than throwing from getAsString.
            result.setMessage(jsonobj.get(MESSAGE).isJsonNull() ? null : jsonobj.get(MESSAGE).getAsString());
        }
        // A statusCode that is not numeric throws here, and onSuccess turns that into a failure.
        if (jsonobj.has(STATUSCODE)){
            result.setCode(jsonobj.get(STATUSCODE).getAsInt());
        }
    }

    public abstract void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message);

	/* Success, when result is JSONObject */

    public abstract void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message, JSON_TYPE response);

    /* Success, when result is JSONArray */
    public abstract void onSuccess(int statusCode, String rawJsonResponse, boolean success, int code, String message, List<JSON_TYPE> response);

    /**
     * Subclasses must implement this. It receives the HTTP status, the raw text (null for an empty
     * body), the envelope or HTTP code, and the message when the envelope supplied one.
     */
    public abstract void onFailure(int statusCode, String rawJsonResponse, int code, String message);

}
