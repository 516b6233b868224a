/*
 * Wraps one SharedPreferences file, the default one or a named private file, with typed getters
 * that return fixed defaults and setters that write through apply. Doubles are stored as raw long
 * bits and string lists as one string joined with LIST_DIVIDER, so those keys must be read back
 * with getDouble and getList.
 */
package com.sollavex.app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SharedPreferences的简单封装，每个调用者使用自己的文件名
 */
public class TinyDB {
    /** 列表元素分隔符 */
    private static final String LIST_DIVIDER = "‚‗‚";

    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public TinyDB(Context appContext, String prefsName) {
        preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public long getLongDefaultMaxValue(String key) {
        return preferences.getLong(key, Long.MAX_VALUE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return preferences.getBoolean(key, true);
    }

    /**
     * double按原始位保存在long中
     */
    public double getDouble(String key) {
        // The default is the bit pattern of 0.0, so a missing key reads as 0.0.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToRawLongBits(0d)));
    }

    /**
     * 取字符串列表，不存在时返回空列表
     */
    public ArrayList<String> getList(String key) {
        String joined = preferences.getString(key, "");
        // A missing key, and also a list saved with no items or with a single empty item, reads
        // back as an empty list.
        if (TextUtils.isEmpty(joined)) {
            return new ArrayList<String>();
        }
        // An item that itself contains the divider comes back split into several items.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(joined, LIST_DIVIDER)));
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putDouble(String key, double value) {
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public void putList(String key, ArrayList<String> list) {
        String[] items = list.toArray(new String[list.size()]);
        preferences.edit().putString(key, TextUtils.join(LIST_DIVIDER, items)).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
