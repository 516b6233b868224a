// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPI（微信接口）。
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	/** 发出请求；结果以 intent 送到应用的 .wxapi.WXPayEntryActivity，由 handleIntent 读出 */
	boolean sendReq(BaseReq req);

	/** intent 带着微信的回应时交给 handler 并返回 true */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
