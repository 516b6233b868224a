// 替身：ShareSDK 的平台类 cn.sharesdk.wechat.friends.Wechat（微信好友）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
