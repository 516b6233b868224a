/*
 * Runs the rush-purchase confirm-and-pay screen against TestServer as user 10001. setUp finds that
 * user's order in status 1100 in the server data. open builds the same OrderInfo intent a rush-buy
 * flow sends. payWith fills in the contact form, picks the payment SDK item and presses pay. The
 * tests check the displayed order, that an unpaid SDK result leaves the order at 1100 and a paid
 * one moves it to 1101, and that an empty name or a short phone number starts nothing. tearDown
 * resets the SDK's paid flag, logs out and stops the server.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.booking.presenter.PaymentResultPresenter;
import com.sollavex.app.booking.view.PaymentResultActivity;
import com.sollavex.app.entity.GroupBuyPrice;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.widget.PayWayWidget;
import com.sollavex.stubserver.DataStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 抢购订单确认并支付：显示订单、联系人检查、支付宝未付/已付。 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAndPayJobsTest {

	private TestServer srv;
	private Application app;
	private JsonObject order;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		// If several orders match, the last one is kept; if none match, order stays null and open
		// fails at order.get.
		for (JsonElement e : srv.data().array("panicOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (DataStore.num(o, "userId") == 10001 && DataStore.num(o, "status") == 1100) {
				order = o;
			}
		}
	}

	@After
	public void tearDown() {
		PayTask.setPaidForTest(false);
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/** the Intent PanicbuyingActivity.toPay builds */
	private ConfirmAndPayOrderActivity open() {
		// The price comes from the server record, so the expected total shown on screen follows
		// the data.
		float price = order.get("price").getAsFloat();
		OrderInfo info = new OrderInfo();
		info.setRsId(DataStore.num(order, "resortId"));
		info.set_title("抢购产品");
		info.setOrderId(DataStore.str(order, "orderId"));
		info.setOrderNo(DataStore.str(order, "orderId"));
		info.set_name("抢购套餐");
		info.setTicket(false);
		info.setCancelPolicytxt(DataStore.str(srv.data().array("panicSales").get(0).getAsJsonObject(), "cancelPolicy"));
		info.setRoomsCount(1);
		info.setNightsCount(1);
		// Check-in and check-out fall on the same calendar day; the nights and rooms counts are
		// set to one separately.
		Calendar day = TestServer.calendar("2026-12-24");
		info.setCheckInDateCal(day);
		info.setCheckOutDate(day.getTime());
		// The total and the single per-day grid entry both carry the full price, matching the one
		// night.
		GroupBuyPrice total = new GroupBuyPrice();
		total.addMoney(price);
		GroupBuyPrice d = new GroupBuyPrice();
		d.addMoney(price);
		List<GroupBuyPrice> grid = new ArrayList<GroupBuyPrice>();
		grid.add(d);
		info.setTotalPrice(total);
		info.setGridPrice(grid);
		Intent i = new Intent(app, ConfirmAndPayOrderActivity.class);
		i.putExtra("OrderInfo", info);
		i.putExtra("panicbuy", true);
		i.putExtra("panicbuy_activity", 31);
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(ConfirmAndPayOrderActivity.class, i).setup().get();
	}

	private static String text(ConfirmAndPayOrderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private PaymentResultPresenter.ReceiverEntity payWith(final ConfirmAndPayOrderActivity a, String name, String phone)
			throws Exception {
		((EditText) a.findViewById(R.id.et_contact_name)).setText(name);
		((EditText) a.findViewById(R.id.et_contact_phone)).setText(phone);
		((PayWayWidget) a.findViewById(R.id.paywg)).checkPayItem(PayWayWidget.TYPE_ZFB);
		a.findViewById(R.id.btn_pay).performClick();
		// Waits for a started activity. If none was started, getNextStartedActivity yields null
		// and payWith returns null.
		TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		assertEquals(PaymentResultActivity.class.getName(), next.getComponent().getClassName());
		// The result screen's extra carries isPaySuccess, which the tests read.
		return (PaymentResultPresenter.ReceiverEntity) next.getSerializableExtra(PaymentResultActivity.EXTRA_DATA);
	}

	@Test
	public void showsOrderAndPaysUnpaidThenPaid() throws Exception {
		ConfirmAndPayOrderActivity a = open();
		assertEquals("抢购产品", text(a, R.id.tv_product_title));
		assertEquals("抢购套餐", text(a, R.id.tv_package_name));
		assertTrue(text(a, R.id.tv_checkin_date).contains(TestServer.day("2026-12-24")));
		// The expected text is the yuan sign followed by the price read as an integer.
		assertEquals("¥" + order.get("price").getAsInt(), text(a, R.id.tv_total_price));
		assertEquals("抢购成功后不退不改", text(a, R.id.tv_cancel_policy).trim()); // 服务器的 HTML 按 HTML 显示

		// The paid flag is still false, so the result is unpaid and the server leaves the order at
		// 1100.
		PaymentResultPresenter.ReceiverEntity r = payWith(a, "张三", "13800000001");
		assertFalse(r.isPaySuccess);
		assertEquals(1100, DataStore.num(order, "status"));

		// With the flag set, a fresh screen pays the same order and the server moves it to 1101.
		PayTask.setPaidForTest(true);
		r = payWith(open(), "张三", "13800000001");
		assertTrue(r.isPaySuccess);
		assertEquals(1101, DataStore.num(order, "status"));
	}

	@Test
	public void emptyNameAndWrongPhoneRefused() throws Exception {
		PayTask.setPaidForTest(true);
		// Each pair breaks one rule: an empty name, or a seven-digit phone number.
		for (String[] contact : new String[][] { { "", "13800000001" }, { "张三", "1380000" } }) {
			ConfirmAndPayOrderActivity a = open();
			((EditText) a.findViewById(R.id.et_contact_name)).setText(contact[0]);
			((EditText) a.findViewById(R.id.et_contact_phone)).setText(contact[1]);
			((PayWayWidget) a.findViewById(R.id.paywg)).checkPayItem(PayWayWidget.TYPE_ZFB);
			a.findViewById(R.id.btn_pay).performClick();
			// With no activity to wait for, the loop gives the pay click about half a second (25 ×
			// 20 ms) of idled main-looper time before asserting that nothing started.
			for (int i = 0; i < 25; i++) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertNull(shadowOf(a).getNextStartedActivity());
			// Even with the paid flag set, rejected input leaves the order at 1100.
			assertEquals(1100, DataStore.num(order, "status"));
		}
	}
}
