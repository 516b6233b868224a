/*
 * Describes one bookable element of a package, namely a room, ticket or food item. It carries a
 * type code, package and item-set ids, a per-night availability list, a consecutive-day count, the
 * ID-document requirement and extension settings. Most fields have only getters, so they are
 * filled from outside. The type constants back both the instance and the static classification
 * checks, and getIdCardFlag turns the raw needIdCount into one of three flag constants. dump
 * writes a snapshot to the Android log.
 */
package com.sollavex.model.entity.booking;

import android.util.Log;

import java.util.List;

/**
 * Package Item Class
 */
public final class Item {

    /** 酒店 */
    public static final int ITEM_TYPE_ROOM = 0;
    /** 门票 */
    public static final int ITEM_TYPE_TICKET = 1;
    /** 餐食 */
    public static final int ITEM_TYPE_FOOD = 2;

    /** package ID */
    private long packageId;

    /** Item Id */
    private long itemId;
    /** Item name */
    private String itemName;
    /** Item set Id. indicate which itemSet it belong to。Package.packageItemSetList */
    private long itemSetId;
    private boolean isFreeBooking;
    /** Item type：0 room/ 1 ticket / 2 food */
    private int itemType;
    /** "是否需要填写入住人证件信息"： 0-不需要,1-统一填写,2-单独填写 */
    private int needIdCount;
    private boolean isNeedIdCard;
    /** 是否可以延住、延期 */
    private boolean isAllowExtend;
    /** itemDayInfo 存储有当前行程单的可住房数量 */
    private List<ItemDayInfo> roomCountInfos;
    /** 连续住宿天数 */
    private int seriesCount;
    /** 是否需要填入入住时间 */
    private boolean isNeedUseDate;
    /** 作为第二次人住的产品，可以延住的产品ID */
    private long extendPackageId;
    /** 延住产品单位 */
    private int extendUnit;
    private long productId;
    /** 延期产品价格 */
    private float pkgPrice;
    /**
     * Read back through getUnit rather than through a getter named after the field.
     */
    private int itemCount;

    private String productName;

    /**
     * Get Item ID
     */
    public long getItemId() {
        return itemId;
    }

    public long getItemSetId() {
        return itemSetId;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Get Item continuously day count
     */
    public int getContinuouslyDayCount() {
        // Clamps a non-positive seriesCount to 1: a seriesCount of 0 or -3 yields 1 and 4 yields
        // 4, so the result is always at least one day.
        return this.seriesCount <= 0 ? 1 : this.seriesCount;
    }

    /**
     * 需要购买的数量 Item Count
     * <p>
     * <b>ItemCount</b><br>
     * Dayly count<br>
     * <b>UnitCount</b><br>
     * 一般＝－1（依据预定数拆单），部分套餐＝单位数量
     * 
     * 
     * @return ItemCount
     */
    public int getUnit() {
        // No clamping here, unlike getContinuouslyDayCount, so the -1 case described above reaches
        // callers unchanged.
        return this.itemCount;
    }

    /** Item Type */
    public int getItemType() {
        return this.itemType;
    }

    /**
     * 是否需要填写入住日期
     * 
     * @return true为需要入住，false为不需要入住
     */
    public boolean isNeedBookingDate() {
        return this.isNeedUseDate;
    }

    /**
     * 每夜的住房信息
     */
    public List<ItemDayInfo> getItemDayInfos() {
        // Returns the stored list itself, one entry per night; nothing here initializes it, so it
        // can be null.
        return this.roomCountInfos;
    }

    /**
     * 是否需要身份证信息
     * 
     * @return 当这个 packageItem 中需要身份证时为true,否则为false
     */
    public boolean isNeedIdCard() {
        // Stored apart from needIdCount, so this boolean and getIdCardFlag are not tied to each
        // other.
        return this.isNeedIdCard;
    }

    /**
     * 预定入住人证件信息标记
     * 
     * @see #ID_CARD_FLAG_NO_NEED
     * @see #ID_CARD_FLAG_ONLY_ONE
     * @see #ID_CARD_FLAG_PER_ITEM
     * @return 0-不需要,1-统一填写,2-单独填写
     */
    public int getIdCardFlag() {
        // Maps needIdCount 0 to NO_NEED and 1 to ONLY_ONE, and any other value (2, but also -1 or
        // 5) to PER_ITEM, so unexpected values fall into per-item entry.
        return this.needIdCount == 0 ? ID_CARD_FLAG_NO_NEED : (this.needIdCount == 1
                ? ID_CARD_FLAG_ONLY_ONE : ID_CARD_FLAG_PER_ITEM);
    }

    /**
     * 是否可以自由可定
     * 
     * @return true,为可以自由可以
     */
    public boolean isFreeBooking() {
        return isFreeBooking;
    }

    /** 预定入住人证件信息标记：不需要 */
    public static final int ID_CARD_FLAG_NO_NEED = 0;
    /** 预定入住人证件信息标记：统一填写 */
    public static final int ID_CARD_FLAG_ONLY_ONE = 1;
    /** 预定入住人证件信息标记：单独填写 */
    public static final int ID_CARD_FLAG_PER_ITEM = 2;

    /** Is this item a Room */
    public boolean isRoom() {
        // Instance checks compare itemType with the type constants; a value outside 0 to 2 makes
        // all three return false.
        return itemType == ITEM_TYPE_ROOM;
    }

    public boolean isTicket() {
        return itemType == ITEM_TYPE_TICKET;
    }

    public boolean isFood() {
        return itemType == ITEM_TYPE_FOOD;
    }

    /**
     * Static overloads apply the same test to a raw type value without needing an Item.
     */
    public static boolean isRoom(int itemType) {
        return itemType == ITEM_TYPE_ROOM;
    }

    public static boolean isTicket(int itemType) {
        return itemType == ITEM_TYPE_TICKET;
    }

    public static boolean isFood(int itemType) {
        return itemType == ITEM_TYPE_FOOD;
    }

    public void setAllowExtend(boolean isAllowExpand) {
        this.isAllowExtend = isAllowExpand;
    }

    public boolean isAllowExtend() {
        return this.isAllowExtend;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    /**
     * @return package ID
     */
    public long getPackageId() {
        return this.packageId;
    }

    public void setExtendPackageId(long extendPackageId) {
        this.extendPackageId = extendPackageId;
    }

    public long getExtendPackageId() {
        return extendPackageId;
    }

    public void setExtendUnit(int extendUnit) {
        this.extendUnit = extendUnit;
    }

    public int getExtendUnit() {
        return extendUnit;
    }

    public void setPkgPrice(float pkgPrice) {
        this.pkgPrice = pkgPrice;
    }

    public float getPkgPrice() {
        return pkgPrice;
    }

    /**
     * Logs at warn level under the tag Item, prefixing each line with tab for nesting.
     * extendPackageId is logged only when extension is allowed, and the unit line goes through
     * getUnit.
     */
    public void dump(String tab) {
        Log.w("Item", "Item dumping begin................");
        Log.w("Item", tab + "itemId:" + itemId);
        Log.w("Item", tab + "packageId:" + packageId);
        Log.w("Item", tab + "itemName:" + itemName);
        Log.w("Item", tab + "unit:" + getUnit());
        Log.w("Item", tab + "allowExtend:" + isAllowExtend);
        if (isAllowExtend)
            Log.w("Item", tab + "extendPackageId:" + extendPackageId);
        Log.w("Item", "Item dumping End....................");
    }

}
