// Stand-in for the app's API server (test/dev only): the server's data, loaded from stubserver/data.json and kept
// in memory (changes made by calls last until the server stops).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DataStore {

	public static final String RESOURCE = "stubserver/data.json";

	/**
	 * The day data.json was written for. bundled() moves every date in it by whole weeks so that this day
	 * becomes the latest day on or before today with the same weekday (no move while today is in that week).
	 */
	private static final LocalDate ANCHOR = LocalDate.of(2026, 12, 11);

	/** A whole-string date: yyyy-MM-dd with an optional time, or yyyyMMdd with an optional HHmmss. */
	private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})([ T]\\d{2}:\\d{2}(:\\d{2})?)?|(\\d{8})(\\d{6})?");
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
	private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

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
			return new DataStore(shifted(JsonParser.parseReader(r), shiftDays()).getAsJsonObject());
		}
	}

	/** Days (a multiple of 7, 0 this week) by which bundled() moves the data's dates. */
	public static long shiftDays() {
		return Math.floorDiv(ChronoUnit.DAYS.between(ANCHOR, LocalDate.now()), 7) * 7;
	}

	/** The value moved by shiftDays() when it is a date (in one of the DATE forms), else the value itself. */
	public static String shiftDate(String value) {
		return shiftDate(value, shiftDays());
	}

	private static String shiftDate(String value, long days) {
		Matcher m = DATE.matcher(value);
		if (days == 0 || !m.matches()) {
			return value;
		}
		try {
			if (m.group(1) != null) {
				return LocalDate.parse(m.group(1), ISO).plusDays(days).format(ISO) + (m.group(2) == null ? "" : m.group(2));
			}
			return LocalDate.parse(m.group(4), COMPACT).plusDays(days).format(COMPACT) + (m.group(5) == null ? "" : m.group(5));
		} catch (DateTimeParseException e) {
			return value; // digits that are no date
		}
	}

	/** A copy of e with every date string (values and keys) moved by days. */
	private static JsonElement shifted(JsonElement e, long days) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				o.add(shiftDate(en.getKey(), days), shifted(en.getValue(), days));
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(shifted(x, days));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			return new JsonPrimitive(shiftDate(e.getAsString(), days));
		}
		return e;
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
