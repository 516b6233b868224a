// 替身：银联手机支付控件的 com.unionpay.UPPayAssistEx（启动支付界面）。
// 计费服务：startPayByJAR 以 requestCode 10 启动支付 Activity（uppay.PayActivity 替身），它立即以
// extra "pay_result" = "cancel" 返回调用方的 onActivityResult（未支付）；只有测试自己调用
// setPaidForTest(true) 后才返回 "success"。
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** 启动支付界面所用的 requestCode */
	private static final int REQUEST_CODE = 10;

	private static volatile boolean sPaid = false;

	/** 仅供测试调用：paid 为 true 时支付界面返回 "success"，false 时返回 "cancel"（默认） */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/** 供 uppay.PayActivity 替身读取：是否答已支付 */
	public static boolean isPaidForTest() {
		return sPaid;
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
