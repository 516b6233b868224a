/*
 * Payload of a product list: a category title, one page of ProductData and the total record count
 * for paging. ProductData is a Serializable flat bean whose fields are mostly paired getters and
 * setters. tagCity has a setter only, while recommend, titleLineCount and tags have getters only,
 * so those can be read but not changed through this class. Nothing here checks or converts values;
 * strings such as coordinate and distance are kept as received.
 */
package com.sollavex.model.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 产品列表（.NET data）
 */
public class ProductInfo_V42 {
    /** 列表标题 */
    private String cateName;
    /**
     * May be null when the response lacks the list; unlike ProductInfoEntity.getContent there is
     * no empty-list fallback.
     */
    private List<ProductData> productData;
    /** 总数（分页用） */
    private int recordCount;

    public String getCateName() {
        return cateName;
    }

    public List<ProductData> getProductData() {
        return productData;
    }

    public int getRecordCount() {
        return recordCount;
    }

    /**
     * 单个产品（放入Intent/Bundle，需可序列化）
     */
    public static class ProductData implements Serializable {
        /**
         * The fixed serialVersionUID keeps instances readable across builds as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The product id and channel link id are longs, separate from the string url fields.
         */
        private long productId;
        private long channelLinkId;
        private String productName;
        private String productTitle;
        private String productTitleContent;
        private String adress;
        /**
         * The coordinate is a single string and is not split or parsed here.
         */
        private String coordinate;
        /** 距离（公里） */
        private String distance;
        private String cityName;
        /** 标签图片地址 */
        private String flag;
        private String labelText;
        private String stateText;
        private String bigImageUrl;
        private String listPicNew;
        private String newFlagUrl;
        private String tagCity;
        private String mImageUrl;
        private String mUrl;
        private String url;
        private String appMainTitle;
        private String appSubTitle;
        private String productCityAlias;
        private String recommend;
        /**
         * price and retailPrice are doubles held side by side; nothing here relates or rounds
         * them.
         */
        private double price;
        private double retailPrice;
        /**
         * saledCount is a long, so large sales counts do not overflow int.
         */
        private long saledCount;
        /** 0：度假产品，其他：玩点 */
        private int type;
        /** 标题行数 */
        private int titleLineCount;
        /**
         * Java serialization of a ProductData succeeds only if the runtime List put here is itself
         * Serializable. The field has no setter and may be null.
         */
        private List<String> tags;

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public long getChannelLinkId() {
            return channelLinkId;
        }

        public void setChannelLinkId(long channelLinkId) {
            this.channelLinkId = channelLinkId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public String getProductTitleContent() {
            return productTitleContent;
        }

        public void setProductTitleContent(String productTitleContent) {
            this.productTitleContent = productTitleContent;
        }

        public String getAdress() {
            return adress;
        }

        public void setAdress(String adress) {
            this.adress = adress;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getLabelText() {
            return labelText;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public String getStateText() {
            return stateText;
        }

        public void setStateText(String stateText) {
            this.stateText = stateText;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public String getListPicNew() {
            return listPicNew;
        }

        public void setListPicNew(String listPicNew) {
            this.listPicNew = listPicNew;
        }

        public String getNewFlagUrl() {
            return newFlagUrl;
        }

        public void setNewFlagUrl(String newFlagUrl) {
            this.newFlagUrl = newFlagUrl;
        }

        /**
         * tagCity has no getter, so a value written here cannot be read back through this class.
         */
        public void setTagCity(String tagCity) {
            this.tagCity = tagCity;
        }

        public String getmImageUrl() {
            return mImageUrl;
        }

        public void setmImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppMainTitle() {
            return appMainTitle;
        }

        public void setAppMainTitle(String appMainTitle) {
            this.appMainTitle = appMainTitle;
        }

        public String getAppSubTitle() {
            return appSubTitle;
        }

        public void setAppSubTitle(String appSubTitle) {
            this.appSubTitle = appSubTitle;
        }

        public String getProductCityAlias() {
            return productCityAlias;
        }

        public void setProductCityAlias(String productCityAlias) {
            this.productCityAlias = productCityAlias;
        }

        /**
         * recommend has no setter and reads null unless it was filled when the object was built.
         */
        public String getRecommend() {
            return recommend;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * titleLineCount has no setter, so it keeps whatever value it was filled with, or 0.
         */
        public int getTitleLineCount() {
            return titleLineCount;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
