/*
 * Turns cached calendar JSON into a PackageSetForBooking by parsing the whole response envelope
 * with Gson and returning its data part.
 */
package com.sollavex.app.booking.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sollavex.model.entity.booking.PackageSetForBooking;
import com.sollavex.model.entity.booking.PackageSetForBookingEntity;

/**
 * 预订相关的json解析
 */
public class JsonUtils {

    /**
     * 解析日历缓存页（整个PackageSetForBookingEntity响应），取其data；空或无效返回null
     */
    public static PackageSetForBooking parsePackageSetForBooking(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON or a type mismatch makes Gson throw; the catch turns that into null, so
        // callers see one failure value for empty, broken or data-less input.
        try {
            PackageSetForBookingEntity entity = new Gson().fromJson(json, PackageSetForBookingEntity.class);
            return entity == null ? null : entity.getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
