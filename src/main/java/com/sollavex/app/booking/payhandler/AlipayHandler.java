/*
 * Runs an Alipay payment on a new background thread, because PayTask.pay blocks until the payment
 * ends. It then posts the outcome to the main looper, so the listener is always called on the UI
 * thread. Only a result code of "9000" is reported as success; any other code reports failure.
 */
package com.sollavex.app.booking.payhandler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.sollavex.app.alipay.Result;
import com.sollavex.app.booking.presenter.PaymentPresenter;
import com.sollavex.app.entity.booking.PayInfo_V42;

/**
 * 支付宝支付
 */
public class AlipayHandler implements IPayHandler
{
	private Activity activity ;
	private PaymentPresenter.PayListener mPayListener;
	private Handler mHandler;
	public AlipayHandler(Activity activity,PaymentPresenter.PayListener payListener)
	{
		this.activity = activity ;
		mPayListener = payListener;
		// Bound to the main looper, so results reach the UI thread whichever thread built this
		// handler.
		mHandler = new Handler(Looper.getMainLooper());
	}
	@Override
	public void doPay(final PayInfo_V42 payInfo)
	{
		Runnable payRunable = new Runnable(){
			@Override
			public void run()
			{
				PayTask alipay = new PayTask(activity);
				String resultstr = alipay.pay(payInfo.getInfo());
				Result result = new Result(resultstr);
				if (result.getResultCode().equals("9000"))
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mPayListener.onSuccess();
						}
					});
				}
				else
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mPayListener.onFailure();
						}
					});
				}
			}
		};
		Thread payThread = new Thread(payRunable);
		payThread.start();
	}
}
