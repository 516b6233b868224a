/*
 * Adds JSON persistence with Gson on top of the TinyDB base: save turns an object into a JSON
 * string stored under a key, and get parses that string back into the subclass's class. The
 * one-argument forms use the fixed key CONTENT, so a subclass that stores a single object never
 * names a key.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;

public abstract class GsonShrPrefsDao<T> extends BaseShrPrefsDao {
    protected static final String CONTENT = "gsonContent";
    private Gson mGson;
    private Class<T> mClazz;

    GsonShrPrefsDao(Context ctx, String dbName, int curVersion, Class clazz) {
        super(ctx, dbName, curVersion);
        mClazz = clazz;
        mGson = new Gson();
    }

    public void save(T content) {
        save(content, CONTENT);
    }

    public T get() {
        return get(CONTENT);
    }

    public void save(T content, String key) {
        // A null object is skipped, so any JSON already stored under the key stays in place.
        if (content != null) {
            String gson_content = mGson.toJson(content);
            openDatabase().putString(key, gson_content);
        }
    }

    public T get(String key) {
        String content = openDatabase().getString(key);
        T t = null;
        try {
            // mClazz is the class passed to the constructor. Malformed JSON is caught, and the
            // method then returns null just as it does when nothing is stored.
            t = mGson.fromJson(content, mClazz);
        } catch (JsonSyntaxException e) {

        }

        return t;
    }

    public Class<T> getTClass() {
        // Reads the first type argument of the direct generic superclass; for HomeBannerCacheDao,
        // which extends GsonShrPrefsDao<AdInfoWrap>, this gives AdInfoWrap.
        Class<T> tClass = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        return tClass;
    }
}
