/*
 * Presenter contract for the hotel info section, implemented by HotelInfoPresenterImpl: lifecycle
 * calls, holding the hotel detail, sharing, opening images and address, recording history and
 * requesting recommended packages.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.model.entity.home.ProductInfo_V42;

public interface IHotelInfoPresenter {
	
	public void onCreate(Context ctx);
	public void onResume();
	public void onPause();
	public void onDestory();
	
	/**
	 * pos is the image shown first.
	 */
	public void toImagePagerActivity(int pos,int maxImageCnt);

	public void setHotelInfo(HotelInfoDetail_V42 infoEntity);
	
	public void share();
	
	public HotelInfoDetail_V42 getHotelInfo();
	
	public void onShareVideoToSinaWeibo();

	public void insertHistoryRecord(ProductInfo_V42.ProductData productData);
	
	public void gotoAddress();
	
	public void getRecommendPackage(long productId);

	public void setShowFlag(boolean flag);

}
