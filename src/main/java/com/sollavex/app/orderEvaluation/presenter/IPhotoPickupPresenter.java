/*
 * Contract between the photo picker view and its presenter. onCreate and onDestroy bracket use,
 * and setCallback names the view that receives asynchronous results. refresh rebuilds the album
 * groups. The bitmap getters return a cached image or start a background load that reports back
 * through the callback. The cancel methods drop queued loads that match a request key and image.
 */
package com.sollavex.app.orderEvaluation.presenter;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import com.sollavex.app.common.MediaUtils.ImageProperty;
import com.sollavex.app.orderEvaluation.view.IPhotoPickupView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 选择图片页面的Presenter
 */
public interface IPhotoPickupPresenter {
	void onCreate();

	void onDestroy();

	void setCallback(IPhotoPickupView cbOrNull);

	/**
	 * 后台重新读取相册，完成后回调onRefreshComplete
	 */
	void refresh(HashSet<String> selectedImgIds);

	ArrayList<ImageProperty> getImgProperties(String bunketName);

	ArrayList<Pair<String, ArrayList<ImageProperty>>> getImgProsGroup();

	boolean isDefBunketName(String bunketName);

	void cancelThumbnailBitmapGetting(Object reqKey, ImageProperty imgPro);

	void cancelLargeBitmapGetting(Object reqKey, ImageProperty imgPro);

	/**
	 * 有缓存时直接返回，否则返回null并异步加载，加载完成回调onThumbnailBitmapReady
	 */
	Bitmap getThumbnailBitmap(Object taskKey, ImageProperty imgPro);

	/**
	 * 有缓存时直接返回，否则返回缩略图(或null)并异步加载，加载完成回调onLargeBitmapReady
	 */
	Bitmap getLargeBitmap(Object taskKey, ImageProperty imgPro, int dstW, int dstH);
}
