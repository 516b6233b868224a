/*
 * Caches one JSON payload per TinyDB store, named from the class plus an optional cacheKey and
 * userId, so different keys or users keep separate caches. Saving writes the JSON under data and
 * stamps the modify time. Reading first calls isExpire, which wipes the store once its age exceeds
 * the validity period; an expired read then yields an empty string, null or an empty list. get and
 * getList parse with Gson into the class given at construction, and optional unwrapping returns
 * only the content member of a stored object.
 */
package com.sollavex.app.operation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sollavex.app.db.TinyDB;
import com.sollavex.app.entity.ICacher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供对缓存文件的管理.
 */
public class FileCacherOperator<T> implements ICacher<T> {

    public static final String CONTENT = "content";
    public static final String CACHE_TAG = "Cache";
    private static final String MODIFY_TIME = "modifyTime";
    private static final String EFFICACIOUS_TIME = "efficaciousTime";
    private static final String DATA = "data";
    /**
     * When true, getNativeStr returns only the content member of a stored JSON object.
     */
    private boolean mIsJustContent = false;
    /**
     * Target type for Gson in both get and getList, which parses each array element as this class.
     */
    private Class<?> mClazz;
    private TinyDB mTinyDb;

    private Gson mGson;

    /**
     * @param cacheKey 当不为null时候，将保存为 filename_cachekey的形式
     */
    public FileCacherOperator(Context ctx, Class<T> clazz, String cacheKey, String userId) {
        mClazz = clazz;
        // Example: class City, cacheKey "hot" and userId "7" give the store name Cache_7_City_hot;
        // an empty key or id is skipped along with its underscore.
        String str = clazz.getSimpleName();
        if (!TextUtils.isEmpty(cacheKey)) {
            str += "_" + cacheKey;
        }
        if(!TextUtils.isEmpty(userId)) {
            str = userId+ "_" +str;
        }
        str = CACHE_TAG + "_" + str;
        mTinyDb = new TinyDB(ctx, str);
        mGson = new Gson();
    }

    /**
     * @param cacheKey      当不为null时候，将保存为 filename_cachekey的形式
     * @param isJustContent 获取如{"content":{params}} 时候，是否去除掉外层语句，
     *                      为true的话，将直接返回{params}格式
     */
    public FileCacherOperator(Context ctx, Class<T> clazz,
                              String cacheKey, String userId, boolean isJustContent) {
        this(ctx, clazz, cacheKey, userId);
        this.mIsJustContent = isJustContent;
    }

    /**
     * 当不知道什么类型的对象时，可以保存字符串，前提必须是即将获取的字符串有对应类型。
     */
    @Override
    public boolean save(String nativeStr) {
        try {
            // The stamp is written before the data, and isExpire measures age from it; save(T)
            // stamps once itself and again through this call.
            setModifyTime(System.currentTimeMillis());
            mTinyDb.putString(DATA, nativeStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 当不知道什么类型的对象时，可以获得字符串
     */
    @Override
    public String getNativeStr() {

        String resultStr = "";

        // isExpire may clear the store, so an expired cache yields "" here.
        if (!isExpire()) {
            resultStr = mTinyDb.getString(DATA);
            // If the text is not a JSON object or has no content member, the full stored string is
            // returned unchanged.
            if (mIsJustContent) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(resultStr);
                    JsonObject jsObject = jsonElement.getAsJsonObject();
                    if (jsObject.has(CONTENT)) {
                        resultStr = jsObject.get(CONTENT).toString();
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return resultStr;
    }

    /**
     * 把一个对象保存入文件
     */
    @Override
    public boolean save(T t) {
        setModifyTime(System.currentTimeMillis());
        String json = mGson.toJson(t);
        return save(json);
    }

    /**
     * 取得保存在文件中的对象
     */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        T obj = null;
        String nativeStr = getNativeStr();
        // An empty string means missing or expired data, so parsing is skipped and null is
        // returned; malformed JSON also leaves null.
        if (!"".equals(nativeStr)) {
            try {
                obj = mGson.fromJson(nativeStr, (Type) mClazz);
            } catch (JsonParseException e) {
                // do nothing
            }
        }
        return obj;
    }

    /**
     * 把一个列表保存入文件
     */
    @Override
    public boolean saveList(List<T> t) {
        // Unlike save(T), the time is stamped only inside the save(String) call.
        String json = mGson.toJson(t);
        return save(json);
    }

    /**
     * 取得保存在文件中的对象，数组形式, 无数据时候，返回 size=0的list
     *
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<T> getList() {
        String nativeStr = getNativeStr();
        JsonParser mJsonParser = new JsonParser();
        List<T> filterList = new ArrayList<>();
        try {
            // Non-array or unparsable text, including the "" of an expired cache, is swallowed and
            // leaves the list empty; elements parsed before a failure stay in the list.
            JsonArray Jarray = mJsonParser.parse(nativeStr).getAsJsonArray();
            for (JsonElement js : Jarray) {
                T distress = mGson.fromJson(js, (Type) mClazz);
                filterList.add(distress);
            }
        } catch (Exception e) {
            // do nothing
        }
        return filterList;
    }

    /**
     * 文件中是否含有内容, 当无数据时候返回true, 否则，返回false;
     */
    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(getNativeStr());
    }

    /**
     * 删除文件
     */
    @Override
    public boolean delete() {
        // Clears every key in this store, including the modify time and the validity period.
        mTinyDb.clear();
        return true;
    }

    @Override
    public void setModifyTime(long time) {
        mTinyDb.putLong(MODIFY_TIME, time);
    }

    @Override
    public long getModifyTime() {
        return mTinyDb.getLong(MODIFY_TIME);
    }

    /**
     * 获取缓存有效期
     */
    public long getmEfficaciousTime() {
        return mTinyDb.getLongDefaultMaxValue(EFFICACIOUS_TIME);
    }

    /**
     * 设置缓存有效期
     */
    public void setmEfficaciousTime(long mCacheEffecTime) {
        mTinyDb.putLong(EFFICACIOUS_TIME, mCacheEffecTime);
    }

    public boolean isExpire() {
        // Example: saved at 1000 ms with a period of 500, a check at 1600 gives an age of 600 >
        // 500, so the store is cleared and true is returned; at exactly 1500 the cache is still
        // valid.
        boolean isExpire = ((System.currentTimeMillis() - getModifyTime()) > getmEfficaciousTime());
        if (isExpire) {
            this.delete();
        }
        return isExpire;
    }

}
