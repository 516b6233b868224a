package com.sollavex.app.welcome.model;

/**
 * 
 * <p>
 * <b>IWelcomeModel</b> 定义对应界面数据的方法
 * </p>
 */
public interface IWelcomeModel {
	/**
	 * 回收调图片释放占用的内存
	 */
	void recyleBitmaps();

	/**
	 * 从本地缓存加载广告图片，本地获取不到图片时调用OnImageLoadListener的onLoadFailed()
	 * 
	 * @param listener
	 *            获取结果的回调
	 */
	void getAdBitmap(WelcomeModelImpl.OnImageLoadListener listener);

	/**
	 * 获取背景图片，获取不到图片时调用OnImageLoadListener的onLoadFailed()
	 * 
	 * @param listener
	 *            获取结果的回调
	 */
	void getBackageGroundBitmap(WelcomeModelImpl.OnImageLoadListener listener);

	/**
	 * 判断是否选择城市
	 * 
	 * @return true，已经选择了城市，否则false
	 */
	boolean isSelectedArea();

}
