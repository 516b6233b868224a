/*
 * Tests the theme tab and the product lists reached from it against a local TestServer, deriving
 * every expected list from the server's data through array(), theme() and productsOfTag(). setUp
 * starts the server and selects the city with code 020, so lists opened without ignore_cityname
 * are compared with that city's products. shownTitles reads titles from rendered rows, and
 * comparisons sit inside TestServer.await conditions because the screens load asynchronously. The
 * share test finds toast text among the window manager's views and clicks the first clickable text
 * in the share dialog.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.model.entity.home.ProductInfo_V42;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 专题页：专题列表与横幅、专题详情（商品、深链、分享得成长值）、标签 / 分类 / 本周上新列表 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTabTest {

	private TestServer srv;

	@Before
	public void setUp() throws Exception {
		srv = TestServer.start();
		AreasInfo.Cities gz = new AreasInfo.Cities();
		gz.setName("广州");
		gz.setCityCode("020");
		gz.setCityId(1);
		gz.setProvinceCode("44");
		// City code 020 is what the city-filtered expectations below compare against.
		CityInfoOperation.getInstance().selectCity(gz);
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	/**
	 * The list holds the server data's own objects, so edits to them, or to the array, change what
	 * the server answers.
	 */
	private List<JsonObject> array(String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : srv.data().array(key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/**
	 * Linear search by themeId; returns null when no theme has that id.
	 */
	private JsonObject theme(long id) {
		for (JsonObject t : array("themes")) {
			if (t.get("themeId").getAsLong() == id) {
				return t;
			}
		}
		return null;
	}

	/** 带某标签（城市为空时不限城市）的产品名 */
	private List<String> productsOfTag(long tagId, String cityCode) {
		List<String> names = new ArrayList<String>();
		for (JsonObject p : array("products")) {
			boolean tagged = false;
			for (JsonElement t : p.getAsJsonArray("tagIds")) {
				tagged |= t.getAsLong() == tagId;
			}
			if (tagged && (cityCode.isEmpty() || cityCode.equals(p.get("cityCode").getAsString()))) {
				names.add(p.get("name").getAsString());
			}
		}
		return names;
	}

	/**
	 * Returns items of the given type in adapter order; a null adapter gives an empty list, so
	 * await conditions can poll before the list is set up.
	 */
	private static List<Object> items(ListView lv, Class<?> type) {
		List<Object> list = new ArrayList<Object>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (type.isInstance(a.getItem(i))) {
				list.add(a.getItem(i));
			}
		}
		return list;
	}

	/** 列表行上显示的产品标题 */
	private static List<String> shownTitles(ListView lv) {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Only product rows count; banners, headers and other items are skipped.
			if (a.getItem(i) instanceof ProductInfo_V42.ProductData) {
				View row = a.getView(i, null, lv);
				TextView tv = (TextView) row.findViewById(R.id.item_product_address);
				// Rows show the title in item_product_address or tv_title depending on their
				// layout; text that starts with the product name is cut to the name so it compares
				// with data names.
				String text = (tv != null ? tv : (TextView) row.findViewById(R.id.tv_title)).getText().toString();
				String name = ((ProductInfo_V42.ProductData) a.getItem(i)).getProductName();
				titles.add(text.startsWith(name) ? name : text);
			}
		}
		return titles;
	}

	private static ListView productList(Activity a) {
		// Unwraps the pull-to-refresh view to the inner ListView that holds the adapter.
		return ((PullToRefreshListView) a.findViewById(R.id.productlist)).getRefreshableView();
	}

	/**
	 * Only featureId and title are set; the title comes from theme(), so featureId must exist in
	 * the data.
	 */
	private ThemeDetiaActivity startThemeDetail(long featureId) {
		ThemeItem item = new ThemeItem();
		item.setFeatureId(featureId);
		item.setTitle(theme(featureId).get("title").getAsString());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ThemeDetiaActivity.class);
		it.putExtra("item", item);
		return Robolectric.buildActivity(ThemeDetiaActivity.class, it).setup().get();
	}

	@Test
	public void themeTabListsCityThemesAndBanner_themeOpensDetail() throws Exception {
		// 主界面的专题标签
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
		tab.putExtra(MainTabActivity.EXTRA_THEME, true);
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
		// Idling lets the theme tab's fragment attach before its list is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView lv = ((PullToRefreshListView) host.findViewById(R.id.themelist)).getRefreshableView();
		List<String> expected = new ArrayList<String>();
		// Expected themes have no city or city 020, in data order.
		for (JsonObject t : array("themes")) {
			String c = t.get("cityCode").getAsString();
			if (c.isEmpty() || c.equals("020")) {
				expected.add(t.get("title").getAsString());
			}
		}
		final int n = expected.size();
		int big = 0;
		// Counts big topic banner ads for 020; the list must show one banner item per such ad.
		for (JsonObject ad : array("ads")) {
			big += "appTopicBig".equals(ad.get("column").getAsString()) && "020".equals(ad.get("areaCode").getAsString()) ? 1 : 0;
		}
		final int bigAds = big;
		// 先显示库中缓存的专题，横幅与专题随后从服务器刷新
		assertTrue(TestServer.await(() -> items(lv, ThemeItem.class).size() == n
				&& items(lv, com.sollavex.model.entity.AdInfo.Ad.class).size() == bigAds));
		List<String> shown = new ArrayList<String>();
		for (Object o : items(lv, ThemeItem.class)) {
			shown.add(((ThemeItem) o).getTitle());
		}
		assertEquals(expected, shown);

		// Skips banner items at the top to reach the first theme row.
		int pos = 0;
		while (!(lv.getAdapter().getItem(pos) instanceof ThemeItem)) {
			pos++;
		}
		// Position and id are both pos; the click must start the detail screen carrying that
		// theme's featureId.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ThemeDetiaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((ThemeItem) lv.getAdapter().getItem(pos)).getFeatureId(),
				((ThemeItem) next.getSerializableExtra("item")).getFeatureId());
	}

	@Test
	public void themeDetailShowsItsProducts_productOpensDetail_linkOpensOtherTheme() throws Exception {
		ThemeItem item = new ThemeItem();
		item.setFeatureId(1);
		item.setTitle(theme(1).get("title").getAsString());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ThemeDetiaActivity.class);
		it.putExtra("item", item);
		org.robolectric.android.controller.ActivityController<ThemeDetiaActivity> c =
				Robolectric.buildActivity(ThemeDetiaActivity.class, it).setup();
		final ThemeDetiaActivity a = c.get();
		JsonObject t = theme(1);
		// Expected products carry the theme's tag, filtered by the theme's city code when it has
		// one.
		final List<String> expected = productsOfTag(t.get("tagId").getAsLong(), t.get("cityCode").getAsString());
		assertTrue(TestServer.await(() -> expected.equals(shownTitles(productList(a)))));
		assertEquals(t.get("title").getAsString(), ((TextView) a.findViewById(R.id.text_title)).getText().toString());

		ListView lv = productList(a);
		// The first item after the header views is the first product row.
		int pos = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());

		Intent link = new Intent("android.intent.action.view.promotion", Uri.parse("sollavex://feature/3"));
		link.setClass(a, ThemeDetiaActivity.class);
		// Delivering a feature link through onNewIntent makes the running detail screen reload
		// with theme 3's products.
		c.newIntent(link);
		JsonObject t3 = theme(3);
		final List<String> other = productsOfTag(t3.get("tagId").getAsLong(), t3.get("cityCode").getAsString());
		assertTrue(TestServer.await(() -> other.equals(shownTitles(productList(a)))));
	}

	@Test
	public void sharingThemeAddsGrowthOncePerDay() throws Exception {
		final JsonObject user = srv.data().userById(10001);
		// growth is read from the server's own user object, so it reflects changes the server
		// makes.
		final long before = user.get("growth").getAsLong();
		UserInfoOperation.getInstance().login(10001, user.get("securityKey").getAsString(), "2099-01-01 00:00:00");
		com.github.johnpersano.supertoasts.SuperToast.cancelAllSuperToasts(); // 队列是静态的，清掉之前测试留下的提示
		try {
			final ThemeDetiaActivity a = startThemeDetail(1);
			assertTrue(TestServer.await(() -> shownTitles(productList(a)).size() > 0));
			a.findViewById(R.id.bt_share).performClick();
			clickFirstPlatform();
			// The growth rise is awaited first; its difference gives the exact toast text, so 100
			// before and 110 after expects +10.
			assertTrue(TestServer.await(() -> user.get("growth").getAsLong() > before));
			final long after = user.get("growth").getAsLong();
			assertTrue(TestServer.await(() -> superToastShows("分享成功，成长值+" + (after - before))));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // 提示消失

			// 同一天再分享：服务端不再加（应用对非 1000 的答复只提示“分享成功”），成长值不变
			a.findViewById(R.id.bt_share).performClick();
			clickFirstPlatform();
			assertTrue(TestServer.await(() -> superToastShows("分享成功")));
			// A second share on the same day must leave growth at the first-share value.
			assertEquals(after, user.get("growth").getAsLong());
		} finally {
			UserInfoOperation.getInstance().logout(RuntimeEnvironment.getApplication());
		}
	}

	/** GrowUpManager 用 SuperToast（加到窗口的视图）提示结果 */
	private static boolean superToastShows(String text) {
		// The toast's view is added straight to the window manager, so the views registered with
		// the shadow window manager are searched and the first TextView of each group is compared
		// with the text.
		android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.WINDOW_SERVICE);
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
			TextView tv = v instanceof ViewGroup ? firstText((ViewGroup) v) : null;
			if (tv != null && text.contentEquals(tv.getText())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first: descends into nested groups before later siblings and returns the first
	 * TextView found, or null.
	 */
	private static TextView firstText(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			TextView t = c instanceof TextView ? (TextView) c : c instanceof ViewGroup ? firstText((ViewGroup) c) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** 在分享框中点第一个平台（可点击的一行） */
	private static void clickFirstPlatform() {
		// The share box is the most recently created dialog; its first clickable TextView is
		// clicked, then the looper is idled so the share result is handled.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View item = firstClickableText(d.getWindow().getDecorView());
		assertNotNull(item);
		item.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View firstClickableText(View v) {
		// Depth-first search for a TextView with a click listener; child order decides which
		// platform is hit.
		if (v instanceof TextView && v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = firstClickableText(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void tagListPagesAsTheListScrolls() throws Exception {
		JsonObject tagged = null;
		for (JsonObject p : array("products")) {
			// Picks a 020 product tagged 5, the last in data order, as the template for clones.
			if (productsOfTag(5, "020").contains(p.get("name").getAsString())) {
				tagged = p;
			}
		}
		// Twelve clones with new ids and names are added to the server's products so the tag list
		// spans two pages; the first page shows 10 and the check below keeps the total between 11
		// and 20.
		for (int i = 0; i < 12; i++) {
			JsonObject p = tagged.deepCopy();
			p.addProperty("productId", 4000 + i);
			p.addProperty("name", "标签产品" + i);
			srv.data().array("products").add(p);
		}
		final List<String> expected = productsOfTag(5, "020");
		assertTrue(expected.size() > 10 && expected.size() <= 20);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		it.putExtra("tagId", 5);
		final TAGActivity a = Robolectric.buildActivity(TAGActivity.class, it).setup().get();
		final ListView lv = productList(a);
		assertTrue(TestServer.await(() -> shownTitles(lv).size() == 10));
		// 像手指一样往下滑到一半：取第二页
		lv.setSelection(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(TestServer.await(() -> shownTitles(lv).size() == expected.size()));
		// Compared as sets, since the merged pages need not keep data order.
		assertEquals(new java.util.HashSet<String>(expected), new java.util.HashSet<String>(shownTitles(lv)));
	}

	@Test
	public void tagListShowsTaggedProducts_sortedByPriceWhenChosen() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		it.putExtra("tagId", 5);
		final TAGActivity a = Robolectric.buildActivity(TAGActivity.class, it).setup().get();
		final List<String> expected = productsOfTag(5, "020");
		// The default list is limited to city 020 and must match data order exactly.
		assertTrue(TestServer.await(() -> expected.equals(shownTitles(productList(a)))));

		Intent all = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		all.putExtra("tagId", 5);
		// ignore_cityname drops the city filter, so tag 5 products from every city are expected.
		all.putExtra("ignore_cityname", true);
		final TAGActivity b = Robolectric.buildActivity(TAGActivity.class, all).setup().get();
		final List<String> everywhere = productsOfTag(5, "");
		assertTrue(TestServer.await(() -> shownTitles(productList(b)).size() == everywhere.size()));
		b.findViewById(R.id.bt_share).performClick(); // 排序
		ViewGroup sorts = (ViewGroup) b.findViewById(R.id.layout_sort_filter);
		// Sort options alternate with divider views, so child 2 is the second option.
		sorts.getChildAt(2).performClick(); // 价格最低（排序项之间夹着分隔线）
		List<JsonObject> ps = array("products");
		// All products are sorted by minPrice and then filtered to the cross-city list;
		// Collections.sort is stable, so equal prices keep data order.
		Collections.sort(ps, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return Double.compare(minPrice(x), minPrice(y));
			}
		});
		final List<String> byPrice = new ArrayList<String>();
		for (JsonObject p : ps) {
			if (everywhere.contains(p.get("name").getAsString())) {
				byPrice.add(p.get("name").getAsString());
			}
		}
		assertTrue(TestServer.await(() -> byPrice.equals(shownTitles(productList(b)))));
	}


	/**
	 * Lowest price among entries with stock above zero across all packages, or -1 when none is in
	 * stock, which sorts such products first; prices 80 (stock 0), 120 and 100 give 100.
	 */
	private static double minPrice(JsonObject p) {
		double best = -1;
		for (JsonElement k : p.getAsJsonArray("packages")) {
			for (JsonElement e : k.getAsJsonObject().getAsJsonArray("prices")) {
				JsonObject pr = e.getAsJsonObject();
				if (pr.get("stock").getAsInt() > 0 && (best < 0 || pr.get("price").getAsDouble() < best)) {
					best = pr.get("price").getAsDouble();
				}
			}
		}
		return best;
	}

	@Test
	public void propertyAndWeeklyListsShowTheirProducts() throws Exception {
		// The first property's productIds set how many products its list must show.
		JsonObject prop = array("productProperties").get(0);
		List<Long> ids = new ArrayList<Long>();
		for (JsonElement e : prop.getAsJsonArray("productIds")) {
			ids.add(e.getAsLong());
		}
		// 分类的主题动画包已下载到缓存目录：打开分类时解压并播放
		JsonObject anim = array("themeAnimations").get(0);
		// The animation must belong to the same property for the property screen to use it.
		assertEquals(prop.get("propertyId").getAsInt(), anim.get("propertyId").getAsInt());
		// The zip is named after the source URL's last path segment and written to the cache with
		// one entry, so the screen finds it already downloaded.
		String zipName = anim.get("sourceUrl").getAsString().replaceAll(".*/", "");
		new java.io.File(com.sollavex.app.common.FileUtils.getCachePath()).mkdirs();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(
				com.sollavex.app.common.FileUtils.getCachePath() + zipName));
		zip.putNextEntry(new java.util.zip.ZipEntry("frame1.png"));
		zip.write(new byte[] { 1, 2, 3 });
		zip.close();
		// The property screen opens from a promotion link whose last segment is the property id,
		// with the city filter off.
		Intent it = new Intent("android.intent.action.view.promotion",
				Uri.parse("sollavex://property/" + prop.get("propertyId").getAsInt()));
		it.setClass(RuntimeEnvironment.getApplication(), PropertyActivity.class);
		it.putExtra("ignore_cityname", true);
		final PropertyActivity a = Robolectric.buildActivity(PropertyActivity.class, it).setup().get();
		final int n = ids.size();
		assertTrue(TestServer.await(() -> shownTitles(productList(a)).size() == n));
		assertEquals(prop.get("name").getAsString(), ((TextView) a.findViewById(R.id.text_title)).getText().toString());
		// The animation screen starts after unpacking, so that start is awaited; its dest extra
		// must name the folder holding frame1.png.
		assertTrue(TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(com.sollavex.app.suprise.NewAnimateActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(new java.io.File(play.getStringExtra("dest"), "frame1.png").exists());

		Intent week = new Intent(RuntimeEnvironment.getApplication(), NewListPerWeekActivity.class);
		week.putExtra("ignore_cityname", true);
		final NewListPerWeekActivity w = Robolectric.buildActivity(NewListPerWeekActivity.class, week).setup().get();
		// The weekly list must show as many products as the weeklyNew object has productIds.
		final int weekly = srv.data().object("weeklyNew").getAsJsonArray("productIds").size();
		assertTrue(TestServer.await(() -> shownTitles(productList(w)).size() == weekly));
	}

	@Test
	public void emptyTagShowsNoData_andNoServerShowsBadNetwork() throws Exception {
		// Tag 4 has no products in any city, so the no-data view is expected rather than a blank
		// list.
		assertTrue(productsOfTag(4, "").isEmpty());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		it.putExtra("tagId", 4);
		final TAGActivity a = Robolectric.buildActivity(TAGActivity.class, it).setup().get();
		assertTrue(TestServer.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));

		// With the server stopped, requests for a tag that normally has products fail and the
		// bad-network view must show.
		srv.stop();
		Intent it2 = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		it2.putExtra("tagId", 5);
		final TAGActivity b = Robolectric.buildActivity(TAGActivity.class, it2).setup().get();
		assertTrue(TestServer.await(() -> b.findViewById(R.id.empty_badnet).getVisibility() == View.VISIBLE));
	}
}
