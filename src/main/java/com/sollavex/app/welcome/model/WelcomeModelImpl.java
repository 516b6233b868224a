/*
 * Supplies the welcome screen's images and the area check. The ad image is read asynchronously
 * through Universal Image Loader from a fixed file in the app cache directory, decoded for the
 * display size, and handed to an OnImageLoadListener. The background request reports failure at
 * once. The loaded ad bitmap is kept in a field so recyleBitmaps can free it later.
 */
package com.sollavex.app.welcome.model;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sollavex.app.AppContext;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.operation.CityInfoOperation;

import java.io.File;

/**
 * 
 * <p>
 * <b>WelcomeModelImpl</b> 实现定义好的Model
 * </p>
 */
public class WelcomeModelImpl implements IWelcomeModel {

	private Bitmap mAdBgBitmap;
	private Bitmap mBackGroundBitmap;

	/**
	 * UpdateLaunchPictureService writes the ad image to the same cache path,
	 * <cache>/Launchers/Launcher1, so both classes must use these names unchanged.
	 */
	public static final String LAUNCHERS = "Launchers";
	public static final String LAUNCHER1 = "Launcher1";
	/**
	 * Prefix that turns the absolute path into a file URI that ImageLoader accepts.
	 */
	private static final String PRE_FILE_TYPE = "file://";

	public WelcomeModelImpl() {
	}

	@Override
	public void recyleBitmaps() {
		// The isRecycled check skips a bitmap that was already recycled. Nulling the field makes a
		// repeated call do nothing.
		if (mAdBgBitmap != null && !mAdBgBitmap.isRecycled()) {
			mAdBgBitmap.recycle();
			mAdBgBitmap = null;
		}
		if (mBackGroundBitmap != null && !mBackGroundBitmap.isRecycled()) {
			mBackGroundBitmap.recycle();
			mBackGroundBitmap = null;
		}
	}

	@Override
	public void getAdBitmap(final OnImageLoadListener listener) {
		String launcherspath = StorageUtils.getCacheDirectory(
				AppContext.getAppContext()).getAbsolutePath()
				+ File.separator + LAUNCHERS + File.separator + LAUNCHER1;
		// The target ImageSize is the screen width and height, so the bitmap is decoded for full
		// screen. The null argument passes no display options.
		ImageLoader.getInstance().loadImage(PRE_FILE_TYPE + launcherspath,
				new ImageSize(UIHelper.getDisplayWidth(AppContext.getAppContext()), UIHelper.getDisplayHeight(AppContext.getAppContext())), null,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Kept so recyleBitmaps can recycle it. The listener gets this same
						// instance, so it must not be drawn after recycling.
						mAdBgBitmap = loadedImage;
						listener.onLoadComplete(mAdBgBitmap);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// A cache file that is missing or cannot be decoded ends here and is
						// reported as a plain failure.
						listener.onLoadFailed();
					}

				});
	}

	@Override
	public void getBackageGroundBitmap(final OnImageLoadListener listener) {
		// There is no background source, so callers get the failure callback synchronously, before
		// this method returns.
		listener.onLoadFailed();
	}

	/**
	 * Callback for both image requests. onLoadComplete carries the decoded bitmap and onLoadFailed
	 * carries nothing.
	 */
	public interface OnImageLoadListener {
		void onLoadComplete(Bitmap loadedImage);

		void onLoadFailed();
	}

	@Override
	public boolean isSelectedArea() {
		return CityInfoOperation.getInstance().isSelectedCity();
	}

}
