/*
 * Walks the app from its launcher intent through each screen it starts, printing every activity
 * reached and then all visible text on the home tab screen. Each pass builds the activity named by
 * the current intent, performs the one action that screen needs, advances the main looper, and
 * follows the next activity it started. The walk stops at the home screen, after six screens, or
 * when a screen starts nothing. It makes no assertions; the printed lines are the result.
 */
package com.sollavex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 启动命令（start.sh）运行的程序，不是测试（名字不以Test结尾，surefire默认不运行）：
 * 替代服务器已在 127.0.0.1:18080（api_base_url）上运行；从清单的启动Intent开始，经欢迎页（首次启动时经引导页与选择城市）
 * 到首页，打印到达的每个页面和首页显示的文字。用户的操作：引导页最后一页点“立即体验”，选择城市页点第一个热门城市。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void out(String s) {
		System.out.println("[StartApp] " + s);
	}

	/** 空转主线程（含计时消息）并等网络回答 */
	private static void run(long millis) throws InterruptedException {
		// Advances simulated time in 100 ms steps so delayed messages fire in order, and sleeps 20
		// ms of real time per step so background network threads can answer; run(5000) makes 50
		// steps and about one real second of sleep.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int step = 0; step < 6 && intent != null; step++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			out("到达 " + cls.getName());
			if (activity instanceof MainTabActivity) {
				run(5000);
				out("首页显示的文字：");
				// A LinkedHashSet drops repeated texts and keeps them in view-tree order.
				Set<String> texts = new LinkedHashSet<String>();
				collect(activity.getWindow().getDecorView(), texts);
				for (String t : texts) {
					out("  " + t);
				}
				return;
			} else if (activity instanceof GuideActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guide);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				run(200);
				// Only the last page shows the action button, so each attached page is checked and
				// the first visible button is clicked.
				for (int i = 0; i < pager.getChildCount(); i++) {
					View action = pager.getChildAt(i).findViewById(R.id.tv_guide_action);
					if (action.getVisibility() == View.VISIBLE) {
						out("点击引导页最后一页的“" + ((TextView) action).getText() + "”");
						action.performClick();
						break;
					}
				}
			} else if (activity instanceof AreaChoiceActivity) {
				ListView list = (ListView) activity.findViewById(R.id.lv_arers);
				GridView hot = null;
				// The hot-city grid fills from the server, so row 0 is re-inflated after each 100
				// ms step until its grid has cells, up to 100 tries.
				for (int i = 0; i < 100 && (hot == null || hot.getAdapter() == null || hot.getAdapter().getCount() == 0); i++) {
					run(100);
					hot = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.layout_city_hot)
							.findViewById(R.id.gv_provice);
				}
				View cell = hot.getAdapter().getView(0, null, hot);
				out("选择热门城市 " + ((TextView) cell.findViewById(R.id.tv_area_name)).getText());
				cell.performClick();
			} else {
				// Screens such as the welcome screen move on by themselves after a delay.
				run(6000);
			}
			// Removes and returns the next started intent; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		out("没有到达首页");
	}

	/** 收集显示中的文字 */
	private static void collect(View v, Set<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Texts are trimmed and blank ones dropped, so " A " and "A" are one entry.
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}
}
