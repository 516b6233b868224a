// 替身：ShareSDK 的平台类 cn.sharesdk.tencent.qzone.QZone（QQ空间）；分享交给 Platform 替身的系统分享选择框。
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
