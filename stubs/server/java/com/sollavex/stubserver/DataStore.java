// Stand-in for the app's API server (test/dev only): the server's data, loaded from stubserver/data.json and kept
// in memory (changes made by calls last until the server stops).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class DataStore {

	public static final String RESOURCE = "stubserver/data.json";

	private final JsonObject root;

	public DataStore(JsonObject root) {
		this.root = root;
	}

	public static DataStore bundled() throws IOException {
		InputStream in = DataStore.class.getClassLoader().getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IOException("missing resource " + RESOURCE);
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new DataStore(JsonParser.parseReader(r).getAsJsonObject());
		}
	}

	public static DataStore fromFile(String path) throws IOException {
		try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			return new DataStore(JsonParser.parseReader(r).getAsJsonObject());
		}
	}

	/** Lock to hold while reading or changing mutable sections. */
	public Object lock() {
		return root;
	}

	/** A top-level array (created empty when absent). */
	public JsonArray array(String name) {
		synchronized (root) {
			JsonElement e = root.get(name);
			if (e == null || !e.isJsonArray()) {
				JsonArray a = new JsonArray();
				root.add(name, a);
				return a;
			}
			return e.getAsJsonArray();
		}
	}

	/** A top-level object (empty when absent). */
	public JsonObject object(String name) {
		JsonElement e = root.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The user whose securityKey matches, or null. */
	public JsonObject userByKey(String securityKey) {
		if (securityKey == null || securityKey.isEmpty()) {
			return null;
		}
		synchronized (root) {
			for (JsonElement e : array("users")) {
				JsonObject u = e.getAsJsonObject();
				if (securityKey.equals(str(u, "securityKey"))) {
					return u;
				}
			}
		}
		return null;
	}

	public JsonObject userById(long userId) {
		synchronized (root) {
			for (JsonElement e : array("users")) {
				JsonObject u = e.getAsJsonObject();
				if (num(u, "userId") == userId) {
					return u;
				}
			}
		}
		return null;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public static long num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	public static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}
}
