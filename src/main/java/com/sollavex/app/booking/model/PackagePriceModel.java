/*
 * Indexes the daily price info of every common and recommended package under a key built from
 * package id and date, so a price can be looked up for one package on one day. Building with a
 * package set and later insert calls all add to the same map. Errors only set mLastErrMsg and
 * never stop loading, so the map is filled as far as the data allows.
 */
package com.sollavex.app.booking.model;

import android.text.TextUtils;

import com.sollavex.model.entity.booking.Package;
import com.sollavex.model.entity.booking.PackageDayInfo;
import com.sollavex.model.entity.booking.PackageSetForBooking;
import com.sollavex.utils.ArithUtils;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class PackagePriceModel {
    /**
     * Each key is the package id, '#', then a date string; for example, package 12 gives "12#"
     * followed by the date.
     */
    private final HashMap<String, PackageDayInfo> mPriceMap = new HashMap<>();
    private String mLastErrMsg;

    public PackagePriceModel() {
    }

    public PackagePriceModel(PackageSetForBooking p) {
        insert(p);
    }

    public boolean isError() {
        return !TextUtils.isEmpty(mLastErrMsg);
    }

    public String getLastErrMsg() {
        return mLastErrMsg;
    }

    public long getPriceOfDay(long pkgId, Calendar c) {
        PackageDayInfo info = get(pkgId, c);
        // Returns -1 when no entry exists for that package and day, otherwise the price converted
        // by ArithUtils.priceToFen.
        return (info != null) ? ArithUtils.priceToFen(info.getPrice()) : -1;
    }

    // 套餐ID，时间 两个参数缺一不可
    public PackageDayInfo get(long pkgId, Calendar c) {
        // The Calendar is formatted as yyyy-MM-dd HH:mm:ss, so a lookup hits only if the stored
        // date string has this same form, time included.
        final String key = getKey(pkgId, c);
        return mPriceMap.get(key);
    }

    public void insert(PackageSetForBooking product) {
        List<Package> commonPackages = product.getCommonPackage();
        if (commonPackages != null) {
            for (Package p : commonPackages) {
                insert(p);
            }
        }

        List<Package> recmdPackages = product.getRecommendPackage();
        if (recmdPackages != null) {
            for (Package p : recmdPackages) {
                insert(p);
            }
        }

        // Checked after both lists are loaded and against the whole map, so entries from earlier
        // insert calls count.
        if (mPriceMap.isEmpty()) {
            mLastErrMsg = "PackagePriceModel 没有任何套餐房态，请检查后台配置";
        }
    }

    // 插入套餐每天的价格
    private void insert(Package p) {
        final long id = p.getPackageId();
        List<PackageDayInfo> infos = p.getPackageDayInfos();
        if (infos != null) {
            for (PackageDayInfo info : infos) {
                final String key = getKey(id, info.getDate());
                // A duplicate records the error but still replaces the earlier entry.
                if (mPriceMap.containsKey(key)) {
                    mLastErrMsg = "PackagePriceModel 发现重复的套餐ID或者房态日期：" + key + "，请检查后台配置";
                }
                mPriceMap.put(key, info);
            }
        } else {
            // A package without day info records the error, and loading moves on to the next
            // package.
            mLastErrMsg = "PackagePriceModel 套餐:" + p.getPackageName() + "，没有价格信息，请检查后台配置";
        }
    }

    private static String getKey(long pkgId, Calendar c) {
        return getKey(pkgId, YcfDateUtilsEx.getCalendarString("yyyy-MM-dd HH:mm:ss", c));
    }

    private static String getKey(long pkgId, String date) {
        return pkgId + "#" + date;
    }
}
