/*
 * Mutable holder for one product package within an order: id, name, cover image, cancel policy, a
 * list of price remarks, a list of detail entries, a type code, a count and the chosen reduction.
 * Unlike the other classes beside it, it does not implement Serializable. Every setter stores what
 * it is given and every getter returns the stored value, so the lists and the reduction stay null
 * until set.
 */
package com.sollavex.app.entity.order_v42;

import java.util.List;

public class OrderPackageInfo_v42 {

    /**
     * 产品包id
     */
    private long productPackageId;
    /**
     * 产品包名称
     */
    private String productPackageName;

    /**
     * 产品封面图
     */
    private String mainPackageItemImage;
    /**
     * 取消政策
     */
    private String cancelPolicy;

    /**
     * 价格变动
     */
    private List<PriceRemarkInfo_v42> priceRemarkInfo;

    /**
     * 旅客信息
     */
    private List<OrderPackageDetailInfo_v42> orderPackageDetailInfo;

    /**
     * 类型
     */
    private int applicationType;

    /**
     * 地接团数量
     */
    private int packageCount;

    /**
     * 选择的降包减免的具体信息
     */
    private OrderPackageReductionInfo priceReductionInfo;

    public long getProductPackageId() {
        return productPackageId;
    }

    public void setProductPackageId(long productPackageId) {
        this.productPackageId = productPackageId;
    }

    public String getProductPackageName() {
        return productPackageName;
    }

    public void setProductPackageName(String productPackageName) {
        this.productPackageName = productPackageName;
    }

    public String getMainPackageItemImage() {
        return mainPackageItemImage;
    }

    public void setMainPackageItemImage(String mainPackageItemImage) {
        this.mainPackageItemImage = mainPackageItemImage;
    }

    public String getCancelPolicy() {
        return cancelPolicy;
    }

    public void setCancelPolicy(String cancelPolicy) {
        this.cancelPolicy = cancelPolicy;
    }

    public List<PriceRemarkInfo_v42> getPriceRemarkInfo() {
        return priceRemarkInfo;
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to the same
     * list show through getPriceRemarkInfo.
     */
    public void setPriceRemarkInfo(List<PriceRemarkInfo_v42> priceRemarkInfo) {
        this.priceRemarkInfo = priceRemarkInfo;
    }

    public List<OrderPackageDetailInfo_v42> getOrderPackageDetailInfo() {
        return orderPackageDetailInfo;
    }

    /**
     * As with the price remarks, the passed list itself is stored, and null is accepted.
     */
    public void setOrderPackageDetailInfo(List<OrderPackageDetailInfo_v42> orderPackageDetailInfo) {
        this.orderPackageDetailInfo = orderPackageDetailInfo;
    }

    public int getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public OrderPackageReductionInfo getPriceReductionInfo() {
        return priceReductionInfo;
    }

    /**
     * The reduction object is stored by reference, not copied, and null is stored as given.
     */
    public void setPriceReductionInfo(OrderPackageReductionInfo priceReductionInfo) {
        this.priceReductionInfo = priceReductionInfo;
    }
}
