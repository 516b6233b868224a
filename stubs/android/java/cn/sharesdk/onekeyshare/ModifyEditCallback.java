// 替身：一键分享（项目所用分支）的 cn.sharesdk.onekeyshare.ModifyEditCallback（分享前改写编辑页的内容，如 "text"）。
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public interface ModifyEditCallback {

	void onModifyEdit(HashMap<String, Object> fields, Platform platform);
}
