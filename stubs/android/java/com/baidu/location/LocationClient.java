// 替身：百度定位 SDK 的 com.baidu.location.LocationClient（定位客户端）。
// 本机没有定位设备：start()/requestLocation() 之后，在主线程把一个来自设置的位置回调给已注册的监听者。
// 设置为字符串资源 stub_location（stubs/android/res/values/stub_settings.xml），格式
// “纬度,经度,城市,城市编码,省份”，经 context 的资源按名字读取；读不到或格式不对时回调定位失败（167）。
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String SETTING_NAME = "stub_location";

	private Context mContext;
	private LocationClientOption mOption = new LocationClientOption();
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted = false;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	/** 启动定位，随后回调一次位置 */
	public synchronized void start() {
		mStarted = true;
		postLocation();
	}

	public synchronized void stop() {
		mStarted = false;
	}

	/** 再要一次位置；未启动时返回 1，不回调 */
	public synchronized int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		postLocation();
		return 0;
	}

	/**
	 * Unlike the Baidu SDK, which keeps locating at the option's scan interval, this stub posts
	 * one fix for each start() or successful requestLocation(). Of the option's settings, it reads
	 * only the address flag.
	 */
	private void postLocation() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> listeners;
				synchronized (LocationClient.this) {
					if (!mStarted) {
						return;
					}
					listeners = new ArrayList<BDLocationListener>(mListeners);
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** 从设置读出位置 */
	private BDLocation readLocation() {
		int id = mContext.getResources().getIdentifier(SETTING_NAME, "string", mContext.getPackageName());
		if (id != 0) {
			String[] parts = mContext.getString(id).split(",");
			if (parts.length >= 5) {
				try {
					double latitude = Double.parseDouble(parts[0].trim());
					double longitude = Double.parseDouble(parts[1].trim());
					boolean address = mOption != null && mOption.mIsNeedAddress;
					return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude,
							address ? parts[2].trim() : null, address ? parts[4].trim() : null);
				} catch (NumberFormatException e) {
					// 格式不对，按定位失败处理
				}
			}
		}
		return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null);
	}
}
