/*
 * Contract for a search-results presenter: the view sets query state through the setters, then
 * drives loading with reload, refresh and loadMore.
 */
package com.sollavex.app.search.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.search.view.IResultView;

public interface ISearchPresenter extends IYCFBusinessPresenterBase {

    /**
     * Sort mode codes are passed as strings into the search request.
     */
    final String SORTING_MODE_DISTANCE = "6";
    final String SORTING_MODE_PRICE = "4";
    final String SORTING_MODE_SALE = "7";
    final String SORTING_MODE_DEFAULT = "1";

    String getIdentity();

    void setCallback(IResultView callback);
    void setSortingMode(String sortingMode);
    void setFixLocation(String lat, String lng);

    void setCategoryId(int categoryId);

    void setFilters(boolean isCheckedLijian, boolean isCheckedCoupons,
                    boolean isCheckOrderToday, float minPrice, float maxPrice);

    void setKeyword(String key);

    void reload(boolean force);

    void refresh();
    void loadMore();

}
