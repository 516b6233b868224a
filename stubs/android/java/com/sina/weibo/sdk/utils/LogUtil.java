// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.utils.LogUtil（日志开关；替身不写日志）。
package com.sina.weibo.sdk.utils;

public class LogUtil {

	public static boolean sIsLogEnable = false;
}
