// 替身：支付宝 SDK 的 com.alipay.sdk.app.PayTask（同步支付）。
// 计费服务：本机不能付款，pay() 立即答“未支付”——resultStatus 6001（用户中途取消）；
// 只有测试自己调用 setPaidForTest(true) 后才答 9000（支付成功）。结果串为支付宝的格式：
// resultStatus={6001};memo={操作已经取消。};result={}
// 支付成功时像支付宝服务器那样通知商户：GET 订单串里的 notify_url（同步，pay() 本就须在子线程调用）。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sPaid = false;

	/**
	 * The activity is ignored: no payment screen is shown, unlike Alipay's PayTask.
	 */
	public PayTask(Activity activity) {
	}

	/** 仅供测试调用：paid 为 true 时 pay() 答支付成功，false 时答未支付（默认） */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo) {
		if (sPaid) {
			notifyMerchant(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	private static void notifyMerchant(String orderInfo) {
		String key = "notify_url=\"";
		int i = orderInfo == null ? -1 : orderInfo.indexOf(key);
		if (i < 0) {
			return;
		}
		int end = orderInfo.indexOf('"', i + key.length());
		if (end < 0) {
			return;
		}
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					orderInfo.substring(i + key.length(), end)).openConnection();
			c.getResponseCode();
			c.disconnect();
		} catch (java.io.IOException e) {
			// 通知失败：商户订单保持未支付
		}
	}
}
