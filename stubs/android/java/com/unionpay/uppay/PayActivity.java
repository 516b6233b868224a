// 替身：银联手机支付控件的支付界面 com.unionpay.uppay.PayActivity。
// 不能付款：一打开就以 extra "pay_result" = "cancel"（测试调过 UPPayAssistEx.setPaidForTest(true) 时为 "success"）
// 把结果交回调用方并关闭。
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", UPPayAssistEx.isPaidForTest() ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
