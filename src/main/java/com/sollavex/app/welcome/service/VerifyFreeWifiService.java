/*
 * Fetches a list of free Wi-Fi URLs from the server when started and sends a plain request to each
 * one, ignoring the replies through EmptyHttpResponseHandler, and then stops itself. The service
 * stops once the requests are sent, without waiting for them to finish.
 */
package com.sollavex.app.welcome.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.loopj.android.http.ext.EmptyHttpResponseHandler;
import com.sollavex.app.AppContext;
import com.sollavex.app.entity.FreeWifiUrl;
import com.sollavex.app.net.APIRestClient;

import java.util.List;

import org.apache.http.Header;

/**
 * 免费wifi验证Service
 */
public class VerifyFreeWifiService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		APIRestClient.getFreeWifiUrl(AppContext.getAppContext(), new CustomObjectHttpResponseHandler<FreeWifiUrl>(FreeWifiUrl.class) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
				stopSelf();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int ret, String message, FreeWifiUrl result) {
				// A null result or an empty list sends no requests, but the service still stops.
				if(result != null){
					List<String> urls = result.getUrl();
					if(urls != null && urls.size() > 0){
						for (String p_url : urls) {
							// Each URL gets its own request, and its reply is discarded.
							APIRestClient.getByPrimitive(p_url, new EmptyHttpResponseHandler());
						}
					}
				}
				// Runs once the requests have been issued, not after their replies arrive.
				stopSelf();
			} 
		});
		return super.onStartCommand(intent, flags, startId);
	}

}
