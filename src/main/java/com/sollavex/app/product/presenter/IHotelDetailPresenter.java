/*
 * Hotel detail presenter contract made up only of the four lifecycle calls.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

public interface IHotelDetailPresenter {
	
	public void onCreate(Context ctx);
	public void onResume();
	public void onPause();
	public void onDestory();
	
}
