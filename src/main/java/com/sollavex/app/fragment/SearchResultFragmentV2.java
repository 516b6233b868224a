/*
 * Runs a keyword product search and shows the results as a paged pull-to-refresh list, with a
 * selector tab bar for filters, city, spot and sorting. A new search or any selector change sets
 * mLastLoadingReason and calls reFetchResult, which clears the list and asks for page 1. Scrolling
 * to the middle of the list, or the footer's retry, asks for the next page. The shared response
 * handler parses the raw JSON with analyseResponseData, appends rows through addResultsToList, and
 * picks which views to show from mLastLoadingReason. mIsLoading and the disabled tab clicks allow
 * only one request at a time, and doSearch needs onCreateView to have run, since the refetch
 * touches the views.
 */
package com.sollavex.app.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.ProductSearchActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.v42.ListViewAllProductAdapter_V42;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.entity.SelectorBundle;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.LocationInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SelectorController;
import com.sollavex.app.widget.SelectorTabView;
import com.sollavex.model.entity.home.ProductInfo_V42.ProductData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchResultFragmentV2 extends BaseFragment implements View.OnClickListener {

	public static SearchResultFragmentV2 newInstance() {
		SearchResultFragmentV2 fragment = new SearchResultFragmentV2();
		return fragment;
	}
	
	private Context mContext;
	
	private SelectorController mSelectorController;
	/**
	 * Filter state shared with mSelectorController; fetchResult reads every search parameter from
	 * it, and analyseResponseData fills its province data on a fresh search.
	 */
	private SelectorBundle mSelectorBundle = new SelectorBundle();
	
	private PullToRefreshListView mPullListView;
	private LoadMoreFtView mFootview;
	private View mEmptyView;
	private View mLoadingView;
	private View mErrorView;
	private View mLocateView;
	private SelectorTabView mTabView;
	private ListView mListView;
	private TextView mHeadTxt;
	private ListViewAllProductAdapter_V42 mAdapter;
	
	/**
	 * Backing list given to the adapter and indexed by item clicks; it is cleared on each refetch
	 * and grows one page at a time.
	 */
	private ArrayList<ProductData> mResultDataList = new ArrayList<ProductData>();
	/**
	 * Total hit count from the server, read only on search or filter loads; fetchNextResult
	 * compares the list size against it.
	 */
	private int mTotalResultCount;
	
	private RequestHandle mSearchReqHandler;
	
	/**
	 * True from fetchResult until the handler's onFinish; while it is set, fetchResult ignores
	 * calls, so paging triggers during a load are dropped.
	 */
	private boolean mIsLoading;
	/**
	 * Read by the response handler to choose between a full-screen loading, error or empty state
	 * and the footer-only state used for paging.
	 */
	private int mLastLoadingReason = LOADING_REASON_SEARCH;
	private static final int LOADING_REASON_SEARCH = 0x0;
	private static final int LOADING_REASON_FILTER_CHANGED = 0x1;
	private static final int LOADING_REASON_NEXT_PAGE = 0x2;
	
	private String mKeyWord;
	private static final int MAX_RESULT_PER_PAGE = 20;
	/**
	 * Stays empty until a location read succeeds in reFetchResult, and is sent with every search.
	 */
	private String latitude = ""; 
	private String longitude = ""; 
	//获取地理位置信息
	private boolean mIsNeedRequestLocation;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The controller is built in onCreate because onCreateView calls its initViews and reads
		// its tab view.
		mSelectorController = new SelectorController(getActivity(), 
				mSelectorBundle, mySelectorControllerCallback, 1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSearchReqHandler != null) {
			// Drops any pending search so its handler does not go on updating this fragment's
			// views after destruction.
			mSearchReqHandler.cancel(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view starts out without the location requirement until a sorting change sets it
		// again.
		mIsNeedRequestLocation = false;
		mContext.getResources();
		View rootV = inflater.inflate(R.layout.search_result_fragment_v2_layout,
				container, false);
		
		// 初始化空，加载中，错误等界面
		
		mEmptyView = rootV.findViewById(R.id.emptyview);
		mLoadingView = rootV.findViewById(R.id.loadview);
		mErrorView = rootV.findViewById(R.id.errorview);
		mErrorView.setOnClickListener(this);
		mLocateView = rootV.findViewById(R.id.locateview);
		
		mFootview = new LoadMoreFtView(getActivity());
		mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			@Override
			public void loadDataAgain() {
				fetchNextResult();
			}
		});
		mPullListView = (PullToRefreshListView) rootV.findViewById(R.id.resultlist);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				UmengUtils.onEvent(mContext, "clickSearchResultItem");
				// Subtracts the header text row. Positions outside the data, such as the footer,
				// are ignored; with one header, position 1 maps to index 0.
				int index = position - mListView.getHeaderViewsCount();
				if (index < 0 || index >= mResultDataList.size()) {
					return;
				}
				ProductData pd = mResultDataList.get(index);
				// Opens the detail screen for the clicked product, passing 9L as its third
				// argument.
				HotelDetailActivity.startActivityWithProduct(mContext, pd, 9L);
			}
        });
		mPullListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
			@Override
			public void onMiddleVisible() {
				fetchNextResult();
			}
		});
		
		int dp10 = UIHelper.dip2px(mContext, 10.0f);
		int dp12 = UIHelper.dip2px(mContext, 12.0f);
		
		mHeadTxt = new TextView(mContext);
		mHeadTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		mHeadTxt.setPadding(dp10, dp12, dp10, dp12);
		// The header is not selectable; addResultsToList fills it with the colored result count.
		mListView.addHeaderView(mHeadTxt, null, false);
		mListView.addFooterView(mFootview);
	
		mSelectorController.initViews(rootV);
		mTabView = mSelectorController.getTabView();

		return rootV;
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.errorview:
			reFetchResult();
			break;

		default:
			break;
		}
	}

	public final void doSearch(String keyword) {
		// An empty or null keyword leaves the current results and filters untouched.
		if (keyword == null || keyword.length() <= 0) {
			return;
		}
		// 重建筛选项
		mSelectorController.recoverDefaultTabView();

		// 重置状态
		mKeyWord = keyword;
		// The SEARCH reason also makes analyseResponseData reload the selector's province data
		// from the response.
		mLastLoadingReason = LOADING_REASON_SEARCH;
		reFetchResult();

	}

	private final void reFetchResult() {
		// fetchResult ignores calls while a load runs, so the pending request is cancelled and the
		// flags are reset here so that the page-1 request can go out.
		if (mIsLoading && mSearchReqHandler != null) {
			mSearchReqHandler.cancel(true);
			mIsLoading = false;
			mTabView.setEnableClick(true);
		}
		mTotalResultCount = 0;
		// Emptying the list makes the next addResultsToList treat its data as the first page and
		// rebuild the header and adapter.
		mResultDataList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// When the sorting mode needs location, the search waits for a successful location fix;
		// without one, the list is hidden, the locate view is shown, and no request is sent.
		if (mIsNeedRequestLocation) {
			LocationInfo locationInfo = LocationInfoOperation.getInstance().getLocInfo();
			if (locationInfo.isSuccess()) {			 
				 latitude = String.valueOf(locationInfo.getLatitude());
				 longitude = String.valueOf(locationInfo.getLongitude());
				 mLocateView.setVisibility(View.GONE);
				 fetchResult(1);
			}else{
				mPullListView.setVisibility(View.GONE);
				mLocateView.setVisibility(View.VISIBLE);
			}
		}else{
			mPullListView.setVisibility(View.VISIBLE);
			mLocateView.setVisibility(View.GONE);
			fetchResult(1);
		}
	}

	private final void fetchNextResult() {
		int curResultCount = mResultDataList.size();
		if (curResultCount < mTotalResultCount) {
			// Rounds a partial page up to a whole page. With 45 of 100 results loaded, 45 % 20 = 5
			// adds 15 to make 60, so page 60 / 20 + 1 = 4 is asked for; with 40 loaded, page 3.
			if (curResultCount % MAX_RESULT_PER_PAGE != 0) {
				curResultCount += MAX_RESULT_PER_PAGE - curResultCount
						% MAX_RESULT_PER_PAGE;
			}

			mLastLoadingReason = LOADING_REASON_NEXT_PAGE;
			int nextPageIdx = curResultCount / MAX_RESULT_PER_PAGE + 1;

			fetchResult(nextPageIdx);
		}
	}

	private final void fetchResult(int pageIdx) {
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		// Tab clicks stay off until onFinish, so the filters cannot change during a request.
		mTabView.setEnableClick(false);
		mSearchReqHandler = APIRestClient.search(mContext, mKeyWord, pageIdx, MAX_RESULT_PER_PAGE,
				longitude, latitude,
				mSelectorBundle.getSortingModeForSearch(), mSelectorBundle.getCityName(), 
				mSelectorBundle.getProvinceName(), 
				mSelectorBundle.getSceniceNameInCity(), 
				mSelectorBundle.getTagFilter(), 
				mSelectorBundle.getLowPrice(), mSelectorBundle.getHighPrice(), 
				CityInfoOperation.getInstance().getCurrentCityName(), 
				mySearchResponseHandler);
	}
	
	public void toastT(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The generic type only satisfies the handler; onSuccess ignores respObj and parses respStr
	 * itself.
	 */
	private final AsyncHttpResponseHandler mySearchResponseHandler = 
			new NCustomObjectHttpResponseHandler<SearchResponse>(SearchResponse.class) {

				@Override
				public void onStart() {
					super.onStart();
					// A search or filter load hides everything but the loading view; a page load
					// only changes the footer status.
					switch (mLastLoadingReason) {
					case LOADING_REASON_SEARCH:
					case LOADING_REASON_FILTER_CHANGED:
						mLoadingView.setVisibility(View.VISIBLE);
						mErrorView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.GONE);
						mPullListView.setVisibility(View.GONE);
						break;
					case LOADING_REASON_NEXT_PAGE:
						mFootview.setStatus(1);
						break;
					}
				}

				@Override
				public void onFailure(int reqId, String respStr, int errCode,
						String respMsg) {
					switch (mLastLoadingReason) {
					case LOADING_REASON_SEARCH:
					case LOADING_REASON_FILTER_CHANGED:
						mLoadingView.setVisibility(View.GONE);
						// After a failed search or filter load, the tab bar is hidden and the
						// error view is shown; tapping the error view calls reFetchResult.
						mTabView.setVisibility(View.GONE);
						mErrorView.setVisibility(View.VISIBLE);
						break;
					case LOADING_REASON_NEXT_PAGE:
						mFootview.setStatus(4);
						break;
					}
				}

				@Override
				public void onSuccess(int reqId, String respStr,
						boolean success, int errCode, String respMsg,
						SearchResponse respObj) {

					mLoadingView.setVisibility(View.GONE);
					mErrorView.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
					// Parsing also appends rows and may reset the selector data, so the list size
					// checked below already includes this page.
					boolean hasData = analyseResponseData(respStr);
					if (hasData) {
						// Integer division is at most 1 for sizes below 40, so the keyword is
						// added to the host activity's history for results of one or two pages,
						// but not after later pages.
						if(mResultDataList.size()/MAX_RESULT_PER_PAGE <= 1) {
							ProductSearchActivity act = (ProductSearchActivity) getActivity();
							if (act == null) {
								return;
							}
							act.addHistory(mKeyWord);
						}
						mEmptyView.setVisibility(View.GONE);
						mFootview.setVisibility(View.VISIBLE);
						mTabView.setVisibility(View.VISIBLE);
					}else {
						// An empty page during paging leaves the view as it is; only an empty
						// search or filter result shows the empty view.
						switch (mLastLoadingReason) {
						case LOADING_REASON_SEARCH:
						case LOADING_REASON_FILTER_CHANGED:
							mEmptyView.setVisibility(View.VISIBLE);
							mFootview.setVisibility(View.GONE);
							break;

						default:
							break;
						}
					}
					
					if (hasData) {
						// Footer status 3 is set once every counted result is held, otherwise
						// status 2.
						if (mResultDataList.size() >= mTotalResultCount) {
							mFootview.setStatus(3);
						}else {
							mFootview.setStatus(2);
						}
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after both success and failure, so the loading flag and tab clicks are
					// always restored.
					mIsLoading = false;
					mTabView.setEnableClick(true);
				}
			};
			
	private final SelectorController.Callback mySelectorControllerCallback = 
			new SelectorController.Callback() {
				@Override
				public void onFilterchanged() {
					// Filter, spot, city and sorting changes all restart from page 1 with the
					// FILTER_CHANGED reason, which keeps the current selector data.
					reFetchResultByFilter();
				}
				
				@Override
				public void onSpotChanged() {
					reFetchResultByFilter();
				}
				
				@Override
				public void onCityChanged() {
					reFetchResultByFilter();
				}
				// 切换位置信息
				@Override
				public void onSortingModeChanged(boolean isNeedRequestLocation) {
					// Must be set before the refetch, which reads it to decide whether to wait for
					// a location.
					mIsNeedRequestLocation = isNeedRequestLocation;
					reFetchResultByFilter();
				}

				private final void reFetchResultByFilter() {
					mLastLoadingReason = LOADING_REASON_FILTER_CHANGED;
					reFetchResult();
				}
			};
	
	/**
	 * Converts one row; any missing required key throws, and the method returns null, which makes
	 * analyseResponseData reject the whole page.
	 */
	private final ProductData jsonProduct2Data(JSONObject jsonProductObj) {
		ProductData data;
		try {
			data = new ProductData();
			data.setProductId(jsonProductObj.getLong("productId"));
			// A non-empty appMainTitle wins over productName, which is only read when no title was
			// set; appSubTitle and productTitleContent below follow the same rule.
			if (!jsonProductObj.isNull("appMainTitle")) {
				String appMainTitle = jsonProductObj.getString("appMainTitle");
				if (!TextUtils.isEmpty(appMainTitle)) {
					data.setProductName(appMainTitle);
				}
			}
			if (data.getProductName() == null) {
				data.setProductName(jsonProductObj.getString("productName"));
			}
			if (!jsonProductObj.isNull("appSubTitle")) {
				String appSubTitle = jsonProductObj.getString("appSubTitle");
				if (!TextUtils.isEmpty(appSubTitle)) {
					data.setProductTitleContent(appSubTitle);
				}
			}
			if (data.getProductTitleContent() == null) {
				data.setProductTitleContent(jsonProductObj.getString("productTitleContent"));
			}
			data.setAdress(jsonProductObj.getString("address"));
			if(!jsonProductObj.isNull("channelLinkId")){
				data.setChannelLinkId(jsonProductObj.getLong("channelLinkId"));
			}
			// optString yields an empty string, not an exception, when appMainTitle is absent.
			data.setProductTitle(jsonProductObj.optString("appMainTitle"));
			data.setCityName(jsonProductObj.getString("city"));
			data.setPrice((float)jsonProductObj.getDouble("price"));
			data.setRetailPrice((float)jsonProductObj.getDouble("retailPrice"));
			data.setSaledCount(jsonProductObj.getLong("saledCount"));
			data.setDistance(jsonProductObj.getString("distance"));
			data.setmImageUrl(jsonProductObj.getString("appImageUrl"));
			data.setFlag(jsonProductObj.getString("flag"));
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	private final boolean analyseResponseData(String rawJsonResponse) {
		try {
			JSONObject body = new JSONObject(rawJsonResponse);
			// Returns false, so no rows are added, when the response reports no success or any
			// JSON step fails.
			boolean suc = body.getBoolean("success");
			if (!suc) {
				return false;
			}

			JSONObject jsonData = body.getJSONObject("data");
			if (jsonData == null) {
				return false;
			}
			// parse total count
			if (mLastLoadingReason == LOADING_REASON_SEARCH ||
					mLastLoadingReason == LOADING_REASON_FILTER_CHANGED) {
				// The total is only trusted from the first page; next-page loads keep the earlier
				// count.
				int total = jsonData.getInt("total");
				mTotalResultCount = total;
				if(total <= 0) {
					// A zero total still runs addResultsToList so the header shows 0 and the
					// adapter is rebuilt on the now-empty list.
					addResultsToList(null);
					return false;
				}
			}

			// parse struct
			if (mLastLoadingReason == LOADING_REASON_SEARCH) {
				JSONArray PList = jsonData.getJSONObject("struct").getJSONArray(
						"provinces");
				mSelectorBundle.setData(PList);
				mSelectorController.nortifyDataChanged();
			}

			// parse data
			ArrayList<ProductData> datas = new ArrayList<ProductData>(MAX_RESULT_PER_PAGE);
			JSONArray RList = jsonData.getJSONArray("rows");
			int rawDataSize = RList.length();
			for (int ridx = 0; ridx < rawDataSize; ++ridx) {
				JSONObject jsonProduct = RList.getJSONObject(ridx);
				ProductData data = jsonProduct2Data(jsonProduct);
				if (data != null) {
					datas.add(data);
				}
			}
			// A page counts only if every row converted; one bad row drops the whole page and the
			// handler treats it as empty.
			if (datas.isEmpty() || datas.size() != rawDataSize) {
				return false;
			}
			addResultsToList(datas);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @param datas
	 *            可为null 若为null,则只执行列表更新逻辑
	 */
	private void addResultsToList(ArrayList<ProductData> datas) {
		// Taken before appending, so it is true only for the first load after reFetchResult has
		// cleared the list.
		boolean isFirstPage = mResultDataList.isEmpty();
		if (datas != null) {
			mResultDataList.addAll(datas);
		}
		if (isFirstPage) {
			// head
			Resources resources = mContext.getResources();
			String countstr = Integer.toString(mTotalResultCount);
			int cslen = countstr.length();
			SpannableStringBuilder builder = new SpannableStringBuilder("找到" + countstr + "个相关结果");
			ForegroundColorSpan grsp = new ForegroundColorSpan(resources.getColor(R.color.area_text));
			ForegroundColorSpan grs = new ForegroundColorSpan(resources.getColor(R.color.area_text));
			ForegroundColorSpan orgp = new ForegroundColorSpan(resources.getColor(R.color.orange_backgroud));
			builder.setSpan(grsp, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The count is colored apart from the two-character prefix and five-character suffix.
			// For a total of 135, cslen is 3, so the spans are [0,2), [2,5) and [5,10).
			builder.setSpan(orgp, 2, cslen+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(grs, cslen+2, cslen+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHeadTxt.setText(builder);
			

			// Resets the list's item-count tracking, since a new adapter replaces the old list.
			mPullListView.setHistoryTotalItemCount(0);

			mAdapter = new ListViewAllProductAdapter_V42(mContext, mResultDataList, false);
			// Runs before the adapter is attached, and again on every later page, so the distance
			// display follows the current sorting mode.
			setDistanceSort();
			mAdapter.setRegionType(1);
			mListView.setAdapter(mAdapter);
		} else {
			setDistanceSort();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void setDistanceSort(){
		if(mAdapter!=null){
			// The sorting-mode code "6" turns on the adapter's distance display; any other mode
			// turns it off.
			if(mSelectorBundle.getSortingModeForSearch().equals("6")){
				mAdapter.setDistance(true);
			}else{
				mAdapter.setDistance(false);
			}
		}
	}
	
	// Placeholder response type; the raw response string is parsed by analyseResponseData
	private static final class SearchResponse {}
}
