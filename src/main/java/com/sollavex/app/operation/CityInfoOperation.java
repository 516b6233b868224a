/*
 * Holds the selected city's code, id, name and province code, plus the located city code, in
 * memory. These are loaded once from CityInfoDao storage when the lazily created singleton is
 * first used. When no city code is stored, the code, id and name fall back to what AreaOperator
 * reads. selectCity and setLocateCityCode update the fields and write the same keys back, so the
 * next load reads them. The code, name and province getters turn null or empty values into an
 * empty string.
 */
package com.sollavex.app.operation;

import android.text.TextUtils;

import com.sollavex.app.AppContext;
import com.sollavex.app.dao.shrprefs.CityInfoDao;
import com.sollavex.app.entity.areas.AreasInfo;

/**
 * <p/>
 * This class will takes responsibility for operating the information about City
 * Code etc. Related Dao: {@link CityInfoDao}
 */
public class CityInfoOperation implements ICityInfoOperation {

    private String mCityCode;
    private String mLocateCityCode;
    private String mProvinceCode;
    private long mCityId;
    private String mCityName;

    /**
     * Private so instances come only from the holder; it reads the application context, so
     * AppContext must be ready before getInstance is first called.
     */
    private CityInfoOperation() {
        CityInfoDao mCityInfoDao = new CityInfoDao(AppContext.getAppContext());
        mCityCode = mCityInfoDao.openDatabase().getString("cityCode");
        mProvinceCode = mCityInfoDao.openDatabase().getString("provinceCode");
        mCityId = mCityInfoDao.openDatabase().getLong("cityId");
        mCityName = mCityInfoDao.openDatabase().getString("cityName");
        mLocateCityCode = mCityInfoDao.openDatabase().getString("locateCityCode");
        if (TextUtils.isEmpty(mCityCode)) {
            // 没有cityCode时,改从AreaOperator保存的城市信息读取
            AreaOperator areaOperator = new AreaOperator(
                    AppContext.getAppContext());
            // Each getAreaReq call refills and returns the same Cities object; mProvinceCode is
            // not replaced in this fallback and keeps its stored value.
            mCityCode = areaOperator.getAreaReq().getCityCode();
            mCityId = areaOperator.getAreaReq().getCityId();
            mCityName = areaOperator.getAreaReq().getName();
        }
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, once and
     * thread-safely on the first getInstance call.
     */
    private static class CityInfoOperationHolder {

        private static CityInfoOperation instance = new CityInfoOperation();
    }

    public static CityInfoOperation getInstance() {

        return CityInfoOperationHolder.instance;
    }


    /**
     * 获取最新绑定的cityCode
     */
    @Override
    public String getCurrentCityCode() {
        // Null and empty both come back as "", so callers never receive null.
        if (TextUtils.isEmpty(mCityCode)) {
            return "";
        } else {
            return mCityCode;
        }
    }

    @Override
    public long getCurrentCityId() {
        return mCityId;
    }

    /**
     * 获取最新的CityName, 使用于,用户在点击搜索框的时候,会出现搜索列表,可以选择当前cityname
     * 或者当前选择的cityname.
     */
    @Override
    public String getCurrentCityName() {
        if (TextUtils.isEmpty(mCityName)) {
            return "";
        } else {
            return mCityName;
        }
    }

    @Override
    public boolean isSelectedCity() {
        // True only when a non-empty city code is held, whether it came from storage, the
        // AreaOperator fallback or selectCity.
        return !TextUtils.isEmpty(mCityCode);
    }

    @Override
    public void selectCity(AreasInfo.Cities city) {
        // A null city leaves both memory and storage unchanged; otherwise fields and stored keys
        // are set from the same city.
        if (city != null) {
            CityInfoDao mDao = new CityInfoDao(AppContext.getAppContext());
            mCityName = city.getName();
            mCityCode = city.getCityCode();
            mProvinceCode = city.getProvinceCode();
            mCityId = city.getCityId();
            mDao.openDatabase().putString("cityName", city.getName());
            mDao.openDatabase().putString("cityCode", city.getCityCode());
            mDao.openDatabase().putLong("cityId", city.getCityId());
            mDao.openDatabase().putString("provinceCode", city.getProvinceCode());
            // The push tag is rebound only when the new city has a non-empty name.
            if (!TextUtils.isEmpty(mCityName)) {
                JPushOperator.bindCityCodeTag();
            }
        }
    }

    @Override
    public String getLocateCityCode() {
        return mLocateCityCode;
    }

    @Override
    public void setLocateCityCode(String mLocateCityCode) {
        CityInfoDao mDao = new CityInfoDao(AppContext.getAppContext());
        mDao.openDatabase().putString("locateCityCode", mLocateCityCode);
        this.mLocateCityCode = mLocateCityCode;
    }

    @Override
    public String getProvinceCode() {
        return TextUtils.isEmpty(mProvinceCode) ? "" : mProvinceCode;
    }
}
