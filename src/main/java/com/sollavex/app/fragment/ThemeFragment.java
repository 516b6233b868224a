/*
 * Shows a pull-to-refresh list of topics for the current city, with the big banner ads at its head
 * and topic items after them. On creation the list is first filled from local caches: the cached
 * ad JSON is read on the background handler and topic rows are read from ThemeDao on a separate
 * thread, and both results are merged on the UI handler. A network refresh first requests the ads,
 * then requests page 1 of topics whether the ad request succeeds or fails. Later pages are
 * requested as the list scrolls. The mixed themes list, the two banner lists, the page index and
 * the isNetLoading and isAdd flags are shared by the HTTP callbacks, the UI messages and the
 * scroll listeners.
 */
package com.sollavex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnMiddleItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.AppContext;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.ThemeDetiaActivity;
import com.sollavex.app.adapter.v42.ThemeListAdapter_v42;
import com.sollavex.app.common.ITabControlAble;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dao.ThemeDao;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.entity.detial.ThemeItems;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.FileCacherOperator;
import com.sollavex.app.pm.StatisticsSystemManager;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.LoadMoreFtView.LoadAgain;
import com.sollavex.model.entity.AdInfo;
import com.sollavex.model.entity.AdInfo.Ad;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * 精彩专题列表Fragment
 *
 */
