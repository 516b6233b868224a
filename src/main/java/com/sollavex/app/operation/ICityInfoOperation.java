/*
 * Defines the shared city state: the selected city's name, id, code and province code, whether one
 * is selected, how to select one, and the separately kept code of the located city.
 */
package com.sollavex.app.operation;

import com.sollavex.app.entity.areas.AreasInfo;

public interface ICityInfoOperation {
    /**
     * 获取最新的CityName, 使用于,用户在点击搜索框的时候,会出现搜索列表,可以选择当前cityname
     * 或者当前选择的cityname.
     */
    String getCurrentCityName();

    /**
     * 获取当前选择cityid
     */
    long getCurrentCityId();


    /**
     * 获取最新的绑定CityCode, 我们习惯上叫做SelectedCity.
     */
    String getCurrentCityCode();


    /**
     * 判定是否已经选择了某个城市
     */
    boolean isSelectedCity();


    /**
     * 保存新的选择的cityCode.
     */
    void selectCity(AreasInfo.Cities city);


    /**
     * 获取当前定位城市的cityCode
     */
    String getLocateCityCode();

    /**
     * 保存当前定位到的cityCode,不要将结果都传递进来，只关注成功的cityCode. 而失败的 cityCode,我不需要知道。
     */
    void setLocateCityCode(String mLocateCityCode);

    /**
     * 获取当前选择城市的provinceCode
     */
    String getProvinceCode();
}
