// 替身：ShareSDK 的平台类 cn.sharesdk.wechat.moments.WechatMoments（微信朋友圈）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
