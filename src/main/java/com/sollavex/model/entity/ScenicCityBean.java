/*
 * Holds one recommendation item's id, name, city code, cover image and index. It has getters only,
 * so none of the methods here change an instance once it is filled.
 */
package com.sollavex.model.entity;

/**
 * 首页景区/城市推荐项
 */
public class ScenicCityBean {
    private String id;
    private String name;
    private String cityCode;
    private String coverPic;
    private int index;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getIndex() {
        return index;
    }
}
