// 替身：ShareSDK 的平台类 cn.sharesdk.system.text.ShortMessage（短信）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
