package com.sollavex.app.sceinc.view;

import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.List;

/**
 * Callbacks for the scenic detail screen. onShowLoadingBar, onSetErrorScenic and
 * onSetSuccessScenic report load state. onSetCoverPictureCount receives the whole album list
 * rather than a number.
 */
public interface IScenicView {


	/**
	 * 设置景点名称
	 * @param name
	 */
	void onSetScenicName(String name);

	/**
	 * 设置景点标题
	 * @param title
	 */
	void onSetScenicTitle(String title);

	/**
	 * 设置景点详细地址
	 * @param address
	 */
	void onSetScenicAddress(String address);

	/**
	 * 设置天气
	 * @param strWeather
	 */
	void onSetScenicWeather(String strWeather);

	/**
	 * 设置天气Hint
	 * @param strWeatherHint
	 */
	void onSetWeatherHint(String strWeatherHint);

	/**
	 * 设置开放时间
	 * @param collectionTime
	 */
	void onSetScenicOpenTime(String collectionTime);

	/**
	 * 设置封面图片
	 * @param uri
	 */
	void onSetCoverPictures(String uri);

	/**
	 * 设置相册
	 * @param infos
	 */
	void onSetCoverPictureCount(List<ScenicEntity.PhotoAlbum> infos);

	/**
	 * 设置Tab
	 * @param info
	 */
	void onSetScenicTabInfo(List<ScenicEntity.ProductEntity> info);


	/**
	 * 设置最热商品信息
	 * @param entity
	 */
	void onSetScenicHotGoodInfo(ScenicEntity.ProductEntity.ProductInfo entity);

	/**
	 * 景点信息错误提示
	 * @param errorMsg
	 */
	void onSetErrorScenic(String errorMsg);

	/**
	 * 显示加载中动画
	 */
	void onShowLoadingBar();

	/**
	 * 景点信息设置成功
	 */
	void onSetSuccessScenic();

	/**
	 * 隐藏分享按钮
	 */
	void onHideShareBtn();

	/**
	 * 显示分享按钮
	 */
	void onShowShareBtn();
	
}
