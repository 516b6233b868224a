// 替身：银联手机支付控件的支付界面 com.unionpay.uppay.PayActivity。
// 不能付款：一打开就以 extra "pay_result" = "cancel" 把结果交回调用方并关闭。只有测试调过
// UPPayAssistEx.setPaidForTest(true) 时才付款：像银联后台那样先通知商户（GET 交易流水号 tn 串里的 backUrl，
// 子线程），通知完成后以 "success" 交回结果并关闭。
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.UPPayAssistEx;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the test flag this closes at once with "cancel" and shows no screen, unlike
		// UnionPay's pay screen, where the user pays.
		if (!UPPayAssistEx.isPaidForTest()) {
			finishWith("cancel");
			return;
		}
		final String tn = getIntent().getStringExtra("tn");
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyMerchant(tn);
				main.post(new Runnable() {
					@Override
					public void run() {
						finishWith("success");
					}
				});
			}
		}).start();
	}

	private void finishWith(String payResult) {
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void notifyMerchant(String tn) {
		String url = null;
		for (String kv : (tn == null ? "" : tn).split("&")) {
			if (kv.startsWith("backUrl=")) {
				try {
					url = URLDecoder.decode(kv.substring("backUrl=".length()), "UTF-8");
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
}
