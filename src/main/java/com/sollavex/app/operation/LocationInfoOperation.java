/*
 * Keeps the last location (province, city, coordinates and a success flag) in one in-memory
 * LocationInfo backed by LocationInfoDao storage. init must run before any other call, because it
 * creates both the DAO and the object and loads saved values. setLocInfo updates the object and
 * then writes it to storage on a new background thread.
 */
package com.sollavex.app.operation;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.dao.shrprefs.LocationInfoDao;
import com.sollavex.app.entity.LocationInfo;

/**
 * Description：定位Operator
 */

public class LocationInfoOperation {

    private LocationInfo mMLocationInfo;
    private LocationInfoDao mDao;

    private static class LocationInfoOperationHolder {

        private static LocationInfoOperation instance = new LocationInfoOperation();
    }

    private LocationInfoOperation() {
    }

    public static LocationInfoOperation getInstance() {
        return LocationInfoOperationHolder.instance;
    }

    /**
     * Loads city, coordinates and the flag from storage; province is written by the background
     * save but not read back here.
     */
    public void init(Context ctx) {
        mDao = new LocationInfoDao(ctx);
        mMLocationInfo = new LocationInfo();
        // 获取信息
        mMLocationInfo.setCity(mDao.openDatabase().getString("city"));
        mMLocationInfo.setLatitude(mDao.openDatabase().getDouble("latitude"));
        mMLocationInfo.setLongitude(mDao.openDatabase().getDouble("longitude"));
        mMLocationInfo.setSuccess(mDao.openDatabase().getBoolean("success"));
    }

    public LocationInfo getLocInfo() {

        return mMLocationInfo;
    }

    public double getLat() {
        return mMLocationInfo.getLatitude();
    }

    public double getLng() {

        return mMLocationInfo.getLongitude();
    }

    /**
     * 设置定位信息
     *
     * @param isSuccess 标记定位是否成功
     */
    public void setLocInfo(String province, String city, double lat,
                           double lng, boolean isSuccess) {

        // An empty province or city keeps the previous value, while the coordinates and success
        // flag are always overwritten.
        if (!TextUtils.isEmpty(province)) {
            mMLocationInfo.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            mMLocationInfo.setCity(city);
        }
        mMLocationInfo.setLatitude(lat);
        mMLocationInfo.setLongitude(lng);
        mMLocationInfo.setSuccess(isSuccess);

        // The write runs off the calling thread, and the runnable holds the same LocationInfo
        // object rather than a snapshot.
        new Thread(new WriteLocInfoInFile(mDao, mMLocationInfo)).start();

    }

    /**
     * 仅仅是设置定位信息在失败的时候
     *
     * @param isSuccess 标记定位是否成功
     */
    public void setLocInfo(boolean isSuccess) {
        // Re-saves the held province, city and coordinates with the success flag always set to
        // false.
        setLocInfo(mMLocationInfo.getProvince(), mMLocationInfo.getCity(),
                mMLocationInfo.getLatitude(), mMLocationInfo.getLongitude(),
                false);
    }

    /**
     * 在后台线程中保存定位信息
     */
    static class WriteLocInfoInFile implements Runnable {

        LocationInfoDao dao;
        LocationInfo locInfo;

        WriteLocInfoInFile(LocationInfoDao dao, LocationInfo locInfo) {
            this.dao = dao;
            this.locInfo = locInfo;
        }

        @Override
        public void run() {
            // Each put fetches storage through openDatabase and writes one of the five keys this
            // class uses.
            dao.openDatabase().putString("province", locInfo.getProvince());
            dao.openDatabase().putString("city", locInfo.getCity());
            dao.openDatabase().putDouble("latitude", locInfo.getLatitude());
            dao.openDatabase().putDouble("longitude", locInfo.getLongitude());
            dao.openDatabase().putBoolean("success", locInfo.isSuccess());

        }
    }

}
