package com.sollavex.app.sceinc.view;

/**
 * Implemented by AddressDetailActivity_v43. The third argument of setMapView is shown as the map
 * bubble text.
 */
public interface IAddressView {

	/**
	 * 设置标题
	 * @param str
	 */
	public void setTopTitle(String str);

	/**
	 * 设置详细地址
	 * @param str
	 */
	public void setAddress(String str);

	/**
	 * 显示Toast提示
	 * @param showMessage
	 */
	public void onShowToast(String showMessage);

	/**
	 * 打开网页
	 * @param outsideUrl
	 */
	public void onStartIntent(String outsideUrl);


	/**
	 * 显示位置地图 百度地图SDK
	 * @param mLatitude
	 * @param mLongitude
	 * @param scenicName
	 */
	public void setMapView(double mLatitude, double mLongitude, String scenicName);

}
