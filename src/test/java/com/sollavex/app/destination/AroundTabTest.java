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
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.destination.view.MyNearbyProductsActivity_v1;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.widget.RangeSeekBar;
import com.sollavex.model.entity.home.ProductInfo_V42;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 周边页：目的地、城市产品（排序、价格筛选、空列表、网络错误）、我的附近、周边城市选择 */
@RunWith(RobolectricTestRunner.class)
public class AroundTabTest {

	private TestServer srv;

	@Before
	public void setUp() throws Exception {
		srv = TestServer.start();
		AreasInfo.Cities gz = new AreasInfo.Cities();
		gz.setName("广州");
		gz.setCityCode("020");
		gz.setCityId(1);
		gz.setProvinceCode("44");
		CityInfoOperation.getInstance().selectCity(gz);
	}

	@After
	public void tearDown() {
		srv.stop();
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

	private CityNearbyProductsActivity_v1 startCity(String name, String code) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CityNearbyProductsActivity_v1.class);
		it.putExtra("city_name", name);
		it.putExtra("city_code", code);
		it.putExtra("pageid", 1L);
		return Robolectric.buildActivity(CityNearbyProductsActivity_v1.class, it).setup().get();
	}

	private static ListView resultList(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.result_list))
				.getRefreshableView();
	}

	/** 点选某页签（0 排序，1 分类，2 筛选） */
	private static void clickTab(Activity a, int tabId) {
		a.findViewById(R.id.selector_tab).findViewById(tabId).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void pickComboItem(Activity a, int position) {
		ListView combo = null;
		for (View v : allViews(a.getWindow().getDecorView())) {
			if (v.getId() == R.id.datalist && v.isShown()) {
				combo = (ListView) v;
			}
		}
		combo.performItemClick(combo.getAdapter().getView(position, null, combo), position, position);
	}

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
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout box = new FrameLayout(host);
		box.setId(View.generateViewId());
		host.setContentView(box);
		host.getSupportFragmentManager().beginTransaction().add(box.getId(), DestinationFragment.getInstance()).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView provinces = (ListView) host.findViewById(R.id.list_destination);
		final int expected = 2 + srv.data().array("provinces").size();
		assertTrue(TestServer.await(() -> provinces.getAdapter().getCount() == expected));
		assertEquals(srv.data().array("provinces").get(0).getAsJsonObject().get("name").getAsString(),
				((TextView) provinces.getAdapter().getView(2, null, provinces).findViewById(R.id.tv_province_name)).getText());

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
		cities.performItemClick(first, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(CityNearbyProductsActivity_v1.class.getName(), next.getComponent().getClassName());
		assertEquals(hot.get(0), next.getStringExtra("city_name"));
	}



	@Test
	public void cityWithoutProductsShowsNoneResult_andNoServerShowsErrorView() throws Exception {
		final CityNearbyProductsActivity_v1 empty = startCity("珠海", "0756");
		assertTrue(products("0756").isEmpty());
		assertTrue(TestServer.await(() -> empty.findViewById(R.id.none_result_view_with_filters).getVisibility() == View.VISIBLE
				|| empty.findViewById(R.id.none_result_view_default).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, empty.findViewById(R.id.result_list).getVisibility());

		srv.stop();
		final CityNearbyProductsActivity_v1 offline = startCity("广州", "020");
		assertTrue(TestServer.await(() -> offline.findViewById(R.id.error_view).getVisibility() == View.VISIBLE));
	}


	private static double dist(JsonObject p, double lat, double lng) {
		double dLat = p.get("lat").getAsDouble() - lat;
		double dLng = (p.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}

	@Test
	public void aroundChoiceListsGivenCitiesAndOpensTheirProducts() throws Exception {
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
		final AroundChoiceActivity a = Robolectric.buildActivity(AroundChoiceActivity.class, it).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_provice);
		assertTrue(TestServer.await(() -> grid.getAdapter() != null));
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals(cities.get(1).getName(), ((TextView) second.findViewById(R.id.tv_area_name)).getText().toString());
		second.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CityNearbyProductsActivity_v1.class.getName(), next.getComponent().getClassName());
		assertEquals(cities.get(1).getCityCode(), next.getStringExtra("city_code"));
	}
}
