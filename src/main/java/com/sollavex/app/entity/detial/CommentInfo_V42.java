/*
 * Holds a comment summary: a total count, an overall average, counts of good, middle and bad
 * ratings, averages for service, quality and hygiene, and the list of individual comments. Every
 * number is an int starting at 0, and the comment list starts null. getComments creates an empty
 * ArrayList on its first call and keeps it, so callers never get null from it. Nested Comment
 * carries one user's text, the reply, overall and per-aspect rates, two date strings and the
 * package it refers to. Nothing here derives the counts or averages from the comment list.
 */
package com.sollavex.app.entity.detial;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo_V42 {

    /**
     * 总投票数
     */
    private int Count = 0;
    /**
     * 平均分数
     */
    private int AverageRate = 0;
    /**
     * 好评数量
     */
    private int GoodRateCount = 0;
    /**
     * 中评数量
     */
    private int MiddleRateCount = 0;
    /**
     * 差评数量
     */
    private int BadRateCount = 0;

    /***
     * 服务态度平均分
     */
    private int ServiceAverageRate = 0;
    /***
     * 质量平均分
     */
    private int QualityAverageRate = 0;
    /***
     * 卫生平均分
     */
    private int HygieneAverageRate = 0;
    /**
     * 评论列表
     */
    private List<Comment> Comments = null;

    /**
     * 评论数
     */
    public int getCount() {
        // Count and the good, middle and bad counts are separate fields, and their sum is never
        // checked against Count.
        return Count;
    }

    /**
     * 评论数
     */
    public void setCount(int count) {
        Count = count;
    }

    /**
     * 总评论分数
     */
    public int getAverageRate() {
        return AverageRate;
    }

    /**
     * 总评论分数
     */
    public void setAverageRate(int averageRate) {
        AverageRate = averageRate;
    }

    /**
     * 好评数量
     */
    public int getGoodRateCount() {
        return GoodRateCount;
    }

    /**
     * 好评数量
     */
    public void setGoodRateCount(int goodRateCount) {
        GoodRateCount = goodRateCount;
    }

    /**
     * 中评数量
     */
    public int getMiddleRateCount() {
        return MiddleRateCount;
    }

    /**
     * 中评数量
     */
    public void setMiddleRateCount(int middleRateCount) {
        MiddleRateCount = middleRateCount;
    }

    /**
     * 差评数量
     */
    public int getBadRateCount() {
        return BadRateCount;
    }

    /**
     * 差评数量
     */
    public void setBadRateCount(int badRateCount) {
        BadRateCount = badRateCount;
    }

    /**
     * 获取服务态度 平均分
     */
    public int getServiceAverageRate() {
        return ServiceAverageRate;
    }

    /**
     * 设置服务态度 平均分
     */
    public void setServiceAverageRate(int serviceAverageRate) {
        ServiceAverageRate = serviceAverageRate;
    }

    /**
     * 获取质量 平均分
     */
    public int getQualityAverageRate() {
        return QualityAverageRate;
    }

    /**
     * 设置质量 平均分
     */
    public void setQualityAverageRate(int qualityAverageRate) {
        QualityAverageRate = qualityAverageRate;
    }

    /**
     * 获取卫生 平均分
     */
    public int getHygieneAverageRate() {
        return HygieneAverageRate;
    }

    /**
     * 设置卫生 平均分
     */
    public void setHygieneAverageRate(int hygieneAverageRate) {
        HygieneAverageRate = hygieneAverageRate;
    }

    /**
     * 评论列表
     */
    public List<Comment> getComments() {
        // The list created here is stored in the field, so items a caller adds to the returned
        // list become part of this object's comments.
        if (Comments == null)
            Comments = new ArrayList<>();
        return Comments;
    }

    /**
     * 评论列表
     */
    public void setComments(List<Comment> comments) {
        // Stores the given list as it is. Passing null is allowed, because getComments replaces it
        // with a new empty list on the next read.
        Comments = comments;
    }

    /**
     * Static nested class, so a Comment can be created without a CommentInfo_V42 instance.
     */
    public static class Comment {
        /**
         * 用户名
         */
        private String UserName;
        /**
         * 用户头像
         */
        private String FaceUrl;
        /**
         * 用户评论
         */
        private String Content;
        /**
         * 商家回复内容
         */
        private String ReplyContent;
        /**
         * 评论分数
         */
        private int Rate;
        /***
         * 服务分
         */
        private int ServiceRate;
        /**
         * 质量分
         */
        private int QualityRate;
        /**
         * 卫生分
         */
        private int HygieneRate;

        /**
         * 回复时间
         */
        private String ModifiedDate;
        /**
         * 点评时间
         */
        private String CreatedDate;

        /**
         * Package the comment refers to, paired with ProductPackageName; 0 when never set.
         */
        private int ProductPackageId;

        private String ProductPackageName;

        /**
         * 获取用户名
         */
        public String getUserName() {
            return UserName;
        }

        /**
         * 设置用户名
         */
        public void setUserName(String userName) {
            UserName = userName;
        }

        /**
         * 获取用户头像
         */
        public String getFaceUrl() {
            return FaceUrl;
        }

        /**
         * 设置用户头像
         */
        public void setFaceUrl(String faceUrl) {
            FaceUrl = faceUrl;
        }

        /**
         * 获取用户评论
         */
        public String getContent() {
            return Content;
        }

        /**
         * 设置用户评论
         */
        public void setContent(String commentContent) {
            Content = commentContent;
        }

        /**
         * 获取商家回复内容
         */
        public String getReplyContent() {
            return ReplyContent;
        }

        /**
         * 设置商家回复内容
         */
        public void setReplyContent(String replyContent) {
            ReplyContent = replyContent;
        }

        /**
         * 获取评论分数
         */
        public int getRate() {
            return Rate;
        }

        /**
         * 设置评论分数
         */
        public void setRate(int commentRate) {
            Rate = commentRate;
        }

        /**
         * The per-aspect rates have plain accessors with no range check, so any int value is
         * stored.
         */
        public int getServiceRate() {
            return ServiceRate;
        }

        public void setServiceRate(int serviceRate) {
            ServiceRate = serviceRate;
        }

        public int getQualityRate() {
            return QualityRate;
        }

        public void setQualityRate(int qualityRate) {
            QualityRate = qualityRate;
        }

        public int getHygieneRate() {
            return HygieneRate;
        }

        public void setHygieneRate(int hygieneRate) {
            HygieneRate = hygieneRate;
        }

        /**
         * 获取回复评论时间
         */
        public String getModifiedDate() {
            // Both dates are plain strings with no parsing, so their format is whatever the caller
            // supplies.
            return ModifiedDate;
        }

        /**
         * 设置回复评论时间
         */
        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        /**
         * 获取评论时间
         */
        public String getCreatedDate() {
            return CreatedDate;
        }

        /**
         * 设置评论时间
         */
        public void setCreatedDate(String createDate) {
            this.CreatedDate = createDate;
        }

        public int getProductPackageId() {
            return ProductPackageId;
        }

        public void setProductPackageId(int productPackageId) {
            ProductPackageId = productPackageId;
        }

        public String getProductPackageName() {
            return ProductPackageName;
        }

        public void setProductPackageName(String product_packge_name) {
            ProductPackageName = product_packge_name;
        }
    }
}
