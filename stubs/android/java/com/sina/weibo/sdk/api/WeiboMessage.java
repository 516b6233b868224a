// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.api.WeiboMessage（一条微博消息，带一个媒体对象）。
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public VideoObject mediaObject;

	public WeiboMessage() {
	}
}
