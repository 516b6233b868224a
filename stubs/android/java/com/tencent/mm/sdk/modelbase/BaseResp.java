// 替身：微信 SDK 的 com.tencent.mm.sdk.modelbase.BaseResp（微信的回应；errCode 取 ErrCode）。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * WeChat's ErrCode also defines codes below -2, such as ERR_AUTH_DENIED = -4. This stub stops
	 * at -2.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	public abstract int getType();
}
