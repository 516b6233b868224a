/*
 * Contract shared by both nearby-product presenters: the view is attached with setCallback,
 * setters record choices, and reload, refresh and loadMore start requests.
 */
package com.sollavex.app.destination.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.destination.view.INearbyProductsView;

public interface INearbyProductsPresenter extends IYCFBusinessPresenterBase {
    void setCallback(INearbyProductsView cb);
    void setSortingIdx(int sortingIdx);
    void setCategoryIdx(int catIdx);
    void setFilters(boolean isCheckedLijian, boolean isCheckedCoupons, boolean isCheckOrderToday, float minPrice, float maxPrice);
    void reload(boolean force);
    void refresh();
    void loadMore();
}
