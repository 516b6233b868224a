/*
 * Contract for a view that shows a loading state and then a detail page given by URL.
 */
package com.sollavex.app.product.view;

public interface IHotelDetailView {
    void showLoadingBar();
    void hideLoadingBar();
    void setDetailURL(String detailURL);
}
