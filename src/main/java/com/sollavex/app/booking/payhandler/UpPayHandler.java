/*
 * Starts a UnionPay payment for payInfo's order string by launching the plugin's PayActivity from
 * the given activity. No listener is held here; UPayResultHandler declares a callback that
 * receives the result as an Intent.
 */
package com.sollavex.app.booking.payhandler;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.sollavex.app.entity.booking.PayInfo_V42;

/**
 * 银联支付
 */
public class UpPayHandler implements IPayHandler
{

	private Activity activity;

	public UpPayHandler(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void doPay(PayInfo_V42 payInfo)
	{
		String spId = null;//银行指定，默认传null
		String sysProvider = null;//系统商指定，一般情况下传null
		UPPayAssistEx.startPayByJAR(
				activity,
				PayActivity.class,
				spId,
				sysProvider,
				payInfo.getInfo(),
				"00");
	}
	public static interface UPayResultHandler
	{
		void handlerUppayResult(Intent data);
	}
}
