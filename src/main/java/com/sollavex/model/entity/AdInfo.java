/*
 * Holds one advertising slot: a title, an alias, an operate id and a list of Ad entries. Each Ad
 * pairs a key with a Ct that carries separate picture, link and text fields for each channel. The
 * String constants name slot kinds by screen size or banner style, but nothing in this file
 * compares them with any field. getAd and Ad.getCt create an empty value on first read when their
 * field is null, so those two getters never return null. Every other getter returns exactly what
 * was stored, null included.
 */
package com.sollavex.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 */
public class AdInfo {

    /**
     * 引导页
     */
    public static final String APP_START_1080P = "appStart1080x1920";
    /**
     * The three start-page keys differ only in their width-by-height suffix (1080x1920, 720x1280,
     * 480x800), so a caller choosing by screen size selects one of these strings.
     */
    public static final String APP_START_720P = "appStart720x1280";
    public static final String APP_START_480P = "appStart480x800";

    public static final String BANNER_ROUND = "bannerRound"; // 轮播大Banner
    public static final String BANNER_SQUARE = "bannerSquare";//轮播小Banner
    public static final String BANNER_SCROLL = "bannerScroll";//跑马灯Banner

    public static final String APP_TOPIC_BIG = "appTopicBig";//专题大Banner
    public static final String APP_TOPIC_MID = "appTopicMid";//专题小Banner

    public static final String APP_BANNER_POP = "appBannerPop"; //入口banner广告


    private String title;

    private String titleAlias;

    private String operateId;

    /**
     * Stays null until it is set or first read through getAd. setAd may store null again, and the
     * next getAd call then replaces it with a new empty list.
     */
    private List<Ad> ad;

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleAlias() {
        return titleAlias;
    }

    public void setTitleAlias(String titleAlias) {
        this.titleAlias = titleAlias;
    }

    /**
     * The list it returns is the stored field itself, so adding entries to it changes this AdInfo,
     * and later calls return that same list.
     */
    public List<Ad> getAd() {
        if (ad == null) {
            ad = new ArrayList<>();
        }
        return ad;
    }

    public void setAd(List<Ad> ad) {
        this.ad = ad;
    }

    /**
     * One entry of the slot: adKey is its key and ct holds its content.
     */
    public static class Ad {
        private String adKey;
        private Ct ct;

        public String getAdKey() {
            return adKey;
        }

        public void setAdKey(String adKey) {
            this.adKey = adKey;
        }

        /**
         * Follows the same rule as getAd: a null ct is replaced by a new Ct whose strings are null
         * and whose adId is 0. That instance is kept, so setters called on the returned Ct
         * persist.
         */
        public Ct getCt() {
            if (ct == null) {
                ct = new Ct();
            }
            return ct;
        }

        public void setCt(Ct ct) {
            this.ct = ct;
        }
    }


    /**
     * Holds an ad's content with the official, m-site and app values in separate fields. The
     * getters never fall back from one channel to another, so a caller that wants app_picpath or
     * new_app_picpath has to choose between them itself.
     */
    public static class Ct {
        /**
         * Primitive long, so an ad whose id was never set reads as 0 rather than null.
         */
        private long adId;
        private String adTitle;// 广告语 例如北京一日游
        private String adSubTitle;// 广告副标题 比如灵活退订


        /**
         * Accessor names copy the underscored field names exactly, as with getOfficial_picpath, so
         * renaming a field means renaming its getter and setter as well.
         */
        private String official_picpath;
        private String official_url;
        /*手机网页版 start*/
        private String m_picpath;//m站广告图url地址
        private String m_url;//m站url
        /*手机网页版 end*/

        //APP
        private String app_picpath;//APP版 图片地址
        private String app_url_site;//APP版
        private String app_url;//APP版
        /**
         * Independent of adTitle; neither getter reads the other field.
         */
        private String title;
        /**
         * Independent of app_url and app_url_site; nothing in this class derives one link from
         * another.
         */
        private String appToUrl;
        private String new_app_picpath;// 新的图片链接地址
        private String rm_picpath;//角标（右上角）


        public long getAdId() {
            return adId;
        }

        public void setAdId(long adId) {
            this.adId = adId;
        }


        public String getOfficial_picpath() {
            return official_picpath;
        }

        public void setOfficial_picpath(String official_picpath) {
            this.official_picpath = official_picpath;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public void setOfficial_url(String official_url) {
            this.official_url = official_url;
        }

        public String getM_picpath() {
            return m_picpath;
        }

        public void setM_picpath(String m_picpath) {
            this.m_picpath = m_picpath;
        }

        public String getM_url() {
            return m_url;
        }

        public void setM_url(String m_url) {
            this.m_url = m_url;
        }

        public String getApp_picpath() {
            return app_picpath;
        }

        public void setApp_picpath(String app_picpath) {
            this.app_picpath = app_picpath;
        }

        public String getApp_url_site() {
            return app_url_site;
        }

        public void setApp_url_site(String app_url_site) {
            this.app_url_site = app_url_site;
        }

        public String getApp_url() {
            return app_url;
        }

        public void setApp_url(String app_url) {
            this.app_url = app_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public String getAppToUrl() {
            return appToUrl;
        }

        public void setAppToUrl(String appToUrl) {
            this.appToUrl = appToUrl;
        }

        public String getNew_app_picpath() {
            return new_app_picpath;
        }

        public void setNew_app_picpath(String new_app_picpath) {
            this.new_app_picpath = new_app_picpath;
        }

        public String getRm_picpath() {
            return rm_picpath;
        }

        public void setRm_picpath(String rm_picpath) {
            this.rm_picpath = rm_picpath;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public String getAdSubTitle() {
            return adSubTitle;
        }

        public void setAdSubTitle(String adSubTitle) {
            this.adSubTitle = adSubTitle;
        }
    }
}
