/*
 * Drives the booking payment flow under Robolectric against a local TestServer. Each test logs in
 * as user 10001 and opens PaymentActivity for that user's unpaid order. It then selects a pay
 * type, presses confirm, and follows the started intents to PaymentResultActivity, either directly
 * or through WXPayEntryActivity or the UnionPay PayActivity. Tests read status from the order
 * object taken in setUp, so they rely on that object showing what the server records. Paid flags
 * on the three SDK classes decide the outcome, and tearDown clears all of them after every test.
 */
package com.sollavex.app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.OrderDetailActivity_v42;
import com.sollavex.app.R;
import com.sollavex.app.booking.presenter.PaymentResultPresenter;
import com.sollavex.app.booking.view.PaymentActivity;
import com.sollavex.app.booking.view.PaymentResultActivity;
import com.sollavex.app.booking.widget.PayListView;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.PayType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panicshare.ShareDialogActivity;
import com.sollavex.app.panicshare.presenter.PanicSharePresenterImp;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.wxapi.WXPayEntryActivity;
import com.sollavex.stubserver.DataStore;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** 支付订单：支付宝未付（订单仍未付）/已付（服务器记为已付，结果页显示成功）；微信结果经 WXPayEntryActivity 到结果页；银联经支付界面返回。微信/银联付款后服务器记为已付。 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	private TestServer srv;
	private Application app;
	/**
	 * The order every test pays for, taken from the server data in setUp.
	 */
	private JsonObject order;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A fresh server for each test; tearDown stops it.
		srv = TestServer.start();
		// Logs in with the same user id that the loop below filters orders by.
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		for (JsonElement e : srv.data().array("orders")) {
			JsonObject o = e.getAsJsonObject();
			// Later matches overwrite earlier ones, so if the user has several unpaid orders, the
			// last one is used.
			if (DataStore.num(o, "userId") == 10001 && "unpaid".equals(DataStore.str(o, "status"))) {
				order = o;
			}
		}
	}

	@After
	public void tearDown() {
		// The paid flags are set through static methods, so each is cleared here to keep one
		// test's paid state out of the next.
		PayTask.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
		UPPayAssistEx.setPaidForTest(false);
		// Logout comes before the server stops.
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/** as the unpaid order row starts it: PaymentActivity.startPaymentActivity(ctx, orderNo) */
	private PaymentActivity open() throws Exception {
		// A plain host activity calls startPaymentActivity, and the intent it started builds the
		// page, so the page gets exactly the extras that call puts in.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentActivity.startPaymentActivity(from, DataStore.str(order, "orderNo"));
		Intent i = shadowOf(from).getNextStartedActivity();
		final PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
		// Waiting for the product name text gives the page time to load the order before pay()
		// clicks confirm.
		assertTrue(TestServer.await(() -> ((TextView) a.findViewById(R.id.tv_productname)).getText().length() > 0));
		return a;
	}

	/**
	 * PayListView selects by position, so the pay type code is looked up in the configured pay
	 * method list; an unknown code fails the test with the code as its message.
	 */
	private static int indexOf(String payType) {
		List<PayType> types = AppConfigurationOperator.getInstance().getPayMethod();
		for (int i = 0; i < types.size(); i++) {
			if (payType.equals(types.get(i).getPayType())) {
				return i;
			}
		}
		throw new AssertionError(payType);
	}

	/**
	 * Returns the first activity the payment page starts after confirm, polling with peek and then
	 * consuming it with get, so later checks on the same activity see only later starts.
	 */
	private static Intent pay(final Activity a, String payType) throws Exception {
		((PayListView) a.findViewById(R.id.wg_payview)).selectPayTypeByIndex(indexOf(payType));
		a.findViewById(R.id.confirm_btn).performClick();
		assertTrue(TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Fails unless the intent targets PaymentResultActivity, then returns the ReceiverEntity
	 * carried in EXTRA_DATA.
	 */
	private static PaymentResultPresenter.ReceiverEntity result(Intent i) {
		assertEquals(PaymentResultActivity.class.getName(), i.getComponent().getClassName());
		return (PaymentResultPresenter.ReceiverEntity) i.getSerializableExtra(PaymentResultActivity.EXTRA_DATA);
	}

	@Test
	public void alipayUnpaidThenPaid() throws Exception {
		// No paid flag is set at this point, so the result must report failure and the server must
		// keep the order unpaid.
		Intent unpaid = pay(open(), "112");
		PaymentResultPresenter.ReceiverEntity r0 = result(unpaid);
		assertFalse(r0.isPaySuccess);
		assertEquals("unpaid", DataStore.str(order, "status"));
		// 未付款的倒计时跟着时钟走（每一跳先减一秒再显示）：页面暂停又恢复，一秒后也只少一秒
		ActivityController<PaymentResultActivity> c = Robolectric.buildActivity(PaymentResultActivity.class, unpaid).setup();
		c.pause().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The expected text is the seconds left until dieTime minus one tick; for example, 1800
		// seconds left must show secondFormat(1799).
		assertEquals("订单还有" + Utilites.secondFormat(YcfDateUtils.subTime(Calendar.getInstance(), r0.dieTime) - 1) + "关闭，请尽快付款",
				((TextView) c.get().findViewById(R.id.tv_countdown)).getText().toString());

		// A second PaymentActivity is opened for the same order, now with the paid flag set.
		PayTask.setPaidForTest(true);
		PaymentResultPresenter.ReceiverEntity r = result(pay(open(), "112"));
		assertTrue(r.isPaySuccess);
		assertEquals(DataStore.str(order, "orderNo"), r.orderNo);
		assertEquals("paid", DataStore.str(order, "status"));
	}

	@Test
	public void wechatResultReachesResultPage() throws Exception {
		// The unpaid run goes first, so the order is still unpaid when the paid run opens it.
		for (boolean paid : new boolean[] { false, true }) {
			WXAPIFactory.setPaidForTest(paid);
			Intent wx = pay(open(), "1142");
			// With this pay type, the payment page starts WXPayEntryActivity instead of the result
			// page. Building that activity from the captured intent must forward the outcome to
			// PaymentResultActivity.
			assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
			WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
			PaymentResultPresenter.ReceiverEntity r = result(shadowOf(entry).getNextStartedActivity());
			assertEquals(paid, r.isPaySuccess);
			assertEquals(DataStore.str(order, "orderNo"), r.orderNo);
			// The server's record must follow the outcome in both runs.
			assertEquals(paid ? "paid" : "unpaid", DataStore.str(order, "status"));
		}
	}

	@Test
	public void unionPayUnpaidThenPaid() throws Exception {
		for (boolean paid : new boolean[] { false, true }) {
			UPPayAssistEx.setPaidForTest(paid);
			PaymentActivity a = open();
			// With this pay type, confirm starts the UnionPay PayActivity, which the test then
			// builds itself.
			Intent up = pay(a, "117");
			assertEquals(PayActivity.class.getName(), up.getComponent().getClassName());
			final PayActivity gate = Robolectric.buildActivity(PayActivity.class, up).setup().get();
			// The gate page finishes by itself. Its result code and data are then handed back to
			// PaymentActivity as an activity result, and that is the only path by which the
			// payment page sees the outcome here.
			assertTrue(TestServer.await(() -> gate.isFinishing()));
			shadowOf(a).receiveResult(up, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
			// The payment page must then start the result page, with success matching the flag.
			assertEquals(paid, result(shadowOf(a).getNextStartedActivity()).isPaySuccess);
			assertEquals(paid ? "paid" : "unpaid", DataStore.str(order, "status"));
		}
	}

	@Test
	public void paidResultButtonsGoToOrderHomeAndShare() throws Exception {
		PayTask.setPaidForTest(true);
		// The result page is built from the intent of a successful payment.
		final PaymentResultActivity res = Robolectric.buildActivity(PaymentResultActivity.class, pay(open(), "112"))
				.setup().get();
		final View shareBtn = res.findViewById(R.id.btn_share_gift);
		// Nothing is clicked until the share button has become visible.
		assertTrue(TestServer.await(() -> shareBtn.getVisibility() == View.VISIBLE));

		// The second button must open the order detail, passing the paid order number as orderId.
		// The continue button must open MainTabActivity with indexpage set to true.
		res.findViewById(R.id.btn_secondbtn).performClick();
		Intent detail = shadowOf(res).getNextStartedActivity();
		assertEquals(OrderDetailActivity_v42.class.getName(), detail.getComponent().getClassName());
		assertEquals(DataStore.str(order, "orderNo"), detail.getStringExtra("orderId"));
		res.findViewById(R.id.btn_continue).performClick();
		Intent home = shadowOf(res).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("indexpage", false));

		// Share starts ShareDialogActivity asynchronously, so the test polls for the started
		// intent before reading it.
		shareBtn.performClick();
		assertTrue(TestServer.await(() -> shadowOf(res).peekNextStartedActivity() != null));
		Intent share = shadowOf(res).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra(ShareDialogActivity.IS_CREATED, false));
		final ShareDialogActivity dlg = Robolectric.buildActivity(ShareDialogActivity.class, share).setup().get();
		// shareP is private and is read through reflection to watch the short URL that the
		// presenter fetches.
		final PanicSharePresenterImp p = ReflectionHelpers.getField(dlg, "shareP");
		assertTrue(TestServer.await(() -> p.shortUrl.length() > 0));
		// The server keeps created short links in shortUrls. The first entry's code must give the
		// URL baseUrl + "s/" + code.
		String code = DataStore.str(srv.data().array("shortUrls").get(0).getAsJsonObject(), "code");
		assertEquals(srv.baseUrl() + "s/" + code, p.shortUrl);
		dlg.findViewById(R.id.btn_share_ok).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick(); // 微信好友
		// The share goes out as a chooser whose EXTRA_INTENT is the send intent, and that intent's
		// text must contain the short URL.
		Intent chooser = shadowOf(dlg).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(p.shortUrl));
	}
}
