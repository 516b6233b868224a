/*
 * Carries a PackageSetForBooking as the data payload of a BaseEntity, and getData returns the
 * stored reference.
 */
package com.sollavex.model.entity.booking;

import com.sollavex.model.entity.BaseEntity;

public final class PackageSetForBookingEntity extends BaseEntity {
    private PackageSetForBooking data;
    
    public PackageSetForBooking getData() {
        return data;
    }
}
