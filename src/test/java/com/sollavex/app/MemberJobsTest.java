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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
		srv.stop();
	}

	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	/** 列表里的数据行数（不含头尾）。 */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	static int rows(View root, int id) {
		View v = root.findViewById(id);
		return rows(v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v);
	}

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

	private JsonObject coupon(String no) {
		for (JsonElement e : srv.data().array("coupons")) {
			if (no.equals(DataStore.str(e.getAsJsonObject(), "couponNo"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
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
		assertTrue(TestServer.await(() -> DataStore.num(srv.data().userById(10001), "credits") == 420));
		assertTrue(TestServer.await(() -> "420".equals(((TextView) act.findViewById(R.id.less_score)).getText().toString())));

		act.findViewById(R.id.getscore).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_add_cash_no)).setText("JF2026100");
		clickDialogButton(d, "确定");
		assertTrue(TestServer.await(() -> "该积分卡已被使用".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(420, DataStore.num(srv.data().userById(10001), "credits"));
	}


	@Test
	public void favouritesListRemoveAndOpen() throws Exception {
		FavoritesActivity act = open(FavoritesActivity.class);
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.my_favorite_list)).getRefreshableView();
		assertTrue(TestServer.await(() -> rows(list) == 2));

		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, first);
		assertEquals("com.sollavex.app.product.view.HotelDetailActivity",
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.tv_feekback).performClick(); // 编辑
		View row = list.getAdapter().getView(first, null, list);
		list.performItemClick(row, first, first);
		act.findViewById(R.id.tv_delete).performClick();
		assertTrue(TestServer.await(() -> srv.data().array("favorites").size() == 1));
		assertTrue(TestServer.await(() -> rows(list) == 1));
	}

	@Test
	public void noFavouritesEmptyViewOpensNearby() throws Exception {
		UserInfoOperation.getInstance().login(10002, "sk-10002", "");
		FavoritesActivity act = open(FavoritesActivity.class);
		assertTrue(TestServer.await(() -> act.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
		act.findViewById(R.id.tonearby).performClick();
		assertEquals("com.sollavex.app.destination.view.MyNearbyProductsActivity_v1",
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertFalse(act.isFinishing());
	}
}
