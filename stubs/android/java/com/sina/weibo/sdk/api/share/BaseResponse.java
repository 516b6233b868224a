// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.api.share.BaseResponse（分享结果；errCode 取 WBConstants.ErrorCode）。
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;

	public BaseResponse() {
	}
}
