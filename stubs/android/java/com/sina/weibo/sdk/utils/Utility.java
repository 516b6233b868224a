// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.utils.Utility（生成唯一标识）。
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
