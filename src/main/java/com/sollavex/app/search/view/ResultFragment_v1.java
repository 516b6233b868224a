/*
 * Search-result screen: a fragment that builds a sort, category and filter selector bar above a
 * pull-to-refresh product list and forwards each user choice to an ISearchPresenter. The presenter
 * reports back through the IResultView held in myResultViewCallback, and that callback switches
 * between the loading, error, location-error, empty and list views. Before the first reload,
 * resetPresenter copies the selector state into the presenter. The initial keyword, location and
 * category must be set before onCreateView, which reads them once.
 */
package com.sollavex.app.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.R;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.search.presenter.ISearchPresenter;
import com.sollavex.app.search.presenter.SearchPresenterImpl;
import com.sollavex.app.search.utils.SearchHistory;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SelectorViewCombo_v1;
import com.sollavex.app.widget.SelectorViewController_v1;
import com.sollavex.app.widget.SelectorViewFilter_v1;
import com.sollavex.model.entity.SelectorCategoryTag;
import com.sollavex.model.entity.search.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ResultFragment_v1 extends BaseFragment {
	
	/**
	 * Static, so it is shared by every instance: each newInstance call overwrites the page id that
	 * all live instances pass to the selector controller and statistics events.
	 */
	private static long pageId;
	public static ResultFragment_v1 newInstance(long pageid) {
		ResultFragment_v1 f = new ResultFragment_v1();
		pageId = pageid;
		return f;
	}
	
	/**
	 * Read only in onCreateView, so it must be set before the view is created.
	 */
	private String initKeyword;
	void setInitSearchKey(String key) {
		initKeyword = key;
	}
	
	private String latitude = "";
	private String longitude = "";
	private boolean fixLocation;
	/**
	 * Also forces the initial category id to 70, so call order with setInitCatId matters:
	 * whichever of the two runs last decides the initial category.
	 */
	void setFixLocation(String lat, String lng) {
		latitude = lat;
		longitude = lng;
		fixLocation = true;
		initCatId = 70;
	}
	
	private int initCatId = 0;
	void setInitCatId(int catId) {
		initCatId = catId;
	}
	
	/**
	 * True when a keyword was given or a location was fixed; onCreateView then starts a full
	 * reload without waiting for the user.
	 */
	boolean shouldStartSearchAfterInit() {
		return !TextUtils.isEmpty(initKeyword) || fixLocation;
	}

	private ISearchPresenter mSearchPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter lives from onCreate to onDestroy, longer than the view; onDestroyView only
		// detaches its callback.
		mSearchPresenter = new SearchPresenterImpl(getActivity());
		mSearchPresenter.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSearchPresenter.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final Context context = getActivity();
		
		RelativeLayout rootV = (RelativeLayout) inflater.inflate(R.layout.fragment_search_result_layout_v1, container, false);

		mSelectorViewController = new SelectorViewController_v1(rootV, R.id.selector_tab, pageId);
		mSelectorViewController.setCallback(new SelectorViewController_v1.Callback() {
			
			@Override
			public void onSortingItemSelected(int selIdx, SelectorViewCombo_v1.ComboItem item) {
				// Maps the selector position to the mode string through sortingIdxToMode, which
				// onCreateView fills further down before any selection can fire.
				mSearchPresenter.setSortingMode(sortingIdxToMode.get(selIdx));
				mSearchPresenter.reload(false);
			}
			
			@Override
			public void onCategoryItemSelected(int selIdx, SelectorViewCombo_v1.ComboItem item) {
				mSearchPresenter.setCategoryId(TagManager.getInstance().idxToId(selIdx));
				mSearchPresenter.reload(false);
			}
			
			@Override
			public void onFilterSettingsConfirmed(SelectorViewFilter_v1.FilterSettings settings) {
				mSearchPresenter.setFilters(settings.isCheckedLijian, settings.isCheckedCoupons,
						settings.isCheckedOrderToday, settings.minPrice, settings.maxPrice);
				mSearchPresenter.reload(false);
				StatisticsClient.getInstance().onEvent(8, pageId, 54, 3, "");
			}
			
		});
		
		// With a fixed location the list has a single entry, and index 0 maps to the same mode
		// that the normal list uses at index 2. Otherwise there are four entries at indexes 0 to
		// 3.
		ArrayList<SelectorViewCombo_v1.ComboItem> sortingItems = new ArrayList<SelectorViewCombo_v1.ComboItem>(4);
		if (fixLocation) {
			sortingItems.add(new SelectorViewCombo_v1.ComboItem("推荐排序"));
			sortingIdxToMode.put(0, "6");
		}else{
			sortingItems.add(new SelectorViewCombo_v1.ComboItem("推荐排序"));
			sortingIdxToMode.put(0, "1");
			sortingItems.add(new SelectorViewCombo_v1.ComboItem("销量优先"));
			sortingIdxToMode.put(1, "7");
			sortingItems.add(new SelectorViewCombo_v1.ComboItem("离我最近"));
			sortingIdxToMode.put(2, "6");
			sortingItems.add(new SelectorViewCombo_v1.ComboItem("价格最低"));
			sortingIdxToMode.put(3, "4");
		}
		mSelectorViewController.setSortingData(sortingItems, 0);
		
		List<SelectorCategoryTag> catTags = TagManager.getInstance().getSelectorCategoryTags();
		ArrayList<SelectorViewCombo_v1.ComboItem> catItems = new ArrayList<SelectorViewCombo_v1.ComboItem>(catTags.size());
		for (SelectorCategoryTag catTag : catTags) {
			catItems.add(new SelectorViewCombo_v1.ComboItem(catTag.getName()));
		}
		// The initial category comes from initCatId (0 by default, 70 after setFixLocation) and is
		// converted to a selector position.
		mSelectorViewController.setCategoryData(catItems, TagManager.getInstance().idToIdx(initCatId));
		
		mNoneResultViewDef = rootV.findViewById(R.id.none_result_view_default);
		mNoneResultViewWithFilters = rootV.findViewById(R.id.none_result_view_with_filters);
		mReLoadingView = rootV.findViewById(R.id.loading_view);
		mReloadErrorView = rootV.findViewById(R.id.error_view);
		mReloadErrorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Error-view taps call reload(true), as the initial search does; selector changes
				// call reload(false).
				mSearchPresenter.reload(true);
			}
		});
		mLocationErrorView = rootV.findViewById(R.id.locateview);
		mLocationErrorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSearchPresenter.reload(true);
			}
		});
		
		mPullListView = (PullToRefreshListView) rootV.findViewById(R.id.result_list);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmengUtils.onEvent(context, "clickSearchResultItem");
				// The count text is added as a header, so positions are offset by the header
				// count. With one header, position 1 maps to data index 0; a tap on the header or
				// footer falls outside the data and is ignored.
				int idx = position - mListView.getHeaderViewsCount();
				if(idx < 0  || idx >= mAdapter.getDatas().size()){
					return;
				}
				SearchResult.ProductData pd = mAdapter.getDatas().get(idx);
				// The statistics event gets the raw list position plus one, not the data index.
				StatisticsClient.getInstance().onEvent(8, pageId, 51, position+1, ""+pd.getProductId());
				HotelDetailActivity.startActivityWithIdentity(context, pd.getProductId(), pd.getChannelLinkId(),
						mSearchPresenter.getIdentity(), 9);
				SearchStatisticsUtils.onEvent_8(context, mSearchPresenter.getIdentity(),pd.getProductName());
			}
		});

		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mSearchPresenter.refresh();
			}
		});
		
		mPullListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
			
			@Override
			public void onMiddleVisible() {
				// When the list scrolls to its middle, the next page is requested; the footer's
				// retry callback below requests the same load.
				mSearchPresenter.loadMore();
			}
		});

		int dp10 = UIHelper.dip2px(context, 10);
		int dp12 = UIHelper.dip2px(context, 12);
		mHeadTxt = new TextView(context);
		mHeadTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeadTxt.setPadding(dp10, dp12, dp10, dp12);
		// Added as non-selectable, so taps on it give a negative index in the item listener.
		mListView.addHeaderView(mHeadTxt, null, false);

		mFootview = new LoadMoreFtView(context);
		mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

			@Override
			public void loadDataAgain() {
				mSearchPresenter.loadMore();
			}
		});
		mListView.addFooterView(mFootview);
		
		// The callback is set first, and resetPresenter pushes the selector state, so the
		// presenter has all parameters before the first reload.
		mSearchPresenter.setCallback(myResultViewCallback);
		if (!TextUtils.isEmpty(initKeyword)) {
			mSearchPresenter.setKeyword(initKeyword);
		}
		if (fixLocation) {
			mSearchPresenter.setFixLocation(latitude, longitude);
		}
		resetPresenter();
		if (shouldStartSearchAfterInit()) {
			mSearchPresenter.reload(true);
		}
		
		return rootV;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSelectorViewController.trash();
		// Detaching the callback keeps the presenter, which lives on until onDestroy, from
		// reaching views that belong to a destroyed view hierarchy.
		mSearchPresenter.setCallback(null);
	}
	
	boolean dismissSelectorViewIfShown(boolean showAnimation) {
		return mSelectorViewController.dismissIfShown(showAnimation);
	}
	
	/**
	 * Reads the current sort position, category position and filter settings from the selector
	 * controller and passes each to the presenter; used before the first reload and on every new
	 * search.
	 */
	private void resetPresenter() {
		mSearchPresenter.setSortingMode(sortingIdxToMode.get(mSelectorViewController.getSortingIdx()));
		mSearchPresenter.setCategoryId(TagManager.getInstance().idxToId(mSelectorViewController.getCategoryIdx()));
		SelectorViewFilter_v1.FilterSettings s = mSelectorViewController.getFilterSettings();
		mSearchPresenter.setFilters(s.isCheckedLijian, s.isCheckedCoupons,
				s.isCheckedOrderToday, s.minPrice, s.maxPrice);
	}
	
	private SearchHistory.Item lastHistoryItem;
	
	/**
	 * An empty keyword does nothing. Otherwise the sort returns to index 0 and the filters to
	 * defaults, and a negative catId selects category index 0, all before the new keyword is
	 * pushed and reloaded. The history item is saved later, when a result count arrives.
	 */
	public final void doSearch(String k, int catId, SearchHistory.Item item) {
		if (!TextUtils.isEmpty(k)) {
			mSelectorViewController.dismissIfShown(true);
			mSelectorViewController.reset(0, catId < 0 ? 0 : TagManager.getInstance().idToIdx(catId),
					SelectorViewFilter_v1.FilterSettings.getDefault());
			resetPresenter();
			mSearchPresenter.setKeyword(k);
			mSearchPresenter.reload(true);
			lastHistoryItem = item;
		}
	}

	private final IResultView myResultViewCallback = new IResultView() {

		@Override
		public void onShowToast(String content) {
			showToast(content);
		}

		@Override
		public void onShowMsgDlg(int style, String title, String msg) {
		}

		@Override
		public void onShowLoadingDlg(String title, String msg) {
		}

		@Override
		public void onHideLoadingDlg() {
		}

		@Override
		public void onShowTotalResultCount(String k, int total, boolean isDistanceResult) {
			final Context context = getActivity();
			
			if (lastHistoryItem != null) {
				// The cast requires the hosting activity to be SearchActivity_v1.
				new SearchHistory(context).saveHistory(lastHistoryItem);
				((SearchActivity_v1) ResultFragment_v1.this.getActivity()).updateSearchHistory();
			}

			// 列表初始化
			mPullListView.setVisibility(View.VISIBLE);
			// Each count callback starts a fresh, empty adapter; onShowResultPage appends to this
			// adapter's list, so it relies on this callback having run first.
			mPullListView.setHistoryTotalItemCount(0);
			ArrayList<SearchResult.ProductData> mListItems = new ArrayList<SearchResult.ProductData>();

			mAdapter = new ResultAdapter(context, mListItems, false);
			mAdapter.setDistance(isDistanceResult);
			mAdapter.setRegionType(1);
			mListView.setAdapter(mAdapter);

			final Resources resources = context.getResources();
			// Span ranges follow a 2-character prefix, the count, and a 5-character suffix. For
			// total 128, cslen is 3 and the spans cover [0,2), [2,5) in the orange colour, and
			// [5,10).
			String countstr = Integer.toString(total);
			int cslen = countstr.length();
			SpannableStringBuilder builder = new SpannableStringBuilder("找到"
					+ countstr + "个相关结果");
			ForegroundColorSpan grsp = new ForegroundColorSpan(
					resources.getColor(R.color.area_text));
			ForegroundColorSpan grs = new ForegroundColorSpan(
					resources.getColor(R.color.area_text));
			ForegroundColorSpan orgp = new ForegroundColorSpan(
					resources.getColor(R.color.orange_backgroud));
			builder.setSpan(grsp, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(orgp, 2, cslen + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(grs, cslen + 2, cslen + 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHeadTxt.setText(builder);

		}

		@Override
		public void onShowResultPage(boolean isFirstPage, boolean isLastPage,
				ArrayList<SearchResult.ProductData> datas) {
			// Pages accumulate: each call appends to the list the adapter already shows instead of
			// replacing it.
			mAdapter.getDatas().addAll(datas);
			mAdapter.notifyDataSetChanged();
			if (isLastPage) {
				mFootview.setStatus(3);
				mFootview.setText("没有更多商品了");
			} else {
				mFootview.setStatus(2);
			}
		}

		@Override
		public void onShowNoneResult() {
			mPullListView.setVisibility(View.GONE);
			// Category index 0 always shows the view with filters. Any other category shows the
			// default view only when the filters are unchanged.
			if (mSelectorViewController.getCategoryIdx() == 0) {
				mNoneResultViewWithFilters.setVisibility(View.VISIBLE);
			}else if (mSelectorViewController.isUsingDefaultFilters()) {
				mNoneResultViewDef.setVisibility(View.VISIBLE);
			}else {
				mNoneResultViewWithFilters.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onShowLocationError() {
			mLocationErrorView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReloadBegin() {
			// Every result-state view is hidden so that only the loading view shows. Selector
			// clicks stay disabled until onReloadEnd.
			mPullListView.setVisibility(View.GONE);
			mNoneResultViewDef.setVisibility(View.GONE);
			mNoneResultViewWithFilters.setVisibility(View.GONE);
			mReloadErrorView.setVisibility(View.GONE);
			mLocationErrorView.setVisibility(View.GONE);
			mReLoadingView.setVisibility(View.VISIBLE);
			mSelectorViewController.setEnableClick(false);
		}

		@Override
		public void onReloadEnd() {
			mReLoadingView.setVisibility(View.GONE);
			mSelectorViewController.setEnableClick(true);
		}

		@Override
		public void onReloadError(String msg) {
			mReloadErrorView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadMoreBegin() {
			mFootview.setStatus(1);
			// Selector clicks are disabled while a page loads and re-enabled in onLoadMoreEnd, so
			// the query cannot change mid-page.
			mSelectorViewController.setEnableClick(false);
		}

		@Override
		public void onLoadMoreEnd() {
			mSelectorViewController.setEnableClick(true);
		}

		@Override
		public void onLoadMoreError(String msg) {
			mFootview.setStatus(4);
		}

		@Override
		public void onRefreshBegin() {
			mPullListView.setRefreshing();
		}

		@Override
		public void onRefreshEnd() {
			mPullListView.onRefreshComplete();
		}

		@Override
		public void onRefreshError(String msg) {
			showToast(msg);
		}
	};

	/**
	 * Result-state views, toggled only by the presenter callbacks above.
	 */
	private View mReLoadingView;
	private View mReloadErrorView;
	private View mLocationErrorView;
	private View mNoneResultViewDef;
	private View mNoneResultViewWithFilters;

	private ListView mListView;
	private TextView mHeadTxt;
	private LoadMoreFtView mFootview;
	private PullToRefreshListView mPullListView;
	/**
	 * Assigned only in onShowTotalResultCount; it is replaced on each new result set.
	 */
	private ResultAdapter mAdapter;

	// sorting index -> sorting mode sent to the presenter
	private final HashMap<Integer, String> sortingIdxToMode = new HashMap<Integer, String>();

	// filter controls and misc.
	private SelectorViewController_v1 mSelectorViewController;
	
}
