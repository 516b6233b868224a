/*
 * Robolectric tests cover picking a travel date in the price calendar, the plain date picker,
 * filling in the booking form and the recommended add-on packages, all against a local stub server
 * with user 10001 logged in. setUp also finds package 7001's JSON in the server data, so expected
 * prices, items and cancel policies come from the same data the app receives. The calendar is
 * opened as the product page would open it, after cachePackages stores the server's package answer
 * in the booking cache. openBooking, submit and the view-walking helpers let each test compare
 * what the screens show with the orders the server records.
 */
package com.sollavex.app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sollavex.app.DateOfTravelActivity;
import com.sollavex.app.MoreBookingCalendarActivity_v42;
import com.sollavex.app.NBookingActivity;
import com.sollavex.app.OrderDetailActivity_v42;
import com.sollavex.app.OrderJobsTest;
import com.sollavex.app.R;
import com.sollavex.app.RecommendPkgActivity;
import com.sollavex.app.SimpleTextDialogActivity;
import com.sollavex.app.booking.view.PaymentActivity;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.widget.NBookingItemView;
import com.sollavex.stubserver.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 选出行日期（价格日历）、填写订单并提交。 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	/**
	 * Ids of the product, package and channel in the stub data; the calendar, the booking form and
	 * the direct server call all use these same three.
	 */
	private static final long PRODUCT = 1001;
	private static final long PACKAGE = 7001;
	private static final long CHANNEL = 5001;

	private TestServer srv;
	private Application app;
	/**
	 * Package 7001 as the server stores it. The last matching entry wins, and the field stays null
	 * if no product has that package.
	 */
	private JsonObject pkg;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		for (JsonElement p : srv.data().array("products")) {
			for (JsonElement k : p.getAsJsonObject().getAsJsonArray("packages")) {
				if (DataStore.num(k.getAsJsonObject(), "packageId") == PACKAGE) {
					pkg = k.getAsJsonObject();
				}
			}
		}
	}

	@After
	public void tearDown() {
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/** what the product page's package list does: keep the package answer in the booking cache */
	private static void cachePackages(long packageId, Calendar start, Calendar end) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final String[] raw = new String[1];
		// The dates go out as yyyy-MM-dd via %tF. A failure stores an empty string so the wait
		// below still ends. The cache is cleaned before the answer is inserted.
		APIRestClient.getOrderPackageInfos(app, packageId, PRODUCT, String.format("%tF", start), String.format("%tF", end),
				CHANNEL, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						raw[0] = new String(body);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						raw[0] = "";
					}
				});
		assertTrue(TestServer.await(() -> raw[0] != null));
		CacheBookingDataDao dao = new CacheBookingDataDao(app);
		dao.clean();
		dao.insertCacheData(raw[0]);
	}

	private double priceOn(String date) {
		for (JsonElement e : pkg.getAsJsonArray("prices")) {
			// Compares TestServer.day of the date with each row's date and throws an
			// AssertionError naming the date when no price row matches.
			if (TestServer.day(date).equals(DataStore.str(e.getAsJsonObject(), "date"))) {
				return e.getAsJsonObject().get("price").getAsDouble();
			}
		}
		throw new AssertionError(date);
	}

	/** the day's cell of the month view (its text starts with the day of month) */
	private static TextView cell(View v, int dayOfMonth) {
		// The trailing newline keeps day 2 from matching a cell whose text starts with 24. The
		// search is depth-first and returns the first match, or null when there is none.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(dayOfMonth + "\n")) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = cell(((ViewGroup) v).getChildAt(i), dayOfMonth);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** as the product page's "more dates" opens it */
	private static MoreBookingCalendarActivity_v42 openCalendar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Calendar start = Calendar.getInstance();
		Calendar end = TestServer.calendar("2027-01-31");
		// The package answer is cached from today to 2027-01-31 before the activity is built, so
		// the cache already holds it when the screen is set up.
		cachePackages(PACKAGE, start, end);
		Intent i = new Intent(app, MoreBookingCalendarActivity_v42.class);
		i.putExtra("channelLinkId", CHANNEL);
		i.putExtra("packageId", PACKAGE);
		i.putExtra("productId", PRODUCT);
		i.putExtra("startDate", start);
		i.putExtra("endDate", end);
		i.putExtra("limitEndDate", TestServer.calendar("2027-03-31"));
		i.putExtra("cancelRegulation", "入住前1天18:00前可免费取消");
		i.putExtra("intentAction", 3);
		i.putExtra("packageName", "从化碧水湾温泉度假村");
		return Robolectric.buildActivity(MoreBookingCalendarActivity_v42.class, i).setup().get();
	}

	/** the cell of the data's date (moved as the data is) in its month view; the months start with this month */
	private static TextView cellOf(MoreBookingCalendarActivity_v42 a, String date) {
		Calendar d = TestServer.calendar(date);
		Calendar now = Calendar.getInstance();
		ListView lv = (ListView) a.findViewById(R.id.calendar_listview);
		// The row index is the month distance from now, using Calendar's zero-based months. From
		// November 2026 (10) to January 2027 (0) it is 12 + 0 - 10 = 2. getView with no recycled
		// view builds that month's view afresh.
		int month = (d.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + d.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		return cell(lv.getAdapter().getView(month, null, lv), d.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void calendarShowsPriceAndStockSoldOutRefusedDayOpensBooking() throws Exception {
		MoreBookingCalendarActivity_v42 a = openCalendar();
		// A priced day's cell ends with ¥ and the price as StringUtils.floatToString prints it. A
		// sold-out day ends with 售罄, and clicking it starts nothing.
		assertTrue(cellOf(a, "2026-12-24").getText().toString().endsWith("¥" + StringUtils.floatToString((float) priceOn("2026-12-24"))));
		assertTrue(cellOf(a, "2026-12-26").getText().toString().endsWith("售罄"));

		cellOf(a, "2026-12-26").performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		cellOf(a, "2026-12-24").performClick();
		// Clicking a priced day opens the booking form with that day as firstDate.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NBookingActivity.class.getName(), next.getComponent().getClassName());
		Calendar first = (Calendar) next.getSerializableExtra("firstDate");
		assertEquals(TestServer.day("2026-12-24"), String.format("%tF", first));

		// 加载更多断网后点页脚重试：与直接点一次加载的月份相同
		MoreBookingCalendarActivity_v42 direct = openCalendar();
		ListView directList = (ListView) direct.findViewById(R.id.calendar_listview);
		// A second calendar's single footer load is the reference. months is its row count before
		// loading, and both lists must grow past it.
		int months = TestServer.rows(directList);
		((View) ReflectionHelpers.getField(direct, "mFooterView")).performClick();
		assertTrue(TestServer.await(() -> TestServer.rows(directList) > months));
		ListView lv = (ListView) a.findViewById(R.id.calendar_listview);
		View footer = ReflectionHelpers.getField(a, "mFooterView");
		// Pointing the base url at port 1 on localhost makes the load fail, and the footer's own
		// text then starts with the network error message.
		com.sollavex.app.net.UrlConfig.setBaseUrl("http://127.0.0.1:1/");
		footer.performClick();
		assertTrue(TestServer.await(() -> ((TextView) ReflectionHelpers.getField(footer, "mTextView")).getText().toString().startsWith("网络错误")));
		com.sollavex.app.net.UrlConfig.setBaseUrl(srv.baseUrl());
		footer.performClick();
		assertTrue(TestServer.await(() -> TestServer.rows(lv) > months));
		// settle and the final idle let the parsed answer reach the list before the counts are
		// compared. Equal counts mean the failed attempt neither skipped nor repeated a month.
		TestServer.settle();
		Thread.sleep(300); // 回答在自己的线程里解析
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(TestServer.rows(directList), TestServer.rows(lv));
	}

	@Test
	public void travelDatePickerRefusesPastDaysAndReturnsTheChosenDay() throws Exception {
		Intent i = new Intent(app, DateOfTravelActivity.class); // as the product page's date field starts it
		i.putExtra(DateOfTravelActivity.SELECT_DATE, (Calendar) null);
		DateOfTravelActivity a = Robolectric.buildActivity(DateOfTravelActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.calendar_listview);
		Calendar today = Calendar.getInstance();
		View month = lv.getAdapter().getView(0, null, lv);
		// Yesterday is in the first month's view only when today is not the 1st, so the past-day
		// refusal is checked only then. A refused click leaves no result intent.
		if (today.get(Calendar.DAY_OF_MONTH) > 1) {
			cell(month, today.get(Calendar.DAY_OF_MONTH) - 1).performClick();
			assertNull(shadowOf(a).getResultIntent());
		}
		// next moves one month forward and then its day is set to 15. From January 31, add gives
		// February 28 or 29 and set gives February 15, the day clicked in row 1.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		cell(lv.getAdapter().getView(1, null, lv), 15).performClick();
		Calendar chosen = (Calendar) shadowOf(a).getResultIntent().getSerializableExtra(DateOfTravelActivity.SELECT_DATE);
		next.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(String.format("%tF", next), String.format("%tF", chosen));
		assertTrue(a.isFinishing());
	}

	/** the booking form for 2026-12-24, opened from the calendar (the user 10001 logged in, as setUp does) */
	public static NBookingActivity openBooking() throws Exception {
		// Waits until the final price text is filled, which marks the form as priced. The method
		// is public so other tests can start from the same form.
		MoreBookingCalendarActivity_v42 cal = openCalendar();
		cellOf(cal, "2026-12-24").performClick();
		final NBookingActivity a = Robolectric.buildActivity(NBookingActivity.class,
				shadowOf(cal).getNextStartedActivity()).setup().get();
		assertTrue(TestServer.await(() -> ((TextView) a.findViewById(R.id.tv_final_price)).getText().length() > 0));
		return a;
	}

	private static String text(NBookingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Object toast(NBookingActivity a) {
		// Returns the text of the form's last toast, or null while it has shown none. The field
		// keeps its value, which is why a test that resubmits clears it first.
		Object t = ReflectionHelpers.getField(a, "mActivityToast");
		return t == null ? null : ((SuperToast) t).getText().toString();
	}

	/**
	 * Returns the started payment intent, or null when a check refused the form. The idle lets the
	 * click's checks run, and only a missing toast makes it wait for the server.
	 */
	private static Intent submit(final NBookingActivity a, String name, String phone) throws Exception {
		((EditText) a.findViewById(R.id.et_info_1)).setText(name);
		((EditText) a.findViewById(R.id.et_info_2)).setText(phone);
		a.findViewById(R.id.next_to_pay).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		if (toast(a) == null) { // 检查都通过了：等服务器答复
			TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		}
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void fillOrderCountFollowsPriceAndSubmit() throws Exception {
		NBookingActivity a = openBooking();
		float price = (float) priceOn("2026-12-24");
		assertEquals("入住日期", text(a, R.id.tv_travel_date_title)); // 套餐含客房
		View loading = a.findViewById(R.id.prg_discount_option_loading); // 会员的优惠载入完
		assertTrue(TestServer.await(() -> loading.getVisibility() == View.GONE));
		// Only digits and the point are kept from the price text, so currency signs drop out.
		float one = Float.parseFloat(text(a, R.id.tv_final_price).replaceAll("[^0-9.]", "")); // 已减去优惠
		a.findViewById(R.id.pkgselector).findViewById(R.id.btn_add).performClick(); // 两份：优惠重新载入
		assertTrue(TestServer.await(() -> loading.getVisibility() == View.GONE));
		float two = Float.parseFloat(text(a, R.id.tv_final_price).replaceAll("[^0-9.]", ""));
		// The second unit adds exactly the day's price, so the discount stays the same. With a
		// price of 598, two must equal one + 598.
		assertEquals(one + price, two, 0.01f);

		int orders = srv.data().array("orders").size();
		// The server appends an order with two units and a total of twice the undiscounted price.
		// Its amount equals the discounted total, which payment also receives as payprice.
		Intent pay = submit(a, "张三", "13800000001");
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orders + 1, srv.data().array("orders").size());
		JsonObject order = srv.data().array("orders").get(orders).getAsJsonObject();
		assertEquals(DataStore.str(order, "orderNo"), pay.getStringExtra("orderNo"));
		assertEquals(TestServer.day("2026-12-24"), DataStore.str(order, "checkInDate"));
		assertEquals(2, DataStore.num(order, "count"));
		assertEquals("张三", DataStore.str(order, "contactName"));
		assertEquals(2 * price, order.get("totalAmount").getAsFloat(), 0.01f);
		assertEquals(two, order.get("amount").getAsFloat(), 0.01f);
		assertEquals(two, pay.getFloatExtra("payprice", 0), 0.01f);
	}

	@Test
	public void emptyNameOrWrongPhoneRefused() throws Exception {
		NBookingActivity a = openBooking();
		int orders = srv.data().array("orders").size();
		// Neither refusal reaches the server: an empty name and a seven-digit phone each give
		// their own toast, and the order count stays the same.
		assertNull(submit(a, "", "13800000001"));
		assertEquals("请填写联系人姓名", toast(a));
		assertNull(submit(a, "张三", "1380000"));
		assertEquals("请填写正确的手机号码", toast(a));
		assertEquals(orders, srv.data().array("orders").size());
	}

	@Test
	public void loggedOutGuestOrderLogsIn() throws Exception {
		UserInfoOperation.getInstance().logout(app);
		NBookingActivity a = openBooking();
		// Logged out, the submit button offers guest booking. The server user whose phone is the
		// contact phone owns the new order, and the app ends up logged in with that user's
		// security key.
		assertEquals("非会员快捷预订", text(a, R.id.next_to_pay));
		Intent pay = submit(a, "李四", "13900000009");
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject order = srv.data().array("orders").get(srv.data().array("orders").size() - 1).getAsJsonObject();
		JsonObject user = null;
		for (JsonElement e : srv.data().array("users")) {
			if ("13900000009".equals(DataStore.str(e.getAsJsonObject(), "phone"))) {
				user = e.getAsJsonObject();
			}
		}
		assertEquals(DataStore.num(user, "userId"), DataStore.num(order, "userId"));
		assertTrue(UserInfoOperation.getInstance().isLogin());
		assertEquals(DataStore.str(user, "securityKey"), UserInfoOperation.getInstance().getSecurityKey());
	}

	@Test
	public void cancelRuleIsStrictestOfThePackageItems() throws Exception {
		final NBookingActivity a = openBooking();
		String rule = null;
		long level = -1;
		// The expected rule is the policy with the highest level among the package's items. The
		// strict comparison keeps the first one seen on ties, and starting at -1 lets any level of
		// 0 or more count.
		for (JsonElement e : srv.data().array("cancelPolicies")) {
			JsonObject p = e.getAsJsonObject();
			long item = DataStore.num(p, "itemId");
			for (JsonElement it : pkg.getAsJsonArray("items")) {
				if (DataStore.num(it.getAsJsonObject(), "itemId") == item && DataStore.num(p, "level") > level) {
					level = DataStore.num(p, "level");
					rule = DataStore.str(p, "rule");
				}
			}
		}
		a.findViewById(R.id.rule_link_bar).performClick();
		// The rule dialog starts asynchronously, so the test waits before checking its content
		// extra and the text the dialog shows.
		assertTrue(TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent dlg = shadowOf(a).getNextStartedActivity();
		assertEquals(SimpleTextDialogActivity.class.getName(), dlg.getComponent().getClassName());
		assertEquals(rule, dlg.getStringExtra("content"));
		SimpleTextDialogActivity shown = Robolectric.buildActivity(SimpleTextDialogActivity.class, dlg).setup().get();
		assertTrue(((TextView) shown.findViewById(R.id.content)).getText().toString().contains(rule));
	}

	/** the item rows of a container, in order */
	private static List<NBookingItemView> rows(View v, List<NBookingItemView> out) {
		// Collects rows depth-first in layout order and does not search inside a row, so nested
		// item views are not counted twice.
		if (v instanceof NBookingItemView) {
			out.add((NBookingItemView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				rows(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static String itemName(NBookingItemView row) {
		return ((TextView) row.findViewById(R.id.descname)).getText().toString();
	}

	@Test
	public void roomNightsAddAnExtraNightAtTheExtensionPrice() throws Exception {
		NBookingActivity a = openBooking();
		NBookingItemView room = rows(a.findViewById(R.id.room_item_container), new ArrayList<NBookingItemView>()).get(0);
		assertEquals("豪华房", itemName(room));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // 日期栈的动画走完
		float before = Float.parseFloat(text(a, R.id.tv_final_price).replaceAll("[^0-9.]", "")); // 已减去的优惠不变
		((View) ReflectionHelpers.getField(room, "mAddDayBtn")).performClick(); // 续住一晚：12-25，按续住套餐 7101 的价
		// The extra night raises the shown total by exactly 428: if before were 1000, the text
		// must contain 1428 as floatToString prints it. The order total is the day's price plus
		// 428.
		assertTrue(text(a, R.id.tv_final_price).contains(StringUtils.floatToString(before + 428)));
		float total = (float) priceOn("2026-12-24") + 428;
		submit(a, "张三", "13800000001");
		JsonObject order = srv.data().array("orders").get(srv.data().array("orders").size() - 1).getAsJsonObject();
		assertEquals(total, order.get("totalAmount").getAsFloat(), 0.01f);
	}

	@Test
	public void chooseSomeSetRefusedUntilAnItemIsChosen() throws Exception {
		// Package 7002's answer is cached first, since the form reads the package from the booking
		// cache just as the calendar path does.
		cachePackages(7002, Calendar.getInstance(), TestServer.calendar("2027-01-31"));
		Intent i = new Intent(app, NBookingActivity.class); // as startNBookingActivity builds it
		i.putExtra("firstDate", TestServer.calendar("2026-12-24"));
		i.putExtra("channelLinkId", CHANNEL);
		i.putExtra("packageId", 7002L);
		i.putExtra("productId", PRODUCT);
		final NBookingActivity a = Robolectric.buildActivity(NBookingActivity.class, i).setup().get();
		assertTrue(TestServer.await(() -> ((TextView) a.findViewById(R.id.tv_final_price)).getText().length() > 0));
		int orders = srv.data().array("orders").size();
		// Until an item of the set is chosen, submit is refused with a toast and no order is made.
		assertNull(submit(a, "张三", "13800000001"));
		assertEquals("尚未完成套餐选择", toast(a));
		assertEquals(orders, srv.data().array("orders").size());
		for (NBookingItemView row : rows(a.findViewById(R.id.other_item_container), new ArrayList<NBookingItemView>())) {
			if ("西式自助早餐".equals(itemName(row))) {
				row.findViewById(R.id.multicb).performClick();
			}
		}
		// The earlier refusal's toast is cleared so submit waits for the payment screen instead of
		// returning at once.
		ReflectionHelpers.setField(a, "mActivityToast", null);
		assertEquals(PaymentActivity.class.getName(), submit(a, "张三", "13800000001").getComponent().getClassName());
		assertEquals(orders + 1, srv.data().array("orders").size());
		// 订单详情列出 2选1 里选中的那一项，没选的不列
		JsonObject order = srv.data().array("orders").get(orders).getAsJsonObject();
		OrderDetailActivity_v42 detail = OrderJobsTest.detail(DataStore.str(order, "orderNo"));
		final TextView product = (TextView) detail.findViewById(R.id.product_name);
		assertTrue(TestServer.await(() -> product.getText().length() > 0));
		List<String> texts = OrderJobsTest.texts(detail.findViewById(android.R.id.content), new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("西式自助早餐") && !texts.contains("中式早餐"));
	}

	@Test
	public void recommendedPackagesListedAndChoiceHandedBack() throws Exception {
		NBookingActivity a = openBooking();
		// With two units, the order detail later lists the main package per unit as ¥598 x 2份.
		a.findViewById(R.id.pkgselector).findViewById(R.id.btn_add).performClick(); // 两份
		a.findViewById(R.id.recmd_item_group).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommendPkgActivity.class.getName(), next.getComponent().getClassName());
		RecommendPkgActivity r = Robolectric.buildActivity(RecommendPkgActivity.class, next).setup().get();
		List<NBookingItemView> list = rows(r.findViewById(R.id.recommenitems), new ArrayList<NBookingItemView>());
		assertEquals(1, list.size()); // 7101 续住是单项客房，不在推荐里
		assertEquals("SPA按摩60分钟", itemName(list.get(0)));
		list.get(0).findViewById(R.id.multicb).performClick(); // 选了却没选使用日期：不交回
		r.findViewById(R.id.next_to_pay).performClick();
		assertTrue(!r.isFinishing());
		// A use date is chosen through the row's date group, a day cell and the commit button.
		// Only then does next_to_pay return RESULT_OK with the item's price of 168.
		list.get(0).findViewById(R.id.travel_date_group).performClick(); // 选使用日期
		cell(r.findViewById(R.id.monthcontainer), TestServer.calendar("2026-12-24").get(Calendar.DAY_OF_MONTH)).performClick();
		r.findViewById(R.id.commitbtn).performClick();
		r.findViewById(R.id.next_to_pay).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(r).getResultCode());
		Intent back = shadowOf(r).getResultIntent();
		assertEquals(168f, back.getFloatExtra(RecommendPkgActivity.INTENT_ARG_PRICE, -1), 0.01f);
		float before = Float.parseFloat(text(a, R.id.tv_final_price).replaceAll("[^0-9.]", ""));
		// receiveResult feeds the choice back as if the recommendation screen had returned, and
		// the entry row then shows its price.
		shadowOf(a).receiveResult(next, android.app.Activity.RESULT_OK, back);
		assertEquals("+ ¥ 168", text(a, R.id.tv_recmd_item_entry_desc));
		assertTrue(Float.parseFloat(text(a, R.id.tv_final_price).replaceAll("[^0-9.]", "")) >= before + 168); // 优惠随总价重算

		// 订单详情：主套餐按每份的价格，再搭配的套餐列出它的服务项；费用每套餐一行，合起来是订单总价
		View loading = a.findViewById(R.id.prg_discount_option_loading); // 优惠按新的套餐重新载入完
		assertTrue(TestServer.await(() -> loading.getVisibility() == View.GONE));
		submit(a, "张三", "13800000001");
		JsonObject order = srv.data().array("orders").get(srv.data().array("orders").size() - 1).getAsJsonObject();
		OrderDetailActivity_v42 detail = OrderJobsTest.detail(DataStore.str(order, "orderNo"));
		final TextView product = (TextView) detail.findViewById(R.id.product_name);
		assertTrue(TestServer.await(() -> product.getText().length() > 0));
		List<String> texts = OrderJobsTest.texts(detail.findViewById(android.R.id.content), new ArrayList<String>());
		// The amounts add up: 598 x 2 = 1196 for the main package plus 168 for the add-on gives
		// the order total 1364.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¥598 x 2份", "SPA按摩60分钟", "1份", "温泉SPA按摩",
				"¥168 x 1份", "¥1196", "¥168", "订单总价", "¥1364")));
	}
}
