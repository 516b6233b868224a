/*
 * Refreshes configuration in the background. On start it sends two requests, one for the config
 * list and one for the app configuration, and stores each reply through AppConfigurationOperator.
 * When the calendar update date is new or has changed, it also downloads holidays and replaces the
 * stored set. Each request chain calls stopService when it finishes, and the service stops itself
 * after the second call. Because the holiday download happens at the end of the app configuration
 * chain, that chain counts as one job whether or not it runs.
 */
package com.sollavex.app.welcome.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.loopj.android.http.ext.GsonObjectHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.AppConfigInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.model.db.gen.Holiday;
import com.sollavex.model.entity.GetConfigListEntity;

import java.util.List;

import org.apache.http.Header;

public class UpdateConfigurationService extends Service {

	/**
	 * Number of finished jobs needed before stopping. It is set to two on each start: the config
	 * list and the app configuration chain.
	 */
	private static int NUMBER_OF_NETWORK_JOB = 0;
	/**
	 * Finished-job count for the current start, reset in onStartCommand.
	 */
	private int networkJob = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each job chain must call this exactly once at its end. A chain that never calls it leaves
	 * the service running.
	 */
	private void stopService() {
		networkJob++;
		if (networkJob == NUMBER_OF_NETWORK_JOB) {
			this.stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both counters are reset on every start command, and any callbacks still pending from an
		// earlier start add to the same counter.
		NUMBER_OF_NETWORK_JOB = 2;
		networkJob = 0;

		// Job one. A null body is not stored, but the job still counts as finished.
		APIRestClient.getConfigList(this,
				new GsonObjectHttpResponseHandler<GetConfigListEntity>(
						GetConfigListEntity.class) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String rawJsonData, Throwable throwable) {
						stopService();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, GetConfigListEntity response) {

						if (response != null) {
							AppConfigurationOperator.getInstance()
									.updateGetConfigListInfo(response);
						}
						stopService();

					}
				});

		// Job two: the app configuration, possibly followed by the holiday download.
		APIRestClient.getAppConfiguration_V42(this,
				new NCustomObjectHttpResponseHandler<AppConfigInfo>(
						AppConfigInfo.class) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, String responseJson,
							int ret, String message) {
						stopService();
					}

					@Override
					public void onSuccess(int statusCode, String responseJson,
							boolean success, int ret, String message,
							AppConfigInfo response) {
						if (response != null) {
							// Get the old calendar update date
							String oldCalendar = AppConfigurationOperator
									.getInstance().getCalendarUpdateDate();
							// The old date is read before this store call because the call may
							// replace it. The check below then compares the old value with the
							// value stored afterwards.
							AppConfigurationOperator.getInstance()
									.updateAppConfiguration(response);
							// An empty old date means no calendar was recorded yet, so holidays
							// are fetched. Otherwise they are fetched only when the stored date
							// differs from the old one.
							if (TextUtils.isEmpty(oldCalendar)) {
								downloadHolidayInfos();
							} else {
								if (!oldCalendar
										.equals(AppConfigurationOperator
												.getInstance()
												.getCalendarUpdateDate())) {
									// downloadHolidayInfos calls stopService itself, so this
									// branch must not call it.
									downloadHolidayInfos();
								} else {
									stopService();
								}
							}
						} else {
							stopService();
						}
					}
				});

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 获取假日数据
	 */
	private void downloadHolidayInfos() {

		APIRestClient.getHolidayCalendar(this, new NCustomArrayHttpResponseHandler<Holiday>(Holiday.class) {


			@Override
			public void onFailure(int statusCode, String responseJson, int ret, String message) {
				stopService();
			}

			@Override
			public void onSuccess(int statusCode, String responseJson, boolean success,
					int ret, String message, List<Holiday> response) {
				// Stored holidays are replaced only by a successful, non-null list; in any other
				// case the existing data stays.
				if(success && response != null){
					for (int i = 0; i < response.size(); i++) {
						Holiday holiday = response.get(i);
						String date = holiday.getDate();
						// Keeps only the first ten characters of each date. Dates that are empty
						// or shorter than ten characters are left unchanged.
						if (!TextUtils.isEmpty(date) && date.length() >= 10) {
							date = date.substring(0, 10);
							holiday.setDate(date);
						}
					}					
					// Receives the list with the trimmed dates.
					HolidayOperator.getInstance(getBaseContext()).resetData(
							response);
				}
				// Ends job two whatever the holiday request returned.
				stopService();
				
			}
		});
	}
}
