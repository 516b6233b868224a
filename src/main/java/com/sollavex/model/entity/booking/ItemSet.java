/*
 * Groups the Items sold together under one package as a continuous-stay, combo or single-item set.
 * It carries the set id, type code, item total, purchase count and item list. The type is stored
 * as a raw int and classified by isContinuous, isCombo and isNormal against the three constants.
 * Every field has a setter, so the object is built field by field.
 */
package com.sollavex.model.entity.booking;

import java.util.List;

public final class ItemSet {

    /** 连住：一天一价，需要选择 */
    public static final int ITEM_SET_TYPE_CONTINUOUS = 1;
    /** 套餐 */
    public static final int ITEM_SET_TYPE_COMBO = 2;

    /**
     * Type 3, the single-item set according to the itemSetType field comment.
     */
    public static final int ITEM_SET_TYPE_NORMAL = 3;

    /**
     * Package ID
     */
    private long packageId;

    /**
     * Package name
     */
    private String packageName;

    /**
     * ID / GUID
     */
    private long packageItemSetId;

    /**
     * 类型 ： 1 连住 ， 2 套餐 ， 3 单品
     */
    private int itemSetType;

    /** 套餐内Item总数量，一般为1，供单品和连住使用 */
    private int itemSumCount;
    /**
     * 购买的 Item 数量，多用于连住产品，可以连住N天，goodsCount = N<br/>
     * 单品和套餐始终购买一次<br/>
     */
    private int buyCount;

    /**
     * Item List
     */
    private List<Item> itemList;
    
    private boolean isInCommonPkg;

    /**
     * Exposes packageItemSetId under the shorter itemSetId name; Item's itemSetId field comment
     * says it names the set an item belongs to.
     */
    public long getItemSetId() {
        return this.packageItemSetId;
    }

    public void setItemSetId(long packageItemSetId) {
        this.packageItemSetId = packageItemSetId;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public void setItemSetType(int itemSetType) {
        this.itemSetType = itemSetType;
    }

    public int getItemSetType() {
        return this.itemSetType;
    }

    /**
     * Each of the three checks compares against one constant; an itemSetType of 0, the Java
     * default before setItemSetType runs, matches none, so all three return false.
     */
    public boolean isCombo() {
        return this.itemSetType == ITEM_SET_TYPE_COMBO;
    }

    public boolean isNormal() {
        return this.itemSetType == ITEM_SET_TYPE_NORMAL;
    }

    public boolean isContinuous() {
        return this.itemSetType == ITEM_SET_TYPE_CONTINUOUS;
    }

    public int getItemSumCount() {
        return itemSumCount;
    }

    public void setItemSumCount(int itemSumCount) {
        this.itemSumCount = itemSumCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public void setInCommonPkg(boolean isInCommonPkg) {
        this.isInCommonPkg = isInCommonPkg;
    }

    public boolean isInCommonPkg() {
        return isInCommonPkg;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public String getPackageName() {
        return packageName;
    }

}
