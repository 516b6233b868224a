// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest（发一条微博的请求）。
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {

	public String transaction;
	public WeiboMessage message;

	public SendMessageToWeiboRequest() {
	}
}
