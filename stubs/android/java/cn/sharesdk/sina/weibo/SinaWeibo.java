// 替身：ShareSDK 的平台类 cn.sharesdk.sina.weibo.SinaWeibo（新浪微博）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
