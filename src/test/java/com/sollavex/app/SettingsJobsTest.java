/*
 * Robolectric tests drive the settings screen, the banner web page, app sharing, the push, wake-up
 * and network receivers, and the update download service against a local stub server. setUp gives
 * each test a fresh server and a logged-in user 10001. tearDown logs out, clears the static toast
 * queue and stops the server so the next test starts clean. The private helpers click views by
 * exact label, read the image loader's network switch by reflection and fake the active network
 * type. Tests wait on asynchronous results with TestServer.await.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.broadcast.AutoWakeReceiver;
import com.sollavex.app.broadcast.JPushReceiver;
import com.sollavex.app.broadcast.NetworkStatusReceiver;
import com.sollavex.app.business.impl.AppShareBS;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** 常用设置、网页与链接、分享应用、推送/唤醒/网络接收器、更新下载的停止。 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
	}

	@After
	public void tearDown() {
		UserInfoOperation.getInstance().logout(app);
		com.github.johnpersano.supertoasts.SuperToast.cancelAllSuperToasts(); // 提示队列是静态的
		srv.stop();
	}

	/**
	 * Collects views whose text contains the label, then clicks the first whose whole text equals
	 * it, so a longer label that merely contains the text is skipped. Every match is cast to
	 * TextView, and an AssertionError is thrown when no text equals the label exactly.
	 */
	private static void clickButton(ViewGroup root, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Only searches the most recently shown dialog, so call it after the dialog holding the button
	 * has appeared.
	 */
	private static void clickDialog(String text) {
		clickButton((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** ImageLoader 当前是否拒绝从网络下载图片。 */
	private static boolean imagesDenied() throws Exception {
		// Reads the loader's private engine field and then its networkDenied flag by reflection;
		// getDeclaredField throws NoSuchFieldException if either field is absent.
		Field engine = ImageLoader.class.getDeclaredField("engine");
		engine.setAccessible(true);
		Object e = engine.get(ImageLoader.getInstance());
		Field denied = e.getClass().getDeclaredField("networkDenied");
		denied.setAccessible(true);
		return ((AtomicBoolean) denied.get(e)).get();
	}

	/**
	 * Makes the shadow ConnectivityManager report a connected, available network of the given type
	 * with subtype 0.
	 */
	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void settingsFlowPushCacheServiceAndLogout() throws Exception {
		// Mobile data makes the less-flow switch matter: with it off, image downloads must be
		// denied.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		File cached = new File(StorageUtils.getCacheDirectory(app), "cached-image");
		// A sparse 1,500,000-byte file in the cache directory plus an empty file in the image disk
		// cache should make the screen show 1.5M. The size appears asynchronously, hence the wait.
		try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
			f.setLength(1500000);
		}
		File image = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image-2");
		assertTrue(image.createNewFile() || image.exists());
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
				.setup().get();
		TextView cacheSize = (TextView) act.findViewById(R.id.clean_cache_check_total_text);
		assertTrue(TestServer.await(() -> "1.5M".equals(cacheSize.getText().toString())));
		// The version row prefixes the client's version name with V.
		assertEquals("V" + APIRestClient.sVersionName, ((TextView) act.findViewById(R.id.version)).getText().toString());

		// 开关（lessFlowMode）勾选时非 Wi-Fi 下也加载图片，标签说的是勾选的作用；关闭后移动网络下不再下载图片
		CheckBox lessFlow = (CheckBox) act.findViewById(R.id.less_flow_mode_bt);
		assertEquals("非 Wi-Fi 网络下加载图片", ((TextView) ((ViewGroup) lessFlow.getParent()).getChildAt(0)).getText().toString());
		assertTrue(lessFlow.isChecked());
		// Unchecking writes lessFlowMode false and, on the mobile network set above, turns on the
		// loader's network denial; checking again lifts it.
		lessFlow.performClick();
		assertFalse(app.getSharedPreferences("sollavex", Context.MODE_PRIVATE).getBoolean("lessFlowMode", true));
		assertTrue(imagesDenied());
		lessFlow.performClick();
		assertFalse(imagesDenied());

		// 推送开关
		CheckBox push = (CheckBox) act.findViewById(R.id.notify_toggle);
		assertTrue(push.isChecked());
		// Each click toggles the push SDK between stopped and resumed.
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));

		// 清理缓存
		act.findViewById(R.id.delete_cookie_list_layout).performClick();
		// Nothing is deleted until the dialog's button is pressed. Afterwards the size label reads
		// 0M and the image disk cache directory holds no files.
		clickDialog("清理");
		assertTrue(TestServer.await(() -> "0M".equals(cacheSize.getText().toString())));
		assertEquals(0, ImageLoader.getInstance().getDiskCache().getDirectory().listFiles().length);

		// 联系客服：弹窗里拨打电话
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		act.findViewById(R.id.contact_us_list_layout).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.call_us_bt).performClick();
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// 退出登录
		act.findViewById(R.id.logout).performClick();
		// Logout needs the dialog's confirm; it clears the session and finishes the settings
		// screen.
		clickDialog("确定");
		assertFalse(UserInfoOperation.getInstance().isLogin());
		assertTrue(act.isFinishing());
	}

	@Test
	public void updateCheckWithNoNewerVersionOffersNoDownload() throws Exception {
		srv.data().array("versions").remove(1); // 服务器上最高版本即当前版本 1
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
				.setup().get();
		// With no newer version, the update check shows a dialog with the up-to-date message,
		// marks the app as on the last version and starts no download service.
		act.findViewById(R.id.update_list_layout).performClick();
		assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(MemberJobsTest.shows(app.getString(R.string.updated_detial)));
		assertTrue(((AppContext) app).isLastVersion());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void updateDownloadStopsOnStopBroadcast() throws Exception {
		String url = srv.baseUrl() + "files/sollavex-2.apk";
		// The service is created through Robolectric but started by calling onStartCommand
		// directly with the apk url from the stub server.
		UpdateService service = Robolectric.buildService(UpdateService.class,
				new Intent(app, UpdateService.class).putExtra("url", url)).create().get();
		service.onStartCommand(new Intent(app, UpdateService.class).putExtra("url", url), 0, 1);
		org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
		// Polls for at most 500 rounds. Each round runs one queued main-looper task if there is
		// one, otherwise sleeps 20 ms, so the background download can post its start back. That
		// caps the sleeping at about ten seconds.
		for (int i = 0; i < 500 && !UpdateService.isDownloading(); i++) { // 下载开始（通知已显示）
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
		}
		assertTrue(UpdateService.isDownloading());
		// The stop broadcast is delivered through the main looper, which must be idled before
		// checking that the service stopped itself and cleared its downloading flag.
		app.sendBroadcast(new Intent("stop"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(UpdateService.isDownloading());
		// onDestroy is called by hand because the service controller never destroys the service.
		service.onDestroy();
	}

	@Test
	public void webPageLoadsWrappedUrlAndHandlesItsLinks() throws Exception {
		// The first part runs logged out; login is switched on only for the own-site link checks
		// below.
		UserInfoOperation.getInstance().logout(app);
		String page = srv.baseUrl() + "files/page.html";
		Intent intent = new Intent(app, BannerWebViewActivity.class).putExtra("title", "活动").putExtra("url", page);
		BannerWebViewActivity act = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) act.findViewById(R.id.banner_webview);
		// startsWith lets the activity append its own parameters to the url it was given.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));

		// 参数中的编码值与百分号原样保留
		String encoded = page + "?redirect=" + java.net.URLEncoder.encode("http://www.sollavex.com/a?b=1", "utf-8") + "&off=100%";
		BannerWebViewActivity second = Robolectric.buildActivity(BannerWebViewActivity.class,
				new Intent(app, BannerWebViewActivity.class).putExtra("title", "活动").putExtra("url", encoded)).setup().get();
		assertTrue(shadowOf((WebView) second.findViewById(R.id.banner_webview)).getLastLoadedUrl().startsWith(encoded));

		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "sollavex://tag/7");
		Intent toTag = shadowOf(act).getNextStartedActivity();
		assertEquals("android.intent.action.view.promotion", toTag.getAction());
		assertEquals(TAGActivity.class.getName(),
				app.getPackageManager().resolveActivity(toTag, 0).activityInfo.name);

		client.shouldOverrideUrlLoading(web, srv.baseUrl() + "files/app.apk");
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());

		// 登录后：本站链接带登录参数，别的网站不带，也拿不到定位
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		client.shouldOverrideUrlLoading(web, page + "?x=2");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("SecurityKey=sk-10001"));
		client.shouldOverrideUrlLoading(web, "http://m.travel-app.example/a.html");
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("SecurityKey"));
		// granted starts true, so the assertion passes only if the chrome client calls back with
		// allow false for the other site's origin.
		final boolean[] granted = { true };
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://m.travel-app.example",
				(origin, allow, retain) -> granted[0] = allow);
		assertFalse(granted[0]);
		UserInfoOperation.getInstance().logout(app);

		// A login link carries the return page url-encoded; it opens the login screen and finishes
		// this page.
		client.shouldOverrideUrlLoading(web, "sollavex://login/" + java.net.URLEncoder.encode(page + "?x=1", "utf-8"));
		Intent toLogin = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginActivity_v1.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void webPageShareLinkLoadsTheImageThenSharesTitleAndUrl() throws Exception {
		Intent intent = new Intent(app, BannerWebViewActivity.class).putExtra("title", "活动").putExtra("url", srv.baseUrl() + "files/page.html");
		BannerWebViewActivity act = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) act.findViewById(R.id.banner_webview);
		String image = srv.baseUrl() + "files/p1001-1.jpg";
		// imageUrl goes in raw while url is encoded, and the whole query is encoded again into the
		// link's path. The shared text must therefore show the url decoded.
		String query = "title=温泉节&content=泡温泉领好礼&imageUrl=" + image + "&url="
				+ java.net.URLEncoder.encode("http://www.sollavex.com/act/1?from=app", "utf-8");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sollavex://share/" + android.net.Uri.encode(query));
		assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(ImageLoader.getInstance().getDiskCache().get(image).exists()); // 图片先经图片加载器存入磁盘缓存
		clickDialog("微信好友");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The started activity is a chooser. The send intent inside it carries the title as
		// subject, and content, a space and the url as text.
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("温泉节", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("泡温泉领好礼 http://www.sollavex.com/act/1?from=app", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareAppUsesServerTextAndEarnsGrowthOncePerDay() throws Exception {
		com.github.johnpersano.supertoasts.SuperToast.cancelAllSuperToasts(); // 别的测试留下的提示队列（静态）
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		long growth = DataStore.num(srv.data().userById(10001), "growth");
		AppShareBS bs = new AppShareBS(host);
		// The private shares map is read by reflection. Once it is non-empty, the server's share
		// text has arrived and the dialog can be clicked.
		Field shares = AppShareBS.class.getDeclaredField("shares");
		shares.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			bs.share();
			assertTrue(TestServer.await(() -> !((Map<?, ?>) shares.get(bs)).isEmpty()));
			clickDialog("微信好友");
			Intent chooser = shadowOf(host).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("说走就走的周边游，下载要出发 " + srv.baseUrl()));
			boolean first = i == 0;
			// Both rounds must show the share success toast, but only the first may also show a
			// growth toast.
			assertTrue(TestServer.await(() -> MemberJobsTest.shows("分享成功") && first == MemberJobsTest.shows("成长值+")));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // 提示消失
		}
		assertTrue(DataStore.num(srv.data().userById(10001), "growth") > growth);
		// Over both shares the server must hold exactly one growth record of type 4, while the
		// user's growth total has risen.
		int shareRecords = 0;
		for (JsonElement e : srv.data().array("growthRecords")) {
			if (DataStore.num(e.getAsJsonObject(), "type") == 4) {
				shareRecords++;
			}
		}
		assertEquals(1, shareRecords);
	}

	@Test
	public void receiversPushWakeAndNetwork() throws Exception {
		// 注册号成为设备标识
		Intent reg = new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-42");
		new JPushReceiver().onReceive(app, reg);
		assertEquals("rid-42", APIRestClient.sDeviceToken);

		// 打开通知：已知键打开对应页面，未知键打开启动页
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_EXTRA, "{\"orderdetail\":\"30001\"}");
		new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(b));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("sollavex://orderdetail/30001", opened.getDataString());
		assertEquals(OrderDetailActivity_v42.class.getName(),
				app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
		// The same bundle is reused; putString replaces its extra, so this broadcast carries only
		// the unknown key.
		b.putString(JPushInterface.EXTRA_EXTRA, "{\"nosuch\":\"1\"}");
		new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(b));
		assertEquals("com.sollavex.app.welcome.view.WelcomeActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 唤醒通知
		new AutoWakeReceiver().onReceive(app, new Intent("com.sollavex.app.action.wakeup"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wake-up broadcast posts its notification under id 2.
		assertNotNull(shadowOf(nm).getNotification(2));

		// 网络变化：移动网络且关闭省流量模式时不下载图片，Wi-Fi 下恢复
		app.getSharedPreferences("sollavex", Context.MODE_PRIVATE).edit().putBoolean("lessFlowMode", false).commit();
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		new NetworkStatusReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(imagesDenied());
		setNetwork(ConnectivityManager.TYPE_WIFI);
		new NetworkStatusReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertFalse(imagesDenied());
	}
}
