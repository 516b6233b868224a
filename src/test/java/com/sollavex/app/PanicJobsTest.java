/*
 * Tests the flash-sale flow against the test server: the sale page with packages, date stock,
 * countdown, ordering and recommendations, then the "my flash sales" tabs, the flash-sale order
 * detail with payment, cancel, tracing and sharing, and the evaluation screen. panicOrder() and
 * stock() read the server's "panicOrders" and "panicSales" data so results can be checked there.
 * The calendar helpers find day cells by their text, and the pager, dialog and list checks reuse
 * OrderJobsTest's static helpers. Each test logs user 10001 in on a fresh server, after
 * HolidayOperator is set up with the application.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panicshare.ShareDialogActivity;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.widget.PaymentItemView;
import com.sollavex.stubserver.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** 限时抢购：抢购页（套餐、日期库存、倒计时、排队下单、推荐）、我的抢购、抢购订单详情、旧版评价。 */
@RunWith(RobolectricTestRunner.class)
public class PanicJobsTest {

	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		// The holiday singleton is created with the application before any screen is built.
		HolidayOperator.getInstance(app);
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
	}

	@After
	public void tearDown() {
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/**
	 * Returns the server's flash-sale order with this orderId, or null; the returned object is the
	 * one the server uses.
	 */
	private JsonObject panicOrder(String id) {
		for (JsonElement e : srv.data().array("panicOrders")) {
			if (id.equals(DataStore.str(e.getAsJsonObject(), "orderId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Walks sales, then packages, then dates, and returns the stock of the first date matching
	 * both package and shifted date; -1 means no match.
	 */
	private long stock(long packageId, String date) {
		for (JsonElement s : srv.data().array("panicSales")) {
			for (JsonElement k : s.getAsJsonObject().getAsJsonArray("packages")) {
				if (DataStore.num(k.getAsJsonObject(), "packageId") == packageId) {
					for (JsonElement day : k.getAsJsonObject().getAsJsonArray("dates")) {
						if (TestServer.day(date).equals(DataStore.str(day.getAsJsonObject(), "date"))) {
							return DataStore.num(day.getAsJsonObject(), "stock");
						}
					}
				}
			}
		}
		return -1;
	}

	private PanicbuyingActivity sale(long resortId) {
		// "panic_resrotid" is the extra key exactly as the sale screen reads it.
		Intent it = new Intent(app, PanicbuyingActivity.class).putExtra("panic_resrotid", resortId);
		return Robolectric.buildActivity(PanicbuyingActivity.class, it).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** 日历中可点的某日格子（格子文字以日期数字开头）。 */
	private static View day(ViewGroup g, int dayOfMonth) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof ViewGroup) {
				View found = day((ViewGroup) c, dayOfMonth);
				if (found != null) {
					return found;
				}
			} else if (c instanceof TextView && c.hasOnClickListeners()
					&& ((TextView) c).getText().toString().startsWith(dayOfMonth + "\n")) {
				return c;
			}
		}
		return null;
	}

	/** 数据里的日期（随数据平移后）是几号。 */
	private static int dayNumber(String date) {
		// TestServer.day returns an ISO date, so LocalDate can parse it; for example "2026-12-24"
		// gives 24 when the date is not moved.
		return LocalDate.parse(TestServer.day(date)).getDayOfMonth();
	}

	/** 点套餐，等日历弹出（dayOfMonth 那天可选）。 */
	private static ViewGroup openCalendar(PanicbuyingActivity act, int packageRow, int dayOfMonth) throws Exception {
		// packageRow indexes field_packages directly, and the divider is a child too; with two
		// packages, rows 0 and 2 are packages.
		LinearLayout packs = (LinearLayout) act.findViewById(R.id.field_packages);
		packs.getChildAt(packageRow).performClick();
		View calendar = act.findViewById(R.id.bottom);
		ViewGroup months = (ViewGroup) act.findViewById(R.id.monthcontainer);
		// The calendar is filled in asynchronously, so the wait covers both the panel being shown
		// and the wanted day being selectable.
		assertTrue(TestServer.await(() -> calendar.getVisibility() == View.VISIBLE && day(months, dayOfMonth) != null));
		return months;
	}

	/** 选日期、点“立即抢购”。 */
	private static void joinTeam(PanicbuyingActivity act, ViewGroup months, int dayOfMonth) {
		// This expects openCalendar to have already confirmed that the day exists; a null here
		// would throw.
		day(months, dayOfMonth).performClick();
		act.findViewById(R.id.lmsalebook).performClick();
	}

	@Test
	public void flashSaleShowsPackagesCountdownAndJoinsTheTeamToPay() throws Exception {
		PanicbuyingActivity act = sale(2001);
		LinearLayout packs = (LinearLayout) act.findViewById(R.id.field_packages);
		// 两个套餐，中间一条分隔线
		assertTrue(TestServer.await(() -> packs.getChildCount() == 3));
		assertTrue(TestServer.await(() -> "碧水湾温泉限时抢".equals(text(act, R.id.name))));
		assertEquals("豪华房1晚+双人温泉", text(packs.getChildAt(0), R.id.name));
		assertEquals("抢 购", text(packs.getChildAt(0), R.id.btn));
		// 温泉门票唯一的日期已无库存
		assertEquals("已抢完", text(packs.getChildAt(2), R.id.btn));
		// 正在抢购：距结束的天数
		assertTrue(TestServer.await(() -> "疯抢中".equals(text(act, R.id.tv_status_title))));
		assertEquals("距结束", text(act, R.id.tv_countdown_title));
		assertEquals(View.VISIBLE, act.findViewById(R.id.endday_tip_container).getVisibility());
		// The remaining days are today's date up to the shifted end date, so 2027-12-31 taken from
		// a start 30 days earlier shows 30.
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(TestServer.day("2027-12-31")))),
				text(act, R.id.tv_enddayvalue));
		// 抢购进行中：推荐产品在页面底部
		ViewGroup recommended = (ViewGroup) act.findViewById(R.id.bottom_reclist).findViewById(R.id.ll_productlist_container);
		assertTrue(TestServer.await(() -> recommended.getChildCount() == 2));

		// Opens the first package's calendar on the 24th and joins the queue for that day.
		joinTeam(act, openCalendar(act, 0, dayNumber("2026-12-24")), dayNumber("2026-12-24"));
		// The payment screen opens only after the server answers, so the intent is peeked before
		// it is popped.
		assertTrue(TestServer.await(() -> shadowOf(act).peekNextStartedActivity() != null));
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(ConfirmAndPayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("panicbuy", false));
		assertEquals(31, pay.getIntExtra("panicbuy_activity", 0));
		OrderInfo info = (OrderInfo) pay.getSerializableExtra("OrderInfo");
		assertEquals("880005", info.getOrderId());
		assertEquals("豪华房1晚+双人温泉", info.get_name());
		assertEquals(399f, info.getTotalPrice().getMoney(), 0.001);
		// 服务器：占用一份库存，生成待付款的抢购单
		assertEquals(4, stock(8001, "2026-12-24"));
		assertEquals(1100, DataStore.num(panicOrder("880005"), "status"));
		assertEquals(TestServer.day("20261224"), DataStore.str(panicOrder("880005"), "travelDate"));
	}

	@Test
	public void soldOutDateIsRefusedAndSaleNotStartedCannotBeBought() throws Exception {
		PanicbuyingActivity act = sale(2001);
		LinearLayout packs = (LinearLayout) act.findViewById(R.id.field_packages);
		assertTrue(TestServer.await(() -> packs.getChildCount() == 3));
		ViewGroup months = openCalendar(act, 0, dayNumber("2026-12-24"));
		// 已抢完的 26 日不能选
		assertNull(day(months, dayNumber("2026-12-26")));
		// 选好 24 日时最后的库存被别人抢走：服务器拒绝，不生成订单
		synchronized (srv.data().lock()) {
			for (JsonElement e : srv.data().array("panicSales").get(0).getAsJsonObject().getAsJsonArray("packages").get(0)
					.getAsJsonObject().getAsJsonArray("dates")) {
				e.getAsJsonObject().addProperty("stock", 0);
			}
		}
		joinTeam(act, months, dayNumber("2026-12-24"));
		assertTrue(TestServer.await(() -> "该日期已抢完，请选择其他日期".equals(OrderJobsTest.dialogText())));
		assertNull(shadowOf(act).getNextStartedActivity());
		// The order count stays at the seeded 4, so no order was created.
		assertEquals(4, srv.data().array("panicOrders").size());

		// 即将开始的抢购：倒计时到开始，立即抢购按钮不可用
		PanicbuyingActivity later = sale(2002);
		LinearLayout laterPacks = (LinearLayout) later.findViewById(R.id.field_packages);
		// Sale 2002 has one package, which has not started yet.
		assertTrue(TestServer.await(() -> laterPacks.getChildCount() == 1));
		assertEquals("即将开始", text(laterPacks.getChildAt(0), R.id.btn));
		assertTrue(TestServer.await(() -> "距开始".equals(text(later, R.id.tv_countdown_title))));
		laterPacks.getChildAt(0).performClick();
		Button book = (Button) later.findViewById(R.id.lmsalebook);
		// The calendar still opens for a sale that has not started, but the book button stays
		// disabled.
		assertTrue(TestServer.await(() -> later.findViewById(R.id.bottom).getVisibility() == View.VISIBLE));
		assertFalse(book.isEnabled());
	}

	private PanicCenterActivity center() {
		return Robolectric.buildActivity(PanicCenterActivity.class, new Intent(app, PanicCenterActivity.class)).setup().get();
	}

	@Test
	public void myPanicOrdersListByStatusAndDeleteAllButThePaidOne() throws Exception {
		PanicCenterActivity act = center();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) act.findViewById(R.id.order_pager)).getAdapter();
		// 全部 3、待付款 1、待出行 1、待评价 1
		assertTrue(TestServer.await(() -> OrderJobsTest.rows(pages, 0) == 3));
		assertTrue(TestServer.await(() -> OrderJobsTest.rows(pages, 1) == 1 && OrderJobsTest.rows(pages, 2) == 1 && OrderJobsTest.rows(pages, 3) == 1));

		// 最新的一单（待付款）打开抢购订单详情
		ListView l = OrderJobsTest.list(pages, 0);
		int h = l.getHeaderViewsCount();
		// Row h is the newest order, which is the unpaid one.
		l.performItemClick(null, h, h);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(PanicOrderDetailActivity.class.getName(), detail.getComponent().getClassName());

		// 全选删除：已付款待出行的一单服务器不删
		act.findViewById(R.id.tv_feekback).performClick();
		((CheckBox) act.findViewById(R.id.cb_selected_all)).setChecked(true);
		act.findViewById(R.id.tv_delete).performClick();
		OrderJobsTest.clickDialogButton("确定");
		assertTrue(TestServer.await(() -> DataStore.bool(panicOrder("880001"), "deleted")));
		assertTrue(DataStore.bool(panicOrder("880002"), "deleted"));
		assertFalse(DataStore.bool(panicOrder("880003"), "deleted"));
		// Only the paid order 880003 is left on the "all" tab.
		assertTrue(TestServer.await(() -> OrderJobsTest.rows(pages, 0) == 1));
	}

	/**
	 * Opens the detail through the list as a user would: row 0 is 880001 (unpaid) and row 1 is the
	 * paid order.
	 */
	private PanicOrderDetailActivity detailFromList(int row) throws Exception {
		PanicCenterActivity c = center();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) c.findViewById(R.id.order_pager)).getAdapter();
		assertTrue(TestServer.await(() -> OrderJobsTest.rows(pages, 0) == 3));
		ListView l = OrderJobsTest.list(pages, 0);
		l.performItemClick(null, l.getHeaderViewsCount() + row, row);
		return Robolectric.buildActivity(PanicOrderDetailActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
	}

	@Test
	public void unpaidPanicOrderEditsRemarkPaysAndCancels() throws Exception {
		PanicOrderDetailActivity act = detailFromList(0);
		assertTrue(TestServer.await(() -> "碧水湾温泉限时抢".equals(text(act, R.id.product_name))));
		assertEquals("豪华房1晚+双人温泉", text(act, R.id.room_name));
		assertEquals("880001", text(act, R.id.panic_order_no_unpay));
		// The server's text is HTML, and the rendered text gets trimmed before it is compared.
		assertEquals("抢购成功后不退不改", text(act, R.id.back).trim()); // 服务器的 HTML 按 HTML 显示

		// 改备注再付款：先存备注，再按所选方式下支付单
		ViewGroup payway = (ViewGroup) act.findViewById(R.id.paywg);
		PaymentItemView other = null;
		for (int i = 0; i < payway.getChildCount(); i++) {
			// 银联（支付宝是原来的方式，微信在测试中未安装）
			if (payway.getChildAt(i) instanceof PaymentItemView && ((PaymentItemView) payway.getChildAt(i)).getPayType() == 117) {
				other = (PaymentItemView) payway.getChildAt(i);
			}
		}
		assertNotNull(other);
		other.performClick();
		((TextView) act.findViewById(R.id.order_remark)).setText("高楼层");
		// The book click saves the remark first and then creates the payment with the chosen
		// method; both are polled on the server.
		act.findViewById(R.id.book).performClick();
		assertTrue(TestServer.await(() -> "高楼层".equals(DataStore.str(panicOrder("880001"), "note"))));
		// Copied to a final local so the lambda below can capture it.
		final int chosen = other.getPayType();
		assertTrue(TestServer.await(() -> DataStore.num(panicOrder("880001"), "payType") == chosen));

		// 取消：状态变为已取消，库存退回
		long before = stock(8001, "2026-12-24");
		act.findViewById(R.id.cancel_order).performClick();
		OrderJobsTest.clickDialogButton("取消订单");
		// 1102 is the cancelled status the server sets; the cancel button then hides after the
		// detail reloads.
		assertTrue(TestServer.await(() -> DataStore.num(panicOrder("880001"), "status") == 1102));
		assertEquals(before + 1, stock(8001, "2026-12-24"));
		assertTrue(TestServer.await(() -> act.findViewById(R.id.cancel_order).getVisibility() == View.GONE));
	}

	@Test
	public void paidPanicOrderCannotCancelButOpensProgressAndShares() throws Exception {
		PanicOrderDetailActivity act = detailFromList(1);
		assertTrue(TestServer.await(() -> "温泉门票2张".equals(text(act, R.id.room_name))));
		assertEquals(View.GONE, act.findViewById(R.id.cancel_order).getVisibility());
		assertEquals("靠窗", text(act, R.id.remark));

		act.findViewById(R.id.gotrace).performClick();
		Intent trace = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderTraceActivity.class.getName(), trace.getComponent().getClassName());
		OrderTraceActivity steps = Robolectric.buildActivity(OrderTraceActivity.class, trace).setup().get();
		ListView stepList = ((PullToRefreshListView) steps.findViewById(R.id.tracelist)).getRefreshableView();
		// 抢购成功、支付成功
		assertTrue(TestServer.await(() -> TestServer.rows(stepList) == 2));

		View share = act.findViewById(R.id.btn_share_gift);
		assertTrue(TestServer.await(() -> share.getVisibility() == View.VISIBLE));
		share.performClick();
		assertTrue(TestServer.await(() -> shadowOf(act).peekNextStartedActivity() != null));
		assertEquals(ShareDialogActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void evaluationOfAPanicOrderIsStoredAndAnEmptyTextRefused() throws Exception {
		PanicCenterActivity c = center();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) c.findViewById(R.id.order_pager)).getAdapter();
		// Tab 3 lists orders awaiting evaluation, and 880002 is the only one.
		assertTrue(TestServer.await(() -> OrderJobsTest.rows(pages, 3) == 1));
		ListView l = OrderJobsTest.list(pages, 3);
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		// On this tab the row's pay button opens the evaluation screen for that order.
		row.findViewById(R.id.order_item_pay_bt).performClick();
		Intent it = shadowOf(c).getNextStartedActivity();
		assertEquals("880002", it.getStringExtra("orderno"));
		EvaluateActivity act = Robolectric.buildActivity(EvaluateActivity.class, it).setup().get();
		// New comments are appended, so the one this test adds will be at this index.
		int comments = srv.data().array("comments").size();

		// With no text, the screen shows a toast and sends nothing, so the comment count is
		// unchanged.
		act.findViewById(R.id.commitbtn).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(comments, srv.data().array("comments").size());

		((RatingBar) act.findViewById(R.id.starts)).setRating(4);
		((TextView) act.findViewById(R.id.msged)).setText("温泉很棒");
		act.findViewById(R.id.commitbtn).performClick();
		// The screen closes only after the server has accepted the comment.
		assertTrue(TestServer.await(act::isFinishing));
		JsonObject stored = srv.data().array("comments").get(comments).getAsJsonObject();
		assertEquals(880002, DataStore.num(stored, "orderId"));
		assertEquals(4, DataStore.num(stored, "rate"));
		assertEquals("温泉很棒", DataStore.str(stored, "content"));
		// Storing the evaluation also moves the order to status 1106.
		assertEquals(1106, DataStore.num(panicOrder("880002"), "status"));
	}
}
