/*
 * Receives result intents from the WeChat SDK and hands them to IWXAPI.handleIntent, which calls
 * back onResp. For a pay response it fills in the order data that WXPayOperator saved before
 * payment, marks success from errCode and opens the payment result page. The activity finishes
 * after any response.
 */
package com.sollavex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollavex.app.booking.presenter.PaymentResultPresenter;
import com.sollavex.app.booking.view.PaymentResultActivity;
import com.sollavex.app.operation.WXPayOperator;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：微信把支付结果交给本页，本页用支付前保存的订单信息（WXPayOperator）打开支付结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, WXPayOperator.gAppid());
		// The API is created with the app id from WXPayOperator. An intent the SDK does not handle
		// closes the page at once.
		if (!mApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivered intent.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Depends on WXPayOperator.gInfos having been filled before payment began; the
			// returned object is changed in place here.
			PaymentResultPresenter.ReceiverEntity data = WXPayOperator.gInfos();
			// Any errCode other than ERR_OK counts as a failed payment.
			data.isPaySuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
			PaymentResultActivity.startPaymentResultActvity(this, data);
		}
		finish();
	}
}
