/*
 * Holds the common and recommended package lists for a booking. dump logs only the common list and
 * calls each Package's dump with a one-space prefix.
 */
package com.sollavex.model.entity.booking;

import android.util.Log;

import java.util.List;

public final class PackageSetForBooking {
    private List<Package> commonPackage;
    private List<Package> recommendPackage;
    
    public List<Package> getCommonPackage() {
        return commonPackage;
    }
    
    public List<Package> getRecommendPackage() {
        return recommendPackage;
    }
    
    public void dump() {
        Log.d("PackageSetForBooking", "commonPackage:");
        // commonPackage must be set before dump is called, or the for-each throws
        // NullPointerException.
        for (Package p : commonPackage) {
            p.dump(" ");
        }
    }
}
