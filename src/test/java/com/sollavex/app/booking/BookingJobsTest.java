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
import com.sollavex.app.R;
import com.sollavex.app.SimpleTextDialogActivity;
import com.sollavex.app.booking.view.PaymentActivity;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import java.util.Calendar;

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

	private static final long PRODUCT = 1001;
	private static final long PACKAGE = 7001;
	private static final long CHANNEL = 5001;

	private TestServer srv;
	private Application app;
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

	private static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d);
		return c;
	}

	/** what the product page's package list does: keep the package answer in the booking cache */
	private void cachePackages(Calendar start, Calendar end) throws Exception {
		final String[] raw = new String[1];
		APIRestClient.getOrderPackageInfos(app, PACKAGE, PRODUCT, String.format("%tF", start), String.format("%tF", end),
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
			if (date.equals(DataStore.str(e.getAsJsonObject(), "date"))) {
				return e.getAsJsonObject().get("price").getAsDouble();
			}
		}
		throw new AssertionError(date);
	}

	/** the day's cell of the month view (its text starts with the day of month) */
	private static TextView cell(View v, int dayOfMonth) {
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
	private MoreBookingCalendarActivity_v42 openCalendar() throws Exception {
		Calendar start = Calendar.getInstance();
		Calendar end = day(2027, Calendar.JANUARY, 31);
		cachePackages(start, end);
		Intent i = new Intent(app, MoreBookingCalendarActivity_v42.class);
		i.putExtra("channelLinkId", CHANNEL);
		i.putExtra("packageId", PACKAGE);
		i.putExtra("productId", PRODUCT);
		i.putExtra("startDate", start);
		i.putExtra("endDate", end);
		i.putExtra("limitEndDate", day(2027, Calendar.MARCH, 31));
		i.putExtra("cancelRegulation", "入住前1天18:00前可免费取消");
		i.putExtra("intentAction", 3);
		i.putExtra("packageName", "从化碧水湾温泉度假村");
		return Robolectric.buildActivity(MoreBookingCalendarActivity_v42.class, i).setup().get();
	}

	private static View december(MoreBookingCalendarActivity_v42 a) {
		ListView lv = (ListView) a.findViewById(R.id.calendar_listview);
		return lv.getAdapter().getView(0, null, lv);
	}

	@Test
	public void calendarShowsPriceAndStockSoldOutRefusedDayOpensBooking() throws Exception {
		MoreBookingCalendarActivity_v42 a = openCalendar();
		View month = december(a);
		assertTrue(cell(month, 24).getText().toString().endsWith("¥" + StringUtils.floatToString((float) priceOn("2026-12-24"))));
		assertTrue(cell(month, 26).getText().toString().endsWith("售罄"));

		cell(month, 26).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		cell(month, 24).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NBookingActivity.class.getName(), next.getComponent().getClassName());
		Calendar first = (Calendar) next.getSerializableExtra("firstDate");
		assertEquals("2026-12-24", String.format("%tF", first));
	}

	@Test
	public void travelDatePickerRefusesPastDaysAndReturnsTheChosenDay() throws Exception {
		Intent i = new Intent(app, DateOfTravelActivity.class); // as the product page's date field starts it
		i.putExtra(DateOfTravelActivity.SELECT_DATE, (Calendar) null);
		DateOfTravelActivity a = Robolectric.buildActivity(DateOfTravelActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.calendar_listview);
		Calendar today = Calendar.getInstance();
		View month = lv.getAdapter().getView(0, null, lv);
		if (today.get(Calendar.DAY_OF_MONTH) > 1) {
			cell(month, today.get(Calendar.DAY_OF_MONTH) - 1).performClick();
			assertNull(shadowOf(a).getResultIntent());
		}
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		cell(lv.getAdapter().getView(1, null, lv), 15).performClick();
		Calendar chosen = (Calendar) shadowOf(a).getResultIntent().getSerializableExtra(DateOfTravelActivity.SELECT_DATE);
		next.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(String.format("%tF", next), String.format("%tF", chosen));
		assertTrue(a.isFinishing());
	}

	/** the booking form for 2026-12-24, opened from the calendar */
	private NBookingActivity openBooking() throws Exception {
		MoreBookingCalendarActivity_v42 cal = openCalendar();
		cell(december(cal), 24).performClick();
		final NBookingActivity a = Robolectric.buildActivity(NBookingActivity.class,
				shadowOf(cal).getNextStartedActivity()).setup().get();
		assertTrue(TestServer.await(() -> ((TextView) a.findViewById(R.id.tv_final_price)).getText().length() > 0));
		return a;
	}

	private static String text(NBookingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Object toast(NBookingActivity a) {
		Object t = ReflectionHelpers.getField(a, "mActivityToast");
		return t == null ? null : ((SuperToast) t).getText().toString();
	}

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
		assertTrue(text(a, R.id.tv_final_price).contains(StringUtils.floatToString(price)));
		a.findViewById(R.id.pkgselector).findViewById(R.id.btn_add).performClick();
		assertTrue(text(a, R.id.tv_final_price).contains(StringUtils.floatToString(2 * price)));

		int orders = srv.data().array("orders").size();
		Intent pay = submit(a, "张三", "13800000001");
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orders + 1, srv.data().array("orders").size());
		JsonObject order = srv.data().array("orders").get(orders).getAsJsonObject();
		assertEquals(DataStore.str(order, "orderNo"), pay.getStringExtra("orderNo"));
		assertEquals("2026-12-24", DataStore.str(order, "checkInDate"));
		assertEquals(2, DataStore.num(order, "count"));
		assertEquals("张三", DataStore.str(order, "contactName"));
		assertEquals(2 * price, order.get("amount").getAsFloat(), 0.01f);
		assertEquals(2 * price, pay.getFloatExtra("payprice", 0), 0.01f);
	}

	@Test
	public void emptyNameOrWrongPhoneRefused() throws Exception {
		NBookingActivity a = openBooking();
		int orders = srv.data().array("orders").size();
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
		assertTrue(TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent dlg = shadowOf(a).getNextStartedActivity();
		assertEquals(SimpleTextDialogActivity.class.getName(), dlg.getComponent().getClassName());
		assertEquals(rule, dlg.getStringExtra("content"));
		SimpleTextDialogActivity shown = Robolectric.buildActivity(SimpleTextDialogActivity.class, dlg).setup().get();
		assertTrue(((TextView) shown.findViewById(R.id.content)).getText().toString().contains(rule));
	}
}
