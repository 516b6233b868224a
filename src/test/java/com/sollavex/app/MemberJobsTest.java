/*
 * Drives member screens against TestServer as user 10001, or 10002 for the empty-favourites case.
 * It covers coupon tabs by status and redeeming codes, credits and one-time credit cards, the
 * member club, grade and paged consumption records, and the favourites list. Helpers count list
 * rows through TestServer.rows, find dialog buttons by text, and search every window root so
 * toasts outside the activity are seen. Checks on loaded data poll with TestServer.await, and
 * tests assert both on the screen and on the server's data store.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.adapter.MyFragmentPagerAdapter;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 会员：优惠券（按状态、兑换）、积分、会员俱乐部/等级/消费记录、收藏。 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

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
		com.github.johnpersano.supertoasts.SuperToast.cancelAllSuperToasts(); // 提示队列是静态的
		srv.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume before it is returned.
	 */
	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	/**
	 * Accepts either a pull-to-refresh wrapper or a plain ListView; for the wrapper, the inner
	 * ListView is counted.
	 */
	static int rows(View root, int id) {
		View v = root.findViewById(id);
		return TestServer.rows(v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v);
	}

	/**
	 * Looks only at the direct children of the dialog's bottomcontent container, and fails the
	 * test when no Button has exactly that text.
	 */
	private static void clickDialogButton(Dialog d, String text) {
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

	/** 某个窗口（SuperToast 提示等）里有这段文字。 */
	static boolean shows(String text) {
		// Walks every registered window root, so text in toast windows is found as well as text in
		// the activity.
		android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			java.util.ArrayList<View> found = new java.util.ArrayList<View>();
			g.getRootView(name).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the server record with that coupon number, or null when there is none.
	 */
	private JsonObject coupon(String no) {
		for (JsonElement e : srv.data().array("coupons")) {
			if (no.equals(DataStore.str(e.getAsJsonObject(), "couponNo"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}



	@Test
	public void couponsByStatusRedeemAndOpenProducts() throws Exception {
		MyCashCouponActivity_V4 act = open(MyCashCouponActivity_V4.class);
		MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) ((android.support.v4.view.ViewPager) act
				.findViewById(R.id.coupon_pager)).getAdapter();
		// Pages 0, 1 and 3 are the all, unused and expired tabs; page 2 is not checked.
		assertTrue(TestServer.await(() -> rows(pages.getItem(0).getView(), R.id.couponlist) == 2)); // 全部
		assertTrue(TestServer.await(() -> rows(pages.getItem(1).getView(), R.id.couponlist) == 1)); // 未使用
		assertTrue(TestServer.await(() -> rows(pages.getItem(3).getView(), R.id.couponlist) == 1)); // 已过期

		// 未使用的券（标签范围）打开该标签的产品列表
		ListView usable = ((PullToRefreshListView) pages.getItem(1).getView().findViewById(R.id.couponlist)).getRefreshableView();
		// Header rows come before data rows, so the first coupon's position equals the header
		// count.
		int first = usable.getHeaderViewsCount();
		usable.performItemClick(null, first, first);
		Intent to = shadowOf(act).getNextStartedActivity();
		assertEquals(TAGActivity.class.getName(), to.getComponent().getClassName());
		// This coupon is limited to a tag, so clicking it opens TAGActivity with tagId 1.
		assertEquals(1, to.getIntExtra("tagId", 0));

		// 兑换：未领取的券归到该用户；已领取的、不存在的券被服务器拒绝
		String[][] codes = { { "C20270101", null }, { "C20261201", "该优惠券已被领取或使用" }, { "NOSUCH1", "优惠券不存在，请检查券号" } };
		// A null expected message marks the one code that should succeed.
		for (String[] code : codes) {
			act.findViewById(R.id.add_cashcoupon).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.edit_add_cash_no)).setText(code[0]);
			clickDialogButton(d, "确定");
			if (code[1] != null) {
				// The code is the assertion message, so a failure names the code whose error text
				// did not appear.
				assertTrue(code[0], TestServer.await(() -> shows(code[1])));
			} else {
				assertTrue(TestServer.await(() -> shows("领取成功")));
				assertEquals(10001, DataStore.num(coupon("C20270101"), "userId"));
				// Success opens a further dialog, which is dismissed here before the next code is
				// tried.
				clickDialogButton(ShadowDialog.getLatestDialog(), "不，谢谢"); // 领取成功
			}
		}
		// After the redeemed coupon is assigned to this user, the unused tab holds two coupons
		// instead of one.
		assertTrue(TestServer.await(() -> rows(pages.getItem(1).getView(), R.id.couponlist) == 2));
	}

	@Test
	public void scoreShowsCreditsAndRedeemsCardOnce() throws Exception {
		ScoreActivity act = open(ScoreActivity.class);
		assertTrue(TestServer.await(() -> "320".equals(((TextView) act.findViewById(R.id.less_score)).getText().toString())));
		assertEquals(3, rows(act.getWindow().getDecorView(), R.id.scorelist)); // 占位项 + 2 条记录

		act.findViewById(R.id.getscore).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_add_cash_no)).setText("JF2026100");
		clickDialogButton(d, "确定");
		// Redeeming the card raises the server balance from 320 to 420, and the screen then shows
		// the new value.
		assertTrue(TestServer.await(() -> DataStore.num(srv.data().userById(10001), "credits") == 420));
		assertTrue(TestServer.await(() -> "420".equals(((TextView) act.findViewById(R.id.less_score)).getText().toString())));

		// A second use of the same card is refused with a toast, and the balance stays at 420.
		act.findViewById(R.id.getscore).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_add_cash_no)).setText("JF2026100");
		clickDialogButton(d, "确定");
		assertTrue(TestServer.await(() -> "该积分卡已被使用".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(420, DataStore.num(srv.data().userById(10001), "credits"));
	}


	@Test
	public void memberClubGradeAndConsumeRecordsPaged() throws Exception {
		// 会员俱乐部：成长值 150 为二级（银卡），三个礼包中两个可领取
		MemberClubActivity club = open(MemberClubActivity.class);
		assertTrue(TestServer.await(() -> "银卡会员".equals(((TextView) club.findViewById(R.id.member_grade_name)).getText().toString())));
		// 150 growth points plus the 350 still needed gives 500 for the next level.
		assertEquals("还差350成长值升级", ((TextView) club.findViewById(R.id.member_consume_hint)).getText().toString());
		ListView packages = (ListView) club.findViewById(R.id.listview_privilege);
		assertEquals(3, TestServer.rows(packages));
		packages.performItemClick(null, 2, 2); // 金卡礼包：等级不足，不能领取
		assertEquals(null, shadowOf(club).getNextStartedActivity());
		packages.performItemClick(null, 3, 3); // 列表下的特权说明（页脚）：点在按钮外，什么也不打开
		assertEquals(null, shadowOf(club).getNextStartedActivity());
		// Position 0 is a claimable package and opens BannerWebViewActivity.
		packages.performItemClick(null, 0, 0);
		assertEquals(BannerWebViewActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());
		club.findViewById(R.id.btn_member_record).performClick();
		assertEquals(ConsumeRecordListActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());

		// 成长等级：等级与成长值记录
		MemberGradeActivity grade = open(MemberGradeActivity.class);
		assertTrue(TestServer.await(() -> "2".equals(((TextView) grade.findViewById(R.id.member_grade_level)).getText().toString())));
		// The grade screen lists two growth-value records.
		assertEquals(2, rows(grade.getWindow().getDecorView(), R.id.pull_refresh_list_container));

		// 消费记录分页：12 笔已完成订单，每页 10 条，滑到底再取下一页
		for (int i = 0; i < 11; i++) {
			// The eleven paid orders added here bring the user's count to the twelve the check
			// expects, so the second page holds two.
			JsonObject o = new JsonObject();
			o.addProperty("orderNo", "2026110" + (10 + i));
			o.addProperty("userId", 10001);
			o.addProperty("status", "paid");
			o.addProperty("amount", 100 + i);
			o.addProperty("createDate", TestServer.day("2026-11-" + (10 + i)) + " 10:00:00");
			srv.data().array("orders").add(o);
		}
		ConsumeRecordListActivity records = open(ConsumeRecordListActivity.class);
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.pull_refresh_list_container)).getRefreshableView();
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 10));
		// Selecting the last row and forcing a 480×800 measure and layout scrolls the list to its
		// end; the next page is then expected to bring the count to 12.
		list.setSelection(list.getCount() - 1);
		View root = records.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 12));
	}

	@Test
	public void favouritesListRemoveAndOpen() throws Exception {
		// The controller is kept so the test can later pause and resume the same screen.
		org.robolectric.android.controller.ActivityController<FavoritesActivity> screen = Robolectric
				.buildActivity(FavoritesActivity.class, new Intent(app, FavoritesActivity.class)).setup();
		FavoritesActivity act = screen.get();
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.my_favorite_list)).getRefreshableView();
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 2));

		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, first);
		assertEquals("com.sollavex.app.product.view.HotelDetailActivity",
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.tv_feekback).performClick(); // 编辑
		View row = list.getAdapter().getView(first, null, list);
		// In edit mode, clicking a row selects it instead of opening it; tv_delete then removes
		// the selected favourite on the server.
		list.performItemClick(row, first, first);
		act.findViewById(R.id.tv_delete).performClick();
		assertTrue(TestServer.await(() -> srv.data().array("favorites").size() == 1));
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 1));

		// 详情页收藏了一个产品（服务器已存）并发出本地广播：回到收藏页时刷新
		JsonObject fav = new JsonObject();
		fav.addProperty("userId", 10001);
		fav.addProperty("productId", 1002);
		srv.data().array("favorites").add(fav);
		// The broadcast is sent while the screen is paused, and two rows are expected only after
		// resume.
		screen.pause();
		android.support.v4.content.LocalBroadcastManager.getInstance(app)
				.sendBroadcast(new Intent("com.sollavex.favoritechange"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen.resume();
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 2));
	}

	@Test
	public void noFavouritesEmptyViewOpensNearby() throws Exception {
		// Logging in as 10002 replaces the login from setUp; this user has no favourites, so the
		// empty view appears.
		UserInfoOperation.getInstance().login(10002, "sk-10002", "");
		FavoritesActivity act = open(FavoritesActivity.class);
		assertTrue(TestServer.await(() -> act.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
		act.findViewById(R.id.tonearby).performClick();
		assertEquals("com.sollavex.app.destination.view.MyNearbyProductsActivity_v1",
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Opening the nearby screen leaves the favourites screen running.
		assertFalse(act.isFinishing());
	}
}
