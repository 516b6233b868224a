package com.sollavex.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.CommentActivity;
import com.sollavex.app.MoneySavingTipsActivity;
import com.sollavex.app.R;
import com.sollavex.app.entity.CommentItemInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 产品详情：详情/收藏、点评列表、省钱攻略。 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
	}

	@After
	public void tearDown() {
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	private int approvedComments(long productId) {
		int n = 0;
		for (JsonElement e : srv.data().array("comments")) {
			JsonObject c = e.getAsJsonObject();
			n += DataStore.num(c, "productId") == productId && DataStore.num(c, "approveStatus") == 1 ? 1 : 0;
		}
		return n;
	}

	private boolean isFavourite(long userId, long productId) {
		for (JsonElement e : srv.data().array("favorites")) {
			JsonObject f = e.getAsJsonObject();
			if (DataStore.num(f, "userId") == userId && DataStore.num(f, "productId") == productId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void commentActivityListsTheProductsComments() throws Exception {
		CommentActivity act = Robolectric.buildActivity(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("rid", 1001L)).setup().get();
		ListView list = (ListView) act.findViewById(R.id.comment_list);
		int expected = approvedComments(1001);
		assertTrue(expected > 1);
		assertTrue(TestServer.await(() -> list.getAdapter().getCount() == expected));
		// 最新的点评在前，带商家回复
		CommentItemInfo first = (CommentItemInfo) list.getAdapter().getItem(0);
		assertEquals("温泉很棒，服务周到", first.getContent());
		assertEquals("感谢您的点评", first.getReplyContent());
		assertEquals("用户点评(" + expected + ")", ((TextView) act.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void commentActivityShowsEmptyForAProductWithoutComments() throws Exception {
		CommentActivity act = Robolectric.buildActivity(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("rid", 1003L)).setup().get();
		TextView empty = (TextView) act.findViewById(R.id.comment_empty);
		assertTrue(TestServer.await(() -> empty.getVisibility() == View.VISIBLE));
		assertEquals(app.getString(R.string.comment_empty), empty.getText().toString());
	}

	@Test
	public void moneySavingTipsShowsTheTipsAndGoesBack() {
		Activity act = Robolectric.buildActivity(MoneySavingTipsActivity.class,
				new Intent(app, MoneySavingTipsActivity.class)).setup().get();
		assertEquals(app.getString(R.string.money_saving_tips_content),
				((TextView) act.findViewById(R.id.tips)).getText().toString());
		act.findViewById(R.id.title_back).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void detailShowsProductAndFavouriteTogglesOnServer() throws Exception {
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		HotelDetailActivity.startActivityWithSingleID(from, 1001, 5001, 0);
		Intent intent = shadowOf(from).getNextStartedActivity();
		HotelDetailActivity act = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup().get();
		java.lang.reflect.Field info = HotelDetailActivity.class.getDeclaredField("mHotelInfo");
		info.setAccessible(true);
		assertTrue(TestServer.await(() -> info.get(act) != null));
		assertEquals("从化碧水湾温泉度假村", ((com.sollavex.app.entity.detial.HotelInfoDetail_V42) info.get(act)).getProductName());

		boolean before = isFavourite(10001, 1001);
		act.findViewById(R.id.img_menu).performClick();
		java.lang.reflect.Field menu = HotelDetailActivity.class.getDeclaredField("mMenuView");
		menu.setAccessible(true);
		((View) menu.get(act)).findViewById(R.id.img_collect).performClick();
		assertTrue(TestServer.await(() -> isFavourite(10001, 1001) != before));
	}
}
