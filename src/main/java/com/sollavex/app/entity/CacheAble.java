/*
 * Declares caching operations: reading a native string, saving with or without a tag, clearing,
 * and reloading.
 */
package com.sollavex.app.entity;

import android.content.Context;

public interface CacheAble {

	abstract String getNativeStr(Context context);

	abstract boolean save(String tag);

	boolean save();

	void clear();

	void refreshFromCache(Context context);
}
