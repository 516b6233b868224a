/*
 * Empty marker interface for a hotel bottom-bar presenter; it declares no methods.
 */
package com.sollavex.app.product.presenter;

public interface IHotelBottomPresenter {
}
