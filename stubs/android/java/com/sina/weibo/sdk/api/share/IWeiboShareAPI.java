// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.api.share.IWeiboShareAPI（微博分享接口）。
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	/** 记下接收结果的 handler（intent 里没有微博客户端带回的结果，返回 false） */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	/** 把消息交给系统分享选择框，结果交给 handleWeiboResponse 记下的 handler */
	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
