/*
 * Common entry point through which each payment channel starts paying for a PayInfo_V42.
 */
package com.sollavex.app.booking.payhandler;

import com.sollavex.app.entity.booking.PayInfo_V42;

/**
 * 支付接口
 */
public interface IPayHandler
{
	public void doPay(PayInfo_V42 pinfo);
}
