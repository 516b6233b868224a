// Stand-in for the app's API server (test/dev only): the answer envelopes the app's response handlers read.
package com.sollavex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * N (.NET/Java): {success,statusCode,message,data}; C (PHP): {code,message,content}; or a whole body.
 */
public final class Answer {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public final int httpStatus;
	public final String body;
	/** Binary body (file downloads); when set it is sent instead of body, with contentType. */
	public byte[] bytes;
	public String contentType;

	public Answer(int httpStatus, String body) {
		this.httpStatus = httpStatus;
		this.body = body;
	}

	/** Binary answer (e.g. a zip file). */
	public static Answer binary(String contentType, byte[] data) {
		Answer a = new Answer(200, "");
		a.bytes = data;
		a.contentType = contentType;
		return a;
	}

	/** N envelope, statusCode 200. */
	public static Answer n(boolean success, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("statusCode", 200);
		o.addProperty("message", message == null ? "" : message);
		if (data != null) {
			o.add("data", toTree(data));
		}
		return new Answer(200, GSON.toJson(o));
	}

	public static Answer nOk(Object data) {
		return n(true, "", data);
	}

	/** N business failure: success false, statusCode 200, the reason in message. */
	public static Answer nFail(String message) {
		return n(false, message, null);
	}

	/** N error with a status code other than 200 (the app's N handlers call onFailure). */
	public static Answer nError(int httpStatus, int statusCode, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("statusCode", statusCode);
		o.addProperty("message", message);
		return new Answer(httpStatus, GSON.toJson(o));
	}

	/** C envelope. */
	public static Answer c(int code, String message, Object content) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message == null ? "" : message);
		if (content != null) {
			o.add("content", toTree(content));
		}
		return new Answer(200, GSON.toJson(o));
	}

	public static Answer cOk(Object content) {
		return c(1000, "ok", content);
	}

	/** Whole body (no shared envelope). */
	public static Answer raw(Object body) {
		return new Answer(200, GSON.toJson(toTree(body)));
	}

	static JsonElement toTree(Object o) {
		return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
	}
}
