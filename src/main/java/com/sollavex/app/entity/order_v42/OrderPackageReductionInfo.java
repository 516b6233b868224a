/*
 * Serializable holder for a package reduction option: an int count, a float price and a
 * description, each reached through a plain getter and setter.
 */
package com.sollavex.app.entity.order_v42;

import java.io.Serializable;

public class OrderPackageReductionInfo implements Serializable {

    private static final long serialVersionUID = 7348646038692250155L;

    /**
     * 降包可选多少份
     */
    private int reductionNum;

    /**
     * 执行降包后剩余价格
     */
    private float reductionPrice;

    /**
     * 描述
     */
    private String reductionDesc;

    public int getReductionNum() {
        return reductionNum;
    }

    public void setReductionNum(int reductionNum) {
        this.reductionNum = reductionNum;
    }

    public float getReductionPrice() {
        return reductionPrice;
    }

    /**
     * The price is a float, so amounts such as 0.1 are held only approximately, and the setter
     * does no range check.
     */
    public void setReductionPrice(float reductionPrice) {
        this.reductionPrice = reductionPrice;
    }

    public String getReductionDesc() {
        return reductionDesc;
    }

    public void setReductionDesc(String reductionDesc) {
        this.reductionDesc = reductionDesc;
    }
}
