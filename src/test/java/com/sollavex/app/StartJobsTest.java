/*
 * Tests the start-up flows against a local TestServer: welcome routing to the guide or home
 * screen, city choice, tab selection by extras and new intents, the profile tab's rows, the
 * welcome configuration service, the home pop-up ad and skin download. setUp starts the server and
 * clears the city; every home activity built through main() is recorded and destroyed in tearDown,
 * which then logs out and stops the server. Expected names, codes, ids and URLs are read from the
 * server's data through srv.data(), so assertions follow that data rather than fixed texts.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.common.FileDownloader;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.destination.DestinationFragmentV50;
import com.sollavex.app.fragment.MysFragment;
import com.sollavex.app.fragment.ThemeFragment;
import com.sollavex.app.home.view.HomeFragment;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.welcome.service.UpdateConfigurationService;
import com.sollavex.app.welcome.view.WelcomeActivity;
import com.sollavex.model.db.gen.Holiday;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 启动：欢迎页、引导页、选择城市、首页四个标签、“我的”页入口、欢迎页的后台服务 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private TestServer srv;
	private Application app;
	/**
	 * Controllers of every home activity built by main(), destroyed in tearDown.
	 */
	private final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		// 城市保存在单例中，每个测试从未选城市开始
		CityInfoOperation.getInstance().selectCity(new AreasInfo.Cities());
	}

	@After
	public void tearDown() {
		// 首页的 presenter 订阅按标签分发的事件（EventBus 在各测试间保留）：留着的主页会收到之后测试的回答
		for (org.robolectric.android.controller.ActivityController<?> c : opened) {
			c.destroy();
		}
		// The user is held by a getInstance() object, so a login in one test would otherwise carry
		// into the next.
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/**
	 * Builds and sets up a home activity and records its controller; use this instead of
	 * Robolectric.buildActivity so tearDown destroys it.
	 */
	private MainTabActivity main(Intent intent) {
		org.robolectric.android.controller.ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
		opened.add(c);
		return c.get();
	}

	/**
	 * Only name and city code are set; other fields keep the defaults of a new Cities object.
	 */
	private static void selectCity(String name, String code) {
		AreasInfo.Cities c = new AreasInfo.Cities();
		c.setName(name);
		c.setCityCode(code);
		CityInfoOperation.getInstance().selectCity(c);
	}

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/**
	 * Runs the welcome screen, lets six simulated seconds pass for its delayed hand-off, and
	 * returns the intent it started, or null if none.
	 */
	private Intent welcomeNext() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return shadowOf(welcome).getNextStartedActivity();
	}

	/** 首次启动：欢迎页 -> 引导页（记下已显示）-> 最后一页按钮 -> 未选城市时进入选择城市；再次启动直达首页 */
	@Test
	public void firstStartShowsGuideThenMainTab() {
		Intent toGuide = welcomeNext();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		// Creating the guide already stores the shown flag, which is what lets the second welcome
		// run skip it.
		assertTrue(new GeneralDao(app).getFlagIsGuideShow());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// Four pages, so index 3 is the last; idling lets the page change settle before the
		// visible button is looked up.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		View action = null;
		// The last child with a visible button wins; one visible button is expected.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i).findViewById(R.id.tv_guide_action);
			if (page.getVisibility() == View.VISIBLE) {
				action = page;
			}
		}
		action.performClick();
		assertEquals(AreaChoiceActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// With a city chosen and the guide flag set, the second welcome run goes to home with the
		// start extra, which opens the home tab.
		selectCity("广州", "020");
		Intent toMain = welcomeNext();
		assertEquals(MainTabActivity.class.getName(), toMain.getComponent().getClassName());
		assertTrue(toMain.getBooleanExtra("start", false));
		MainTabActivity main = main(toMain);
		assertEquals(HomeFragment.class, main.getCurrentFragment().getClass());
	}

	/** 选择城市：城市列表来自服务器（先打开过城市列表，它只缓存了城市），点热门城市后保存并进入首页，首页显示该城市 */
	@Test
	public void chosenCityIsStoredAndShownOnHome() throws Exception {
		AroundChoiceActivity around = Robolectric.buildActivity(AroundChoiceActivity.class,
				new Intent(app, AroundChoiceActivity.class).putExtra("cityinfo", new ArrayList<AreasInfo.Cities>())).setup().get();
		final ListView cities = (ListView) around.findViewById(R.id.lv_arers);
		assertTrue(TestServer.await(() -> cities.getAdapter().getCount() > 1));
		around.finish();
		AreaChoiceActivity area = Robolectric.buildActivity(AreaChoiceActivity.class,
				new Intent(app, AreaChoiceActivity.class)).setup().get();
		ListView list = (ListView) area.findViewById(R.id.lv_arers);
		// The hot-city grid sits inside the first row of the area list; that row is inflated here
		// and its grid adapter is awaited until it has cells.
		final GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.layout_city_hot)
				.findViewById(R.id.gv_provice);
		assertTrue(TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		List<JsonObject> hotCities = new ArrayList<JsonObject>();
		// Hot cities are gathered in data order and the second is matched to grid position 1, so
		// the grid must keep server order.
		for (JsonElement e : srv.data().array("cities")) {
			if (e.getAsJsonObject().get("hot").getAsBoolean()) {
				hotCities.add(e.getAsJsonObject());
			}
		}
		JsonObject second = hotCities.get(1);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals(second.get("name").getAsString(), ((TextView) cell.findViewById(R.id.tv_area_name)).getText().toString());
		cell.performClick();

		// The click alone stores the chosen city code, before any home screen exists.
		assertEquals(second.get("cityCode").getAsString(), CityInfoOperation.getInstance().getCurrentCityCode());
		Intent toMain = shadowOf(area).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), toMain.getComponent().getClassName());
		MainTabActivity main = main(toMain);
		TextView city = (TextView) main.findViewById(R.id.tv_provice);
		// The home title prefixes the city name with 我在, so a city named X shows as 我在X.
		assertEquals("我在" + second.get("name").getAsString(), city.getText().toString());
	}

	/** 每个标签的extra、推广链接和onNewIntent选中对应标签 */
	@Test
	public void tabExtrasSelectTheirTab() {
		selectCity("广州", "020");
		// extras[i] pairs with tabs[i]; start lands on the home tab just as indexpage does. A new
		// activity is built for each extra.
		String[] extras = {"indexpage", "aroundpage", "theme", "my", "start"};
		Class<?>[] tabs = {HomeFragment.class, DestinationFragmentV50.class, ThemeFragment.class, MysFragment.class,
				HomeFragment.class};
		for (int i = 0; i < extras.length; i++) {
			MainTabActivity main = main(new Intent(app, MainTabActivity.class).putExtra(extras[i], true));
			// The extra name is the failure message, naming the extra that chose the wrong tab.
			assertEquals(extras[i], tabs[i], main.getCurrentFragment().getClass());
			assertTrue(extras[i], main.getCurrentFragment().isVisible());
		}
		org.robolectric.android.controller.ActivityController<MainTabActivity> c = Robolectric.buildActivity(
				MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
		opened.add(c);
		// A promotion action with a feature link, delivered through onNewIntent, switches a
		// running home screen to the theme tab.
		c.newIntent(new Intent("android.intent.action.view.promotion", Uri.parse("sollavex://features/1")));
		assertEquals(ThemeFragment.class, c.get().getCurrentFragment().getClass());
		c.newIntent(new Intent(app, MainTabActivity.class).putExtra("my", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// The idle lets the tab's fragment transaction commit before the visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MysFragment.class, c.get().getCurrentFragment().getClass());
		assertTrue(c.get().getCurrentFragment().isVisible());
	}

	/** “我的”页：未登录显示登录入口，订单行先登录；登录后显示用户名，订单行打开订单中心(fromMysFragment) */
	@Test
	public void myRowOpensItsScreen() {
		selectCity("广州", "020");
		MainTabActivity main = main(new Intent(app, MainTabActivity.class).putExtra("my", true));
		// Logged out, the login entry shows and the order row starts the login screen instead of
		// the order center.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mys_login).getVisibility());
		main.findViewById(R.id.mys_order).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity_v1.class.getName(), login.getComponent().getClassName());

		JsonObject user = srv.data().userById(10001);
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		// A new home activity is built after login because the first one was rendered logged out.
		main = main(new Intent(app, MainTabActivity.class).putExtra("my", true));
		assertEquals(View.GONE, main.findViewById(R.id.mys_login_layout).getVisibility());
		assertNotNull(user);
		main.findViewById(R.id.mys_order).performClick();
		Intent orders = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderCenterActivity.class.getName(), orders.getComponent().getClassName());
		// The order center gets a flag marking that it was opened from the profile tab.
		assertTrue(orders.getBooleanExtra(OrderCenterActivity.KEY_FROM_MYS_FRAGMENT, false));
		main.findViewById(R.id.mys_setting).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** 欢迎页的配置服务：保存服务器的配置和节假日 */
	@Test
	public void welcomeServiceStoresConfigurationAndHolidays() throws Exception {
		// startCommand(0, 1) passes no flags and start id 1; the work finishes in the background,
		// hence the awaits below.
		Robolectric.buildService(UpdateConfigurationService.class).create().startCommand(0, 1);
		final JsonObject config = srv.data().object("appConfig");
		// Completion of the configuration save is detected by the stored calendar update date
		// matching the server's value.
		assertTrue(TestServer.await(() -> config.get("calendarUpdateDate").getAsString()
				.equals(AppConfigurationOperator.getInstance().getCalendarUpdateDate())));
		JsonObject first = srv.data().array("holidays").get(0).getAsJsonObject();
		final String date = first.get("date").getAsString();
		final Calendar month = Calendar.getInstance();
		// The date is read as yyyy-MM-dd: characters 0–4 give the year, 5–7 the month, which
		// Calendar counts from zero, so month text 10 becomes month 9.
		month.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, 1);
		// queryByCal returns that month's holidays keyed by date string; null or a missing key
		// means they are not stored yet.
		assertTrue(TestServer.await(() -> HolidayOperator.getInstance(app).queryByCal(month) != null
				&& HolidayOperator.getInstance(app).queryByCal(month).containsKey(date)));
		Holiday h = HolidayOperator.getInstance(app).queryByCal(month).get(date);
		assertEquals(first.get("name").getAsString(), h.getName());
		assertEquals(config.get("privilegeMsg").getAsString(), AppConfigurationOperator.getInstance().getPrivilegeMsg());
	}

	/** 首页弹窗广告：当前城市有 appBannerPop 广告时显示其图片，点击走推广链接，并记下已显示的广告 */
	@Test
	public void popAdShowsItsPictureAndOpensItsLink() throws Exception {
		selectCity("广州", "020");
		JsonObject ad = null;
		// If several appBannerPop ads exist, the last in data order is the one whose link and id
		// are expected.
		for (JsonElement e : srv.data().array("ads")) {
			if ("appBannerPop".equals(e.getAsJsonObject().get("column").getAsString())) {
				ad = e.getAsJsonObject();
			}
		}
		MainTabActivity main = main(new Intent(app, MainTabActivity.class).putExtra("start", true));
		// The dialog shows after the ads load, so the latest showing dialog is awaited.
		assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView img = (ImageView) dialog.findViewById(R.id.iv_main_ad);
		// A BitmapDrawable means a downloaded picture was set rather than the layout's default
		// drawable.
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		img.performClick();
		assertFalse(dialog.isShowing());
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals("android.intent.action.view.promotion", link.getAction());
		assertEquals(ad.get("url").getAsString(), link.getDataString());
		// The stored pop-up banner id must equal the ad id; that stored id is how the shown ad is
		// remembered.
		assertEquals(ad.get("adId").getAsLong(), new GeneralDao(app).getPopBannerID());
	}

	/** 换肤：主页启动的下载服务在Wi-Fi下取回服务器列出的皮肤包；再次进入主页时按皮肤配置换上皮肤包里的图标 */
	@Test
	public void skinPackageIsDownloadedAndApplied() throws Exception {
		selectCity("广州", "020");
		MainTabActivity main = main(new Intent(app, MainTabActivity.class).putExtra("start", true));
		// Before any download the scan icon is not a bitmap, which is the baseline for the final
		// check.
		assertFalse(((ImageView) main.findViewById(R.id.home_title_scan)).getDrawable() instanceof BitmapDrawable);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is faked so the download service proceeds.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent service;
		// Started services are drained until the FileDownloader intent appears; other services
		// started by home are skipped.
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!FileDownloader.class.getName().equals(service.getComponent().getClassName()));
		// Robolectric does not run started services itself, so the captured intent is replayed
		// into a real FileDownloader.
		ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class, service).create()
				.startCommand(0, 1);
		String url = srv.data().object("uiSkins").get("1").getAsString();
		// The skin is expected in the cache directory under the URL's last path segment; a URL
		// ending in /skins/a.zip gives a.zip.
		final File skin = new File(FileUtils.getCachePath(), url.substring(url.lastIndexOf('/') + 1));
		URLConnection conn = new URL(srv.baseUrl() + url).openConnection();
		// The expected size is the server's Content-Length, so the await below fails on a partial
		// file.
		final long size = conn.getContentLengthLong();
		conn.getInputStream().close();
		assertTrue(TestServer.await(() -> skin.length() == size));
		downloader.destroy();

		// A second home activity reads the skin configuration when created and should swap in the
		// downloaded icon.
		main = main(new Intent(app, MainTabActivity.class).putExtra("start", true));
		final ImageView scan = (ImageView) main.findViewById(R.id.home_title_scan);
		assertTrue(TestServer.await(() -> scan.getDrawable() instanceof BitmapDrawable));
	}
}
