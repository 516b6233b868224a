/*
 * All requests go through one static AsyncHttpClient after common fields and a header are added.
 * getNet and the params form of postNet add system, version, machineCode and channel, plus a
 * handshake header rebuilt on each call. getByPhp and postByPhp add system, version, channel,
 * imei, deviceToken and regId, plus a fixed header. init and the two setters fill the static
 * fields that this wrapping reads at call time, so they must run before any request.
 */
package com.sollavex.model.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.model.responsehandler.YcfJsonHttpResponseHandler;
import com.sollavex.utils.Des3;
import com.sollavex.utils.OsUtils;
import com.sollavex.utils.YcfDateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class RestAction {

	private final String TAG = RestAction.class.getSimpleName();

	private static final String SYSTEM = "android";
	private static String sVersionName;
	private static String sChannel;
	private static String sDeviceToken;
	private static String sImei;
	private static int sVersionCode;
	private static RestAction instance;

	/**
	 * One client for the whole app, so the user agent set by init and the cancel calls below act
	 * on every request made through this class.
	 */
	protected static final AsyncHttpClient client = new AsyncHttpClient();

	private static final Header[] PHP_HEADER = { new BasicHeader("ApiGeeHeader", "YOUR_API_HEADER_VALUE") };

	private static final char SPLIT = '_';

	private RestAction() {
	}

	public static String getSystem() {
		return SYSTEM;
	}

	public static String getIMEI() {
		return sImei;
	}

	public static String getVersionName() {
		return sVersionName;
	}

	public static String getChannel() {
		return sChannel;
	}

	/**
	 * Although this is an instance method, it writes only static fields. If the package lookup
	 * fails, version name and code keep their old values (null and 0 on the first call).
	 */
	public void init(Context ctx) {
		PackageManager packManager = ctx.getPackageManager();
		try {
			PackageInfo pi = packManager.getPackageInfo(ctx.getPackageName(), 0);
			sVersionName = pi.versionName;
			sVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		sImei = OsUtils.getUniqueId(ctx);

		client.setUserAgent(getUserAgent());
	}

	public static String getUserAgent() {
		// Example: model M1, release 11 and version 3.2.0 give the fixed prefix followed by
		// _M1_11_3.2.0; before init the last part is the text null.
		return "ycfclient" + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + sVersionName;
	}

	public static RestAction getInstance() {
		synchronized (RestAction.class) {
			if (instance == null) {
				instance = new RestAction();
			}
		}
		return instance;
	}

	public void setRegistrationID(String deviceToken) {
		sDeviceToken = deviceToken;
	}

	public void setsChannel(String sChannel) {
		RestAction.sChannel = sChannel;
	}

	/**
	 * Adds the fields into the given object itself, or into a new one when it is null, so the
	 * caller's params are changed; values come from the statics at call time.
	 */
	public static RequestParams wrapParamsNet(RequestParams pams) {
		if (pams == null) {
			pams = new RequestParams();
		}
		pams.put("system", SYSTEM);
		pams.put("version", sVersionName);
		pams.put("machineCode", sImei);
		pams.put("channel", sChannel);
		return pams;
	}

	public static RequestParams wrapParams(RequestParams pams) {
		if (pams == null) {
			pams = new RequestParams();
		}
		pams.put("system", SYSTEM);
		pams.put("version", sVersionName);
		pams.put("channel", sChannel);
		pams.put("imei", sImei);
		pams.put("deviceToken", sImei);// deviceToken 设置成imei
		pams.put("regId", sDeviceToken);
		return pams;
	}

	/**
	 * Rebuilt on each call so the timestamp is current: a fixed prefix plus the time, encrypted by
	 * Des3.encrypt1, then URL-encoded as UTF-8. If encryption throws, the header value stays
	 * empty.
	 */
	public static Header[] getNetHeader() {
		// Locale.CHINA sets only the calendar's locale; the time zone is the device default.
		String value = "YOUR_HANDSHAKE_SECRET#" + YcfDateUtils.getCalendarString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance(Locale.CHINA));
		String head_value = "";
		try {
			head_value = Des3.encrypt1(value, "YOUR_DES_KEY");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			head_value = URLEncoder.encode(head_value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			head_value = "";
		}
		Header[] result = { new BasicHeader("Apihandshake", head_value) };

		return result;
	}

	public static RequestHandle getNet(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		RequestParams params1 = wrapParamsNet(params);
		return client.get(context, url, getNetHeader(), params1, responseHandler);
	}

	public static RequestHandle getByPhp(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		RequestParams params1 = wrapParams(params);
		return client.get(context, url, PHP_HEADER, params1, responseHandler);
	}

	public static RequestHandle postNet(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		RequestParams params1 = wrapParamsNet(params);
		return client.post(context, url, getNetHeader(), params1, null, responseHandler);
	}

	/**
	 * Sends the entity as is, with no common fields added, only the handshake header.
	 */
	public static RequestHandle postNet(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		return client.post(context, url, getNetHeader(), entity, contentType, responseHandler);
	}

	public static RequestHandle postByPhp(Context context, String url, RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params1 = wrapParams(params);
		return client.post(context, url, PHP_HEADER, params1, contentType, responseHandler);
	}

	/**
	 * Sent with no Context, extra headers or common fields. No handle is returned, so the caller
	 * cannot cancel it through one.
	 */
	public static void getByPrimitive(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void download(Context ctx, String url, FileAsyncHttpResponseHandler responseHandler) {
		client.get(ctx, url, responseHandler);
	}

	public static YcfJsonHttpResponseHandler generateHandler(Class clazz, String eventTAG) {
		return new YcfJsonHttpResponseHandler(clazz, eventTAG);
	}

	/**
	 * Passing true lets requests that are already running be interrupted, not just queued ones.
	 */
	public static void cancelRequestHandleByTag(String tag) {
		client.cancelRequestsByTAG(tag, true);
	}
	
	public static void cancelRequestHandle(Context context){
		client.cancelRequests(context, true);
	}
}
