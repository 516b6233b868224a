/*
 * Describes one bookable package: its item sets, per-day price entries, name, description, type
 * code and order count limits. Apart from isCommonPkg, no field has a setter here, so these values
 * are only read through getters. The two reservation-count getters clamp raw values into a usable
 * range, and dump writes a few identifying fields to the Android log.
 */
package com.sollavex.model.entity.booking;

import android.util.Log;

import java.util.List;

public final class Package {
    /**
     * These are the codes for packageType. dump turns them into labels and logs an empty label for
     * any other value.
     */
    public static final int PKG_TYPE_COMBO = 0;
    public static final int PKG_TYPE_ROOM_ONLY = 1;
    public static final int PKG_TYPE_TICKET_ONLY = 2;
    public static final int PKG_TYPE_FOOD_ONLY = 3;

    private List<ItemSet> itemSetList;
    private int minimumCount;
    private int maxCount;
    private long productPackageId;
    private String packageName;
    private float miniPrice;
    private float retailPrice;
    private String outerDescription;
    private int packageType;
    private List<PackageDayInfo> priceInfo;
    private boolean isCommonPkg;
    private boolean isHasInvoice;
    
    /**
     * "x间起订", minimum reservation count, at least 1.
     */
    public int getMinimumReservationCount() {
        // For example, minimumCount 0 or -3 gives 1, and minimumCount 4 gives 4.
        return minimumCount <= 0 ? 1 : minimumCount;
    }
    
    /**
     * "x间限订", maximum reservation count, 99 when unset or out of range.
     */
    public int getMaxReservationCount() {
        // For example, maxCount 6 gives 6, while 0, -1 or Integer.MAX_VALUE give 99.
        return maxCount > 0 && maxCount < Integer.MAX_VALUE ? maxCount : 99;
    }
    
    public List<PackageDayInfo> getPackageDayInfos() {
        return priceInfo;
    }
    
    public long getPackageId() {
        return productPackageId;
    }
    
    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns miniPrice. retailPrice is held, but no getter here exposes it.
     */
    public float getPrice() {
        return miniPrice;
    }
    
    public String getOuterDescription() {
        return outerDescription;
    }
    
    public int getPackageType() {
        return packageType;
    }
    
    public List<ItemSet> getItemSetList() {
        return itemSetList;
    }

    public boolean isHasInvoice() {
        return isHasInvoice;
    }
    
    private String reductionDescriptTemplate;
    public String get_li_jian_DescriptTemplate() {
    	return reductionDescriptTemplate;
    }
    
    public void setCommonPkg(boolean isCommom) {
        this.isCommonPkg = isCommom;
    }
    
    public boolean isCommonPkg() {
        return this.isCommonPkg;
    }
    
    /**
     * Each field line gets the prefix t, but the begin and end marker lines do not. Everything is
     * logged at warning level under the tag "Package".
     */
    public void dump(String t) {
        Log.w("Package", "Package dumping begin................");
        Log.w("Package", t + "packageId:" + productPackageId);
        Log.w("Package", t + "isCommonPkg:" + isCommonPkg);
        Log.w("Package", t + "packageName:" + packageName);
        
        String pkType = "";
        if (packageType == PKG_TYPE_COMBO) {
            pkType = "PKG_TYPE_COMBO";
        } else if (packageType == PKG_TYPE_ROOM_ONLY) {
            pkType = "PKG_TYPE_ROOM_ONLY";
        } else if (packageType == PKG_TYPE_TICKET_ONLY) {
            pkType = "PKG_TYPE_TICKET_ONLY";
        } else if (packageType == PKG_TYPE_FOOD_ONLY) {
            pkType = "PKG_TYPE_FOOD_ONLY";
        }
        Log.w("Package", t + "packageType:" + pkType);
        
        Log.w("Package", "Package dumping End....................");
    }
}
