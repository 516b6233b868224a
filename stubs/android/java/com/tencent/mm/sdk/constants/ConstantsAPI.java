// 替身：微信 SDK 的 com.tencent.mm.sdk.constants.ConstantsAPI（请求/回应类型）。
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	/** 微信支付 */
	int COMMAND_PAY_BY_WX = 5;
}
