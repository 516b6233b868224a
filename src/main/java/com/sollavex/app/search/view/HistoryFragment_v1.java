/*
 * Shows a search page's recent-keyword grid and up to three hot-word groups, each laid out three
 * cells per row in a TableLayout. onCreate registers on the EventBus and builds a
 * ChangeHotwordPresenter for the current city. onCreateView wires the views and the presenter
 * callback, and onActivityCreated loads stored history and requests hot words over the network.
 * The hot-word reply arrives on the bus under a shared tag and fills the groups in order, while
 * the presenter's paged replies are routed back to a group by its stored category id. Taps on
 * cells go to the hosting SearchActivity_v1, and the in-memory history list is written back in
 * onDestroy.
 */
package com.sollavex.app.search.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.SearchHistoryOperation;
import com.sollavex.app.search.presenter.ChangeHotwordPresenter;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.search.SearchHotwords;
import com.sollavex.model.entity.search.SearchHotwordsEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public final class HistoryFragment_v1 extends BaseFragment
{
	/**
	 * Creates an instance with no arguments; the city and position come from CityInfoOperation in
	 * onCreate.
	 */
	public static HistoryFragment_v1 newInstance()
	{
		HistoryFragment_v1 f = new HistoryFragment_v1();
		return f;
	}

	/**
	 * HISTROYID + 1, + 2 and + 3 equal the HOTWORD_GROUP_n values, which is how a tapped hot word
	 * picks its statistics event in showHotwordGroup.
	 */
	private static final int HISTROYID = 0x44;
	private static final int HOTWORD_GROUP_1 = 0x45;
	private static final int HOTWORD_GROUP_2 = 0x46;
	private static final int HOTWORD_GROUP_3 = 0x47;

	/**
	 * Bus tag under which the hot-word network reply is posted; both subscriber methods below
	 * listen on it.
	 */
	private static final String tag_getSearchHotwords = "getSearchHotwords";
	
	/**
	 * Items per page, sent as pageSize for hot words and also used as the history cap of 6.
	 */
	private final static int PAGE_SIZE = 6;
	public static final int MAX_HOT_COUNT = PAGE_SIZE * 2;

	private TableLayout mHistoryContainer;
	private TableLayout mHotWordContainer_1;
	private TableLayout mHotWordContainer_2;
	private TableLayout mHotWordContainer_3;
	private TextView mHotTitle_1;
	private TextView mHotTitle_2;
	private TextView mHotTitle_3;
	private SearchHistoryOperation mSeahHisyOpeartion;
	public final static int MAX_HISTORY_COUNT = PAGE_SIZE ;

	/**
	 * In-memory history, newest first, capped at MAX_HISTORY_COUNT; it is written to storage only
	 * in onDestroy.
	 */
	private ArrayList<String> mHistoryKeys = new ArrayList<String>();

	private View mEmptyHistoryView;
	private View mHistoryGroup;
	private View mGroup_1;
	private View mGroup_2;
	private View mGroup_3;
	private View mChange_1;
	private View mChange_2;
	private View mChange_3;
	/**
	 * Category ids of the groups shown in slots 1 to 3, used to route paged presenter replies and
	 * change-button requests; each is zero until its slot is first filled.
	 */
	long catId_1;
	long catId_2;
	long catId_3;
	private ChangeHotwordPresenter chp;
	
	/**
	 * Set in onCreate: type is fixed at 1 and the position is the current city id; both go into
	 * the hot-word request and the presenter.
	 */
	private int posType;
	private long  positionId;

	/**
	 * Copies at most MAX_HISTORY_COUNT stored keys in stored order, then redraws; a null or empty
	 * store leaves the list empty and shows the empty view. It needs mSeahHisyOpeartion, so it
	 * must run after onActivityCreated creates it.
	 */
	private void requestKeyHistory()
	{
		List<String> storeKeyList = mSeahHisyOpeartion.getHistoryList();
		if (storeKeyList != null && storeKeyList.size() > 0)
		{
			int count = storeKeyList.size();
			
			if(count>MAX_HISTORY_COUNT)
			{
				count = MAX_HISTORY_COUNT;
			}
			for(int i=0; i<count; i++)
			{
				mHistoryKeys.add(storeKeyList.get(i));
			}
		}

		updateHistroyView();
	}

	// 添加历史搜索
	public void addHistoryKey(String key)
	{
		// Null or empty keys are ignored. Example: with [a,b,c,d,e,f], adding c removes it and
		// puts it first, leaving six items with nothing trimmed; adding x gives seven items,
		// removeCount 1, and f at index 6 is dropped.
		if (!TextUtils.isEmpty(key))
		{
			int keyLsize = mHistoryKeys.size();
			// 移除已经存在的
			for (int i = 0; i < keyLsize; i++)
			{
				if (key.equals(mHistoryKeys.get(i)))
				{
					mHistoryKeys.remove(i);
					break;
				}
			}

			// 当前操作的查询词
			mHistoryKeys.add(0, key);
			// 去掉多余的查询记录
			keyLsize = mHistoryKeys.size();
			final int removeCount = keyLsize - MAX_HISTORY_COUNT;
			for (int i = 0; i < removeCount; i++)
			{
				// Removing from the end keeps the earlier indices valid while trimming.
				mHistoryKeys.remove(keyLsize - 1 - i);
			}

			updateHistroyView();
		}
	}

	/**
	 * Hides all three hot-word groups; it serves as the error state and as the reset before a
	 * successful reply is drawn.
	 */
	private void onFailureGetHotKeys()
	{
		mGroup_1.setVisibility(View.GONE);
		mGroup_2.setVisibility(View.GONE);
		mGroup_3.setVisibility(View.GONE);
	}

	private void updateHistroyView()
	{
		// Each cell's text and click handler are bound by index into mHistoryKeys; a tap searches
		// that key and logs a statistics event.
		if (mHistoryKeys.size() > 0)
		{
			mHistoryGroup.setVisibility(View.VISIBLE);
			mEmptyHistoryView.setVisibility(View.GONE);
			final Context context = getActivity();
			OnAddItemView cb = new OnAddItemView()
			{
				@Override
				public void onAddItemView(int idx, TextView itemV)
				{
					final String key = mHistoryKeys.get(idx);
					itemV.setText(key);
					itemV.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							clickOnHistoryWord(key);
							SearchStatisticsUtils.onEvent_2(context, key);
						}
					});
				}
			};
			
			addItemViewToContainer(mHistoryContainer, mHistoryKeys.size(), cb);
		}
		else
		{
			mHistoryGroup.setVisibility(View.GONE);
			mEmptyHistoryView.setVisibility(View.VISIBLE);
		}
	}
	
	private void requestHotKeys()
	{
		RequestParams reParams = new RequestParams();
		reParams.put("positionid", positionId);
		reParams.put("type", posType);
		reParams.put("pageSize", PAGE_SIZE);
		RestAction.getInstance().getNet(getActivity(), UrlConfig.get_j_url("ycf-search/solr/position/hotwords"), reParams,
				RestAction.getInstance().generateHandler(SearchHotwordsEntity.class, tag_getSearchHotwords));
	}

	/**
	 * Both handlers share the tag; AndroidEventBus delivers to the one whose parameter type
	 * matches the posted object, so a SearchHotwordsEntity lands here and an ErrorEntity lands in
	 * the error handler.
	 */
	@Subscriber(tag = tag_getSearchHotwords)
	private void onGetSearchHotwordsSuc(SearchHotwordsEntity obj)
	{
		// hide all groups, then show only the non-empty ones returned
		onFailureGetHotKeys();
		List<SearchHotwords> infos = obj.getData();
		if (obj.isSuccess() && infos != null)
		{
			// Slots are assigned by position among the non-empty groups, so an empty group in the
			// reply leaves no gap; a fourth non-empty group is ignored by showHotwordGroup.
			int idx = 1;
			for(SearchHotwords info : infos)
			{
				if( info.getItemList() !=null && !info.getItemList().isEmpty() )
				{
					showHotwordGroup(idx, info,true);
					idx++;
				}
			}
		}
	}

	
	@Subscriber(tag = tag_getSearchHotwords)
	private void onGetSearchHotwordsErr(ErrorEntity errorEntity)
	{
		onFailureGetHotKeys();
	}
	
	/**
	 * Draws one group into slot idx, which must be 1 to 3; any other value returns with nothing
	 * changed. With isFirstShow true, from the initial reply, it records the slot's category id,
	 * tells the presenter this is the first page, and hides the change button if the reply is
	 * already the last page. Later pages from the presenter pass false and only replace the title
	 * and cells.
	 */
	private void showHotwordGroup(int idx, final SearchHotwords info, boolean isFirstShow)
	{
		final List<SearchHotwords.Item> items = info.getItemList();
		if( items !=null && !items.isEmpty() )
		{
			final Context context = getActivity();
			View header; 
			TextView tv;
			TableLayout container; 
			final int tagFinal;
			String title = info.getGroupName().getCategoryName();
			boolean hideChangebtn = info.isLastPage();
			long catId = info.getGroupName().getCategoryid();
			if(idx == 1)
			{
				tagFinal = HISTROYID + 1;
				header = mGroup_1;
				tv = mHotTitle_1;
				tv.setTextColor(0xffea9688);
				container = mHotWordContainer_1;
				if(isFirstShow)
				{
					catId_1 = catId;
					chp.setFirstPage(catId);
					if(hideChangebtn)
					{
						mChange_1.setVisibility(View.GONE);
					}
				}
				
			}
			else if(idx == 2)
			{
				tagFinal = HISTROYID + 2;
				header = mGroup_2;
				tv = mHotTitle_2;
				tv.setTextColor(0xffe3a600);
				container = mHotWordContainer_2;
				if(isFirstShow)
				{
					catId_2 = catId;
					chp.setFirstPage(catId);
					if(hideChangebtn)
					{
						mChange_2.setVisibility(View.GONE);
					}
				}
				
			}
			else if(idx == 3)
			{
				tagFinal = HISTROYID + 3;
				header = mGroup_3;
				tv = mHotTitle_3;
				tv.setTextColor(0xff68bd8c);
				container = mHotWordContainer_3;
				if(isFirstShow)
				{
					catId_3 = catId;
					chp.setFirstPage(catId);
					if(hideChangebtn)
					{
						mChange_3.setVisibility(View.GONE);
					}
				}
				
			}
			else
			{
				return;
			}
			header.setVisibility(View.VISIBLE);
			tv.setText(title);

			OnAddItemView cb = new OnAddItemView()
			{
				@Override
				public void onAddItemView(int idx, TextView itemV)
				{
					final SearchHotwords.Item item = items.get(idx);
					if (item != null)
					{
						final String key = item.getHotword();
						itemV.setText(key);
						itemV.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								clickOnHotword(item);
								// tagFinal is fixed per slot, so slot 1 logs onEvent_3, slot 2
								// logs onEvent_4 and slot 3 logs onEvent_5.
								if (tagFinal == HOTWORD_GROUP_1)
								{
									SearchStatisticsUtils.onEvent_3(context, key);
								}
								else if (tagFinal == HOTWORD_GROUP_2)
								{
									SearchStatisticsUtils.onEvent_4(context, key);
								}
								else if (tagFinal == HOTWORD_GROUP_3)
								{
									SearchStatisticsUtils.onEvent_5(context, key);
								}
							}
						});
					}
				}
			};
			addItemViewToContainer(container, items.size(), cb);
		}
	}
	/**
	 * Rebuilds the container from scratch and has cb fill each text cell by its index.
	 */
	private void addItemViewToContainer(TableLayout viewContainer, int total, OnAddItemView cb)
	{
		final Context context = getActivity();
		viewContainer.removeAllViews();
		int pdsize = UIHelper.dip2px(getActivity(), 8);
		final TableLayout.LayoutParams tllp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.FILL_PARENT);
		tllp.setMargins(0, 0, 0, 0);
		final int hotsize = total;
		// Rounds up to whole rows of three: 7 items give 7 / 3 + 1 = 3 rows, with indices 7 and 8
		// left as blank cells, while PAGE_SIZE 6 gives exactly 2 rows.
		int rowcount = hotsize % 3 == 0 ? hotsize / 3 : hotsize / 3 + 1;
		for (int i = 0; i < rowcount; i++)
		{
			TableRow row = new TableRow(getActivity());
			// A weight sum of 3, with width 0 and weight 1 per cell, splits each row into equal
			// thirds.
			row.setWeightSum(3.0F);
			for (int j = 0; j < 3; j++)
			{
				final int index = i * 3 + j;
				final TableRow.LayoutParams trlp = new TableRow.LayoutParams(0,
						UIHelper.dip2px(context, 18 * 3), 1.0F);
				// Overrides the 54dp height passed above, so every cell fills the row height.
				trlp.height = TableRow.LayoutParams.MATCH_PARENT;
				// Only cells after the first get a left gap, so each row starts flush.
				if (j == 0)
					trlp.setMargins(0, 2, 0, 0);
				else
					trlp.setMargins(2, 2, 0, 0);
				if (index > hotsize - 1)
				{
					// fill the rest of the last row with blank cells
					View emptyV = new View(context);
					emptyV.setBackgroundColor(Color.WHITE);
					row.addView(emptyV, trlp);
				}
				else
				{
					TextView hottv = new TextView(context);
					hottv.setPadding(pdsize, pdsize, pdsize, pdsize);
					hottv.setMaxLines(2);
					hottv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					hottv.setTextColor(0xff666666);
					hottv.setBackgroundColor(Color.WHITE);
					hottv.setGravity(Gravity.CENTER);
					hottv.setEllipsize(TextUtils.TruncateAt.END);
					// This background resource replaces the white color set just above.
					hottv.setBackgroundResource(R.drawable.button_default_style3);
					cb.onAddItemView(index, hottv);
					row.addView(hottv, trlp);
				}
			}
			viewContainer.addView(row, tllp);
		}

	}

	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		// Registering here, before any request is made, lets the hot-word reply posted on the bus
		// reach this fragment; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		final Context context = getActivity();
		posType = 1;
		positionId = CityInfoOperation.getInstance().getCurrentCityId();
		// The presenter must exist before onCreateView, which sets its callback and wires the
		// change buttons to it.
		chp = new ChangeHotwordPresenter(context, posType, positionId);
		chp.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		chp.onDestroy();

		// Persists the current history, including any additions or clearing made while the
		// fragment was shown.
		mSeahHisyOpeartion.updateHistoryList(mHistoryKeys);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_search_history_layout_v1, container, false);
		mEmptyHistoryView = v.findViewById(R.id.tv_empty_history);
		mHistoryGroup = v.findViewById(R.id.history_group);
		mHistoryContainer = (TableLayout) v.findViewById(R.id.history_container);
        v.findViewById(R.id.tv_clean_history).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Clears only the in-memory list; storage is updated from it in onDestroy.
            	mHistoryKeys.clear();
            	updateHistroyView();
            }
        });
		mGroup_1 = v.findViewById(R.id.hotword_group_1);
		mHotWordContainer_1 = (TableLayout) v.findViewById(R.id.hotword_container_1);
		mHotTitle_1 = (TextView)v.findViewById(R.id.tv_title_1);
		
		mGroup_2 = v.findViewById(R.id.hotword_group_2);
		mHotWordContainer_2 = (TableLayout) v.findViewById(R.id.hotword_container_2);
		mHotTitle_2 = (TextView)v.findViewById(R.id.tv_title_2);
		
		mGroup_3 = v.findViewById(R.id.hotword_group_3);
		mHotWordContainer_3 = (TableLayout) v.findViewById(R.id.hotword_container_3);
		mHotTitle_3 = (TextView)v.findViewById(R.id.tv_title_3);
		
		chp.setCallback(new IChangeHotwordView()
		{
			@Override
			public void onShowToast(String msg)
			{
				showToast(msg);
			}
			
			@Override
			public void onShowItems(long catId, SearchHotwords info)
			{
				// Routes a presenter page back to the slot whose stored category id matches; a
				// page whose id matches no slot is dropped.
				if(catId == catId_1)
				{
					showHotwordGroup(1, info,false);
				}
				else if(catId == catId_2)
				{
					showHotwordGroup(2, info,false);
				}
				else if(catId == catId_3)
				{
					showHotwordGroup(3, info,false);
				}
			}
			
			@Override
			public void onChangeError()
			{
				
			}
			
			@Override
			public void onChangeEnd(long catId)
			{
				
			}
			
			@Override
			public void onChangeBegin(long catId)
			{
				
			}
		});
		mChange_1 = v.findViewById(R.id.tv_change_1);
		mChange_1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks the presenter for the next page of slot 1's category; the reply comes back
				// through onShowItems.
				chp.getNextPage(catId_1);
			}
		});
		mChange_2 = v.findViewById(R.id.tv_change_2);
		mChange_2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chp.getNextPage(catId_2);
			}
		});
		mChange_3 = v.findViewById(R.id.tv_change_3);
		mChange_3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chp.getNextPage(catId_3);
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The history store is created here, before requestKeyHistory reads it and before
		// onDestroy writes to it.
		mSeahHisyOpeartion = new SearchHistoryOperation(getActivity());
		requestKeyHistory();
		requestHotKeys();
	}

	private void clickOnHistoryWord(String keystr)
	{
		// The cast assumes the host is SearchActivity_v1; when the fragment has no activity, the
		// call is skipped.
		SearchActivity_v1 psactivity = (SearchActivity_v1) getActivity();
		if (psactivity != null)
			psactivity.clickOnHistoryKeyword(keystr);
	}

	private void clickOnHotword(SearchHotwords.Item item)
	{
		SearchActivity_v1 psactivity = (SearchActivity_v1) getActivity();
		if (psactivity != null)
			psactivity.clickOnHotword(item);
	}
	
	/**
	 * Callback that addItemViewToContainer uses to bind text and a click handler to the cell at a
	 * given index.
	 */
	private interface OnAddItemView
	{
		void onAddItemView(int idx, TextView itemView);
	}
}
