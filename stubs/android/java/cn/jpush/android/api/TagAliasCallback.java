// 替身：极光推送 SDK 的 cn.jpush.android.api.TagAliasCallback（设置别名/标签的结果；responseCode 0 为成功）。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
