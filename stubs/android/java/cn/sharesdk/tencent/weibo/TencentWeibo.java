// 替身：ShareSDK 的平台类 cn.sharesdk.tencent.weibo.TencentWeibo（腾讯微博）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
