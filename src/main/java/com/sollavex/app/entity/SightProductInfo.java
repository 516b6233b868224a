/*
 * Holds one page of a resort product listing as mapped from JSON by Gson: a category name, a
 * record count and a list of ProductItemInfo entries under the "Resorts" key. The class also
 * publishes string constants for type keys, sort codes and a node name, and two int tag type
 * codes, for other code to use. ProductItemInfo carries the per-resort display data and treats two
 * items as equal when their resortId matches. It can also flatten its tag list into one delimited
 * string and split such a string back into a list.
 */
package com.sollavex.app.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SightProductInfo implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize,
     * because the stored and the declared ids must match.
     */
    private static final long serialVersionUID = 4599348744864034873L;

    public static final String SERIALIZABLE_TAG = "SightProductInfo";

    public static final String TAG = "item";
    public static final String TYPE_AROUND = "around";//周边价
    public static final String TYPE_PROPERTY = "property";//特权价
    public static final String TYPE_NEW = "new";//最新价
    public static final String TYPE_TAG = "tag";//标签
    public static final String TYPE_THEME = "theme";

    public static final String SORT_BY_N = "n";
    public static final String SORT_BY_PD = "pd";
    public static final String SORT_BY_D = "d";
    public static final String SORT_BY_P = "p";
    public static final String SORT_BY_S = "s";
    public static final String SORT_BY_I = "i";
    /**
     * SORT_BY_NEW has the same value "new" as TYPE_NEW, so a plain string compare cannot tell the
     * two apart.
     */
    public static final String SORT_BY_NEW = "new";

    /**
     * The around sort codes run as numeric strings from "2" to "7"; there is no "1" among them.
     */
    public static final String SORT_AROUND_RECOMMEND = "2";//推荐排序
    public static final String SORT_AROUND_PRICE_DESC= "3";//价格降序
    public static final String SORT_AROUND_PRICE_ASC= "4";//价格升序
    public static final String SORT_AROUND_NEW= "5";//new排序
    public static final String SORT_AROUND_DISTANCE= "6";//距离排序
    public static final String SORT_AROUND_SELLCOUNT= "7";//销售量排序

    public static final String NODE_RESORT_ID = "resortid";

    public static final int TYPE_TAG_TICKET = 68;
    public static final int TYPE_TAG_HOTEL = 70;

    /**
     * This field is public and also reachable through getCateName/setCateName, and both paths read
     * and write the same field.
     */
    @SerializedName("CateName")
    public String cateName;

    private int RecordCount;

    /**
     * This stays null when the JSON has no "Resorts" key, so callers must null-check it before
     * iterating.
     */
    @SerializedName("Resorts")
    private List<ProductItemInfo> resorts;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }

    public List<ProductItemInfo> getResorts() {
        return resorts;
    }

    public void setResorts(List<ProductItemInfo> resorts) {
        this.resorts = resorts;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * One resort entry. Annotated fields take the server's key names, while unannotated ones such
     * as type, tagCity, tags or titleLineCount are matched by their Java field name under Gson's
     * default naming or are filled through setters.
     */
    public static class ProductItemInfo implements Serializable {
    private static final long serialVersionUID = -5473065351264453708L;

        /**
         * It is a boxed Long, so a missing "resortid" leaves it null. hashCode and equals both
         * dereference it, so it must be set before the item goes into a hash-based collection or
         * is compared.
         */
        @SerializedName("resortid")
        private Long resortId;

        private int type;

        @SerializedName("resortname")
        private String resortName;

        @SerializedName("Title")
        private String title;

        @SerializedName("Province")
        private String province;

        @SerializedName("MImageUrl")
        private String url;

        /**
         * Primitive doubles default to 0.0 when "CurrentPrice" or "RetailPrice" is absent, so a
         * zero price cannot be told apart from a missing one.
         */
        @SerializedName("CurrentPrice")
        private double currentPrice;

        private String tagCity; // 标签专用
        private String address;

        @SerializedName("Distance")
        private String distance;

        private String retailDiscountRate;

        @SerializedName("RetailPrice")
        private double retailPrice;

        private boolean isPromotion;

        @SerializedName("IsCoupon")
        private boolean isCoupon;

        private String endTime;

        @SerializedName("SaledCount")
        private long saledCount;

        private String flag;

        /**
         * It is unannotated and capitalised, so by default naming it matches a JSON key
         * "ChannelLinkId".
         */
        private long ChannelLinkId;
        //增加浏览量的字段
        private int viewCount;

        private String detailAddress;

        private String areaName;

        private String startDate;

        @SerializedName("TitleContent")
        //景包精华
        private String titleContent;

        /**
         * The value from "googleCoordinate" is kept as one raw string; no splitting into parts
         * happens in this class.
         */
        @SerializedName("googleCoordinate")
        private String coordinate;

        /**
         * The tag list that tagsToString and stringToTags convert to and from a single string
         * joined by the literal three-character separator ">?<".
         */
        private List<String> tags;

        private int titleLineCount;

        public int getTitleLineCount() {
            return titleLineCount;
        }

        public void setTitleLineCount(int titleLineCount) {
            this.titleLineCount = titleLineCount;
        }

        /**
         * This is separate from url, which holds "MImageUrl". mUrl has no annotation, and within
         * this class only getmUrl/setmUrl touch it.
         */
        private String mUrl;
        public Long getResortId() {
            return resortId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setResortId(Long resortId) {
            this.resortId = resortId;
        }

        public String getResortName() {
            return resortName;
        }

        public void setResortName(String resortName) {
            this.resortName = resortName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getUrl() {
            return url;
        }


        public void setUrl(String url) {
            this.url = url;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRetailDiscountRate() {
            return retailDiscountRate;
        }

        public void setRetailDiscountRate(String retailDiscountRate) {
            this.retailDiscountRate = retailDiscountRate;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public long getSaledCount() {
            return saledCount;
        }

        public void setSaledCount(long saledCount) {
            this.saledCount = saledCount;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public String getTitleContent() {
            return titleContent;
        }

        public void setTitleContent(String titleContent) {
            this.titleContent = titleContent;
        }

        public boolean getIsCoupon() {
            return isCoupon;
        }

        public void setIsCoupon(boolean isCoupon) {
            this.isCoupon = isCoupon;
        }

        /**
         * It hashes only resortId, matching equals, so items with the same resortId count as one
         * in a HashSet. It requires resortId to be non-null, because it is dereferenced here.
         */
        @Override
        public int hashCode() {
            return resortId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ProductItemInfo))
                return false;
            ProductItemInfo obj = (ProductItemInfo) o;
            return this.resortId.equals(obj.resortId);
        }

        public String getTagCity() {
            return tagCity;
        }

        public void setTagCity(String tagCity) {
            this.tagCity = tagCity;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public boolean isPromotion() {
            return isPromotion;
        }

        public void setPromotion(boolean isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public long getChannelLinkId() {
            return ChannelLinkId;
        }

        public void setChannelLinkId(long channelLinkId) {
            ChannelLinkId = channelLinkId;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
        /**
         * It joins the tags with ">?<" between neighbours and none after the last, e.g. [A, B, C]
         * becomes "A>?<B>?<C". A null or empty list gives the empty string.
         */
        public String tagsToString() {
            StringBuffer sb = new StringBuffer();
            if (tags != null && tags.size() > 0) {
                for (int i =0;i<tags.size();i++) {
                    if (i == tags.size()-1) {
                        sb.append(tags.get(i));
                    } else {
                        sb.append(tags.get(i) + ">?<");
                    }
                }
            }
            return sb.toString();
        }
        /**
         * It splits a string built by tagsToString back into a fresh list, e.g. "A>?<B" gives [A,
         * B]. Null or empty input gives an empty list, never null.
         */
        public List<String> stringToTags(String tag) {
            // This local list shadows the tags field, so the field is left unchanged and the
            // caller must pass the result to setTags to store it.
            List<String> tags = new ArrayList<>();
            if (!TextUtils.isEmpty(tag)) {
                // split on the literal separator written by tagsToString
                String[] strs = tag.split(">\\?<");
                for (int i = 0; i < strs.length; i++) {
                    tags.add(strs[i]);
                }
            }
            return tags;
        }
        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String mUrl) {
            this.mUrl = mUrl;
        }

    }


}