public class ThemeFragment extends BaseWorkerFragment implements
		ITabControlAble, OnClickListener, OnItemClickListener, MainTabActivity.ITabOnShowAble {
	private Context mContext;
	private AppContext mAppContext;
	// 分类栏目
	private final static String COLOUMNS = "appTopicBig,appTopicMid";

	/**
	 * Message codes: the UI ones are handled in handleUiMessage, and MSG_LOAD_BANNER_CACHE is
	 * handled in handleBackgroundMessage.
	 */
	private final static int MSG_STATE_NET_FAILD = -1;
	private final static int MSG_STATE_LODDING = 2;
	private final static int MSG_STATE_GET_CACHE = 4;
	private final static int MSG_STATE_NO_DATA = 5;
	private final static int MSG_LOAD_BANNER_CACHE = 8;
	private final static int MSG_SET_BUNNER_VIEW = 9;
	/**
	 * Created by refreshListView when data first arrives; it wraps the shared themes list, so
	 * later changes only need notifyDataSetChanged.
	 */
	private ThemeListAdapter_v42 adapter;
	// 全部数据list
	private List<Object> themes = new LinkedList<Object>();
	// 暂用加载全部list
	private List<ThemeItem> theme_cache = new ArrayList<ThemeItem>();

	/**
	 * Footer row under the list; status 1 is set while a page loads, 2 when more topics remain, 4
	 * after a failed page and 5 together with the no-more text.
	 */
	private LoadMoreFtView footview;
	private View emptyView;
	/**
	 * Set only by the scroll listener and cleared by getData; it decides whether progress and
	 * failure show on the footer or in the full-screen loading and error views.
	 */
	private boolean isAdd;
	/**
	 * Next page to request, starting at 1; getData resets it to 1 and every successful topic
	 * response increases it.
	 */
	private int mPagerIndex = 1;
	/**
	 * Total topic count reported by the server, compared with themes size minus the big banners to
	 * decide whether more pages exist.
	 */
	private int amount = 0;
	private View badNetView;

	/**
	 * Also used as the lock object, so the page-1 reset and the read in LoadProductFromDB cannot
	 * interleave.
	 */
	private ThemeDao themeDao = null;

	private View nodata_layout;
	/**
	 * 是否正在联网，包括下拉由加载更多。
	 */
	private boolean isNetLoading;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * File cache created with the name "topic" for the raw ad list JSON; notifyCache writes it and
	 * the background handler reads it.
	 */
	private FileCacherOperator<AdInfo> cacher;
	/**
	 * 小banner数据
	 */
	private List<Ad> mBannerListSquare = new ArrayList<Ad>();
	/**
	 * 大banner数据
	 */
	private List<Ad> mBannerListBig = new ArrayList<Ad>();

	// listview
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private TextView nodataView;
	/**
	 * City name the list was last loaded for; isNeedRefresh compares the current city against it.
	 */
	private String mSaveCityName;
	/**
	 * The topic request is chained here on both success and failure, so topics still load when the
	 * ads cannot.
	 */
	private AsyncHttpResponseHandler mBannerResponseHandler = new CustomArrayHttpResponseHandler<AdInfo>(
			AdInfo.class) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message,
				final List<AdInfo> response) {
			// Banners are split before the topic request so that the page-1 response can put the
			// big ones at the head of themes.
			prepareBanner(response);
			notifyCache(rawJsonResponse);
			// 获取文章列表
			APIRestClient.getAreaThemeList(mContext,
					CityInfoOperation.getInstance().getCurrentCityCode(), 1,
					mLoadThemesResponse);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			APIRestClient.getAreaThemeList(mContext,
					CityInfoOperation.getInstance().getCurrentCityCode(), 1,
					mLoadThemesResponse);
		}

	};

	private AsyncHttpResponseHandler mLoadThemesResponse = new CustomObjectHttpResponseHandler<ThemeItems>(
			ThemeItems.class) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message,
				final ThemeItems response) {
			if (response == null) {
				sendEmptyUiMessage(MSG_STATE_NO_DATA);
				return;
			}
			final List<ThemeItem> items = response.getThemeList();
			// On page 1 the items are tagged with the current city name and replace that city's
			// rows in ThemeDao, so LoadProductFromDB can show them before the next network answer;
			// themes is then cleared to build a fresh list.
			if (mPagerIndex == 1) {
				String province = CityInfoOperation.getInstance()
						.getCurrentCityName();
				for (ThemeItem data : items) {
					data.setTagCity(province);
				}
				synchronized (themeDao) {
					themeDao.resetData(items, province);
				}
				themes.clear();
			}
			// Keeps the big banners from being added again on later pages; when that list is
			// empty, containsAll is true and nothing is added.
			if (!themes.containsAll(mBannerListBig)) {
				themes.addAll(mBannerListBig);
			}
			themes.addAll(items);
			refreshListView();
			if (mPagerIndex == 1) {
				mListView.setSelection(0);
			}
			// Example: with 2 big banners, amount 25 and a first page of 10 topics, themes holds
			// 12 entries and 12 − 2 = 10 ≠ 25, so the footer gets status 2 and the next scroll
			// load asks for page 2.
			mPagerIndex++;
			amount = response.getRecordCount();
			if (amount == 0) {
				sendEmptyUiMessage(MSG_STATE_NO_DATA);
			} else if (themes.size() - mBannerListBig.size() == amount) {
				footview.setVisibility(View.VISIBLE);
				footview.setStatus(5);
				footview.setText(mAppContext.getString(R.string.theme_no_more));
			} else {
				footview.setStatus(2);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed later page changes only the footer, whose load-again callback retries the
			// same mPagerIndex; a failed first load shows the bad-network state instead.
			if (isAdd) {
				footview.setStatus(4);
			} else {
				sendEmptyUiMessage(MSG_STATE_NET_FAILD);
			}

		}

		@Override
		public void onStart() {
			// Set when the request starts, so getData, loadData and the scroll listener do not
			// start a second request.
			isNetLoading = true;
			if (isAdd) {
				footview.setStatus(1);
			}
		}

		@Override
		public void onFinish() {
			// Clears the loading guard and ends the pull-to-refresh animation; the full-screen
			// loading view is hidden only after a first-page load.
			isNetLoading = false;
			mPullRefreshListView.onRefreshComplete();
			if (!isAdd) {
				emptyView.setVisibility(View.GONE);
			}
		}

	};

	public static ThemeFragment newInstance() {
		ThemeFragment fragment = new ThemeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mAppContext = (AppContext) mContext.getApplicationContext();
		// Set up here, before onCreateView, because the cache loads started there use the DAO, the
		// cacher and the saved city name.
		themeDao = new ThemeDao(mContext);
		cacher = new FileCacherOperator<AdInfo>(mContext, AdInfo.class,
				"topic", null, true);
		mSaveCityName = CityInfoOperation.getInstance().getCurrentCityName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theme, container, false);
		initView(view);
		// The two cache loads run in parallel, and each ends on the UI handler, where themes is
		// rebuilt from mBannerListBig plus theme_cache.
		loadBannerFromCache();
		toRefreshProductsAndLoadDb();
		return view;
	}

	/**
	 * 统计打开的Banner
	 */
	private void statistics(long bannerId, String titleAlias) {
		StatisticsSystemManager.getInstance().statsBanner(bannerId, titleAlias);
	}

	private void refreshListView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ThemeListAdapter_v42(mContext, themes);
			mListView.setAdapter(adapter);
		}
	}

	private void loadBannerFromCache() {
		sendEmptyBackgroundMessage(MSG_LOAD_BANNER_CACHE);
	}

	private void loadBanner() {
		APIRestClient.getAdList(mContext,
				CityInfoOperation.getInstance().getCurrentCityCode(), COLOUMNS,
				mBannerResponseHandler);
	}

	/**
	 * 将请求结果缓存到本地
	 *
	 * @param responsString
	 */
	private void notifyCache(final String responsString) {
		// Runs on a plain thread to keep file work off the UI thread; the old file is deleted
		// before the new JSON is saved.
		new Thread() {
			public void run() {
				cacher.delete();
				cacher.save(responsString);
			}
		}.start();
	}

	/**
	 * 收集banner数据
	 *
	 * @param info
	 */
	private void collectBanner(AdInfo info) {
		// The first COLOUMNS entry selects the big banners and the second selects the square ones;
		// any other alias is ignored.
		String type = info.getTitleAlias();
		List<Ad> current = info.getAd();
		if (COLOUMNS.split(",")[0].equals(type)) {

			mBannerListBig.addAll(current);

		} else if (COLOUMNS.split(",")[1].equals(type)) {
			mBannerListSquare.addAll(current);

		}

	}

	private void initView(View view) {

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.themelist);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are either a ThemeItem, which opens the detail screen with the item as an
				// extra, or an Ad, which opens its link and is recorded under the second column
				// alias.
				Object tObject = parent.getAdapter().getItem(position);
				if (tObject instanceof ThemeItem) {
					ThemeItem item = (ThemeItem) parent.getAdapter()
							.getItem(position);
					Intent i = new Intent(mContext, ThemeDetiaActivity.class);
					i.putExtra("item", item);
					startActivity(i);
				} else if (tObject instanceof Ad) {
					UmengUtils.onEventWithLoginState(mContext, "clickDiscoverListToDiscoverDetailsPage");
					Ad ad = (Ad) parent.getAdapter().getItem(position);
					ProtocolUtils.doProtocol(mContext, ad.getCt().getAppToUrl(), ad.getCt().getTitle(), true);
					statistics(ad.getCt().getAdId(), COLOUMNS.split(",")[1]);
				}

			}
		});
		emptyView = view.findViewById(R.id.loading_view);
		// The empty view starts hidden; MSG_STATE_LODDING shows it only while no topics are
		// listed.
		mListView.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		nodataView = (TextView) view.findViewById(R.id.no_data);

		nodata_layout = view.findViewById(R.id.no_data_layout);
		// Tapping the no-data view, like the bad-network view below, reruns the full reload
		// through getData.
		nodata_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
		nodata_layout.setVisibility(View.GONE);
		badNetView = view.findViewById(R.id.empty_badnet);
		badNetView.setVisibility(View.GONE);
		badNetView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});
		mPullRefreshListView.setOnMiddleVisibleListener(new OnMiddleItemVisibleListener() {

					@Override
					public void onMiddleVisible() {
						// Pages load only while fewer topics are listed than amount; isAdd is set
						// only when no request is running, and loadData does nothing during a
						// running request.
						if (themes.size() - mBannerListBig.size() < amount) {
							if (!isNetLoading) {
								isAdd = true;
							}
							footview.setStatus(1);
							footview.setVisibility(View.VISIBLE);
							loadData(mPagerIndex);
						}

					}
				});
		// 点击重新加载更多
		footview = new LoadMoreFtView(mContext);
		footview.setText("");
		// Retries the failed page; mPagerIndex is increased only on success.
		footview.setmLoadagain(new LoadAgain() {

			@Override
			public void loadDataAgain() {
				loadData(mPagerIndex);
			}
		});
		footview.setVisibility(View.GONE);
		mListView.addFooterView(footview);

	}

	/**
	 * Rereads the cached topics for the current city on a new thread; the result comes back as
	 * MSG_STATE_GET_CACHE.
	 */
	public void toRefreshProductsAndLoadDb() {
		new LoadProductFromDB().start();

	}

	public void refreshData() {
		// Example: with 2 banners and no topics, 2 − 2 = 0, so getData runs directly; with cached
		// topics the pull-to-refresh header is started instead.
		if (themes.size() - mBannerListBig.size() != 0)
			mPullRefreshListView.setRefreshing(false);
		else
			getData();
	}

	/**
	 * 加载精彩专题
	 * */
	public void getData() {
		// Ignored while a request is running; otherwise it restarts from page 1 with the
		// full-screen loading view and fetches the ads first, and the topics follow from the ad
		// callback.
		if (!isNetLoading) {
			isAdd = false;
			mPagerIndex = 1;
			sendEmptyUiMessage(MSG_STATE_LODDING);
			loadBanner();
		}
	}

	/**
	 * Used for pages after the first, and it does not refetch the banners.
	 */
	private void loadData(int index) {
		if (!isNetLoading) {
			APIRestClient.getAreaThemeList(mContext,
					CityInfoOperation.getInstance().getCurrentCityCode(), index,
					mLoadThemesResponse);
		}

	}

	@Override
	@SuppressLint("Recycle")
	public void setListViewToTop() {
		if (adapter != null && mListView != null) {
			// A synthetic ACTION_CANCEL ends any touch gesture the list is tracking before it
			// jumps to the first row.
			mListView.dispatchTouchEvent(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
			mListView.setSelection(0);
		}

	}

	@Override
	public void onShow() {
		// The saved name is updated first, so later checks compare against the new city; the DB
		// load then shows that city's cache and goes on to refreshData.
		if (isNeedRefresh()) {
			mSaveCityName = CityInfoOperation.getInstance().getCurrentCityName();
			setListViewToTop();
			toRefreshProductsAndLoadDb();
		}

	}

	@Override
	public boolean isNeedRefresh() {
		return !CityInfoOperation.getInstance().getCurrentCityName()
				.equals(mSaveCityName);
	}

	private class LoadProductFromDB extends Thread {

		@Override
		public void run() {

			// The DAO lock is held across the check and the query so that a page-1 resetData
			// cannot change the table between them; theme_cache is replaced and is read later on
			// the UI thread.
			synchronized (themeDao) {
				String province = CityInfoOperation.getInstance()
						.getCurrentCityName();
				if (!themeDao.isEmptyTableByTag(province)) {
					theme_cache = themeDao.queryAllbyTagAndASC(province);
				} else {
					theme_cache = new ArrayList<ThemeItem>();
				}
				sendEmptyUiMessage(MSG_STATE_GET_CACHE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			// Big banner image views carry their Ad in the view tag; the click is recorded under
			// the first column alias.
			final Ad banner = (Ad) v.getTag();
			ProtocolUtils.doProtocol(mContext, banner.getCt().getAppToUrl(), banner.getCt().getTitle(), true);
			statistics(banner.getCt().getAdId(), COLOUMNS.split(",")[0]);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into mBannerListSquare.
		Ad ad = mBannerListSquare.get(position);
		ProtocolUtils.doProtocol(mContext, ad.getCt().getAppToUrl(), ad.getCt().getTitle(), true);
		statistics(ad.getCt().getAdId(), COLOUMNS.split(",")[1]);
	}

	private void prepareBanner(List<AdInfo> response) {
		// A null list leaves the current banners as they are; a non-null list replaces both
		// groups.
		if (response != null) {
			mBannerListSquare.clear();
			mBannerListBig.clear();
			for (AdInfo info : response) {
				collectBanner(info);

			}
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_STATE_NET_FAILD:
			emptyView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			// The bad-network view appears only when no topics are listed; with topics on screen
			// only the toast shows.
			if (adapter == null || themes.size() - mBannerListBig.size() == 0) {
				badNetView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(mContext, R.string.network_error_text,
					Toast.LENGTH_SHORT).show();
			break;
		case MSG_STATE_LODDING:
			badNetView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			if (adapter == null || themes.size() - mBannerListBig.size() == 0)
				emptyView.setVisibility(View.VISIBLE);
			break;
		case MSG_STATE_NO_DATA:
			badNetView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			break;
		case MSG_STATE_GET_CACHE:
			badNetView.setVisibility(View.GONE);
			// Both cache cases rebuild themes as big banners followed by theme_cache; only this
			// case goes on to refreshData, which starts the network load.
			themes.clear();
			themes.addAll(mBannerListBig);
			themes.addAll(theme_cache);
			refreshListView();
			refreshData();
			break;
		case MSG_SET_BUNNER_VIEW:
			@SuppressWarnings("unchecked")
			List<AdInfo> info = (List<AdInfo>) msg.obj;
			prepareBanner(info);
			themes.clear();
			themes.addAll(mBannerListBig);
			themes.addAll(theme_cache);
			refreshListView();
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_BANNER_CACHE:
			// Reads the cached ad list off the UI thread and passes it to MSG_SET_BUNNER_VIEW.
			List<AdInfo> info = cacher.getList();
			sendUiMessage(Message.obtain(mUiHandler, MSG_SET_BUNNER_VIEW, info));
			break;
		}
	}

}
