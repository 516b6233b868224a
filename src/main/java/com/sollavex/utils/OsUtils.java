/*
 * Device and process helpers built on Android system services: an id that stays the same across
 * calls, the activity count of the top task, and a check that the current process is the app's
 * main one.
 */
package com.sollavex.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

/**
 * 系统相关工具（com.sollavex.app.common.OsUtils 继承本类）
 */
public class OsUtils {

	public static final int OS_BUILD_VERSION = Build.VERSION.SDK_INT;

	private static final String PREFS_NAME = "os_utils";
	private static final String KEY_UNIQUE_ID = "unique_id";

	/**
	 * 设备唯一标识：ANDROID_ID；取不到时用首次生成并保存的UUID
	 * （API 29起应用无法读取IMEI）
	 */
	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		// Fallback path: a null or empty ANDROID_ID reads the stored id, and only a call that
		// finds none stored generates a 32-hex-character UUID (dashes removed) and saves it with
		// apply(), which writes asynchronously.
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		id = sp.getString(KEY_UNIQUE_ID, null);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_UNIQUE_ID, id).apply();
		}
		return id;
	}

	/** 当前任务栈中的Activity数量 */
	public static int getActivityStackCount(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the first task returned; an empty or null result gives 0.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return 0;
		}
		return tasks.get(0).numActivities;
	}

	/** 是否为应用主进程（推送等SDK会另起进程，只在主进程初始化） */
	public static boolean shouldInit(Context context) {
		String processName = null;
		if (Build.VERSION.SDK_INT >= 28) {
			processName = Application.getProcessName();
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				int pid = Process.myPid();
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid) {
						processName = info.processName;
					}
				}
			}
		}
		// An unknown process name counts as the main process, so init is not skipped; a process
		// named with a suffix such as ":remote" differs from getPackageName() and gives false.
		return processName == null || processName.equals(context.getPackageName());
	}
}
