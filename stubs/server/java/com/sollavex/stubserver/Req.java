// Stand-in for the app's API server (test/dev only): one incoming request (query + form or decrypted body params).
package com.sollavex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

	public final String method;
	/** Path without the leading '/', e.g. "v2/Config/GetAppConfiguration". */
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final HttpExchange exchange;
	/** Raw request body (for encrypted routes: the decrypted plain text). */
	public String body = "";
	/** Body parsed as JSON object, when the (plain) body is JSON. */
	public JsonObject json;

	Req(HttpExchange ex, String path, String rawBody) {
		this.exchange = ex;
		this.method = ex.getRequestMethod();
		this.path = path;
		this.body = rawBody;
		parseForm(ex.getRequestURI().getRawQuery(), true);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded") && !rawBody.isEmpty()) {
			parseForm(rawBody, true);
		}
	}

	/** Sets the decrypted plain body of an encrypted request: a JSON object or a form text (not URL-encoded). */
	void setPlainBody(String plain) {
		body = plain;
		String t = plain.trim();
		if (t.startsWith("{")) {
			json = JsonParser.parseString(t).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					params.put(e.getKey(), e.getValue().getAsString());
				}
			}
		} else {
			parseForm(t, false);
		}
	}

	private void parseForm(String s, boolean urlEncoded) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			if (urlEncoded) {
				k = dec(k);
				v = dec(v);
			}
			params.put(k, v);
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	public String get(String name) {
		return params.get(name);
	}

	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLong(String name, long def) {
		try {
			return Long.parseLong(get(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** "http://host:port/" as the client addressed this server (for absolute links in answers). */
	public String baseUrl() {
		String host = header("Host");
		if (host == null) {
			host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
		}
		return "http://" + host + "/";
	}

	/** Makes a data-file link absolute: "path" → base + path; absolute links stay. */
	public String absolute(String link) {
		if (link == null || link.isEmpty() || link.startsWith("http://") || link.startsWith("https://")) {
			return link;
		}
		return baseUrl() + (link.startsWith("/") ? link.substring(1) : link);
	}
}
