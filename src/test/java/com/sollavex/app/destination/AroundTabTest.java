/*
 * Exercises the around and destination screens under Robolectric against a local TestServer whose
 * JSON data the tests both read and change. It covers destination lists, city product lists with
 * sort, category and price filters, paging, the nearby lists, empty and offline states, and the
 * around city choice. Expected lists are computed from the same server data by small helpers and
 * compared with the titles the ListView rows actually render. setUp resets the location client
 * singleton and selects Guangzhou (020) as the current city. tearDown destroys every activity
 * opened through open() before stopping the server.
 */
package com.sollavex.app.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.AroundChoiceActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.destination.view.MyNearbyProductsActivity_v1;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.fragment.NearByFragmentV2;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.RangeSeekBar;
import com.sollavex.model.entity.home.ProductInfo_V42;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** 周边页：目的地、城市产品（排序、价格筛选、空列表、网络错误）、我的附近、周边城市选择 */
@RunWith(RobolectricTestRunner.class)
public class AroundTabTest {

	private TestServer srv;
	/**
	 * Controllers of every activity started through open(), which tearDown destroys.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		srv = TestServer.start();
		// 定位客户端是进程级单例：每个测试换新的，前一测试未等到位置的监听者不留到本测试
		java.lang.reflect.Field client = YcfLocationClient.class.getDeclaredField("_instance");
		client.setAccessible(true);
		// Setting the static field to null drops the old instance, so the init call below builds a
		// new one.
		client.set(null, null);
		YcfLocationClient.init(RuntimeEnvironment.getApplication());
		// Guangzhou is selected before any page opens; its code 020 is the cityCode that
		// products("020") filters on.
		AreasInfo.Cities gz = new AreasInfo.Cities();
		gz.setName("广州");
		gz.setCityCode("020");
		gz.setCityId(1);
		gz.setProvinceCode("44");
		CityInfoOperation.getInstance().selectCity(gz);
	}

	@After
	public void tearDown() {
		// 打开过的页面的 presenter 都订阅同一事件标签，留着会收到下一个测试的回答
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
		srv.stop();
	}

	private <T extends Activity> T open(Class<T> cls) {
		// An intent with no extras.
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume before it is handed out.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** 数据里某城市的产品名 */
	private List<JsonObject> products(String cityCode) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : srv.data().array("products")) {
			JsonObject p = e.getAsJsonObject();
			if (cityCode == null || cityCode.equals(p.get("cityCode").getAsString())) {
				list.add(p);
			}
		}
		return list;
	}

	private static List<String> names(List<JsonObject> products) {
		List<String> names = new ArrayList<String>();
		for (JsonObject p : products) {
			names.add(p.get("name").getAsString());
		}
		return names;
	}

	/** 列表行上显示的产品标题（item_product_address） */
	private static List<String> shownTitles(ListView lv) {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ProductInfo_V42.ProductData) {
				View row = a.getView(i, null, lv);
				titles.add(((TextView) row.findViewById(R.id.item_product_address)).getText().toString());
			}
		}
		return titles;
	}

	/**
	 * Takes the lowest price among entries whose stock is above 0, over all packages, or -1 if
	 * none has stock. For example, prices 120 (stock 0) and 150 (stock 3) give 150.
	 */
	private static double minPrice(JsonObject p) {
		double best = -1;
		for (JsonElement k : p.getAsJsonArray("packages")) {
			for (JsonElement e : k.getAsJsonObject().getAsJsonArray("prices")) {
				JsonObject pr = e.getAsJsonObject();
				// best below 0 means no price is taken yet, so the first in-stock entry always
				// sets it.
				if (pr.get("stock").getAsInt() > 0 && (best < 0 || pr.get("price").getAsDouble() < best)) {
					best = pr.get("price").getAsDouble();
				}
			}
		}
		return best;
	}

	/**
	 * The city page reads its city from the extras city_name and city_code.
	 */
	private CityNearbyProductsActivity_v1 startCity(String name, String code) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CityNearbyProductsActivity_v1.class);
		it.putExtra("city_name", name);
		it.putExtra("city_code", code);
		it.putExtra("pageid", 1L);
		return open(CityNearbyProductsActivity_v1.class, it);
	}

	private static ListView resultList(Activity a) {
		// The result list is a pull-to-refresh wrapper; the rows live in its inner ListView.
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.result_list))
				.getRefreshableView();
	}

	/** 点选某页签（0 排序，1 分类，2 筛选） */
	private static void clickTab(Activity a, int tabId) {
		// Clicks a tab found inside the selector bar. Idling the main looper then runs work posted
		// by the click before the next step.
		a.findViewById(R.id.selector_tab).findViewById(tabId).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the whole window for a shown list with id datalist, keeping the last match, and
	 * clicks the given position. If no such list is shown, combo stays null and the click throws
	 * NullPointerException.
	 */
	private static void pickComboItem(Activity a, int position) {
		ListView combo = null;
		for (View v : allViews(a.getWindow().getDecorView())) {
			if (v.getId() == R.id.datalist && v.isShown()) {
				combo = (ListView) v;
			}
		}
		combo.performItemClick(combo.getAdapter().getView(position, null, combo), position, position);
	}

	/**
	 * Collects views depth first, each parent before its children.
	 */
	private static List<View> allViews(View v) {
		List<View> list = new ArrayList<View>();
		list.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(allViews(((ViewGroup) v).getChildAt(i)));
			}
		}
		return list;
	}

	@Test
	public void destinationsListProvincesAndHotCities_cityOpensItsProducts() throws Exception {
		// A bare FragmentActivity hosts the fragment in a FrameLayout with a generated id.
		final FragmentActivity host = open(FragmentActivity.class);
		FrameLayout box = new FrameLayout(host);
		box.setId(View.generateViewId());
		host.setContentView(box);
		host.getSupportFragmentManager().beginTransaction().add(box.getId(), DestinationFragment.getInstance()).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView provinces = (ListView) host.findViewById(R.id.list_destination);
		// Two rows come before the provinces, so province 0 sits at adapter position 2; for
		// example, 5 provinces give 7 rows.
		final int expected = 2 + srv.data().array("provinces").size();
		assertTrue(TestServer.await(() -> provinces.getAdapter().getCount() == expected));
		assertEquals(srv.data().array("provinces").get(0).getAsJsonObject().get("name").getAsString(),
				((TextView) provinces.getAdapter().getView(2, null, provinces).findViewById(R.id.tv_province_name)).getText());

		// Hot cities are counted from the data in its own order, and the grid's first item must be
		// the first hot city.
		final AdapterView<?> cities = (AdapterView<?>) host.findViewById(R.id.gv_nation_city);
		List<String> hot = new ArrayList<String>();
		for (JsonElement e : srv.data().array("cities")) {
			if (e.getAsJsonObject().get("hot").getAsBoolean()) {
				hot.add(e.getAsJsonObject().get("name").getAsString());
			}
		}
		final int hotCount = hot.size();
		assertTrue(TestServer.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == hotCount));
		View first = cities.getAdapter().getView(0, null, cities);
		assertEquals(hot.get(0), ((TextView) first.findViewById(R.id.tv_nation_city)).getText().toString());
		// Clicking a city must open its product page with the city name as the city_name extra.
		cities.performItemClick(first, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(CityNearbyProductsActivity_v1.class.getName(), next.getComponent().getClassName());
		assertEquals(hot.get(0), next.getStringExtra("city_name"));
	}

	/** 在广州加一个销量低、价格低、离深圳较远的产品（推荐排序最后，价格排序最前，距离排序最后） */
	private JsonObject addCheapProduct(long id, double price) {
		// Copies the second Guangzhou product so its other fields stay valid. It then sets a new
		// id and name, sales of 1, latitude 23.9 and the price of the first package's first price
		// entry. The copy is added straight to the server's products array, so later requests
		// include it.
		JsonObject p = products("020").get(1).deepCopy();
		p.addProperty("productId", id);
		p.addProperty("name", "平价产品" + id);
		p.addProperty("saledCount", 1);
		p.addProperty("lat", 23.9);
		JsonObject pr = p.getAsJsonArray("packages").get(0).getAsJsonObject().getAsJsonArray("prices").get(0).getAsJsonObject();
		pr.addProperty("price", price);
		srv.data().array("products").add(p);
		return p;
	}

	/** list 中满足 keep 的产品名，按 key 由小到大 */
	private static List<String> namesBy(List<JsonObject> list, java.util.function.Predicate<JsonObject> keep,
			java.util.function.ToDoubleFunction<JsonObject> key) {
		// Filters first, then sorts ascending by key; List.sort is stable, so ties keep their data
		// order.
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonObject p : list) {
			if (keep.test(p)) {
				sorted.add(p);
			}
		}
		sorted.sort(Comparator.comparingDouble(key));
		return names(sorted);
	}

	/** 定位替身报告的位置（资源 stub_location：纬度,经度,...）到产品的距离 */
	private static java.util.function.ToDoubleFunction<JsonObject> distFromStubLocation() {
		// Reads the string resource stub_location and splits it at commas, taking the first two
		// fields as latitude and longitude.
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		String[] loc = ctx.getString(ctx.getResources().getIdentifier("stub_location", "string", ctx.getPackageName())).split(",");
		final double lat = Double.parseDouble(loc[0]), lng = Double.parseDouble(loc[1]);
		return p -> dist(p, lat, lng);
	}

	private static boolean hasTag(JsonObject p, long tagId) {
		for (JsonElement t : p.getAsJsonArray("tagIds")) {
			if (t.getAsLong() == tagId) {
				return true;
			}
		}
		return false;
	}

	/** 把价格条的一个滑块从刻度 from 拖到刻度 to */
	private static void drag(RangeSeekBar<?> bar, int from, int to) {
		// Thumb x positions assume a 12dp radius inset at each padded end and 26 equal steps in
		// between. For example, 520px between the insets puts step 2 at left+40 and step 15 at
		// left+300. Down, move and up are sent 10ms apart.
		float r = 12 * bar.getResources().getDisplayMetrics().density;
		float left = bar.getPaddingLeft() + r, width = bar.getWidth() - bar.getPaddingRight() - r - left;
		float y = bar.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, left + width * from / 26, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, left + width * to / 26, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, left + width * to / 26, y, 0));
	}

	@Test
	public void citySortCategoryAndPriceRangeAreAppliedByTheServer() throws Exception {
		// 启动时取得的分类（服务器的标签表，首项“全部分类”）
		TagManager.getInstance().queryPackageTags();
		final JsonObject tag = srv.data().array("packageTags").get(2).getAsJsonObject();
		// Waits until TagManager holds as many category tags as the server table, so category
		// dropdown position 2 lines up with packageTags index 2.
		assertTrue(TestServer.await(() -> TagManager.getInstance().getSelectorCategoryTags().size() == srv.data().array("packageTags").size()));
		// A cheap, low-selling product far from the location makes the price order differ from the
		// distance order.
		addCheapProduct(1901, 99);
		final CityNearbyProductsActivity_v1 a = startCity("广州", "020");
		final ListView lv = resultList(a);
		final List<JsonObject> all = products("020");
		// Only the count and the set of names are checked here, because the initial order is the
		// server's default.
		assertTrue(TestServer.await(() -> shownTitles(lv).size() == all.size()));
		assertEquals(new java.util.HashSet<String>(names(all)), new java.util.HashSet<String>(shownTitles(lv)));
		// 每行的已售数量
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof ProductInfo_V42.ProductData) {
				ProductInfo_V42.ProductData p = (ProductInfo_V42.ProductData) lv.getAdapter().getItem(i);
				View row = lv.getAdapter().getView(i, null, lv);
				// A row shows 已售 with the count only when sales are above zero; otherwise the text
				// is empty.
				assertEquals(p.getSaledCount() > 0 ? "已售" + p.getSaledCount() : "",
						((TextView) row.findViewById(R.id.item_product_saled_count)).getText().toString());
			}
		}

		// Sort position 2 must list the nearest products first, measured from the location
		// resource.
		clickTab(a, R.id.cbtab1);
		pickComboItem(a, 2);
		final List<String> nearest = namesBy(all, p -> true, distFromStubLocation());
		assertTrue(TestServer.await(() -> nearest.equals(shownTitles(lv))));

		clickTab(a, R.id.cbtab1);
		// Sort position 3 must list the cheapest products first, by in-stock minimum price.
		pickComboItem(a, 3);
		final List<String> cheapFirst = namesBy(all, p -> true, AroundTabTest::minPrice);
		// The two orders must differ, or the wait below could pass on the previous sort's list.
		assertTrue(!cheapFirst.equals(nearest));
		assertTrue(TestServer.await(() -> cheapFirst.equals(shownTitles(lv))));

		clickTab(a, R.id.cbtab2);
		pickComboItem(a, 2);
		// The category filter keeps the price sort. The size check proves the tag removes some
		// products but not all.
		final List<String> tagged = namesBy(all, p -> hasTag(p, tag.get("valueId").getAsLong()), AroundTabTest::minPrice);
		assertTrue(tagged.size() > 0 && tagged.size() < all.size());
		assertTrue(TestServer.await(() -> tagged.equals(shownTitles(lv))));
		clickTab(a, R.id.cbtab2);
		// Category position 0 restores the full cheapest-first list, so the sort choice must
		// survive a category change.
		pickComboItem(a, 0);
		assertTrue(TestServer.await(() -> cheapFirst.equals(shownTitles(lv))));

		clickTab(a, R.id.cbtab3);
		// Idles 500ms after opening the filter tab, before reading the bar's size for the drags.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		RangeSeekBar<?> bar = (RangeSeekBar<?>) a.findViewById(R.id.price_range_bar);
		// Moving the lower thumb from step 0 to 2 and the upper from 26 to 15 must read 100 -
		// 1000.
		drag(bar, 0, 2);
		drag(bar, 26, 15);
		assertEquals("100 - 1000", ((TextView) a.findViewById(R.id.tv_price_range)).getText().toString());
		a.findViewById(R.id.btn_comfirm).performClick();
		// Both price bounds are inclusive, and the size check again proves the filter removes some
		// products but not all.
		final List<String> inRange = namesBy(all, p -> minPrice(p) >= 100 && minPrice(p) <= 1000, AroundTabTest::minPrice);
		assertTrue(inRange.size() > 0 && inRange.size() < all.size());
		assertTrue(TestServer.await(() -> inRange.equals(shownTitles(lv))));
	}

	private static void scrollToEnd(ListView lv) {
		// Selects the last row, the footer, and idles so that loading the next page can start.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** 列表先显示 20 条，滚到底取下一页直到显示全部 all；最后一页后再滚动不再取（即使服务器又多了产品） */
	private void pagesAsTheListScrolls(final ListView lv, final List<String> all) throws Exception {
		// The total must be 21 to 39, so exactly two pages are fetched: 20 rows first, then the
		// rest.
		assertTrue(all.size() > 20 && all.size() < 40);
		assertTrue(TestServer.await(() -> shownTitles(lv).size() == 20));
		scrollToEnd(lv);
		assertTrue(TestServer.await(() -> shownTitles(lv).size() == all.size()));
		assertEquals(new java.util.HashSet<String>(all), new java.util.HashSet<String>(shownTitles(lv)));
		// The last row of the wrapped adapter is the load-more footer; FINISH there marks the
		// final page.
		LoadMoreFtView foot = (LoadMoreFtView) ((android.widget.HeaderViewListAdapter) lv.getAdapter())
				.getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals(LoadMoreFtView.FINISH, foot.getStatus());

		// Twenty products are added after the last page, and the next scroll must not fetch them.
		// They are removed at the end so the server data again matches the lists the caller
		// computed beforehand.
		List<JsonObject> more = new ArrayList<JsonObject>();
		for (int i = 0; i < 20; i++) {
			more.add(addCheapProduct(3000 + i, 100 + i));
		}
		scrollToEnd(lv);
		assertEquals(LoadMoreFtView.FINISH, foot.getStatus());
		assertEquals(all.size(), shownTitles(lv).size());
		for (JsonObject p : more) {
			srv.data().array("products").remove(p);
		}
	}

	@Test
	public void cityAndNearbyProductsPageAsTheListScrolls_lastPageStopsPaging() throws Exception {
		// The 22 extra Guangzhou products push the city past one page of 20. Both lists are
		// computed before paging starts.
		for (int i = 0; i < 22; i++) {
			addCheapProduct(2000 + i, 100 + i);
		}
		List<String> city = names(products("020"));
		List<String> around = names(products(null));
		pagesAsTheListScrolls(resultList(startCity("广州", "020")), city);
		pagesAsTheListScrolls(resultList(open(MyNearbyProductsActivity_v1.class)), around);
	}

	private List<String> nearestFirst() {
		return namesBy(products(null), p -> true, distFromStubLocation());
	}

	@Test
	public void myNearbyProductsListNearestFirst() throws Exception {
		final List<String> expected = nearestFirst();
		// The nearest-first order must differ from data order, or the check below would prove
		// nothing about sorting.
		assertTrue(!expected.equals(names(products(null))));
		final MyNearbyProductsActivity_v1 a = open(MyNearbyProductsActivity_v1.class);
		final ListView lv = resultList(a);
		assertTrue(TestServer.await(() -> expected.equals(shownTitles(lv))));
	}

	@Test
	public void olderNearbyScreensListNearestFirst() throws Exception {
		final List<String> expected = nearestFirst();
		FragmentActivity host = open(FragmentActivity.class);
		FrameLayout box = new FrameLayout(host);
		box.setId(View.generateViewId());
		host.setContentView(box);
		host.getSupportFragmentManager().beginTransaction().add(box.getId(), NearByFragmentV2.newInstance()).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.findViewById(R.id.productlist))
				.getRefreshableView();
		// The await result is ignored; the assertEquals below reports the actual list if the wait
		// timed out.
		TestServer.await(() -> expected.equals(shownTitles(lv)));
		assertEquals(expected, shownTitles(lv));

		// 旧页面在 onCreate 里转去新页面并 finish（系统此时不再 onResume）
		MyNearActivity old = Robolectric.buildActivity(MyNearActivity.class).create().get();
		assertTrue(old.isFinishing());
		assertEquals(MyNearbyProductsActivity_v1.class.getName(),
				shadowOf(old).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Names of cities whose field key equals value, in data order.
	 */
	private List<String> cityNames(String key, String value) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : srv.data().array("cities")) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				list.add(e.getAsJsonObject().get("name").getAsString());
			}
		}
		return list;
	}

	@Test
	public void aroundTabPagesHotAndProvinces_scenicCityAndSearchOpenTheirScreens() throws Exception {
		final FragmentActivity host = open(FragmentActivity.class);
		FrameLayout box = new FrameLayout(host);
		box.setId(View.generateViewId());
		host.setContentView(box);
		final DestinationFragmentV50 tab = DestinationFragmentV50.getInstance();
		host.getSupportFragmentManager().beginTransaction().add(box.getId(), tab).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.findViewById(R.id.destination_viewpager);
		final JsonObject province = srv.data().array("provinces").get(0).getAsJsonObject();
		// Two pages come before the provinces, so the first province's title is page 2.
		assertTrue(TestServer.await(() -> pager.getAdapter() != null
				&& pager.getAdapter().getCount() == 2 + srv.data().array("provinces").size()));
		assertEquals(province.get("name").getAsString(), pager.getAdapter().getPageTitle(2).toString());

		// 热门页：热门景点打开景点页
		final AdapterView<?> scenics = (AdapterView<?>) pager.findViewById(R.id.gv_nation_scenic);
		assertTrue(TestServer.await(() -> scenics.getAdapter() != null && scenics.getAdapter().getCount() > 0));
		// The first hot scenic in data order must be the grid's item 0, and clicking it passes its
		// scenicId as extra_scenic_id.
		JsonObject firstHot = null;
		for (JsonElement e : srv.data().array("scenics")) {
			if (firstHot == null && e.getAsJsonObject().get("hot").getAsBoolean()) {
				firstHot = e.getAsJsonObject();
			}
		}
		View sv = scenics.getAdapter().getView(0, null, scenics);
		assertEquals(firstHot.get("name").getAsString(), ((TextView) sv.findViewById(R.id.tv_nation_scenic)).getText().toString());
		scenics.performItemClick(sv, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(com.sollavex.app.sceinc.view.ScenicActivity_1.class.getName(), next.getComponent().getClassName());
		assertEquals(firstHot.get("scenicId").getAsLong(), next.getLongExtra("extra_scenic_id", -1));

		// 省份页：该省的城市，点城市打开城市产品
		((ViewGroup) ((ViewGroup) host.findViewById(R.id.destination_slide_tab)).getChildAt(0)).getChildAt(2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final AdapterView<?> cities = (AdapterView<?>) provincePage(pager, province.get("name").getAsString())
				.findViewById(R.id.grid_dest_city);
		final List<String> expected = cityNames("provinceCode", province.get("provinceCode").getAsString());
		assertTrue(TestServer.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == expected.size()));
		// Position 1 is checked against the second city of that province in data order.
		View cv = cities.getAdapter().getView(1, null, cities);
		assertEquals(expected.get(1), ((TextView) cv.findViewById(R.id.tv_dest_city)).getText().toString());
		cities.performItemClick(cv, 1, 1);
		next = shadowOf(host).getNextStartedActivity();
		assertEquals(CityNearbyProductsActivity_v1.class.getName(), next.getComponent().getClassName());
		assertEquals(expected.get(1), next.getStringExtra("city_name"));

		host.findViewById(R.id.tv_dest_search_edit).performClick();
		assertEquals(com.sollavex.app.search.view.SearchActivity_v1.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/** 周边页 ViewPager 中城市标题以 name 开头的省份页 */
	private static View provincePage(ViewGroup pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView header = (TextView) pager.getChildAt(i).findViewById(R.id.tv_city_header);
			if (header != null && header.getText().toString().startsWith(name)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void cityWithoutProductsShowsNoneResult_andNoServerShowsErrorView() throws Exception {
		// Zhuhai (0756) has no products, so either empty view may show while the list is hidden.
		final CityNearbyProductsActivity_v1 empty = startCity("珠海", "0756");
		assertTrue(products("0756").isEmpty());
		assertTrue(TestServer.await(() -> empty.findViewById(R.id.none_result_view_with_filters).getVisibility() == View.VISIBLE
				|| empty.findViewById(R.id.none_result_view_default).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, empty.findViewById(R.id.result_list).getVisibility());

		// With the server stopped, a newly opened Guangzhou page must show error_view.
		srv.stop();
		final CityNearbyProductsActivity_v1 offline = startCity("广州", "020");
		assertTrue(TestServer.await(() -> offline.findViewById(R.id.error_view).getVisibility() == View.VISIBLE));
	}

	/**
	 * Squared flat distance in degrees, with longitude scaled by the cosine of the reference
	 * latitude. It is used only for ordering, so no square root is taken. For example, at latitude
	 * 23, 0.1 degrees of longitude counts as about 0.092.
	 */
	private static double dist(JsonObject p, double lat, double lng) {
		double dLat = p.get("lat").getAsDouble() - lat;
		double dLng = (p.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}

	@Test
	public void aroundChoiceListsGivenCitiesAndOpensTheirProducts() throws Exception {
		// Builds the city list from the server data with name, cityCode and provinceCode only.
		ArrayList<AreasInfo.Cities> cities = new ArrayList<AreasInfo.Cities>();
		for (JsonElement e : srv.data().array("cities")) {
			JsonObject c = e.getAsJsonObject();
			AreasInfo.Cities city = new AreasInfo.Cities();
			city.setName(c.get("name").getAsString());
			city.setCityCode(c.get("cityCode").getAsString());
			city.setProvinceCode(c.get("provinceCode").getAsString());
			cities.add(city);
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AroundChoiceActivity.class);
		it.putExtra("cityinfo", cities);
		final AroundChoiceActivity a = open(AroundChoiceActivity.class, it);
		final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_provice);
		assertTrue(TestServer.await(() -> grid.getAdapter() != null));
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals(cities.get(1).getName(), ((TextView) second.findViewById(R.id.tv_area_name)).getText().toString());
		// Clicks the row view itself, not the grid's item click, so the row's own listener must
		// start the city page with the city's code as city_code.
		second.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CityNearbyProductsActivity_v1.class.getName(), next.getComponent().getClassName());
		assertEquals(cities.get(1).getCityCode(), next.getStringExtra("city_code"));
	}
}
