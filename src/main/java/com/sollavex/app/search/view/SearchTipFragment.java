/*
 * Shows a pager of search suggestions: a first page of recent search keywords read from
 * SearchHistory, then three pages of hot keywords filled from one hot-words request and refreshed
 * page by page through ChangeHotwordPresenter. onCreate registers with EventBus and builds the
 * presenter for the current city. onActivityCreated then runs initView, which creates the footer
 * buttons, and bindData, which builds the list pages, wires pager, tabs and presenter callback,
 * loads history and requests hot words. Pager page 0 is the history list, and page n (1 to 3)
 * shows entry n-1 of mHotKeyList and mAdapters. Taps are logged to statistics and passed to the
 * host activity.
 */
package com.sollavex.app.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.sollavex.app.R;
import com.sollavex.app.base.BaseYcfAdapter;
import com.sollavex.app.destination.widget.SmartTabLayout;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.search.presenter.ChangeHotwordPresenter;
import com.sollavex.app.search.utils.SearchHistory;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.search.SearchHotwords;
import com.sollavex.model.entity.search.SearchHotwords.Item;
import com.sollavex.model.entity.search.SearchHotwordsEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class SearchTipFragment extends BaseFragment {
	/**
	 * Sent as pageSize in the hot-words request.
	 */
	private final static int PAGE_SIZE = 6;
	public final static int MAX_HISTORY_COUNT = 6;
	public final static int MAX_HOT_COUNT = 12;
	/**
	 * Shared by the request handler and both subscribers below, so replies to requestHotKeys reach
	 * them.
	 */
	private static final String tag_getSearchHotwords = "getSearchHotwords";
	/**
	 * Static, so the value from the last newInstance call is shared by every instance; it is
	 * passed to each StatisticsClient event.
	 */
	private static long pageIds;
	
	private ViewPager mViewPager;
	private SmartTabLayout mTitleLayout;
	private LinearLayout mSearchLayout;
	private ListView mHistoryListView;
	private View mClearView;
	private Button mClearBtn;
	
	/**
	 * Rows of the history list, rebuilt from mHistoryKeys in the same order, so a row position is
	 * also an index into mHistoryKeys.
	 */
	private List<Item> mHistoryList = new ArrayList<Item>();
	private TipAdapter mHistoryAdapter;
	private List<ListView> mViewLists = new ArrayList<ListView>();
	private List<TipAdapter> mAdapters = new ArrayList<TipAdapter>();
	/**
	 * Stored history entries matching the loaded keys, kept so a tapped title can be mapped back
	 * to its full SearchHistory.Item.
	 */
	private ArrayList<SearchHistory.Item> mCacheItems = new ArrayList<SearchHistory.Item>();
	private long positionId;
	private int posType;
	private List<List<Item>> mHotKeyList = new ArrayList<List<Item>>();
	private List<View> mBottomBtns = new ArrayList<View>();
	private ArrayList<String> mHistoryKeys = new ArrayList<String>();
	private SearchHistory mSeahHisyOpeartion;
	
	private ChangeHotwordPresenter chp;
	
	/**
	 * Category ids of hot pages 1 to 3, used both to ask the presenter for the next page and to
	 * route its results back.
	 */
	long catId_1 = 1;
	long catId_2 = 2;
	long catId_3 = 3;

	/**
	 * One title per pager page; its length (4) sets how many pages and footer buttons are built.
	 */
	private String[] titleArray = {"最近搜索","热门酒店","热门景区","特色旅游"};

	
	public static SearchTipFragment newInstance(long pageId){
		SearchTipFragment view = new SearchTipFragment();
		pageIds = pageId;
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because bindData attaches the footers that initBottomButton
		// creates.
		if (getView() != null) {
			initView(getView());
			bindData();
		}
	}
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the tagged subscribers below; onDestroy unregisters.
		EventBus.getDefault().register(this);
		Context context = getActivity();
		posType = 1;
		positionId = CityInfoOperation.getInstance().getCurrentCityId();
		chp = new ChangeHotwordPresenter(context, posType, positionId);
		chp.onCreate();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_tip, container, false);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		chp.onDestroy();
		// Reloads history from storage, which relies on bindData having created the store and
		// history list.
		updateSearchHistory();
		super.onDestroy();
	}

	private void initView(View view) {
		mSearchLayout = (LinearLayout) view.findViewById(R.id.layout_search_tip);
		mTitleLayout = (SmartTabLayout) view.findViewById(R.id.layout_title_tab);
		mViewPager = (ViewPager) view.findViewById(R.id.pager_list);
		initBottomButton();
	}
	
	/**
	 * Shows at most MAX_HISTORY_COUNT entries, e.g. 9 stored give the first 6. When nothing is
	 * stored, mHistoryKeys is left as it is (it may hold keys from addHistoryKey) and the view is
	 * still refreshed.
	 */
	private void requestKeyHistory(){
		ArrayList<SearchHistory.Item> storeKeyList = mSeahHisyOpeartion.loadHistory();
		if(null != storeKeyList && storeKeyList.size() > 0){
			mHistoryKeys.clear();
			int count = storeKeyList.size();
			if(count > MAX_HISTORY_COUNT) {
				count = MAX_HISTORY_COUNT;
			}
			for(int i=0;i<count;i++){
				mHistoryKeys.add(storeKeyList.get(i).displayTitle);
			}
			mCacheItems.clear();
			mCacheItems.addAll(storeKeyList.subList(0, count));
		}
		updateHistroyView();
	}
	
	/**
	 * Asks for hot words for the city captured in onCreate, six per group; the reply is delivered
	 * through EventBus to onGetSearchHotwordsSuc or onGetSearchHotwordsErr.
	 */
	private void requestHotKeys(){
		RequestParams reParams = new RequestParams();
		reParams.put("positionid", positionId);
		reParams.put("type", posType);
		reParams.put("pageSize", PAGE_SIZE);
		RestAction.getInstance().getNet(getActivity(), UrlConfig.get_j_url("ycf-search/solr/position/hotwords"),
				reParams, RestAction.generateHandler(SearchHotwordsEntity.class, tag_getSearchHotwords));
	}
	
	/**
	 * Builds three refresh footers, one per hot page, where button i (1 to 3) calls
	 * actionClick(i), plus the clear footer for the history page.
	 */
	private void initBottomButton(){
		mBottomBtns.clear();
		for(int i=1;i<titleArray.length;i++){
			View bottomView = View.inflate(getActivity(), R.layout.layout_bottom_search_tip, null);
			Button bottomBtn = (Button) bottomView.findViewById(R.id.btn_search_bottom);
			bottomBtn.setText("换一换");
			Drawable drawableLeft = getResources().getDrawable(R.drawable.search_button_refresh_icon);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			bottomBtn.setCompoundDrawables(drawableLeft, null, null, null);
			final int parentPosition = i;
			bottomBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionClick(parentPosition);
				}
			});
			mBottomBtns.add(bottomView);
		}
		mClearView = View.inflate(getActivity(), R.layout.layout_bottom_search_tip, null);
		mClearBtn = (Button) mClearView.findViewById(R.id.btn_search_bottom);
		mClearBtn.setText("清除搜索记录");
		Drawable drawableLeft = getResources().getDrawable(R.drawable.search_button_delete_icon);
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		mClearBtn.setCompoundDrawables(drawableLeft, null, null, null);
		mClearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing empties both the in-memory keys and the stored history, so
				// updateHistroyView then shows the placeholder row.
				StatisticsClient.getInstance().onEvent( 8,pageIds,18,1,"");
				mHistoryKeys.clear();
				mSeahHisyOpeartion.clear();
				updateHistroyView();
			}
		});
	}
	
	/**
	 * Must run after initBottomButton, since mClearView is added as the footer here.
	 */
	private void initHistoryView(){
		mHistoryListView = new ListView(getActivity());
		mHistoryListView.addFooterView(mClearView);
		mHistoryListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mHistoryListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mHistoryAdapter = new TipAdapter(getActivity(), mHistoryList);
		mHistoryListView.setAdapter(mHistoryAdapter);
		mHistoryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the placeholder row that updateHistroyView shows when there is no history.
				if (!mHistoryKeys.isEmpty() && !"暂无搜索历史记录".equals(mHistoryKeys.get(position))) {
					StatisticsClient.getInstance().onEvent( 8,pageIds,21,position+1,"9?"+mHistoryKeys.get(position));
                	clickOnHistoryWord(position);
                	SearchStatisticsUtils.onEvent_2(getActivity(), mHistoryKeys.get(position));
				}
			}
			private void clickOnHistoryWord(int position) {
				SearchActivity_v1 psactivity = (SearchActivity_v1) getActivity();
		    	SearchHistory.Item cacheItem = findCacheItem(mHistoryKeys.get(position));
		    	if(psactivity != null && cacheItem != null){
		    		psactivity.clickOnHistoryKeyword(cacheItem);
		    	}
		    }
		});
		mViewLists.add(mHistoryListView);
	}
	
	/**
	 * Order matters: the history page is added first so it is page 0, and the hot pages follow in
	 * title order.
	 */
	private void bindData(){
		initHistoryView();
		for(int i=1;i<titleArray.length;i++){
			ListView childView = new ListView(getActivity());
			// Footer i-1 belongs to page i, matching the i passed to actionClick in
			// initBottomButton.
			childView.addFooterView(mBottomBtns.get(i-1));
			final int parentPosition = i-1;
			childView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
			childView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
			List<Item> itemList = new ArrayList<SearchHotwords.Item>();
			TipAdapter childAdapter = new TipAdapter(getActivity(), itemList);
			mHotKeyList.add(itemList);
			childView.setAdapter(childAdapter);
			childView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					actionItemClick(parentPosition, position);
				}

			});
			mAdapters.add(childAdapter);
			mViewLists.add(childView);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public CharSequence getPageTitle(int position) {
				return titleArray[position];
			}
			@Override
			public int getCount() {
				return mViewLists.size();
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViewLists.get(position));
				return mViewLists.get(position);
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mViewLists.get(position));
			}
		});
		mTitleLayout.setViewPager(mViewPager);
		// Created before requestKeyHistory, which reads from it.
		mSeahHisyOpeartion = new SearchHistory(getActivity());
		chp.setCallback(new IChangeHotwordView() {
			
			@Override
			public void onShowToast(String msg) {
				showToast(msg);
			}
			
			@Override
			public void onShowItems(long catId, SearchHotwords info) {
				// Maps a category id back to its page number (1 to 3); showOrChangeHotWord turns
				// that into a list index.
				if (catId == catId_1) {
					showOrChangeHotWord(1, info, false);
				} else if (catId == catId_2) {
					showOrChangeHotWord(2, info, false);
				} else if (catId == catId_3) {
					showOrChangeHotWord(3, info, false);
				}
			}
			
			@Override
			public void onChangeError() {
				
			}
			
			@Override
			public void onChangeEnd(long catId) {
				
			}
			
			@Override
			public void onChangeBegin(long catId) {
				
			}
		});
		requestKeyHistory();
		requestHotKeys();
		// Opens on the first hot-word page instead of the history page.
		mViewPager.setCurrentItem(1);
	}
	
	/**
	 * idx uses two conventions. From the first response it is already a 0-based list index; from
	 * the presenter callback it is a page number, so one is subtracted, e.g. catId_2 gives idx 2,
	 * index 1, page 2. An empty group returns early and keeps the words already shown.
	 */
	private void showOrChangeHotWord(int idx, SearchHotwords info, boolean isFirstShow) {
		List<Item> items = info.getItemList();
		boolean hideChangebtn = info.isLastPage();
		int index = idx;
		long catId = info.getGroupName().getCategoryid();
		if (items == null || items.isEmpty()) {
			return;
		}
		if (isFirstShow) {
			// On the first show the presenter is told this group's category id is on its first
			// page, and the refresh footer is hidden when the reply marks it as the last page.
			chp.setFirstPage(catId);
			if (hideChangebtn) {
				mBottomBtns.get(index).setVisibility(View.GONE);
			}
		} else {
			index = idx - 1;
		}
		List<Item> itemList = mHotKeyList.get(index);
		TipAdapter adapter = mAdapters.get(index);
		itemList.clear();
		itemList.addAll(items);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Makes the tip layout visible and empties hot lists from index 1 onward; it runs before a
	 * successful reply is applied as well as on error.
	 */
	private void onFailureGetHotKeys(){
		mSearchLayout.setVisibility(View.VISIBLE);
		for(int i=1;i< mHotKeyList.size();i++){
			mHotKeyList.get(i).clear();
			mAdapters.get(i).notifyDataSetChanged();
		}
	}

	/**
	 * parentPosition is the hot-list index (page minus one), so case 0 is page 1; each case logs
	 * its own statistics events before the word goes to the activity.
	 */
	private void actionItemClick(int parentPosition, int childPosition) {
		SearchHotwords.Item item =  mHotKeyList.get(parentPosition).get(childPosition);
		switch (parentPosition) {
		case 0:
			StatisticsClient.getInstance().onEvent( 8,pageIds,19,1,"1");
			break;
		case 1:
			StatisticsClient.getInstance().onEvent( 8,pageIds,19,2,"2");
			SearchStatisticsUtils.onEvent_3(getActivity(), item.getHotword());
			break;
		case 2:
			SearchStatisticsUtils.onEvent_4(getActivity(), item.getHotword());
			StatisticsClient.getInstance().onEvent( 8,pageIds,19,3,"3");
			break;
		case 3:
			SearchStatisticsUtils.onEvent_5(getActivity(), item.getHotword());
			StatisticsClient.getInstance().onEvent( 8,pageIds,19,4,"4");
			break;
		default:
			break;
		}
		clickOnHotword(item);
	}
	
	/**
	 * position is the page number 1 to 3 from the footer button; the presenter answers through
	 * onShowItems.
	 */
	private void actionClick(int position) {
		switch (position) {
		case 1:
			chp.getNextPage(catId_1);
			break;
		case 2:
			chp.getNextPage(catId_2);
			break;
		case 3:
			chp.getNextPage(catId_3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Moves an existing key to the front instead of duplicating it, then trims to
	 * MAX_HISTORY_COUNT. With six keys and a new one, the size becomes 7, removeCount 1 and index
	 * 6 is dropped; if the key was already at index 3, the size stays 6 and nothing is dropped.
	 */
	public void addHistoryKey(String key){
		if(TextUtils.isEmpty(key)){
			return;
		}
		int keyLsize = mHistoryKeys.size();
		for(int i=0; i < keyLsize; i++) {
			if(key.equals(mHistoryKeys.get(i))) {
				mHistoryKeys.remove(i);
				break;
			}
		}
		mHistoryKeys.add(0, key);
		keyLsize = mHistoryKeys.size();
		int removeCount = keyLsize - MAX_HISTORY_COUNT;
		for(int i = 0; i < removeCount; i++) {
			mHistoryKeys.remove(keyLsize-1-i);//删除尾部的项
		}
		updateHistroyView();
	}
	
	/**
	 * Looks in the cached entries first and falls back to a fresh read of storage, which covers
	 * keys added after the last load; returns null if neither has the title.
	 */
	private SearchHistory.Item findCacheItem(String key) {
		for (SearchHistory.Item cached : mCacheItems) {
			if (TextUtils.equals(key, cached.displayTitle)) {
				return cached;
			}
		}
		ArrayList<SearchHistory.Item> stored = mSeahHisyOpeartion.loadHistory();
		if (stored != null) {
			for (SearchHistory.Item cached : stored) {
				if (TextUtils.equals(key, cached.displayTitle)) {
					return cached;
				}
			}
		}
		return null;
	}
	
	private void clickOnHotword(SearchHotwords.Item item) {
    	// The cast requires the host to be SearchActivity_v1; a detached fragment gets null and
    	// the tap is ignored.
    	SearchActivity_v1 psactivity = (SearchActivity_v1) getActivity();
    	if(psactivity != null){
    		psactivity.clickOnHotword(item);
    	}
    }
	
	/**
	 * Re-adds the clear footer only when none is attached, so repeated refreshes do not stack
	 * footers; with no keys it removes the footer and shows one placeholder row.
	 */
	private void updateHistroyView(){
		mHistoryList.clear();
		if(mHistoryKeys.size() > 0 ){
			for(String key: mHistoryKeys){
				SearchHotwords.Item item = new Item();
				item.setHotword(key);
				mHistoryList.add(item);
			}
			if(mHistoryListView.getFooterViewsCount() < 1) {
				if (mClearView != null) {
					mHistoryListView.addFooterView(mClearView);
				}
			}
		}
		else{
			mHistoryListView.removeFooterView(mClearView);
			SearchHotwords.Item item = new Item();
			item.setHotword("暂无搜索历史记录");
			mHistoryList.add(item);
		}
		mHistoryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows each item's hotword text in a row, used for both the history page and the hot pages.
	 */
	private class TipAdapter extends BaseYcfAdapter<SearchHotwords.Item>{
		public TipAdapter(Context context, List<Item> entityList) {
			super(context, entityList);
		}

		@Override
		public void initView(CommonViewHolder holder, Item t, int index) {
			holder.getTextView(R.id.txt_tip).setText(t.getHotword());
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_search_tip;
		}
		
	}
	
	/**
	 * The two subscribers share the tag and differ by event type. Groups with no items are
	 * skipped, so idx counts only shown groups: with groups [empty, A, B], A fills list 0 and B
	 * fills list 1.
	 */
	@Subscriber(tag = tag_getSearchHotwords)
	private void onGetSearchHotwordsSuc(SearchHotwordsEntity hotwordsEntity){
		onFailureGetHotKeys();
		List<SearchHotwords> infos = hotwordsEntity.getData();
		int idx = 0;
		if(hotwordsEntity.isSuccess() && infos != null) {
			for(SearchHotwords info: infos){
				if (info.getItemList() == null || info.getItemList().isEmpty()) {
					continue;
				}
				showOrChangeHotWord(idx, info, true);
				idx += 1;
		    }
		}
	}
	
	/**
	 * On a failed request the hot lists are reset and no words are shown.
	 */
	@Subscriber(tag = tag_getSearchHotwords)
	private void onGetSearchHotwordsErr(ErrorEntity errorEntity){
		onFailureGetHotKeys();
	}
	
	/**
	 * Public entry point to reload the history page from storage.
	 */
	public void updateSearchHistory(){
		requestKeyHistory();
	}
}
