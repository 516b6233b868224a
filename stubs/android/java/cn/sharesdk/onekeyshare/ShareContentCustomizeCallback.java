// 替身：ShareSDK 一键分享的 cn.sharesdk.onekeyshare.ShareContentCustomizeCallback（按所选平台改写分享内容）。
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
