/*
 * Robolectric tests for the product detail screens and their related pages, run against a
 * TestServer started before each test and stopped after it. Tests that log in through the
 * UserInfoOperation singleton are undone by the logout in tearDown. Several helpers read the
 * server's data directly (approved comments, favourites, a comment's useful count), so assertions
 * follow the data instead of fixed counts. openDetail opens HotelDetailActivity through its static
 * starter and waits for the detail fragment's view. field reads private members by reflection, and
 * shows, clickText and firstClickable search view trees depth-first. The tests cover comments,
 * favourites, detail pages, pictures, sharing, the gallery, the booking calendar and saving an
 * image.
 */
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
	/**
	 * The Robolectric application, used to build intents and to read string resources.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
	}

	@After
	public void tearDown() {
		// Login state lives in a singleton and would otherwise carry into the next test, for
		// example the logged-out test that expects a login prompt.
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/**
	 * Counts comments whose productId matches and whose approveStatus is 1. For example, three
	 * comments on 1001 of which two are approved gives 2.
	 */
	private int approvedComments(long productId) {
		int n = 0;
		for (JsonElement e : srv.data().array("comments")) {
			JsonObject c = e.getAsJsonObject();
			// DataStore.num reads the field as a number, so the comparisons are on longs.
			n += DataStore.num(c, "productId") == productId && DataStore.num(c, "approveStatus") == 1 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Linear scan; true as soon as one favourites entry pairs this user with this product.
	 */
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
		// The product id is passed in the "rid" extra.
		CommentActivity act = Robolectric.buildActivity(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("rid", 1001L)).setup().get();
		ListView list = (ListView) act.findViewById(R.id.comment_list);
		int expected = approvedComments(1001);
		// Requiring more than one comment keeps the count and ordering checks from passing
		// trivially.
		assertTrue(expected > 1);
		// Comments load asynchronously; the list must end up with exactly the approved ones.
		assertTrue(TestServer.await(() -> list.getAdapter().getCount() == expected));
		// 最新的点评在前，带商家回复
		CommentItemInfo first = (CommentItemInfo) list.getAdapter().getItem(0);
		assertEquals("温泉很棒，服务周到", first.getContent());
		assertEquals("感谢您的点评", first.getReplyContent());
		// The title carries the same count in brackets.
		assertEquals("用户点评(" + expected + ")", ((TextView) act.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void commentActivityShowsEmptyForAProductWithoutComments() throws Exception {
		CommentActivity act = Robolectric.buildActivity(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("rid", 1003L)).setup().get();
		TextView empty = (TextView) act.findViewById(R.id.comment_empty);
		// Product 1003 gets the empty view, whose text is the comment_empty string.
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
		// The back button must finish the activity.
		assertTrue(act.isFinishing());
	}

	@Test
	public void detailShowsProductAndFavouriteTogglesOnServer() throws Exception {
		// Logs in as user 10001, whose favourite is toggled below.
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The static starter builds the intent, which is captured from the shadow of the plain
		// launching activity.
		HotelDetailActivity.startActivityWithSingleID(from, 1001, 5001, 0);
		Intent intent = shadowOf(from).getNextStartedActivity();
		HotelDetailActivity act = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup().get();
		// mHotelInfo is private; it is read by reflection and is non-null once the detail has
		// loaded.
		java.lang.reflect.Field info = HotelDetailActivity.class.getDeclaredField("mHotelInfo");
		info.setAccessible(true);
		assertTrue(TestServer.await(() -> info.get(act) != null));
		assertEquals("从化碧水湾温泉度假村", ((com.sollavex.app.entity.detial.HotelInfoDetail_V42) info.get(act)).getProductName());

		// Because the starting state is recorded, the test passes whether or not 1001 begins as a
		// favourite; the click only has to flip it.
		boolean before = isFavourite(10001, 1001);
		act.findViewById(R.id.img_menu).performClick();
		java.lang.reflect.Field menu = HotelDetailActivity.class.getDeclaredField("mMenuView");
		menu.setAccessible(true);
		((View) menu.get(act)).findViewById(R.id.img_collect).performClick();
		assertTrue(TestServer.await(() -> isFavourite(10001, 1001) != before));
	}

	/**
	 * Shared launcher: waits until the private mDetailFragment is set and its view exists, so
	 * callers can search that view.
	 */
	private HotelDetailActivity openDetail(long productId, long linkId) throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		HotelDetailActivity.startActivityWithSingleID(from, productId, linkId, 0);
		HotelDetailActivity act = Robolectric.buildActivity(HotelDetailActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		java.lang.reflect.Field f = HotelDetailActivity.class.getDeclaredField("mDetailFragment");
		f.setAccessible(true);
		assertTrue(TestServer.await(() -> f.get(act) != null && ((android.support.v4.app.Fragment) f.get(act)).getView() != null));
		return act;
	}

	/**
	 * getDeclaredField on the runtime class finds only fields declared by that class itself, not
	 * inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** 视图树中是否有显示 text 的 TextView。 */
	static boolean shows(View v, String text) {
		// Exact string match on the TextView's text; the search stops at the first match in
		// depth-first order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void detailPagesShowProductPackagesPicturesAndComments() throws Exception {
		HotelDetailActivity act = openDetail(1001, 5001);
		View page = ((android.support.v4.app.Fragment) field(act, "mDetailFragment")).getView();
		assertEquals("从化碧水湾温泉度假村-含双人温泉门票", ((TextView) page.findViewById(R.id.hotel_detail_title)).getText().toString());
		assertEquals("广州市从化区温泉镇", ((TextView) page.findViewById(R.id.detail_address)).getText().toString());
		// 星级与好评率（数据中好评的比例 0.97）
		TextView rate = (TextView) page.findViewById(R.id.comment_num);
		// Rating text arrives after loading, so the test waits for the combined star and rate
		// string.
		assertTrue(TestServer.await(() -> "五星级/好评率97%".equals(rate.getText().toString())));
		// 套餐（两个）与首条点评（最新的一条）
		View packages = page.findViewById(R.id.package_view_group);
		// Both package titles must appear in the package group.
		assertTrue(TestServer.await(() -> shows(packages, "豪华房1晚+双人温泉") && shows(packages, "别墅1晚+双人温泉+早餐")));
		assertTrue(shows(packages, "¥598起")); // 有库存的最低价
		View first = page.findViewById(R.id.layout_single_comment);
		// The single-comment block shows the newest comment.
		assertTrue(TestServer.await(() -> shows(first, "温泉很棒，服务周到")));
		// 详情页：3 张图片都在第一页头图里，详情页显示图文介绍
		View pictures = ((android.support.v4.app.Fragment) field(act, "mProductPictureFragMent")).getView();
		// The picture fragment's web view must be visible.
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.detail_webview).getVisibility());
		// 评价页：列表是该产品已审核的点评（加表头与表尾）
		android.support.v4.app.Fragment comments = (android.support.v4.app.Fragment) field(act, "commentFragment");
		// getRefreshableView gives the ListView inside the pull-to-refresh wrapper.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.getView().findViewById(R.id.commentslist)).getRefreshableView();
		int expected = approvedComments(1001);
		assertTrue(TestServer.await(() -> list.getAdapter() != null && TestServer.rows(list) == expected));
		// The "all" filter button shows the approved count.
		assertEquals("全部(" + expected + ")", ((TextView) field(comments, "allCommentBtn")).getText().toString());
		// 视频分享到新浪微博：交给系统分享选择框
		page.findViewById(R.id.share_video_btn).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.container).findViewWithTag(4).performClick();
		// Sharing a video must start the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
	}

	@Test
	public void headPictureOpensImagePagerWithTheProductsPictures() throws Exception {
		HotelDetailActivity act = openDetail(1001, 5001);
		View page = ((android.support.v4.app.Fragment) field(act, "mDetailFragment")).getView();
		android.support.v4.view.ViewPager head = (android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager);
		// Fetches the adapter's private click listener and calls it with index 1, with no touch
		// involved; the pager therefore opens on the second of three pictures.
		Object listener = field(head.getAdapter(), "mListener");
		((com.sollavex.app.product.view.adapter.HotelDetailImageAdapter.onItemClickListener) listener).onItemClick(1);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(com.sollavex.app.ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		Activity pager = Robolectric.buildActivity(com.sollavex.app.ImagePagerActivity.class, intent).setup().get();
		assertEquals("3", ((TextView) pager.findViewById(R.id.amount_count)).getText().toString());
		assertEquals("2", ((TextView) pager.findViewById(R.id.pagerindicator)).getText().toString());
		// 标题与说明是打开的那张图片的
		assertEquals("豪华房", ((TextView) pager.findViewById(R.id.protitle)).getText().toString());
		assertEquals("45平米山景房", ((TextView) pager.findViewById(R.id.desctxt)).getText().toString());
	}

	@Test
	public void facilitiesAndOffersShowWhatTheCallerPasses() {
		// Passes two Facilities carrying only names.
		java.util.ArrayList<com.sollavex.app.entity.detial.HotelInfoDetail_V42.Facilities> fac = new java.util.ArrayList<>();
		for (String n : new String[] { "停车场", "游泳池" }) {
			com.sollavex.app.entity.detial.HotelInfoDetail_V42.Facilities f = new com.sollavex.app.entity.detial.HotelInfoDetail_V42.Facilities();
			f.setName(n);
			fac.add(f);
		}
		Activity facilities = Robolectric.buildActivity(com.sollavex.app.HotelFacilityActivity_V42.class,
				new Intent(app, com.sollavex.app.HotelFacilityActivity_V42.class).putExtra("faciliteslist", fac)).setup().get();
		View container = facilities.findViewById(R.id.container);
		assertTrue(shows(container, "酒店设施") && shows(container, "停车场") && shows(container, "游泳池"));
		// No service entries are passed, so the services heading must not appear.
		assertTrue(!shows(container, "酒店服务"));

		java.util.ArrayList<com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo> offers = new java.util.ArrayList<>();
		com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo o = new com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo();
		o.setFlagTitle("减");
		o.setFlagMsg("连住两晚立减100元");
		offers.add(o);
		Activity act = Robolectric.buildActivity(com.sollavex.app.SpecialOfferActivity.class,
				new Intent(app, com.sollavex.app.SpecialOfferActivity.class).putExtra("offerslist", offers)).setup().get();
		ListView list = (ListView) act.findViewById(R.id.offerlist);
		// One offer gives one row; getView with a null convertView inflates the row for
		// inspection.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(shows(row, "减") && shows(row, "连住两晚立减100元"));
	}

	@Test
	public void travelNotesShowTheHtmlAndAskTheDetailToShare() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The starter takes the HTML and the product id.
		com.sollavex.app.TravelRecommendActivity.startTravelRecommendActivity(from, "<p>第一天：泡温泉</p>", 1001);
		Activity act = Robolectric.buildActivity(com.sollavex.app.TravelRecommendActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) act.findViewById(R.id.thecontent);
		// The web view must have loaded data that contains the passed HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>第一天：泡温泉</p>"));
		// One-element arrays let the anonymous receiver and observer write values back to the
		// test.
		final long[] rid = { 0 };
		// LocalBroadcastManager delivers on the main looper, which is why the test idles before
		// checking the id.
		android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent i) {
				rid[0] = i.getLongExtra("rid", 0);
			}
		}, new android.content.IntentFilter("com.sollavex.app.action.share"));
		act.findViewById(R.id.bt_share).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1001, rid[0]);
	}

	@Test
	public void addressShowsMapPointCopiesAndLoadsWeather() throws Exception {
		Intent intent = new Intent(app, com.sollavex.app.AddressDetialActivity.class).putExtra("addr", "广州市从化区温泉镇")
				.putExtra("name", "从化碧水湾温泉度假村").putExtra("latitude", 23.6597).putExtra("longitude", 113.6297)
				.putExtra("productId", 1001L).putExtra("cityName", "广州");
		Activity act = Robolectric.buildActivity(com.sollavex.app.AddressDetialActivity.class, intent).setup().get();
		assertEquals("从化碧水湾温泉度假村", ((TextView) act.findViewById(R.id.hotel_detail_title)).getText().toString());
		View map = act.findViewById(R.id.rl_mapview_container);
		assertTrue(shows(map, "广州市从化区温泉镇"));
		act.findViewById(R.id.add_copy).performClick();
		android.content.ClipboardManager cm = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The copy button puts the address on the clipboard.
		assertEquals("广州市从化区温泉镇", cm.getText().toString());
		TextView city = (TextView) act.findViewById(R.id.view_weather).findViewById(R.id.cityname);
		// Weather loads asynchronously and must show the city.
		assertTrue(TestServer.await(() -> city.getVisibility() == View.VISIBLE && city.getText().toString().contains("广州")));
	}

	@Test
	public void oldDetailScreenFromPromotionLinkShowsProductAndPackages() throws Exception {
		// The promotion action with a detail URI opens the older detail screen for the same
		// product ids that openDetail uses.
		Intent intent = new Intent("android.intent.action.view.promotion", android.net.Uri.parse("sollavex://detail/1001&5001"));
		intent.setClass(app, com.sollavex.app.HotialDetialActivity_V42.class);
		Activity act = Robolectric.buildActivity(com.sollavex.app.HotialDetialActivity_V42.class, intent).setup().get();
		TextView title = (TextView) act.findViewById(R.id.hotel_detail_title);
		assertTrue(TestServer.await(() -> "从化碧水湾温泉度假村".equals(title.getText().toString())));
		View packages = act.findViewById(R.id.package_view_group);
		assertTrue(TestServer.await(() -> shows(packages, "豪华房1晚+双人温泉")));
	}

	/**
	 * Returns -1 when no comment has that id, which no real count equals.
	 */
	private long goodCount(long commentId) {
		for (JsonElement e : srv.data().array("comments")) {
			if (DataStore.num(e.getAsJsonObject(), "commentId") == commentId) {
				return DataStore.num(e.getAsJsonObject(), "goodCount");
			}
		}
		return -1;
	}

	@Test
	public void commentPageFiltersBadCommentsAndMarksOneUseful() throws Exception {
		// Logs in as user 10002 so that the useful click goes to the server.
		UserInfoOperation.getInstance().login(10002, "sk-10002", "");
		HotelDetailActivity act = openDetail(1001, 5001);
		android.support.v4.app.Fragment comments = (android.support.v4.app.Fragment) field(act, "commentFragment");
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.getView().findViewById(R.id.commentslist)).getRefreshableView();
		assertTrue(TestServer.await(() -> list.getAdapter() != null && TestServer.rows(list) == approvedComments(1001)));
		// 差评：只剩 1-2 分的那一条
		((View) field(comments, "badCommentBtn")).performClick();
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 1));
		com.sollavex.app.entity.product.CommentInfoEntity.CommentInfo.CommentInfosEntity bad =
				(com.sollavex.app.entity.product.CommentInfoEntity.CommentInfo.CommentInfosEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertTrue(bad.getRate() <= 2);
		// 点赞：服务器上的有用数加一
		long before = goodCount(bad.getCommentId());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.img_good_action).performClick();
		assertTrue(TestServer.await(() -> goodCount(bad.getCommentId()) == before + 1));
	}

	@Test
	public void loggedOutFavouriteAndUsefulAskForLogin() throws Exception {
		// Logged out: the favourite button must open the login screen.
		HotelDetailActivity act = openDetail(1001, 5001);
		act.findViewById(R.id.img_menu).performClick();
		((View) field(act, "mMenuView")).findViewById(R.id.img_collect).performClick();
		assertEquals(com.sollavex.app.account.view.LoginActivity_v1.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		android.support.v4.app.Fragment comments = (android.support.v4.app.Fragment) field(act, "commentFragment");
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.getView().findViewById(R.id.commentslist)).getRefreshableView();
		assertTrue(TestServer.await(() -> list.getAdapter() != null && TestServer.rows(list) > 0));
		// Comment 40001's count is recorded; the useful click on the first data row must leave it
		// unchanged.
		long before = goodCount(40001);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.img_good_action).performClick();
		// Without a login, the useful click starts login for a result.
		Intent login = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(com.sollavex.app.account.view.LoginActivity_v1.class.getName(), login.getComponent().getClassName());
		// Idling lets any posted work run before the server count is compared.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before, goodCount(40001));
	}

	@Test
	public void unknownProductShowsTheErrorPage() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Product 999999 is absent from the data.
		HotelDetailActivity.startActivityWithSingleID(from, 999999, 0, 0);
		HotelDetailActivity act = Robolectric.buildActivity(HotelDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertTrue(TestServer.await(() -> act.findViewById(R.id.empty_badnet).getVisibility() == View.VISIBLE));
		assertEquals("产品不存在", ((TextView) act.findViewById(R.id.empty_bad_network)).getText().toString());
		// The detail field stays null after the error.
		assertEquals(null, field(act, "mHotelInfo"));
	}

	@Test
	public void oldDetailSharesServerTextAndOpensOtherProductsFromNewIntent() throws Exception {
		Intent intent = new Intent("android.intent.action.view.promotion", android.net.Uri.parse("sollavex://detail/1001&5001"));
		intent.setClass(app, com.sollavex.app.HotialDetialActivity_V42.class);
		// The controller is kept so that a second intent can be delivered later.
		org.robolectric.android.controller.ActivityController<com.sollavex.app.HotialDetialActivity_V42> ctl =
				Robolectric.buildActivity(com.sollavex.app.HotialDetialActivity_V42.class, intent).setup();
		Activity act = ctl.get();
		TextView title = (TextView) act.findViewById(R.id.hotel_detail_title);
		assertTrue(TestServer.await(() -> "从化碧水湾温泉度假村".equals(title.getText().toString())));
		act.findViewById(R.id.bt_share).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		Object shareBs = field(act, "shareBs");
		// Waits until the share texts have loaded into the private shares map before a platform is
		// picked.
		assertTrue(TestServer.await(() -> !((java.util.Map<?, ?>) field(shareBs, "shares")).isEmpty()));
		View weibo = dialog.findViewById(android.R.id.content);
		assertTrue(clickText(weibo, "新浪微博"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#要出发# 从化碧水湾温泉度假村 仅"));
		// 新的推广链接指向另一个产品：打开那个产品的详情
		ctl.newIntent(new Intent("android.intent.action.view.promotion", android.net.Uri.parse("sollavex://detail/1002")));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("sollavex://detail/1002", next.getDataString());
	}

	/**
	 * On a matching TextView this returns that view's performClick result. If that is false the
	 * search goes on to later siblings, so it returns true only when a click was handled.
	 */
	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void commentWithPicturesOpensThePictureBrowser() throws Exception {
		HotelDetailActivity act = openDetail(1001, 5001);
		android.support.v4.app.Fragment comments = (android.support.v4.app.Fragment) field(act, "commentFragment");
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.getView().findViewById(R.id.commentslist)).getRefreshableView();
		assertTrue(TestServer.await(() -> list.getAdapter() != null && TestServer.rows(list) > 0));
		// 有图：只剩带两张图的那条点评
		((View) field(comments, "pictureCommentBtn")).performClick();
		assertTrue(TestServer.await(() -> TestServer.rows(list) == 1));
		// Needs a single data row so the row's grid holds exactly that comment's two pictures.
		android.widget.GridView grid = (android.widget.GridView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.grid_comment);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking the second picture opens the browser at "2/2".
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent browse = shadowOf(act).getNextStartedActivity();
		assertEquals(com.sollavex.app.product.view.ProductImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
		Activity pictures = Robolectric.buildActivity(com.sollavex.app.product.view.ProductImageBrowseActivity.class, browse).setup().get();
		assertEquals("2/2", ((TextView) pictures.findViewById(R.id.my_eva_index_text)).getText().toString());
	}

	@Test
	public void richGalleryShowsTheAlbumLoadedFromTheServer() throws Exception {
		// 图集页先加载第一页，再打开大图浏览
		com.sollavex.app.entity.GalleryDataSubject.init((com.sollavex.app.AppContext) app, 1001);
		com.sollavex.app.entity.GalleryDataSubject album = com.sollavex.app.entity.GalleryDataSubject.geInstance();
		final com.sollavex.app.entity.GalleryDataSubject.State[] state = { null };
		final boolean[] refreshWhileLoading = { false };
		com.sollavex.app.entity.GalleryDataSubject.GalleryDataObserver gallery = new com.sollavex.app.entity.GalleryDataSubject.GalleryDataObserver() {
			@Override
			public void updateGalleryDataSetChange(java.util.List<com.sollavex.app.entity.PhotoAlbumRichProduct.ImageItem> urls) {
			}

			@Override
			public void updateState(com.sollavex.app.entity.GalleryDataSubject.State s) {
				state[0] = s;
				// On LOADING with the flag set, the observer starts a REFRESH from inside the
				// callback; the flag is cleared first, so this happens only once.
				if (s == com.sollavex.app.entity.GalleryDataSubject.State.LOADING && refreshWhileLoading[0]) {
					refreshWhileLoading[0] = false;
					album.loadPageData(com.sollavex.app.entity.GalleryDataSubject.Type.REFRESH, this);
				}
			}
		};
		album.attach(gallery);
		album.loadPageData(com.sollavex.app.entity.GalleryDataSubject.Type.REFRESH, gallery);
		assertTrue(TestServer.await(() -> state[0] == com.sollavex.app.entity.GalleryDataSubject.State.SUCCESS));
		// 下一页（空）加载中又刷新：已有的图片不丢
		refreshWhileLoading[0] = true;
		// The NEXT load sets off that refresh; the test waits for the flag to clear and SUCCESS to
		// return.
		album.loadPageData(com.sollavex.app.entity.GalleryDataSubject.Type.NEXT, gallery);
		assertTrue(TestServer.await(() -> !refreshWhileLoading[0] && state[0] == com.sollavex.app.entity.GalleryDataSubject.State.SUCCESS));
		// The three images from the first page survive the empty next page and the refresh.
		assertEquals(3, album.getmUrls().size());
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		com.sollavex.app.ImagePagerActivity.startImagePagerActivity(from, true, 1, album.getmUrls().size(), 1001, "从化碧水湾温泉度假村", null);
		Activity act = Robolectric.buildActivity(com.sollavex.app.ImagePagerActivity.class,
				shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
		// The image pager shows the album's three images, opened at the second ("2").
		assertEquals(3, ((android.support.v4.view.ViewPager) act.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("3", ((TextView) act.findViewById(R.id.amount_count)).getText().toString());
		assertEquals("2", ((TextView) act.findViewById(R.id.pagerindicator)).getText().toString());
		assertEquals("从化碧水湾温泉度假村", ((TextView) act.findViewById(R.id.proname)).getText().toString());
		// Observers are attached to a singleton and would otherwise outlive the test.
		album.detachAllObserver();
	}

	@Test
	public void detailSharesTheServersTextThroughThePlatformList() throws Exception {
		HotelDetailActivity act = openDetail(1001, 5001);
		act.findViewById(R.id.img_menu).performClick();
		((View) field(act, "mMenuView")).findViewById(R.id.img_share).performClick();
		// On this screen the share helper sits on mPresenter, not on the activity as in the older
		// screen.
		Object shareBs = field(field(act, "mPresenter"), "shareBs");
		assertTrue(TestServer.await(() -> !((java.util.Map<?, ?>) field(shareBs, "shares")).isEmpty()));
		assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "微信好友"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("从化碧水湾温泉度假村", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text doubles as the failure message; it must end with a space and the server's
		// product URL.
		assertTrue(text, text.startsWith("我在要出发发现了从化碧水湾温泉度假村，只要") && text.endsWith(" " + srv.baseUrl() + "product/1001"));
	}

	/** 可点的第一个格子（售罄、无价的日子不可点） */
	private static View firstClickable(View v) {
		// Pre-order search: a view with click listeners is returned before its children are
		// searched; null if there is none.
		if (v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = firstClickable(((android.view.ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void packageBookingShowsTheCalendarAndADateOpensBooking() throws Exception {
		HotelDetailActivity act = openDetail(1001, 5001);
		Object detail = field(act, "mDetailFragment");
		View packages = ((android.support.v4.app.Fragment) detail).getView().findViewById(R.id.package_view_group);
		assertTrue(TestServer.await(() -> shows(packages, "豪华房1晚+双人温泉")));
		packages.findViewById(R.id.booking).performClick();
		android.view.ViewGroup calendars = (android.view.ViewGroup) field(detail, "mVCalendars");
		assertTrue(TestServer.await(() -> calendars.getChildCount() > 0));
		// 最早有库存的日子（今天起）是第一个可点的格子
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String first = null;
		// Finds the earliest date from today on with stock above 0 in the first package of the
		// first stored product; if none is found, first stays null and the date assertion fails.
		for (JsonElement e : srv.data().array("products").get(0).getAsJsonObject().getAsJsonArray("packages").get(0).getAsJsonObject().getAsJsonArray("prices")) {
			String date = DataStore.str(e.getAsJsonObject(), "date");
			if (DataStore.num(e.getAsJsonObject(), "stock") > 0 && date.compareTo(today) >= 0 && (first == null || date.compareTo(first) < 0)) {
				first = date;
			}
		}
		// The first clickable calendar cell must be that date.
		firstClickable(calendars).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent booking = shadowOf(act).getNextStartedActivity();
		assertEquals(com.sollavex.app.NBookingActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(7001, booking.getLongExtra("packageId", 0));
		assertEquals(1001, booking.getLongExtra("productId", 0));
		// The chosen day arrives as a serializable Calendar and is formatted the same way for the
		// comparison.
		java.util.Calendar day = (java.util.Calendar) booking.getSerializableExtra("firstDate");
		assertEquals(first, new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
	}

	@Test
	public void imagePagerSavesThePictureToStorage() throws Exception {
		HotelDetailActivity act = openDetail(1001, 5001);
		View page = ((android.support.v4.app.Fragment) field(act, "mDetailFragment")).getView();
		android.support.v4.view.ViewPager head = (android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager);
		((com.sollavex.app.product.view.adapter.HotelDetailImageAdapter.onItemClickListener) field(head.getAdapter(), "mListener")).onItemClick(1);
		Activity pager = Robolectric.buildActivity(com.sollavex.app.ImagePagerActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		String url = srv.baseUrl() + "files/p1001-2.jpg";
		com.nostra13.universalimageloader.cache.disc.DiskCache cache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
		// Waits until the image loader's disk cache holds an existing file for the URL before
		// saving.
		assertTrue(TestServer.await(() -> cache.get(url) != null && cache.get(url).exists()));
		pager.findViewById(R.id.savetolocal).performClick();
		// The expected file lies under external storage at sollavex/imgs_pic, with the image's
		// file name.
		java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "sollavex/imgs_pic/p1001-2.jpg");
		java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				served.write(buf, 0, n);
			}
		}
		// The saved file must match the served bytes exactly.
		org.junit.Assert.assertArrayEquals(served.toByteArray(), java.nio.file.Files.readAllBytes(saved.toPath()));
	}
}
