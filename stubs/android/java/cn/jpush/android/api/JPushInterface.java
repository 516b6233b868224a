// 替身：极光推送 SDK 的 cn.jpush.android.api.JPushInterface（推送服务接口）。
// 本机没有推送服务：init 与 setAliasAndTags 只记下所给的值，传入的 TagAliasCallback 在主线程得到成功（0）；
// getRegistrationID 返回设置 stub_jpush_registration_id（stubs/android/res/values/stub_settings.xml，
// 经 context 的资源按名字读取）；stopPush/resumePush 的状态记在 SharedPreferences，isPushStopped 读出。
// ACTION_ 常量即清单中 JPushReceiver 过滤的 action。
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Alias and tags live only in static fields for this process, while the stopped flag persists; the
 * callback reports success even when nothing changed.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String SETTING_REGISTRATION_ID = "stub_jpush_registration_id";
	private static final String PREFS = "jpush_stub";
	private static final String KEY_STOPPED = "push_stopped";

	private static boolean sInited = false;
	private static String sAlias;
	private static Set<String> sTags = new LinkedHashSet<String>();

	private JPushInterface() {
	}

	public static void init(Context context) {
		sInited = true;
	}

	public static String getRegistrationID(Context context) {
		int id = context.getResources().getIdentifier(SETTING_REGISTRATION_ID, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
	}

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).apply();
	}

	/** 记下别名与标签；alias 或 tags 为 null 时那一项不变 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				sAlias = alias;
			}
			if (tags != null) {
				sTags = new LinkedHashSet<String>(tags);
			}
		}
		succeed(callback, alias, tags);
	}

	private static void succeed(final TagAliasCallback callback, final String alias, final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
