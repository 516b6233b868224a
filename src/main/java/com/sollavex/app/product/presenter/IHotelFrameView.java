/*
 * View contract for the hotel frame: it takes the detail entity, shows the hotel view, loading bar
 * and right menu, reports timeout or network errors, and holds the product factor selection.
 */
package com.sollavex.app.product.presenter;

import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

public interface IHotelFrameView {
	
	public void setHotelInfoDetail(HotelInfoDetail_V42 infoDetail);

	public void showHotelView();

	public void showLoadingBar();

	public void hideLoadingBar();

	public void setTimeOutInfo();

	public void setNetworkErrorInfo(String msg);
	

	public void setProductFactor(boolean isSelected);
	public boolean isProductFactor();

	public void showRightMenu();
	public void hideRightMenu();
}
