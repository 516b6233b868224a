package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.fragment.ThemeFragment;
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
		CityInfoOperation.getInstance().selectCity(gz);
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	private List<JsonObject> array(String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : srv.data().array(key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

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
			if (a.getItem(i) instanceof ProductInfo_V42.ProductData) {
				View row = a.getView(i, null, lv);
				titles.add(((TextView) row.findViewById(R.id.item_product_address)).getText().toString());
			}
		}
		return titles;
	}

	private static ListView productList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.productlist)).getRefreshableView();
	}

	private ThemeDetiaActivity startThemeDetail(long featureId) {
		ThemeItem item = new ThemeItem();
		item.setFeatureId(featureId);
		item.setTitle(theme(featureId).get("title").getAsString());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ThemeDetiaActivity.class);
		it.putExtra("item", item);
		return Robolectric.buildActivity(ThemeDetiaActivity.class, it).setup().get();
	}




	private static void clickFirstPlatform() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View v = d.getWindow().getDecorView();
		while (!(v instanceof TextView)) {
			ViewGroup g = (ViewGroup) v;
			View next = null;
			for (int i = 0; i < g.getChildCount() && next == null; i++) {
				if (g.getChildAt(i) instanceof ViewGroup || g.getChildAt(i) instanceof TextView) {
					next = g.getChildAt(i);
				}
			}
			v = next;
		}
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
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


	@Test
	public void emptyTagShowsNoData_andNoServerShowsBadNetwork() throws Exception {
		assertTrue(productsOfTag(4, "").isEmpty());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		it.putExtra("tagId", 4);
		final TAGActivity a = Robolectric.buildActivity(TAGActivity.class, it).setup().get();
		assertTrue(TestServer.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));

		srv.stop();
		Intent it2 = new Intent(RuntimeEnvironment.getApplication(), TAGActivity.class);
		it2.putExtra("tagId", 5);
		final TAGActivity b = Robolectric.buildActivity(TAGActivity.class, it2).setup().get();
		assertTrue(TestServer.await(() -> b.findViewById(R.id.empty_badnet).getVisibility() == View.VISIBLE));
	}
}
