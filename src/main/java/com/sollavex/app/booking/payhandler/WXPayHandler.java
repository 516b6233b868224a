/*
 * Copies the fields of PayInfo_V42 into a WeChat PayReq and sends it through the given IWXAPI once
 * checkArgs passes. Only a failed local check is reported to the listener, synchronously on the
 * caller's thread; the outcome of a sent request does not come back through this class.
 */
package com.sollavex.app.booking.payhandler;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.sollavex.app.booking.presenter.PaymentPresenter;
import com.sollavex.app.entity.booking.PayInfo_V42;

/**
 * 微信支付
 */
public class WXPayHandler implements IPayHandler
{
	private IWXAPI mApi;
	private PaymentPresenter.PayListener mListener;

	public WXPayHandler(IWXAPI api, PaymentPresenter.PayListener listener)
	{
		mApi = api;
		mListener = listener;
	}
	@Override
	public void doPay(PayInfo_V42 pinfo)
	{
		PayReq req = new PayReq();
		req.appId = pinfo.getAppId();
		req.partnerId = pinfo.getPartnerId();//商户号
		req.prepayId = pinfo.getPrepayId();//预支付交易会话ID
		req.nonceStr = pinfo.getNonceStr();
		req.timeStamp = pinfo.getTimeStamp();
		req.packageValue = pinfo.getPackage();
		req.sign = pinfo.getPaySignature();
		if (req.checkArgs())
		{
			// Registers the same appId the request carries before sending it.
			mApi.registerApp(pinfo.getAppId());
			mApi.sendReq(req);
		}
		else
		{
			mListener.onFailure();
		}
	}
}
