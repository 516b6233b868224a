/*
 * Robolectric tests for search: suggestions while typing, keyword search with click-through to
 * detail, server-side filtering through the REST client and event bus, the hot-word and history
 * tabs, and the older search page opened from a promotion link. setUp starts a fresh stub server
 * and clears the stored search history, so each test sees only the history it writes itself. The
 * helper items drops header and footer rows from a list, texts collects the text of every TextView
 * in a tree, hotList finds the pager page listing a given hot word, and superToasts reads the text
 * of views added to the window manager.
 */
package com.sollavex.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.ProductSearchActivity;
import com.sollavex.app.R;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.search.utils.SearchHistory;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.model.entity.home.ProductInfo_V42;
import com.sollavex.model.entity.search.SearchHotwords;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 搜索：联想、关键字搜索及筛选、热词与历史、旧搜索页。 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		// A keyword search with results records the keyword, so without this one test's history
		// would show up in the next.
		new SearchHistory(app).clear();
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	private SearchActivity_v1 openSearch() {
		Intent intent = new Intent(app, SearchActivity_v1.class).putExtra("EXTRA_STATISTICS", 1L);
		return Robolectric.buildActivity(SearchActivity_v1.class, intent).setup().get();
	}

	/** Items (ProductData or hot word items) of a list, headers and footers left out. */
	private static List<Object> items(ListView list) {
		List<Object> out = new ArrayList<Object>();
		// A list with no adapter yet yields an empty list, so await conditions keep polling
		// instead of throwing.
		ListAdapter a = list.getAdapter();
		if (a == null) {
			return out;
		}
		// HeaderViewListAdapter's count includes headers and footers: with 1 header, 2 rows and 1
		// footer the count is 4 and the loop takes positions 1 and 2.
		int headers = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getHeadersCount() : 0;
		int footers = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getFootersCount() : 0;
		for (int i = headers; i < a.getCount() - footers; i++) {
			out.add(a.getItem(i));
		}
		return out;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A TextView ends the walk down that branch; only ViewGroups are descended, in child
		// order.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void typingSuggestsAndSearchListsMatchingProductsThatOpenDetail() throws Exception {
		SearchActivity_v1 act = openSearch();
		TextView key = (TextView) act.findViewById(R.id.et_keyword);
		key.setText("广");
		// 联想：广州的两个产品与“广州”城市词
		assertTrue(TestServer.await(() -> act.findViewById(R.id.item_list_view_short) != null
				&& texts(act.findViewById(R.id.item_list_view_short)).contains("长隆熊猫酒店亲子套餐")));
		assertTrue(texts(act.findViewById(R.id.item_list_view_short)).contains("广州"));

		key.setText("温泉");
		// Clicking search submits the keyword that was typed last.
		act.findViewById(R.id.btn_search).performClick();
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.result_list)).getRefreshableView();
		assertTrue(TestServer.await(() -> items(list).size() == 1));
		ProductInfo_V42.ProductData row = (ProductInfo_V42.ProductData) items(list).get(0);
		assertEquals(1001, row.getProductId());

		// Position 1 is used for the single product, which assumes one header row at position 0 of
		// the pull-to-refresh list.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		// 有结果的关键字记入历史
		assertEquals("温泉", new SearchHistory(app).loadHistory().get(0).searchKey);
	}

	@Test
	public void serverAppliesFiltersSortAndPaging() throws Exception {
		// Events are collected from any thread into this list; the assertions read it only after
		// await sees the expected size.
		final List<com.sollavex.model.entity.search.SearchResultEntity> got = new ArrayList<>();
		Object sub = new Object() {
			@com.ychufa.androideventbus.Subscriber(tag = "search")
			private void on(com.sollavex.model.entity.search.SearchResultEntity e) {
				got.add(e);
			}
		};
		// Registered before the requests and removed in finally, so a failed assertion does not
		// leave the subscriber on the shared bus.
		com.ychufa.androideventbus.EventBus.getDefault().register(sub);
		try {
			// 广州：两个产品，按价格降序第一页一条
			com.sollavex.app.search.rest.SearchRestClient.search(app, "广州", 1, 1, "", "", "3", "", "", "", "00",
					false, false, false, -1, -1, null);
			assertTrue(TestServer.await(() -> got.size() == 1));
			assertEquals(2, got.get(0).getData().getTotal());
			assertEquals(1002, got.get(0).getData().getRows().get(0).getProductId());
			// 价格上限 1000 只剩碧水湾；标签“亲子”(2) 只剩长隆
			com.sollavex.app.search.rest.SearchRestClient.search(app, "广州", 1, 20, "", "", "1", "", "", "", "",
					false, false, false, 0, 1000, null);
			com.sollavex.app.search.rest.SearchRestClient.search(app, "广州", 1, 20, "", "", "1", "", "", "", "2",
					false, false, false, -1, -1, null);
			assertTrue(TestServer.await(() -> got.size() == 3));
			List<Long> ids = new ArrayList<Long>();
			// Starts at 1 to skip the event from the first request.
			for (int i = 1; i < 3; i++) {
				assertEquals(1, got.get(i).getData().getTotal());
				ids.add(got.get(i).getData().getRows().get(0).getProductId());
			}
			assertTrue(ids.contains(1001L) && ids.contains(1002L));
		} finally {
			com.ychufa.androideventbus.EventBus.getDefault().unregister(sub);
		}
	}

	@Test
	public void tipPageShowsHotWordsChangesThemAndClearsHistory() throws Exception {
		// Saved before the page opens so that the history tab lists it.
		new SearchHistory(app).saveHistory(SearchHistory.Item.createSearchHistory("长隆", "长隆", -1));
		SearchActivity_v1 act = openSearch();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager_list);
		// Pager pages are found by a word they contain rather than by index; hotList is null until
		// the page and its data exist.
		assertTrue(TestServer.await(() -> hotList(pager, "从化温泉") != null));
		ListView scenicWords = hotList(pager, "从化温泉");
		// items excludes headers and footers, so 6 counts hot words only.
		assertEquals(6, items(scenicWords).size());

		// 换一换：第二页只剩两个词
		HeaderViewListAdapter a = (HeaderViewListAdapter) scenicWords.getAdapter();
		// The last adapter position is taken to be the footer, and for a footer position
		// HeaderViewListAdapter.getView returns the footer view itself, so the click reaches the
		// real button.
		a.getView(a.getCount() - 1, null, scenicWords).findViewById(R.id.btn_search_bottom).performClick();
		assertTrue(TestServer.await(() -> items(scenicWords).size() == 2));
		assertEquals("三亚", ((SearchHotwords.Item) items(scenicWords).get(0)).getHotword());

		// 历史：显示已存关键字，清除后为空
		ListView history = hotList(pager, "长隆");
		HeaderViewListAdapter h = (HeaderViewListAdapter) history.getAdapter();
		h.getView(h.getCount() - 1, null, history).findViewById(R.id.btn_search_bottom).performClick();
		assertTrue(new SearchHistory(app).loadHistory().isEmpty());
		// After clearing, the list shows a placeholder entry as its single item instead of being
		// empty.
		assertEquals("暂无搜索历史记录", ((SearchHotwords.Item) items(history).get(0)).getHotword());

		// 空关键字不搜索
		act.findViewById(R.id.btn_search).performClick();
		assertTrue(TestServer.await(() -> superToasts().contains(app.getString(R.string.search_tip_msg))));
		assertFalse(act.findViewById(R.id.result_list).isShown());
	}

	/** 正在显示的 SuperToast 文字（BaseFragmentActivity.showToast 经 SuperToast 加到窗口） */
	private List<String> superToasts() {
		// Collects text from every view in the window manager, so any window's TextViews count,
		// not just toasts.
		List<String> out = new ArrayList<String>();
		android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
			out.addAll(texts(v));
		}
		return out;
	}

	private static ListView hotList(ViewPager pager, String word) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pages that are themselves ListViews are searched; returns null when no page
			// holds the word yet.
			if (pager.getChildAt(i) instanceof ListView) {
				ListView l = (ListView) pager.getChildAt(i);
				for (Object o : items(l)) {
					if (o instanceof SearchHotwords.Item && word.equals(((SearchHotwords.Item) o).getHotword())) {
						return l;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void oldSearchPageFromPromotionLinkShowsHotKeysAndResults() throws Exception {
		Intent intent = new Intent("android.intent.action.view.promotion",
				Uri.parse("sollavex://search/" + Uri.encode("三亚")));
		intent.setClass(app, ProductSearchActivity.class);
		Activity act = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
		TableLayout hot = (TableLayout) act.findViewById(R.id.hotwordcontainer);
		// 8 个关键字热词，每行 3 个
		assertTrue(TestServer.await(() -> hot.getChildCount() == 3));
		assertTrue(texts(hot).contains("大梅沙"));

		ListView list = ((PullToRefreshListView) act.findViewById(R.id.resultlist)).getRefreshableView();
		// Searching the linked keyword must return exactly one product.
		assertTrue(TestServer.await(() -> items(list).size() == 1));
		assertEquals(1003, ((ProductInfo_V42.ProductData) items(list).get(0)).getProductId());
		list.performItemClick(null, 1, 1);
		assertEquals(HotelDetailActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
