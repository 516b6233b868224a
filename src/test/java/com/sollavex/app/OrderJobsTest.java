/*
 * Checks the order screens against the test server: the order-centre tabs and batch delete, the
 * error page for a rejected login, and the order detail with cancel, contact edit, SMS resend,
 * invoice, refund progress, tracing and deep links. Expected counts are worked out from the
 * server's own "orders" array by order() and countOrders(), so they follow the seed data and do
 * not repeat it. The static helpers list, rows, texts, clickDialogButton and dialogText read pager
 * tabs and dialogs, and PanicJobsTest uses them too. Each test logs user 10001 in on a fresh
 * server and logs out and stops it afterwards.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 订单：订单中心四个标签（按状态）、批量删除、订单详情（取消、改联系人、重发确认短信、发票、退款进度）、订单跟踪。 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
	}

	@After
	public void tearDown() {
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/**
	 * Walks the server's orders in order and returns the first one whose orderNo matches, or null.
	 * The returned object is the one the server uses, so changes made to it under the data lock
	 * are seen by the app.
	 */
	private JsonObject order(String no) {
		for (JsonElement e : srv.data().array("orders")) {
			if (no.equals(DataStore.str(e.getAsJsonObject(), "orderNo"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Counts the user's orders that are not deleted and whose status is one of statuses; passing
	 * no statuses accepts any status. For example, ("paid", "confirmed") counts an order in either
	 * state.
	 */
	private int countOrders(long userId, String... statuses) {
		int n = 0;
		for (JsonElement e : srv.data().array("orders")) {
			JsonObject o = e.getAsJsonObject();
			String s = DataStore.str(o, "status");
			// With no statuses the loop does not run, so match stays true.
			boolean match = statuses.length == 0;
			for (String st : statuses) {
				match |= st.equals(s);
			}
			// An order counts only if all three conditions hold: it is the user's, it is not
			// deleted and its status matches.
			n += DataStore.num(o, "userId") == userId && !DataStore.bool(o, "deleted") && match ? 1 : 0;
		}
		return n;
	}

	/**
	 * A tab's fragment has no view until the pager creates it, so this gives null rather than
	 * failing.
	 */
	static ListView list(FragmentPagerAdapter pages, int i) {
		View root = pages.getItem(i).getView();
		return root == null ? null : ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list_container)).getRefreshableView();
	}

	static int rows(FragmentPagerAdapter pages, int i) {
		ListView l = list(pages, i);
		// -1 never equals a row count, so an await on rows() keeps polling until the tab is built
		// and loaded.
		return l == null ? -1 : TestServer.rows(l);
	}

	/** 显示中的文字 */
	public static List<String> texts(View v, List<String> out) {
		// Collects text depth-first; a view that is not VISIBLE is skipped along with its whole
		// subtree, because the loop condition checks visibility again.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	static void clickDialogButton(String text) {
		// Uses the most recent dialog and clicks the first bottom button with exactly this label;
		// if there is none, it throws AssertionError so the test fails at the click.
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup bottom = (ViewGroup) d.findViewById(R.id.bottomcontent);
		for (int i = 0; i < bottom.getChildCount(); i++) {
			View c = bottom.getChildAt(i);
			if (c instanceof Button && text.equals(((Button) c).getText().toString())) {
				c.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void orderCenterListsTabsByStatusAndDeletesSelected() throws Exception {
		Intent it = new Intent(app, OrderCenterActivity.class).putExtra("fromMysFragment", true);
		OrderCenterActivity act = Robolectric.buildActivity(OrderCenterActivity.class, it).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) act.findViewById(R.id.order_pager)).getAdapter();
		// Taken before any deletion, so it stays the baseline for the final "all - 2" check.
		int all = countOrders(10001);
		// 标签顺序：全部、待付款、待出行、待评价（唯一的已完成订单已点评）
		assertTrue(TestServer.await(() -> rows(pages, 0) == all));
		assertTrue(TestServer.await(() -> rows(pages, 1) == countOrders(10001, "unpaid")));
		assertTrue(TestServer.await(() -> rows(pages, 2) == countOrders(10001, "paid", "confirmed")));
		assertEquals(0, rows(pages, 3));

		// 一行打开订单详情，带上订单号
		ListView l = list(pages, 0);
		// Row positions are offset by the header count. The list runs newest first, so h is
		// 201612010003, h + 1 is 201612010002 and the last row is 201612010001.
		int h = l.getHeaderViewsCount();
		l.performItemClick(null, h + 1, h + 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderDetailActivity_v42.class.getName(), detail.getComponent().getClassName());
		assertEquals("201612010002", detail.getStringExtra("orderId"));
		// The row is rendered through the adapter to read its leaving-date label directly.
		TextView date = (TextView) l.getAdapter().getView(h + 1, null, l).findViewById(R.id.order_item_leaving_date);
		assertEquals("出行日期:" + TestServer.day("2026-12-25"), date.getText().toString());

		// 编辑：选中最新的（已取消）与最早的（已完成）两单，删除
		act.findViewById(R.id.tv_feekback).performClick();
		// The click passes the rendered row view, selecting the newest order (cancelled) and then
		// the oldest (completed).
		l.performItemClick(l.getAdapter().getView(h, null, l), h, h);
		l.performItemClick(l.getAdapter().getView(h + all - 1, null, l), h + all - 1, h + all - 1);
		act.findViewById(R.id.tv_delete).performClick();
		clickDialogButton("确定");
		// Deletion sets a "deleted" flag and keeps the record, so order() still finds both orders.
		assertTrue(TestServer.await(() -> DataStore.bool(order("201612010003"), "deleted")));
		assertTrue(DataStore.bool(order("201612010001"), "deleted"));
		assertFalse(DataStore.bool(order("201612010002"), "deleted"));
		assertTrue(TestServer.await(() -> rows(pages, 0) == all - 2));
	}

	@Test
	public void orderCenterWithAnExpiredLoginShowsTheNetworkError() throws Exception {
		// 服务器已不认的登录：订单列表答失败且没有数据，显示网络错误页
		UserInfoOperation.getInstance().login(10001, "sk-expired", "");
		Intent it = new Intent(app, OrderCenterActivity.class).putExtra("fromMysFragment", true);
		OrderCenterActivity act = Robolectric.buildActivity(OrderCenterActivity.class, it).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) act.findViewById(R.id.order_pager)).getAdapter();
		// getView() is checked for null first because the first tab may not be built yet.
		assertTrue(TestServer.await(() -> pages.getItem(0).getView() != null
				&& pages.getItem(0).getView().findViewById(R.id.empty_badnet).getVisibility() == View.VISIBLE));
	}

	/**
	 * Static so other tests can open a detail screen by order number; orderId is the extra the
	 * screen reads.
	 */
	public static OrderDetailActivity_v42 detail(String orderId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity_v42.class).putExtra("orderId", orderId);
		return Robolectric.buildActivity(OrderDetailActivity_v42.class, it).setup().get();
	}

	@Test
	public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
		OrderDetailActivity_v42 act = detail("201612010002");
		TextView name = (TextView) act.findViewById(R.id.product_name);
		assertTrue(TestServer.await(() -> "长隆熊猫酒店亲子套餐".equals(name.getText().toString())));
		// 套餐：每份的价格与份数；客房按间、门票按张
		List<String> pkg = texts(act.findViewById(R.id.package_normal_root), new ArrayList<String>());
		// The list of visible texts is the failure message, so a mismatch shows what was actually
		// displayed.
		assertTrue(pkg.toString(), pkg.containsAll(Arrays.asList("家庭房1晚+乐园门票", "¥1899 x 1份", "家庭房", "1间", "1晚", "乐园门票", "1张")));
		assertEquals(View.VISIBLE, act.findViewById(R.id.cancel_order).getVisibility());

		act.findViewById(R.id.cancel_order).performClick();
		// "是" is the confirm button of the cancel prompt.
		clickDialogButton("是");
		assertTrue(TestServer.await(() -> "cancelled".equals(DataStore.str(order("201612010002"), "status"))));
		// 重新取回的详情：已取消，不能再取消
		assertTrue(TestServer.await(() -> act.findViewById(R.id.cancel_order).getVisibility() == View.GONE));
	}


	@Test
	public void orderTraceOpensFromTheDetailAndShowsTheServerSteps() throws Exception {
		OrderDetailActivity_v42 act = detail("201612010001");
		View traceBtn = act.findViewById(R.id.order_trace_btn);
		// The trace button gets its listener only once the detail has loaded.
		assertTrue(TestServer.await(traceBtn::hasOnClickListeners));
		traceBtn.performClick();
		Intent it = shadowOf(act).getNextStartedActivity();
		// The trace screen's extra key is "orderno", unlike the detail screen's "orderId".
		assertEquals("201612010001", it.getStringExtra("orderno"));
		OrderTraceActivity trace = Robolectric.buildActivity(OrderTraceActivity.class, it).setup().get();
		ListView l = ((PullToRefreshListView) trace.findViewById(R.id.tracelist)).getRefreshableView();
		// 提交、支付、确认、出行、已点评
		assertTrue(TestServer.await(() -> TestServer.rows(l) == 5));
	}

	@Test
	public void refundOfTheOrderOpensItsProgress() throws Exception {
		OrderDetailActivity_v42 act = detail("201612010006");
		LinearLayout traces = (LinearLayout) act.findViewById(R.id.order_trace_container);
		assertTrue(TestServer.await(() -> traces.getChildCount() == 1));
		View refund = traces.getChildAt(0);
		// The expected label keeps its trailing space.
		assertEquals("退款单1 ", ((TextView) refund.findViewById(R.id.tran_id)).getText().toString());

		refund.performClick();
		RefundTraceActivity rt = Robolectric.buildActivity(RefundTraceActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ListView l = (ListView) rt.findViewById(R.id.tracelist);
		// Checked without await, right after setup, unlike the other lists here.
		assertEquals(2, TestServer.rows(l));
		View last = l.getAdapter().getView(1, null, l);
		assertEquals("商家同意退款，退款中", ((TextView) last.findViewById(R.id.refunditem_status)).getText().toString());
	}

	/** 最近一个提示框的文字（没有时为空）。 */
	static String dialogText() {
		// Returns "" when there is no dialog, no content view or no children, or when the last
		// child is not a TextView, so it can be polled safely before a dialog appears.
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup c = d == null ? null : (ViewGroup) d.findViewById(R.id.contentview);
		View last = c == null || c.getChildCount() == 0 ? null : c.getChildAt(c.getChildCount() - 1);
		return last instanceof TextView ? ((TextView) last).getText().toString() : "";
	}

	@Test
	public void confirmedOrderResendsTheConfirmationSms() throws Exception {
		// The server reads this data on another thread, so the change is made under its lock.
		synchronized (srv.data().lock()) {
			order("201612010001").addProperty("status", "confirmed");
		}
		OrderDetailActivity_v42 act = detail("201612010001");
		View send = act.findViewById(R.id.order_msm_send_btn);
		assertTrue(TestServer.await(() -> send.getVisibility() == View.VISIBLE && send.hasOnClickListeners()));
		send.performClick();
		// The server counts each resend, so exactly 1 means one request arrived.
		assertTrue(TestServer.await(() -> DataStore.num(order("201612010001"), "smsCount") == 1));
		assertTrue(TestServer.await(() -> "短信已发送至13800000001".equals(dialogText())));
	}

	@Test
	public void unpaidOrderChangesItsContactBeforePaying() throws Exception {
		OrderDetailActivity_v42 act = detail("201612010002");
		TextView name = (TextView) act.findViewById(R.id.order_user_name);
		assertTrue(TestServer.await(() -> "张三".equals(name.getText().toString())));
		ViewGroup payway = (ViewGroup) act.findViewById(R.id.paywg);
		// A payment method is picked first, as the book button expects.
		payway.getChildAt(0).performClick();

		// 手机号不对：代码拦下，不发请求
		name.setText("王五");
		((TextView) act.findViewById(R.id.order_phone)).setText("12345");
		// If no new dialog appears, the book click sent no update request; the check in the code
		// stopped the invalid phone number.
		Dialog before = ShadowDialog.getLatestDialog();
		act.findViewById(R.id.book).performClick();
		// 没有“更新订单信息中”的请求
		assertSame(before, ShadowDialog.getLatestDialog());

		((TextView) act.findViewById(R.id.order_phone)).setText("13900000009");
		((TextView) act.findViewById(R.id.order_remark)).setText("晚到");
		act.findViewById(R.id.book).performClick();
		assertTrue(TestServer.await(() -> "王五".equals(DataStore.str(order("201612010002"), "contactName"))));
		assertEquals("13900000009", DataStore.str(order("201612010002"), "contactPhone"));
		assertEquals("晚到", DataStore.str(order("201612010002"), "remark"));
	}

	@Test
	public void invoiceIsEditedThroughTheReceiptScreen() throws Exception {
		OrderDetailActivity_v42 act = detail("201612010002");
		TextView tips = (TextView) act.findViewById(R.id.fapiao_tips);
		assertTrue(TestServer.await(() -> "未填写发票信息".equals(tips.getText().toString())));
		act.findViewById(R.id.field_fapiao).performClick();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals("201612010002", it.getStringExtra("orderid"));

		ReceiptActivity_V42 r = Robolectric.buildActivity(ReceiptActivity_V42.class, it).setup().get();
		((TextView) r.findViewById(R.id.receipt_content)).setText("住宿费");
		((TextView) r.findViewById(R.id.receipt_name)).setText("张三");
		r.findViewById(R.id.receipt_save).performClick();
		// Robolectric does not pass results between activities built separately, so the receipt
		// screen's result code and intent are delivered to the detail screen by hand.
		shadowOf(act).receiveResult(it, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("修改发票信息", tips.getText().toString());
	}

	@Test
	public void deepLinkOpensDetailAndUnknownOrderFails() throws Exception {
		// A deep-link intent carries the order number in its path, 30003, and setClass points it
		// at the detail screen.
		Intent it = new Intent("android.intent.action.view.promotion", Uri.parse("sollavex://orderdetail/30003"));
		it.setClass(app, OrderDetailActivity_v42.class);
		OrderDetailActivity_v42 act = Robolectric.buildActivity(OrderDetailActivity_v42.class, it).setup().get();
		TextView name = (TextView) act.findViewById(R.id.product_name);
		assertTrue(TestServer.await(() -> "三亚亚龙湾海景酒店".equals(name.getText().toString())));

		// 别人的订单：服务器不给
		OrderDetailActivity_v42 other = detail("201612010004");
		assertTrue(TestServer.await(() -> other.findViewById(R.id.empty_badnet).getVisibility() == View.VISIBLE));
	}
}
