/*
 * Package-section presenter contract: lifecycle calls, loading a product's packages over a date
 * range, opening a combo's detail or booking view, tracking the selected calendar date, and a show
 * flag.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

import com.sollavex.app.entity.detial.ComboItem_V42;

import java.util.Calendar;

public interface IPackageInfoPresenter {
	
	public void onCreate(Context ctx);
	public void onResume();
	public void onPause();
	public void onDestory();
	
	/**
	 * Dates are passed as strings; showDialog is handed on to the request.
	 */
	public void getPackageInfo(long productID,String beginDate,String endDate,boolean showDialog);
	
	public void showBookingView(final ComboItem_V42 comboItem,final long productID,final long packageid,final long comboid,final String tripDate,final String productName,final String strUTMSources);
	
	public void bookingAction();
	
	public void onShowPackageDetail(final ComboItem_V42 item,final long productID,final long packageid,final long comboid,final String tripDate,final String productName,final String strUTMSources);

	public void setSelectedDate(Calendar date);

	public Calendar getSelectedDate();

	public void setShowFlag(boolean flag);
	
}
