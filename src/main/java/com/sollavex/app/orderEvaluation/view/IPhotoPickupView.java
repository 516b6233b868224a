/*
 * Callback contract for a photo picker: it receives a titled map of image properties on refresh,
 * then thumbnail and large bitmaps, each passed with a caller tag.
 */
package com.sollavex.app.orderEvaluation.view;

import android.graphics.Bitmap;

import com.sollavex.app.common.MediaUtils;

import java.util.HashMap;

public interface IPhotoPickupView {

	void onRefreshComplete(String photoTitle, HashMap<String, MediaUtils.ImageProperty> photoPathMap);

	void onThumbnailBitmapReady(Object tag, MediaUtils.ImageProperty sourceImage, Bitmap bitmap);

	void onLargeBitmapReady(Object tag, MediaUtils.ImageProperty sourceImage, Bitmap bitmap);

}
