/*
 * Holds the hot-city and hot-scenic lists of one response. @SerializedName maps the JSON keys
 * hotCity and hotScenic onto fields with different names. Both nested types are read-only data
 * holders; the one exception is setPinYin.
 */
package com.sollavex.model.entity.destination;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScenicCity {

    @SerializedName("hotCity")
    private List<HotCity> hotCityList;

    @SerializedName("hotScenic")
    private List<HotScenic> hotScenicList;

    public List<HotScenic> getHotScenicList() {
        return hotScenicList;
    }

    public List<HotCity> getHotCityList() {
        return hotCityList;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ScenicCity. areaCode is
     * kept as a String here. Only pinYin can change after parsing.
     */
    public class HotCity {
        private String id;
        private String cityName;
        private String areaCode;
        private String pic;
        private int showPic;
        private String pinYin;

        public String getId() {
            return id;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getPinYin() {
            return pinYin;
        }

        public void setPinYin(String pinYin) {
            this.pinYin = pinYin;
        }

        public String getCityName() {
            return cityName;
        }

        public String getPic() {
            return pic;
        }

        public int getShowPic() {
            return showPic;
        }
    }

    /**
     * Also a non-static inner class with no setters, so its values come only from parsing.
     */
    public class HotScenic {
        private int scenicId;
        private String scenicName;
        private String mudiPic;

        public int getScenicId() {
            return scenicId;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getMudiPic() {
            return mudiPic;
        }
    }
}
