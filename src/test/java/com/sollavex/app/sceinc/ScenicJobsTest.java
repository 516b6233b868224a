/*
 * Robolectric tests that open the scenic page, and the pages it launches, against a stub API
 * server that each test starts afresh, then wait until the asynchronously loaded data reaches the
 * views. Activities are built through open, which records each controller so that tearDown can
 * destroy every page before the server stops. Small helpers read TextView text, count the product
 * rows in one tab of a ViewPager, click a view and return the intent it started, find a view by
 * its exact text, and read the clipboard. The address and intro pages are built from intents
 * captured from clicks on the scenic page, so whatever the scenic page puts into those intents is
 * what they receive.
 */
package com.sollavex.app.sceinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 景区页（商品标签页、天气、相册、分享）、天气详情、地址地图、景区介绍。 */
@RunWith(RobolectricTestRunner.class)
public class ScenicJobsTest {

	/**
	 * Replaced in every setUp, so each test talks to its own server and data.
	 */
	private TestServer srv;
	private Application app;
	/** Opened pages: destroyed after each test, else their presenters stay on the event bus. */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The Robolectric runner has already created the Application here, which TestServer.start
		// requires.
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
	}

	@After
	public void tearDown() {
		// JUnit creates a new instance for each test, so this list only holds the pages of the
		// current test; they are destroyed before the server stops.
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
		srv.stop();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() drives the activity through create, start and resume, so its views exist on
		// return, but network data still arrives later and callers must await it.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private ScenicActivity_1 openScenic(long id) {
		// Every scenic page opened this way gets parent id 1; only the scenic id varies between
		// calls.
		return open(ScenicActivity_1.class, new Intent(app, ScenicActivity_1.class)
				.putExtra(ScenicActivity_1.EXTRA_SCENIC_ID, id).putExtra(ScenicActivity_1.EXTRA_PARENT_ID, 1L));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView; the Activity overload exists because
	 * an Activity is not a View.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Products a tab page's list shows (-1 while the page has no view yet). */
	private static int productsInTab(ViewPager pager, int child) {
		// ViewPager builds its page views lazily. Returning -1 instead of throwing lets an await
		// condition keep polling: before the second page exists, productsInTab(pager, 1) is -1 and
		// the condition stays false.
		if (pager.getChildCount() <= child) {
			return -1;
		}
		ListView l = (ListView) pager.getChildAt(child).findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Counts only ProductInfo items, so other adapter rows are not counted; an adapter holding
		// one such heading row and one product gives 1.
		int n = 0;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) instanceof ScenicEntity.ProductEntity.ProductInfo) {
				n++;
			}
		}
		return n;
	}

	private Intent click(Activity act, int id) {
		act.findViewById(id).performClick();
		// getNextStartedActivity consumes the recorded intent, and it is null when the click
		// started nothing, which makes callers fail at getComponent.
		return shadowOf(act).getNextStartedActivity();
	}

	private static View findText(View v, String s) {
		// Searches depth-first in child order, returns the first exact text match and returns null
		// when there is none.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), s);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private String clip() {
		// Reads the app-wide clipboard that the copy buttons write to.
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void scenicPageShowsSpotTabsWeatherAlbumShareAndOpensItsPages() throws Exception {
		ScenicActivity_1 act = openScenic(11);
		// The main scenic layout becoming visible is the signal that the detail response has been
		// applied; await gives up after about 10 seconds and the assertion then fails.
		assertTrue(TestServer.await(() -> act.findViewById(R.id.layout_scenic_total).getVisibility() == View.VISIBLE));
		assertEquals("从化温泉", text(act, R.id.txt_scenic_name));
		assertEquals("广州市从化区温泉镇温泉东路", text(act, R.id.txt_value_address));
		assertEquals("08:00-22:00", text(act, R.id.txt_value_open_time));
		assertEquals("从化碧水湾温泉度假村", text(act, R.id.scenic_package_place_name));
		assertEquals("已售1520", text(act, R.id.scenic_package_sell_count));
		assertEquals("3", text(act, R.id.pic_count)); // cover + 2 album photos
		// Weather text is filled in separately, after the detail, so it gets its own wait.
		assertTrue(TestServer.await(() -> text(act, R.id.txt_value_weather).startsWith("今日")));
		// tabs = the product's tags 温泉, 度假村; the second tab's product comes from "more products"
		ViewPager pager = (ViewPager) act.findViewById(R.id.id_stickynavlayout_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Both conditions stay false while a tab has no view yet (-1), so the wait also covers
		// page creation.
		assertTrue(TestServer.await(() -> productsInTab(pager, 0) == 1 && productsInTab(pager, 1) == 1));

		// The album intent's count of 3 agrees with the pic_count shown above.
		Intent album = click(act, R.id.img_corver);
		assertEquals(ImagePagerActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(3, album.getIntExtra(ImagePagerActivity.TAG_COUNT, 0));
		Intent weather = click(act, R.id.layout_scenic_weather);
		assertEquals("广州", weather.getStringExtra(WeatherDetailActivity.TAG_CITYNAME));
		assertEquals(AddressDetailActivity_v43.class.getName(), click(act, R.id.layout_scenic_address).getComponent().getClassName());
		assertEquals(HtmlActivity.class.getName(), click(act, R.id.txt_scenic_detail).getComponent().getClassName());
		Intent hot = click(act, R.id.layout_scenic_package);
		assertEquals(HotelDetailActivity.class.getName(), hot.getComponent().getClassName());
		// The product id is read under a literal key rather than a constant.
		assertEquals(1001L, hot.getLongExtra("extra_product_id", 0));

		// The share click opens a dialog; the copy-URL entry is found by its string resource text,
		// and findText returns null if the label changes.
		act.findViewById(R.id.bt_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		findText(share.getWindow().getDecorView(), app.getString(R.string.share_copy_url)).performClick();
		// The copied address ends in the scenic id 11 that openScenic passed.
		assertEquals("http://www.tripapp.example/scenic/info/11", clip());
	}

	@Test
	public void offlineUnknownOrLinkedScenicShowsItsState() throws Exception {
		// promotion link /<key>=<scenicId>
		Intent link = new Intent("android.intent.action.view.promotion", Uri.parse("sollavex://promotion/scenicid=51"));
		// setClass makes the intent explicit while keeping the promotion action and URI from which
		// the page reads the scenic id.
		link.setClass(app, ScenicActivity_1.class);
		ScenicActivity_1 offline = open(ScenicActivity_1.class, link);
		// Scenic 51 must show the offline message in empty_bad_network, a different view from the
		// generic emptyText used for the next two cases.
		assertTrue(TestServer.await(() -> offline.findViewById(R.id.empty_bad_network).getVisibility() == View.VISIBLE));
		assertEquals("该景区已下线,请返回首页刷新", text(offline, R.id.empty_bad_network));

		// 链接中的景区 id 不是数字：空状态
		Intent bad = new Intent("android.intent.action.view.promotion", Uri.parse("sollavex://promotion/scenicid=x"));
		bad.setClass(app, ScenicActivity_1.class);
		ScenicActivity_1 broken = open(ScenicActivity_1.class, bad);
		// A non-numeric id in the link must end in the generic empty view.
		assertTrue(TestServer.await(() -> broken.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE));

		// Id 999 is not in the stub data: the empty view appears and the main layout stays GONE.
		ScenicActivity_1 unknown = openScenic(999);
		assertTrue(TestServer.await(() -> unknown.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, unknown.findViewById(R.id.layout_scenic_total).getVisibility());
	}

	@Test
	public void weatherPageShowsTheCitysDaysOrItsAbsence() throws Exception {
		// Only this intent carries a scenic name; the second weather page gets just a city.
		Intent intent = new Intent(app, WeatherDetailActivity.class).putExtra(WeatherDetailActivity.TAG_CITYNAME, "三亚")
				.putExtra(WeatherDetailActivity.TAG_SCENICNAME, "亚龙湾");
		WeatherDetailActivity act = open(WeatherDetailActivity.class, intent);
		assertTrue(TestServer.await(() -> act.findViewById(R.id.weather_container).getVisibility() == View.VISIBLE));
		assertEquals("三亚", text(act, R.id.cityname));
		// Temperature is shown as high/low, for example 28/21 with a degree sign.
		assertEquals("28/21℃", text(act, R.id.temp));
		assertEquals("晴", text(act, R.id.rain));
		LinearLayout days = (LinearLayout) act.findViewById(R.id.weather_comp_info_list);
		// One row per forecast day; index 1 is the second day.
		assertEquals(3, days.getChildCount());
		assertEquals("阵雨", text(days.getChildAt(1), R.id.weatherinfo));

		// A city with no weather data must end with load_failed visible rather than the weather
		// container.
		Intent none = new Intent(app, WeatherDetailActivity.class).putExtra(WeatherDetailActivity.TAG_CITYNAME, "桂林");
		WeatherDetailActivity empty = open(WeatherDetailActivity.class, none);
		assertTrue(TestServer.await(() -> empty.findViewById(R.id.load_failed).getVisibility() == View.VISIBLE));
	}

	@Test
	public void addressPageShowsTheMapAddressCopiesAndNavigates() throws Exception {
		ScenicActivity_1 scenic = openScenic(11);
		assertTrue(TestServer.await(() -> scenic.findViewById(R.id.layout_scenic_total).getVisibility() == View.VISIBLE));
		// The intent comes from the scenic page's address click, so this page gets exactly what
		// the scenic page sends.
		AddressDetailActivity_v43 act = open(AddressDetailActivity_v43.class, click(scenic, R.id.layout_scenic_address));
		assertEquals("从化温泉", text(act, R.id.text_title));
		assertEquals("广州市从化区温泉镇温泉东路", text(act, R.id.tv_address));
		// the map's info window carries the address and the navigate button
		assertEquals("广州市从化区温泉镇温泉东路", text(act, R.id.tv_address_detail));
		// The copy button must put the plain address on the clipboard.
		act.findViewById(R.id.add_copy).performClick();
		assertEquals("广州市从化区温泉镇温泉东路", clip());
		Intent nav = click(act, R.id.btn_nagative);
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// The URI is passed as the failure message; the prefix checks only the start of the
		// latitude.
		assertTrue(nav.getDataString(), nav.getDataString().startsWith("geo:23.6"));
	}

	@Test
	public void htmlPageShowsTheScenicIntro() throws Exception {
		ScenicActivity_1 scenic = openScenic(11);
		assertTrue(TestServer.await(() -> scenic.findViewById(R.id.layout_scenic_total).getVisibility() == View.VISIBLE));
		// Built from the intent of the scenic page's detail click.
		HtmlActivity act = open(HtmlActivity.class, click(scenic, R.id.txt_scenic_detail));
		assertEquals("景区介绍", text(act, R.id.text_title));
		// The intro is checked through the HTML string last given to loadDataWithBaseURL, not
		// through rendered content.
		String html = shadowOf((WebView) act.findViewById(R.id.web_html)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>从化温泉被誉为“岭南第一温泉”，泉水为苏打温泉。</p>"));
	}
}
