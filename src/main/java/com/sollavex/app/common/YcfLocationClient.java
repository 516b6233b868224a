/*
 * Wraps a single shared location SDK client so that callers can ask for a position fix and get it
 * through listener callbacks. init must run once before getInstance, which throws until then.
 * Listeners are registered on demand and, by default, each one removes itself after one result.
 * When the last listener is removed, the client is stopped. Every result is also written to the
 * shared LocationInfoOperation singleton, which getLocationInfo reads back.
 */
package com.sollavex.app.common;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.operation.LocationInfoOperation;

import java.util.ArrayList;
import java.util.List;

public class YcfLocationClient {
	
	private static YcfLocationClient _instance;
	private LocationClient _locationClient;
	
	/**
	 * Mirrors the listeners registered on the SDK client, so that a repeated registration is
	 * skipped and unregistering knows when none remain.
	 */
	private List<MyBDLocationListener> mListeners = new ArrayList<MyBDLocationListener>();
	private LocationInfoOperation mSingletonLocOpation;
	
	/**
	 * A plain listener with no-op callbacks, used by updateLocation only to refresh the stored
	 * location.
	 */
	private MyBDLocationListener mUpdateLocListener;
	
	private YcfLocationClient(Context ctx) {
		mSingletonLocOpation = LocationInfoOperation.getInstance();
		// The shared store is initialised here, before any listener can call setLocInfo on it.
		mSingletonLocOpation.init(ctx);
		
		_locationClient = new LocationClient(ctx);
		LocationClientOption option = new LocationClientOption();
		// Address data is requested because the listener reads the city and province from each
		// fix.
		option.setIsNeedAddress(true);
		_locationClient.setLocOption(option);
		mUpdateLocListener = new MyBDLocationListener();
	}
	
	public static YcfLocationClient getInstance() {
		if(_instance == null) {
			throw new RuntimeException("YcfLocationClient must be init();");
		}
		return _instance;
	}
	
	public static synchronized void init(Context ctx) {
		if(_instance == null) {
			_instance = new YcfLocationClient(ctx);
		}
	}
	
	/**
	 * The first call starts the client, and later calls ask a running client for a new fix. Each
	 * result goes to every listener registered at that time.
	 */
	public synchronized void requestLocation() {
		if(!_locationClient.isStarted()) {
			_locationClient.start();
		}
		else {
			_locationClient.requestLocation();
		}
	}
	
	public synchronized void requestLocation(MyBDLocationListener listener) {
		registBDLocationListener(listener);
		requestLocation();
	}

	public synchronized void updateLocation() {
		registBDLocationListener(mUpdateLocListener);
		requestLocation();
	}

	private synchronized void stopLocation() {
		if(_locationClient.isStarted()) {
			_locationClient.stop();
		}
	}
	
	public synchronized void registBDLocationListener(MyBDLocationListener listener) {
		if(!mListeners.contains(listener)) {
			_locationClient.registerLocationListener(listener);
			mListeners.add(listener);
		}
	}
	
	public synchronized void unRegistBDLocationListener(MyBDLocationListener listener) {
		if(mListeners.contains(listener)) {
			_locationClient.unRegisterLocationListener(listener);
			mListeners.remove(listener);
			// Once no listener is left, the client is stopped, and the next requestLocation starts
			// it again.
			if(mListeners.size() == 0) {
				stopLocation();
			}
		}
	}
	
	public LocationInfo getLocationInfo() {
		return mSingletonLocOpation.getLocInfo();
	}
	
	public static class MyBDLocationListener implements BDLocationListener {
		@Override
		public final void onReceiveLocation(BDLocation location) {
			if(location != null) {
				int locType = location.getLocType();
				// GPS, network and cached fixes count as success and store the position. Any other
				// type marks the stored info as unavailable.
				if(locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation || locType == BDLocation.TypeCacheLocation) {
					
					String city = location.getCity();
					String province = location.getProvince();
					
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					LocationInfoOperation.getInstance().setLocInfo(province, city, latitude, longitude, true);
					
					onReceiverLocationSucess(new LocationInfo(true, longitude, latitude, city, province));
				}
				else {
					LocationInfoOperation.getInstance().setLocInfo(false);
					onReceiverLocationFailure();
				}
				// This runs after both success and failure, so a listener that keeps the default
				// finish is unregistered after exactly one result.
				onReceiverLocationFinish();
			}
		}

		public void onReceiverLocationSucess(LocationInfo locationInfo) {
		}
		
		public void onReceiverLocationFailure() {
		}
		
		/**
		 * A subclass that overrides this without calling super stays registered and receives later
		 * fixes too.
		 */
		public void onReceiverLocationFinish() {
			YcfLocationClient.getInstance().unRegistBDLocationListener(this);
		}
	}
}
