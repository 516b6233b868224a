/*
 * Robolectric tests that run MainTabActivity's home tab against a local TestServer and check what
 * it shows against that server's JSON data. Before each test the server starts and Guangzhou (code
 * 020) becomes the selected city; after each test the activity is destroyed and the server stops.
 * startHome launches the main screen and waits until the tab pager holds the expected number of
 * pages and the first tab lists products. The pager, list and names helpers read product names
 * back from the pager's fragments, and dataNames reads the expected names from the server data;
 * both lists are sorted so comparisons ignore display order. The tests cover product tabs and
 * opening a detail page, the banner, scenic and city entries, pull-to-refresh and city switching,
 * and downloading and playing the surprise animation.
 */
package com.sollavex.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.AroundChoiceActivity;
import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.FileDownloader;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.home.view.CountryHotFragment;
import com.sollavex.app.home.view.HomeFragment;
import com.sollavex.app.home.view.LocalPlayFragment;
import com.sollavex.app.home.view.NearByFragment;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.sceinc.view.ScenicActivity_1;
import com.sollavex.app.suprise.CustomAnimationDrawable;
import com.sollavex.app.suprise.NewAnimateActivity;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.model.entity.home.ProductInfo_V42;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 首页：各城市推荐标签页与产品、广告/景区城市条、下拉刷新与切换城市、惊喜动画 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * A fresh server for each test; its data() store is what the assertions compare with, and
	 * tests may append to it.
	 */
	private TestServer srv;
	/**
	 * Set only by startHome, so it is still null if a test fails before launching; tearDown checks
	 * for that.
	 */
	private ActivityController<MainTabActivity> mController;

	@Before
	public void setUp() throws Exception {
		// The server starts before selectCity and before any activity is built, so the home
		// screen's first requests can reach it.
		srv = TestServer.start();
		// Stores the city through the CityInfoOperation singleton, which the home screen reads
		// when it loads its tabs.
		selectCity("广州", "020", 1);
	}

	@After
	public void tearDown() {
		// 首页的 presenter 订阅按标签分发的事件（EventBus 在本类的各测试间保留）：留着的首页会收到下一个测试的回答，按它的城市再请求
		if (mController != null) {
			mController.destroy();
		}
		srv.stop();
	}

	/**
	 * Builds a Cities entity from the name, city code and id and hands it to the singleton;
	 * switchCity calls this while the activity is stopped.
	 */
	private static void selectCity(String name, String code, long id) {
		AreasInfo.Cities c = new AreasInfo.Cities();
		c.setName(name);
		c.setCityCode(code);
		c.setCityId(id);
		CityInfoOperation.getInstance().selectCity(c);
	}

	/** 启动主页（欢迎页的方式），等首页标签页载入 */
	private HomeFragment startHome(final int tabs) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
		i.putExtra("start", true);
		// setup() runs create, start and resume, so getCurrentFragment returns the home fragment
		// straight away.
		mController = Robolectric.buildActivity(MainTabActivity.class, i).setup();
		final HomeFragment home = (HomeFragment) mController.get().getCurrentFragment();
		// Tabs and products load asynchronously from the server, so this polls until the adapter
		// exists, has `tabs` pages and tab 0 has at least one product row; assertTrue fails if
		// await gives up.
		assertTrue(TestServer.await(() -> pager(home).getAdapter() != null && pager(home).getAdapter().getCount() == tabs
				&& names(home, 0).size() > 0));
		return home;
	}

	/**
	 * The pager is looked up again on every call, so callers read whichever adapter is current,
	 * including after a city switch.
	 */
	private static ViewPager pager(HomeFragment home) {
		return (ViewPager) home.getView().findViewById(R.id.id_stickynavlayout_viewpager);
	}

	private static ListView list(HomeFragment home, int tab) {
		// Reads the page fragment from the adapter. Its view is null until the fragment is
		// created, and then list returns null.
		FragmentStatePagerAdapter a = (FragmentStatePagerAdapter) pager(home).getAdapter();
		View v = a.getItem(tab).getView();
		return v == null ? null : (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	/** 标签页列表显示的产品名 */
	private static List<String> names(HomeFragment home, int tab) {
		List<String> names = new ArrayList<String>();
		ListView lv = list(home, tab);
		// The `lv != null` guard makes a page that is not built yet yield an empty list, so an
		// await condition keeps polling instead of throwing.
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Only ProductData rows are counted; rows of any other type are skipped.
			if (o instanceof ProductInfo_V42.ProductData) {
				names.add(((ProductInfo_V42.ProductData) o).getProductName());
			}
		}
		// Sorted so that equals() against dataNames ignores the order the list shows.
		Collections.sort(names);
		return names;
	}

	private List<String> dataNames(String cityCode) {
		List<String> names = new ArrayList<String>();
		// A null cityCode takes every product. For example, dataNames("020") keeps only products
		// whose cityCode is "020", and dataNames(null) is the expected content of the all-products
		// tab.
		for (JsonElement e : srv.data().array("products")) {
			JsonObject p = e.getAsJsonObject();
			if (cityCode == null || cityCode.equals(p.get("cityCode").getAsString())) {
				names.add(p.get("name").getAsString());
			}
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void recommendTabsShowCityProductsAndOpenDetail() throws Exception {
		final HomeFragment home = startHome(3);
		// In Guangzhou, tab 1 must show exactly the 020 products and tab 2 every product.
		assertTrue(TestServer.await(() -> names(home, 1).equals(dataNames("020")) && names(home, 2).equals(dataNames(null))));
		// Tab 0 must include every Guangzhou product and none of Sanya's (0898).
		assertTrue(names(home, 0).containsAll(dataNames("020")));
		assertTrue(Collections.disjoint(names(home, 0), dataNames("0898")));

		ListView lv = list(home, 0);
		ProductInfo_V42.ProductData first = (ProductInfo_V42.ProductData) lv.getAdapter().getItem(0);
		// 首次启动（没有缓存的标签）产品也显示在屏幕上
		assertTrue(lv.isShown() && lv.getHeight() > 0);
		// Clicks row 0, which the next assertion expects to open the detail page with the same
		// product under "extra_product".
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(mController.get()).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getProductId(), ((ProductInfo_V42.ProductData) next.getSerializableExtra("extra_product")).getProductId());
	}


	@Test
	public void bannersScenicsAndCitiesOpenTheirPages() throws Exception {
		HomeFragment home = startHome(3);
		final View root = home.getView();
		// 圆形入口：第一个广告（sort 最小）走 ProtocolUtils 的推广链接
		final ViewPager round = (ViewPager) root.findViewById(R.id.vp_circlebanner);
		// The circle banner fills in asynchronously, so the test waits until its pager has an
		// adapter and a child view.
		assertTrue(TestServer.await(() -> round.getAdapter() != null && round.getChildCount() > 0));
		((ViewGroup) round.getChildAt(0)).getChildAt(0).performClick();
		Intent next = shadowOf(mController.get()).getNextStartedActivity();
		assertEquals("android.intent.action.view.promotion", next.getAction());
		assertEquals("http://m.travel-app.example/active/new", next.getDataString());

		// 景区：广州的景区排在最前
		ViewPager scenic = (ViewPager) root.findViewById(R.id.pager_scenic);
		// Child 0 of the scenic pager is the grid of its first page.
		GridView grid = (GridView) scenic.getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		next = shadowOf(mController.get()).getNextStartedActivity();
		assertEquals(ScenicActivity_1.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing EXTRA_SCENIC_ID fail the comparison.
		assertEquals(11L, next.getLongExtra(ScenicActivity_1.EXTRA_SCENIC_ID, -1));

		// 城市按钮：第一个是当前城市，第五个是"更多"
		final ViewGroup cities = (ViewGroup) root.findViewById(R.id.layout_cities);
		// Waits for all five city buttons, because they arrive with the server's answer.
		assertTrue(TestServer.await(() -> cities.getChildCount() == 5));
		cities.getChildAt(0).performClick();
		next = shadowOf(mController.get()).getNextStartedActivity();
		assertEquals(CityNearbyProductsActivity_v1.class.getName(), next.getComponent().getClassName());
		assertEquals("广州", next.getStringExtra("city_name"));
		cities.getChildAt(4).performClick();
		next = shadowOf(mController.get()).getNextStartedActivity();
		assertEquals(AroundChoiceActivity.class.getName(), next.getComponent().getClassName());
		// The "more" button passes the whole city list, so its size must match the server's
		// "cities" array.
		assertEquals(srv.data().array("cities").size(), ((List<?>) next.getSerializableExtra("cityinfo")).size());

		// 标题栏扫一扫
		root.findViewById(R.id.home_title_scan).performClick();
		assertEquals(com.sollavex.app.ScanActivity.class.getName(),
				shadowOf(mController.get()).getNextStartedActivity().getComponent().getClassName());

		// 促销：广州有两个进行中的活动（过期的不显示）
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.widget_promotion)).getChildCount());
	}


	/** 下拉刷新重新载入列表；切换城市（选择城市页带回首页标签）后首页按新城市重新载入 */
	@Test
	public void pullToRefreshAndCitySwitchReload() throws Exception {
		final HomeFragment home = startHome(3);
		assertTrue(TestServer.await(() -> names(home, 1).equals(dataNames("020"))));
		// 服务器新上架一个广州产品，下拉刷新后本地玩列表出现它
		JsonObject added = srv.data().array("products").get(0).getAsJsonObject().deepCopy();
		added.addProperty("productId", 1999);
		added.addProperty("name", "广州新上架产品");
		// Adds under the store's lock, because server threads may read the array at the same time.
		synchronized (srv.data().lock()) {
			srv.data().array("products").add(added);
		}
		View refresh = home.getView().findViewById(R.id.layout_refresh);
		// Sends a hand-made gesture to the refresh layout: down at y=10, moves to 60 and then 600,
		// and up at 600, spread over 150 ms.
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
		// Advances the main looper by 600 ms so that posted and delayed refresh callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(TestServer.await(() -> names(home, 1).contains("广州新上架产品")));

		// 深圳没有本地产品，只有周边游、全国热门两个标签；再到有三个标签的三亚（都没有缓存）：页面按标题的顺序，
		// 高亮的标签是显示的页面（在广州选着全国热门时切换城市）
		((ViewGroup) home.getView().findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		switchCity("深圳", "0755", 2);
		// Shenzhen has no local products, so the adapter must shrink to two pages.
		assertTrue(TestServer.await(() -> pager(home).getAdapter().getCount() == 2));
		assertShownPageHighlighted(home);
		assertPagesInTitleOrder(home, "周边游", "全国热门");
		// With two tabs, page 1 is the all-products tab.
		assertTrue(TestServer.await(() -> names(home, 1).equals(dataNames(null))));
		switchCity("三亚", "0898", 3);
		assertTrue(TestServer.await(() -> pager(home).getAdapter().getCount() == 3));
		assertShownPageHighlighted(home);
		assertPagesInTitleOrder(home, "周边游", "本地玩", "全国热门");
		assertTrue(TestServer.await(() -> names(home, 1).equals(dataNames("0898")) && names(home, 2).equals(dataNames(null))));
		// The location label must name the new city.
		assertEquals("我在三亚", ((TextView) home.getView().findViewById(R.id.tv_provice)).getText().toString());
		// 回到来过的广州（标签取自缓存，新适配器从第0页开始），在三亚选着全国热门：高亮的仍是显示的页面
		((ViewGroup) home.getView().findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(2).performClick();
		// Goes back to Guangzhou while the third tab is selected in Sanya.
		switchCity("广州", "020", 1);
		assertTrue(TestServer.await(() -> names(home, 1).equals(dataNames("020"))));
		assertShownPageHighlighted(home);
	}

	/** 选择城市页选了一个城市：保存城市，以 CLEAR_TOP + indexpage 回到首页 */
	private void switchCity(String name, String code, long id) throws Exception {
		TestServer.settle();
		// Pausing and stopping stands in for leaving to the city picker. The city is saved while
		// the activity is stopped; newIntent then delivers what the picker would send, and
		// restart/resume brings the screen back.
		mController.pause().stop();
		selectCity(name, code, id);
		mController.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("indexpage", true));
		mController.restart().resume();
		// 600 ms of main-looper time lets the reload for the new city start and post its results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** 只有显示中的页面的标签是高亮色 */
	private static void assertShownPageHighlighted(HomeFragment home) {
		ViewGroup indicator = (ViewGroup) home.getView().findViewById(R.id.id_stickynavlayout_indicator);
		// Each tab's highlight must equal whether its index is the pager's current item; the tab
		// title serves as the failure message.
		for (int i = 0; i < indicator.getChildCount(); i++) {
			assertEquals(((TextView) indicator.getChildAt(i)).getText().toString(), i == pager(home).getCurrentItem(),
					((TextView) indicator.getChildAt(i)).getCurrentTextColor() == 0xffff9000);
		}
	}

	/** 逐个点标签：标签的标题与它所在位置的页面一致 */
	private static void assertPagesInTitleOrder(HomeFragment home, String... titles) {
		ViewGroup indicator = (ViewGroup) home.getView().findViewById(R.id.id_stickynavlayout_indicator);
		// The expected fragment classes depend on the title count: three titles give NearBy,
		// LocalPlay and CountryHot, and any other count gives NearBy and CountryHot.
		Class<?>[] pages = titles.length == 3 ? new Class<?>[] {NearByFragment.class, LocalPlayFragment.class, CountryHotFragment.class}
				: new Class<?>[] {NearByFragment.class, CountryHotFragment.class};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) indicator.getChildAt(i)).getText().toString());
			// Selecting each page and idling attaches its fragment, so isAdded confirms that the
			// page at index i is really in the pager.
			pager(home).setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], ((FragmentStatePagerAdapter) pager(home).getAdapter()).getItem(i).getClass());
			assertTrue(((FragmentStatePagerAdapter) pager(home).getAdapter()).getItem(i).isAdded());
		}
	}

	/** 惊喜动画：首次进入首页只显示礼物入口，主页启动的下载服务取回动画包；再次进入时播放动画，结束后入口打开活动页 */
	@Test
	public void surpriseAnimationPlaysDownloadedFrames() throws Exception {
		// The first homeAnimations entry supplies imgId, the frame counts and hostUrl, all used
		// below.
		JsonObject act = srv.data().array("homeAnimations").get(0).getAsJsonObject();
		HomeFragment home = startHome(3);
		final View entrance = home.getView().findViewById(R.id.iv_main_entrance);
		// On the first entry the home screen only shows the gift entrance.
		assertTrue(TestServer.await(() -> entrance.getVisibility() == View.VISIBLE));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the network as a connected Wi-Fi link before the download service is run by hand.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent service;
		// Skips the other services the main screen started until it reaches the FileDownloader
		// intent.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!FileDownloader.class.getName().equals(service.getComponent().getClassName()));
		// Robolectric does not run started services by itself, so the service is built with that
		// intent and startCommand is called.
		ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class, service).create()
				.startCommand(0, 1);
		String zipName = act.get("imgId").getAsString() + ".zip";
		// The expected size comes from fetching the same zip straight from the server.
		final long size = readAll(new URL(srv.baseUrl() + "files/animate/" + zipName).openStream()).length;
		final File zip = new File(FileUtils.getCachePath(), zipName);
		// Done when the cached zip has the full size.
		assertTrue(TestServer.await(() -> zip.length() == size));
		downloader.destroy();
		// Fully tears down the first main screen, so the next startHome counts as a second entry.
		mController.pause().stop().destroy();

		startHome(3);
		final ShadowActivity main = shadowOf(mController.get());
		// On the second entry the animation screen is started for a result, after an asynchronous
		// step, so the test waits for it.
		assertTrue(TestServer.await(() -> main.peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult start = main.getNextStartedActivityForResult();
		assertEquals(NewAnimateActivity.class.getName(), start.intent.getComponent().getClassName());
		NewAnimateActivity anim = Robolectric.buildActivity(NewAnimateActivity.class, start.intent).setup().get();
		final View sprite = anim.findViewById(R.id.iv_sprite);
		assertTrue(TestServer.await(() -> sprite.getBackground() instanceof CustomAnimationDrawable));
		// The drawable's frame count must equal frames.animate01 in the data.
		assertEquals(act.getAsJsonObject("frames").get("animate01").getAsInt(),
				((CustomAnimationDrawable) sprite.getBackground()).getNumberOfFrames());

		// 帧按文件名顺序播放
		CustomAnimationDrawable shown = (CustomAnimationDrawable) sprite.getBackground();
		List<Integer> played = new ArrayList<Integer>();
		for (int j = 0; j < shown.getNumberOfFrames(); j++) {
			// The pixel at (0,0) of each frame is its fingerprint.
			played.add(((android.graphics.drawable.BitmapDrawable) shown.getFrame(j)).getBitmap().getPixel(0, 0));
		}
		// Frames are read from a "temp" folder under the DEST path, as animate01/00.png,
		// animate01/01.png and so on; for j=3 the file is "animate01/03.png".
		File frames = new File(start.intent.getStringExtra(NewAnimateActivity.DEST), "temp");
		List<List<Integer>> inNameOrder = new ArrayList<List<Integer>>();
		for (String dir : new String[] { "animate01", "animate02" }) {
			List<Integer> colors = new ArrayList<Integer>();
			for (int j = 0; j < shown.getNumberOfFrames(); j++) {
				colors.add(android.graphics.BitmapFactory.decodeFile(new File(frames, dir + String.format("/%02d.png", j)).getPath()).getPixel(0, 0));
			}
			inNameOrder.add(colors);
		}
		// The played order must match the file-name order of one of the two folders.
		assertTrue(inNameOrder.contains(played));

		anim.findViewById(R.id.tv_skip).performClick();
		// The two activities were built separately, so the skip result is handed back to the main
		// screen by hand.
		main.receiveResult(start.intent, shadowOf(anim).getResultCode(), shadowOf(anim).getResultIntent());
		// Looks up the home fragment again after the result, then checks that the gift entrance is
		// visible again.
		View gift = ((HomeFragment) mController.get().getCurrentFragment()).getView().findViewById(R.id.iv_main_entrance);
		assertEquals(View.VISIBLE, gift.getVisibility());
		gift.performClick();
		Intent web = main.getNextStartedActivity();
		assertEquals(BannerWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The entrance opens the web page at the animation's hostUrl.
		assertEquals(act.get("hostUrl").getAsString(), web.getStringExtra("url"));

		// 帧图读完前按返回键：页面销毁后读完的结果不再使用
		java.util.concurrent.ThreadPoolExecutor loader = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// The latch keeps the blocker task waiting until the second animation screen has been set
		// up.
		final java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
		long done = loader.getCompletedTaskCount();
		android.os.AsyncTask.execute(() -> { // 排在读图任务前
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		ActivityController<NewAnimateActivity> early = Robolectric.buildActivity(NewAnimateActivity.class, start.intent).setup();
		busy.countDown();
		// Polls until two more pool tasks have finished since the baseline: the blocker and one
		// more. Only then are back and the destroy sequence run; the final idle runs whatever
		// result reaches the main thread.
		while (loader.getCompletedTaskCount() < done + 2) {
			Thread.sleep(20);
		}
		early.get().onBackPressed();
		early.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns 0 or less, then closes it.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
