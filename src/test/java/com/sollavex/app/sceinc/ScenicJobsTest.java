package com.sollavex.app.sceinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.sollavex.app.ImagePagerActivity;
import com.sollavex.app.R;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.sceinc.view.AddressDetailActivity_v43;
import com.sollavex.app.sceinc.view.HtmlActivity;
import com.sollavex.app.sceinc.view.ScenicActivity_1;
import com.sollavex.app.sceinc.view.WeatherDetailActivity;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.model.entity.scenic.ScenicEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 景区页（商品标签页、天气、相册）、天气详情、地址地图、景区介绍。 */
@RunWith(RobolectricTestRunner.class)
public class ScenicJobsTest {

	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	private ScenicActivity_1 openScenic(long id) {
		Intent intent = new Intent(app, ScenicActivity_1.class).putExtra(ScenicActivity_1.EXTRA_SCENIC_ID, id)
				.putExtra(ScenicActivity_1.EXTRA_PARENT_ID, 1L);
		return Robolectric.buildActivity(ScenicActivity_1.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Products shown by the tab pages (every page's list, in page order of the pager's children). */
	private static int productsInTab(ViewPager pager, int child) {
		if (pager.getChildCount() <= child) {
			return -1;
		}
		ListView l = (ListView) pager.getChildAt(child).findViewById(R.id.id_stickynavlayout_innerscrollview);
		int n = 0;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) instanceof ScenicEntity.ProductEntity.ProductInfo) {
				n++;
			}
		}
		return n;
	}


	@Test
	public void offlineOrUnknownScenicShowsItsState() throws Exception {
		ScenicActivity_1 offline = openScenic(51);
		assertTrue(TestServer.await(() -> offline.findViewById(R.id.empty_bad_network).getVisibility() == View.VISIBLE));
		assertEquals("该景区已下线,请返回首页刷新", text(offline, R.id.empty_bad_network));

		ScenicActivity_1 unknown = openScenic(999);
		assertTrue(TestServer.await(() -> unknown.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, unknown.findViewById(R.id.layout_scenic_total).getVisibility());
	}

	@Test
	public void weatherPageShowsTheCitysDaysOrItsAbsence() throws Exception {
		Intent intent = new Intent(app, WeatherDetailActivity.class).putExtra(WeatherDetailActivity.TAG_CITYNAME, "三亚")
				.putExtra(WeatherDetailActivity.TAG_SCENICNAME, "亚龙湾");
		WeatherDetailActivity act = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
		assertTrue(TestServer.await(() -> act.findViewById(R.id.weather_container).getVisibility() == View.VISIBLE));
		assertEquals("三亚", text(act, R.id.cityname));
		assertEquals("28/21℃", text(act, R.id.temp));
		assertEquals("晴", text(act, R.id.rain));
		LinearLayout days = (LinearLayout) act.findViewById(R.id.weather_comp_info_list);
		assertEquals(3, days.getChildCount());
		assertEquals("阵雨", text(days.getChildAt(1), R.id.weatherinfo));

		Intent none = new Intent(app, WeatherDetailActivity.class).putExtra(WeatherDetailActivity.TAG_CITYNAME, "桂林");
		WeatherDetailActivity empty = Robolectric.buildActivity(WeatherDetailActivity.class, none).setup().get();
		assertTrue(TestServer.await(() -> empty.findViewById(R.id.load_failed).getVisibility() == View.VISIBLE));
	}
}
