// 替身：ShareSDK 的平台类 cn.sharesdk.tencent.qq.QQ（QQ）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
