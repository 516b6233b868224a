/*
 * Carries a server time and a list of nested AdInfo entries, each with ids, titles, a type, image
 * and link urls, prices as strings, and start and end times. offsetTime is the only nested value
 * with a setter; every other value is read-only to code outside the class. The nested AdInfo is a
 * separate class from the top-level AdInfo in the same package.
 */
package com.sollavex.model.entity;

import java.util.List;

public class PromotionInfo {


    /**
     * serverTime : 1445415871000
     * ad : [{"adKey":1,"adId":"1","adTitle":"Title十一特价酒店共7681款69元起","adSubTitle":"付款立减减减减减减减减减减减减减减","type":1,"imageUrl":"http://storage.example/resource/201510/22/144521141288fyhP.jpg","appToUrl":"http://app.example/hotel/product_9.html","currentPrice":"69","retailPrice":"2550","productId":"9","startTime":1445346000000,"endTime":1445497200000},{"adKey":2,"adId":"2","adTitle":"Title春节","adSubTitle":"SubTitle春节","type":1,"imageUrl":"http://storage.example/resource/201510/21/14450153605x0iDI.jpg","appToUrl":"http://m.example/special/xusdi02.html","currentPrice":"5666","retailPrice":"7788","productId":"3","startTime":1445415000000,"endTime":1445420400000},{"adKey":3,"adId":"3","adTitle":"Title啊啊啊啊","adSubTitle":"啊啊啊啊","type":1,"imageUrl":"http://storage.example/resource/201510/19/144522414453E4B4.jpg","appToUrl":"http://m.example/special/tuan01.html","currentPrice":"3333","retailPrice":"4444","productId":"3","startTime":1445282400000,"endTime":1445409600000},{"adKey":4,"adId":"4","adTitle":"Title热门城市","adSubTitle":"每天3热门城市，前往最热的城市消费者最多","type":1,"imageUrl":"http://storage.example/resource/201510/19/1445224162442rx6.jpg","appToUrl":"http://m.example/special/tuan01.html","currentPrice":"3333","retailPrice":"3333","productId":"3","startTime":1445282400000,"endTime":1445409600000},{"adKey":5,"adId":"5","adTitle":"Title秒杀啊啊啊啊","adSubTitle":"啊啊啊啊啊啊","type":2,"imageUrl":"http://storage.example/resource/201510/11/1444551467C4NdYc.jpg","appToUrl":"http://m.example/special/tuan01.html","currentPrice":"8888","retailPrice":"9999","productId":"16","startTime":1445261452000,"endTime":1445605200000}]
     */


    private long serverTime;
    /**
     * Has a getter but no setter, unlike serverTime, and stays null unless assigned.
     */
    private List<AdInfo> ad;

    /**
     * Uses the same scale as the startTime and endTime values in the sample, so the three can be
     * compared directly.
     */
    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<AdInfo> getAd() {
        return ad;
    }



    public static class AdInfo {
        /**
         * adKey : 1
         * adId : 1
         * adTitle : Title十一特价酒店共7681款69元起
         * adSubTitle : 付款立减减减减减减减减减减减减减减
         * type : 1
         * imageUrl : http://storage.example/resource/201510/22/144521141288fyhP.jpg
         * appToUrl : http://app.example/hotel/product_9.html
         * currentPrice : 69
         * retailPrice : 2550
         * productId : 9
         * startTime : 1445346000000
         * endTime : 1445497200000
         */

        public static int KILL = 1;
        /**
         * Compare these with getType(); in the sample, the entries have type 1 (KILL) and 2
         * (PANIC).
         */
        public static int PANIC = 2;
        public static int KILLPANIC = 3;//限时抢购
        public static int HOTEL = 4;

        private long adKey;
        private long adId;
        private String adTitle;
        /**
         * packageTitle does not appear in the sample payload, so callers should expect
         * getPackageTitle to return null.
         */
        private String packageTitle;
        private String adSubTitle;
        private int type;

        public long getAdKey() {
            return adKey;
        }

        public long getAdId() {
            return adId;
        }

        public int getType() {
            return type;
        }


        public String getAdTitle() {
            return adTitle;
        }

        public String getPackageTitle() {
            return packageTitle;
        }

        public String getAdSubTitle() {
            return adSubTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAppToUrl() {
            return appToUrl;
        }

        /**
         * Prices are strings, so numeric comparison needs parsing: compared as text, "69" sorts
         * after "2550".
         */
        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        /**
         * offsetTime is absent from the sample and is the only field with a setter; it reads 0
         * until setOffsetTime is called.
         */
        public long getOffsetTime() {
            return offsetTime;
        }

        public void setOffsetTime(long offsetTime) {
            this.offsetTime = offsetTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        private String imageUrl;


        private String appToUrl;
        private String currentPrice;
        private String retailPrice;

        /**
         * The first sample entry runs from 1445346000000 to 1445497200000, a span of 151200000 in
         * the same units as serverTime.
         */
        private long startTime;
        private long endTime;

        private long offsetTime;
    }
}
