// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.WXAPIFactory（造出微信接口）。
// 计费服务：替身扮演一个装着的微信，但不能付款——sendReq(PayReq) 按微信的做法启动应用的
// <包名>.wxapi.WXPayEntryActivity，intent 里带“用户取消”（errCode -2）的支付结果，由 handleIntent 交给
// IWXAPIEventHandler.onResp；应用没有声明该 Activity 时 sendReq 返回 false。只有测试自己调用
// setPaidForTest(true) 后才带 errCode 0（支付成功），并像微信服务器那样先通知商户：GET PayReq 的 package 串里
// 的 notify_url（子线程），通知完成后才回到应用。
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

	private static volatile boolean sPaid = false;

	private WXAPIFactory() {
	}

	/** 仅供测试调用：paid 为 true 时支付结果为成功，false 时为用户取消（默认） */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * The appId is ignored, and registerApp below accepts any id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(context);
	}

	private static class WXAPI implements IWXAPI {

		private Context mContext;

		WXAPI(Context context) {
			mContext = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only pay requests are accepted here; the WeChat SDK also sends other requests, such
			// as message shares, which this returns false for.
			if (!(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			String pkg = mContext.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
				return false;
			}
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (sPaid) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				notifyMerchantThenReturn(((PayReq) req).packageValue, intent);
			} else {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.putExtra(EXTRA_ERR_STR, "用户取消");
				mContext.startActivity(intent);
			}
			return true;
		}

		private void notifyMerchantThenReturn(final String packageValue, final Intent result) {
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					notifyMerchant(packageValue);
					main.post(new Runnable() {
						@Override
						public void run() {
							mContext.startActivity(result);
						}
					});
				}
			}).start();
		}

		private static void notifyMerchant(String packageValue) {
			String url = null;
			for (String kv : packageValue.split("&")) {
				if (kv.startsWith("notify_url=")) {
					try {
						url = URLDecoder.decode(kv.substring("notify_url=".length()), "UTF-8");
					} catch (java.io.UnsupportedEncodingException e) {
						url = null;
					}
				}
			}
			if (url == null) {
				return;
			}
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.getResponseCode();
				c.disconnect();
			} catch (java.io.IOException e) {
				// 通知失败：商户订单保持未支付
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			// Every result is read back as a PayResp, whatever command type the intent carries.
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
