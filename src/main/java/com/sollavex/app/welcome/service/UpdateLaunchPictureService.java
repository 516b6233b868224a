/*
 * Keeps the cached launch ad image up to date. On start it asks the server for the current city's
 * ad list at a resolution chosen from the screen density, and takes the picture path of the first
 * ad. An empty or missing answer deletes the cached file at <cache>/Launchers/Launcher1, which
 * WelcomeModelImpl reads. If the path equals the one saved in TinyDB under as_cacheUrl and the
 * file exists, the download is skipped. Otherwise the image is downloaded into that file and the
 * path is saved. Every outcome handled below ends with stopSelf.
 */
package com.sollavex.app.welcome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomArrayHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sollavex.app.AppContext;
import com.sollavex.app.db.TinyDB;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.welcome.model.WelcomeModelImpl;
import com.sollavex.model.entity.AdInfo;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class UpdateLaunchPictureService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// TinyDB remembers the URL of the last successfully downloaded picture.
		final TinyDB mTinyDb = new TinyDB(getApplicationContext());
		String path = StorageUtils.getCacheDirectory(getApplicationContext())
				.getAbsolutePath()
				+ File.separator
				+ WelcomeModelImpl.LAUNCHERS
				+ File.separator + WelcomeModelImpl.LAUNCHER1;
		String p_filePath = StorageUtils
				.getCacheDirectory(getApplicationContext()).getAbsolutePath()
				+ File.separator + WelcomeModelImpl.LAUNCHERS + File.separator;
		// The Launchers directory is created first so the download below can write the file inside
		// it.
		File filePath = new File(p_filePath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		final File mImageFile = new File(path);
		// The display metrics feed getImageType, which picks the resolution to request.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowMgr = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowMgr.getDefaultDisplay().getMetrics(dm);
		APIRestClient.getAdList(AppContext.getAppContext(),
				CityInfoOperation.getInstance().getCurrentCityCode(),
				getImageType(dm),
				new CustomArrayHttpResponseHandler<AdInfo>(AdInfo.class) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String rawJsonData, Throwable throwable) {
						stopSelf();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, int ret, String message,
							List<AdInfo> result) {
						if (result == null || result.size() == 0) {
							// Deleting the cached file makes the welcome screen's image load fail,
							// so it shows no outdated ad.
							mImageFile.delete();
							stopSelf();
							return;
						}
						AdInfo launcher = result.get(0);
						if (launcher == null) {
							mImageFile.delete();
							stopSelf();
							return;
						}
						List<AdInfo.Ad> ad = launcher.getAd();
						if (ad.size() == 0) {
							mImageFile.delete();
							stopSelf();
							return;
						}
						AdInfo.Ct ds = ad.get(0).getCt();
						final String imgPath = ds.getApp_picpath();
						// A null path and the literal text "null" both mean there is no picture.
						if (imgPath == null) {
							mImageFile.delete();
							stopSelf();
						} else if ("null".equals(imgPath)) {
							mImageFile.delete();
							stopSelf();
						} else {
							// Skips only when the URL matches and the file still exists, so a
							// deleted file is downloaded again even for the same URL.
							if (mTinyDb.getString("as_cacheUrl").equals(imgPath)
									&& mImageFile.exists()) {
								stopSelf();
								return;
							}
							// The response is written straight to the cached file path.
							APIRestClient.download(
									getApplicationContext(),
									imgPath,
									new FileAsyncHttpResponseHandler(
											mImageFile) {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, File file) {
											// The URL is saved only after a download that returned
											// a file, so later starts compare against the last
											// successful URL.
											if (file != null) {
												mTinyDb.putString(
														"as_cacheUrl", imgPath);
											}
											stopSelf();
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable, File file) {
											stopSelf();
										}

									});
						}
					}
				});
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 根据屏幕的分辨率算出最适合下载的图片
	 * 
	 */
	public static String getImageType(DisplayMetrics dm) {
		// The choice depends only on densityDpi. Below 320 gets 480x800, 320 to 479 gets 720x1280,
		// and 480 or more gets 1080x1920. For example, densityDpi 400 returns appStart720x1280.
		if (dm.densityDpi < 320) {
			return "appStart480x800";
		} else if (dm.densityDpi >= 320 && dm.densityDpi < 480) {
			return "appStart720x1280";
		} else if (dm.densityDpi >= 480) {
			return "appStart1080x1920";
		} else {
			return "appStart720x1280";
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
