/*
 * Response envelope whose data is a list of NewHotelPackageInfo. The list is stored as the
 * caller's own list and is null until set.
 */
package com.sollavex.app.entity.product;

import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public class PackageInfoEntity extends BaseEntity {

    private List<NewHotelPackageInfo> data;

    public List<NewHotelPackageInfo> getData() {
        return data;
    }

    public void setData(List<NewHotelPackageInfo> data) {
        this.data = data;
    }
}
