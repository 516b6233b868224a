/*
 * Hotel frame presenter contract: lifecycle calls, loading detail, setting and reading factor
 * state by product id, a show flag and sharing.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

public interface IHotelFramePresenter {

	public void onCreate(Context ctx);

	public void onResume();

	public void onPause();

	public void onDestory();

	public void getHotelDetail(long productId);

	public void factor(long productId);

	public void getFactorState(long productId);

	public void setShowFlag(boolean flag);
	
	public void share();

}
