// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.constant.WBConstants（分享结果码，编译期常量，可作 case 标签）。
package com.sina.weibo.sdk.constant;

public class WBConstants {

	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
