/*
 * Shows products near the user or in a chosen city as a paged pull-to-refresh list, with sort and
 * filter tabs that feed the request. While isTest is true, onCreate only opens
 * MyNearbyProductsActivity_v1 and finishes, so nothing below runs. Otherwise setup first fills the
 * list from a database cache on a worker thread, and then a network load starts through the
 * refresh listener. Network page responses replace the list on page 1 or append to it on later
 * pages, and only page 1 is written back to the cache. isNetLoading, isRefreshPending and
 * mPagerIndex keep at most one request in flight and queue one refresh behind it.
 */
package com.sollavex.app.destination;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.v42.ListViewAllProductAdapter_V42;
import com.sollavex.app.common.ITabControlAble;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.dao.DistanceProductsDao;
import com.sollavex.app.dao.ProductDao_V42;
import com.sollavex.app.destination.view.MyNearbyProductsActivity_v1;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.entity.SelectorBundle;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.AreaOperator;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SelectorController;
import com.sollavex.app.widget.SelectorTabView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地附近的产品 v42
 */
public final class MyNearActivity extends BaseFragmentActivity implements ITabControlAble{

	/**
	 * Tag under which the first page is cached and read back, so writes and reads must use the
	 * same value.
	 */
	private static final String tag = "-";
	private static final int MSG_GETTING_LOCATION = 0x2222;
	private static final int MSG_STATE_LODDING = 0x1111;
	private static final int MSG_STATE_NO_DATA = 0x1112;
	private static final int MSG_STATE_NET_FAILD = 0x1113;
	private static final int MSG_ON_REFRESH_COMPLETE = 0x3333;
	private Context mContext;

	public static void startMyNearActivity(Context fromContext) {
		Intent intent = new Intent(fromContext, MyNearActivity.class);
		fromContext.startActivity(intent);
	}

	private static final String TAG_DESTINATION = "destination";

	/**
	 * Decides in onCreate whether this screen forwards to the other nearby-products activity or
	 * builds its own list.
	 */
	boolean isTest = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isTest) {
			Intent intent=new Intent(this,MyNearbyProductsActivity_v1.class);
			startActivity(intent);
			finish();
		}else {
			setContentView(R.layout.nearby_fragment_v2_layout);
			mContext = this;
			cacheDao = new DistanceProductsDao(this);
			mAreaOperator = new AreaOperator(this);
			// The controller reports sort, city, spot and filter changes back through
			// mySelectorControllerCallback, and each of those triggers a refresh.
			mSelectorController = new SelectorController(this, mSelectorBundle,
					mySelectorControllerCallback, 0);
			initView();
		}

	}

	// --------------------------------------------------------------------------------
	// fields
	// --------------------------------------------------------------------------------

	private SelectorController mSelectorController;

	/** 选择模式的状态数据类 */
	private SelectorBundle mSelectorBundle = new SelectorBundle();


	/** 工具类，用于城市切换 */
	private AreaOperator mAreaOperator;
	/** 点击关闭页面 */
	private ImageView mIvUpanddown;
	/** 存储城市的变量 */
	private String mSaveCityName;
	/** 搜索框 */
	private View mSearch;

	private PullToRefreshListView mPullRefreshListView;

	private ListView mListView;
	private ListViewAllProductAdapter_V42 mAdapter;

	private View mLocateView;

	/** 是否需要定位 */
	private boolean isNeedRequestLocation;
	private TextView nodataView;
	private View badNetView;
	private View emptyView;
	private LoadMoreFtView footview;

	/**
	 * Next page to request: initPagerIndex sets it to 1 before a full refresh and each successful
	 * response adds one.
	 */
	private int mPagerIndex;
	/** 后台返回数据 */
	private int amount = 0;
	/**
	 * 是否正在加载网络数据
	 */
	private boolean isNetLoading = false;
	/** 加载中收到的刷新请求，等当前请求结束后再执行 */
	private boolean isRefreshPending = false;
	/** 如果是点击加载的话或者滚动底部的话，都要改变为true */
	private boolean isAdd;

	
	private ProductDao_V42 cacheDao;
	private ArrayList<ProductInfo_V42.ProductData> mResultDataList = new ArrayList<ProductInfo_V42.ProductData>();// 产品列表
	private List<ProductInfo_V42.ProductData> cache = new ArrayList<ProductInfo_V42.ProductData>();
	private static final int MSG_GET_CACHE = 5;

	private String latitude, longitude;

	private void initView() {
		isNeedRequestLocation = false;
		mLocateView = this.findViewById(R.id.locateview);
		mIvUpanddown = (ImageView)findViewById(R.id.iv_upanddown);
		mIvUpanddown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mSearch = findViewById(R.id.rl_search);
		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtils.onEvent(mContext, "clickSearchBar");
				SearchActivity_v1.start(mContext, 2L);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.productlist);
		mPullRefreshListView.mMyflag = true;
		mListView = mPullRefreshListView.getRefreshableView();

		mListView.setDivider(null);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift positions, so with one header the tapped position 1 maps to
				// product index 0, and the footer falls past the list size and is ignored.
				int headerViewCount = mListView.getHeaderViewsCount();// 获得头部布局数量
				int fixPosition = position - headerViewCount;
				// 头部和底部加载控件不对应产品
				if (fixPosition < 0 || fixPosition >= mResultDataList.size()) {
					return;
				}
				ProductInfo_V42.ProductData pd = mResultDataList.get(fixPosition);
				HotelDetailActivity.startActivityWithProduct(mContext, pd, 42L);

			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// 当点击的是排序的时候，都走这里。
				if (isNeedRequestLocation) {
					// 重新定位，刷新。
					requestLocationAndRefresh();
				} else {// 当点击的是筛选的时候，都走这里。
					// Fetches the filter data again when the bundle holds none, for example after
					// a failed earlier fetch, before reloading products.
					if (mSelectorBundle.ismDataIsNull()) {
						APIRestClient.getSceniceAndTags(mContext,
							CityInfoOperation.getInstance().getCurrentCityName(),
								mGetSceniceAndTagsResponse);
					}
					toRefreshProducts();
				}

			}
		});
		mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

			@Override
			public void onMiddleVisible() {
				// Loads the next page only while items remain. With amount 25 and 10 items shown,
				// page mPagerIndex is requested and the footer shows its loading state.
				if (mResultDataList.size() < amount) {

					// 在这里刷新列表 更新数据
					// 顺便显示加载页
					footview.setStatus(1);
					footview.setVisibility(View.VISIBLE);
					// Marks the request as incremental so the response appends rather than clears,
					// and the footer rather than the full-screen loader shows progress.
					isAdd = true;
					loadProducts(mPagerIndex);
				}
			}
		});
		nodataView = (TextView) findViewById(R.id.no_data);
		nodataView.setVisibility(View.GONE);
		emptyView = findViewById(R.id.loading_view);
		emptyView.setVisibility(View.GONE);
		// The loading view doubles as the list's empty view, so it shows whenever the adapter has
		// no rows.
		mListView.setEmptyView(emptyView);
		badNetView = findViewById(R.id.empty_badnet);
		badNetView.setVisibility(View.GONE);
		badNetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the error view is a full reload of page 1, not an append.
				isAdd = false;
				APIRestClient.getSceniceAndTags(mContext, CityInfoOperation.getInstance().getCurrentCityName(),
						mGetSceniceAndTagsResponse);
				toRefreshProducts();
			}
		});
		footview = new LoadMoreFtView(this);
		footview.setText("");
		footview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			@Override
			public void loadDataAgain() {
				isAdd = true;
				loadProducts(mPagerIndex);

			}
		});
		mListView.addFooterView(footview);
		sendEmptyUiMessage(MSG_GETTING_LOCATION);

		// 底部控制的部分
		mTabView = (SelectorTabView) findViewById(R.id.sortTab);
		mSelectorController.initViews(this, mTabView);
		APIRestClient.getSceniceAndTags(this, CityInfoOperation.getInstance().getCurrentCityName(),
				mGetSceniceAndTagsResponse);// 初始化筛选
		// Cache first: the cached rows are shown, then the MSG_GET_CACHE handler sets the list
		// refreshing, which runs the network refresh.
		toRefreshProductsAndLoadDb();
		
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops location callbacks once the screen is no longer visible, so a late fix does not
		// start a refresh in the background.
		YcfLocationClient.getInstance().unRegistBDLocationListener(mListener);
	}

	protected void requestLocationAndRefresh() {
		YcfLocationClient.getInstance().requestLocation(mListener);
	}

	private YcfLocationClient.MyBDLocationListener mListener = new YcfLocationClient.MyBDLocationListener() {

		@Override
		public void onReceiverLocationSucess(LocationInfo locationInfo) {

			// Coordinates are stored as strings and sent with every later page request until a new
			// fix replaces them.
			latitude = String.valueOf(locationInfo.getLatitude());
			longitude = String.valueOf(locationInfo.getLongitude());
			toRefreshProducts();//请求网络数据
		}

		@Override
		public void onReceiverLocationFailure() {
			
			emptyView.setVisibility(View.GONE);
			// A failed fix empties the list and shows the locate prompt instead of keeping results
			// that did not come from the current position.
			mResultDataList.clear();//移除数据
			
			if(mAdapter!=null)
				mAdapter.notifyDataSetChanged();

			sendEmptyUiMessage(MSG_ON_REFRESH_COMPLETE);
			mTabView.setEnableClick(true);
			mLocateView.setVisibility(View.VISIBLE);
			
			if(badNetView.getVisibility() == View.VISIBLE){
				badNetView.setVisibility(View.GONE);
			}
			
		}
	};

	public void onResume() {
		super.onResume();
		
		
		// On the first resume mSaveCityName is still null, so this branch runs. After that it runs
		// only when the current city has changed since the last resume.
		if (isNeedRefresh()) {
			mSelectorController.recoverDefaultTabView();
			// 刷新城市的记录
			mSaveCityName = CityInfoOperation.getInstance().getCurrentCityName();
			APIRestClient.getSceniceAndTags(this, mSaveCityName,
					mGetSceniceAndTagsResponse);// 筛选相关
			// 刷新产品数据
			setListViewToTop();
			// 先加载数据库 -》再请求网络数据
			toRefreshProductsAndLoadDb();
		}
	}

	private void refreshListView() {
		// Sort mode "d" makes the adapter show each product's distance. The adapter is created
		// once and only updated on later calls.
		boolean isDistance = "d".equals(mSelectorBundle.getSortingModeForAround());
		if (mAdapter != null) {
			mAdapter.setDistance(isDistance);// 用于是否显示距离。
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new ListViewAllProductAdapter_V42(this, mResultDataList, isDistance);// 用于是否显示距离。
			mListView.setAdapter(mAdapter);
		}
	}

	private void toRefreshProducts() {

		// A refresh asked for during a load is only noted. The response handler sees the flag,
		// drops its own result and starts this refresh again.
		if (isNetLoading) {
			isRefreshPending = true;
			mLocateView.setVisibility(View.GONE);
			return;
		}
		// 初始化数据
		initPagerIndex();
		isAdd = false;
		// 加载网络数据
		loadProducts(1);

		mLocateView.setVisibility(View.GONE);

	}

	public void toRefreshProductsAndLoadDb() {
		// 加载数据库数据到Listview中
		new LoadProductFromDB().start();
	}

	public void loadProducts(int pagerindex) {
		if (isNetLoading == false) {
			isNetLoading = true;
			mTabView.setEnableClick(false);
			// An empty selector city falls back to the current city with province flag "1". A
			// chosen city sends "0".
			String finalCity = mSelectorBundle.getCityName();
			String finalProvince;
			if(finalCity==null||finalCity.length()<=0)
			{
				finalCity = CityInfoOperation.getInstance().getCurrentCityName();
				finalProvince = "1";
			}else{
				finalProvince = "0";
			}
			
			// All sort and filter values are read from mSelectorBundle at call time, so changes to
			// the bundle take effect on the next page or refresh.
			APIRestClient.getAroundProductList(this, pagerindex, longitude, latitude, mSelectorBundle.getSortingModeForAround(), finalCity, finalProvince, mSelectorBundle.getSceniceNameInCity(), mSelectorBundle.getTagFilter(),mSelectorBundle.getLowPrice(), mSelectorBundle.getHighPrice(),  mGetProductListResponse);
		}
	}

	// --------------------------------------------------------------------------------
	// 网络api
	// --------------------------------------------------------------------------------
	/** 占位实体，筛选数据直接从原始返回内容解析 */
	private static final class ScenicAndTagsResponse {
	}

	private final AsyncHttpResponseHandler mGetSceniceAndTagsResponse = new NCustomObjectHttpResponseHandler<ScenicAndTagsResponse>(
			ScenicAndTagsResponse.class) {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(int statusCode, String content, boolean isSuccess, int errorCode, String message,
				ScenicAndTagsResponse entity) {

			// The handler's parsed entity is ignored. The bundle parses the raw content, and the
			// controller then redraws its tabs.
			mSelectorBundle.setDataFromAround(content);
			mSelectorController.nortifyDataChanged();
		}

		@Override
		public void onFailure(int statusCode, String content, int errorCode, String message) {
			mSelectorBundle.setData(null);
			mSelectorController.nortifyDataChanged();
		}
	};

	private AsyncHttpResponseHandler mGetProductListResponse = new NCustomObjectHttpResponseHandler<ProductInfo_V42>(
			ProductInfo_V42.class) {
		@Override
		public void onStart() {

			// Incremental loads show progress in the footer. Full reloads post MSG_STATE_LODDING,
			// which keeps an existing list visible.
			if (isAdd) {
				footview.setStatus(1);
			} else {
				sendEmptyUiMessage(MSG_STATE_LODDING);
			}

		}

		@Override
		public void onFinish() {
			// While a queued refresh is pending, the tabs stay disabled and the pull indicator
			// keeps spinning for the next request.
			if (isRefreshPending)
				return;
			mTabView.setEnableClick(true);
			mPullRefreshListView.onRefreshComplete();
			if(!isAdd)
				emptyView.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(int statusCode, String header, int errorCode, String result) {
			// The loading flag is cleared before toRefreshProducts runs, or the queued refresh
			// would just queue itself again.
			isNetLoading = false;
			if (isRefreshPending) {
				isRefreshPending = false;
				toRefreshProducts();
				return;
			}
			if (isAdd)// 增量加载使用的网络逻辑
			{
				
				footview.setStatus(4);
			}
			sendEmptyUiMessage(MSG_STATE_NET_FAILD);
		}

		@Override
		public void onSuccess(int statusCode, String headers, boolean isSuccess, int errorCode, String resultStr,
				ProductInfo_V42 v42Info) {
			
			isNetLoading = false;
			if (isRefreshPending) {
				isRefreshPending = false;
				toRefreshProducts();
				return;
			}
			if (v42Info != null) {
				List<ProductInfo_V42.ProductData> datas = v42Info.getProductData();
				// Page 1 replaces both the cache and the visible list. Later pages only append.
				if (mPagerIndex == 1) {
					// Locks on the same object as LoadProductFromDB, so a cache reset and a cache
					// read never overlap.
					synchronized (cacheDao) {
						cacheDao.resetData(datas, tag);// 只缓存第一页
					}
					mResultDataList.clear();// 先清空之前的数据

				}
				mResultDataList.addAll(datas);
				refreshListView();
				increatePagerIndex();
				
				amount = v42Info.getRecordCount();
				// With amount 6 and 6 items the footer is hidden. With amount 25 and 25 items it
				// shows status 3. With 10 of 25 it is left alone so the next page can load.
				if (amount == 0) {
					sendEmptyUiMessage(MSG_STATE_NO_DATA);
				} else if (mResultDataList.size() >= amount) {
					
					if (mResultDataList.size() < 10) {//如果不足10个，就自动设置为加载完成，但是不显示该控件
						footview.setVisibility(View.GONE);
					} else {
						footview.setStatus(3);
					}
				}
			} else {
				sendEmptyUiMessage(MSG_STATE_NO_DATA);
			}

		}

	};
	private final SelectorController.Callback mySelectorControllerCallback = new SelectorController.Callback() {

		@Override
		public void onSortingModeChanged(boolean needRequestLocation) {
			// Remembers whether the new sort needs a fresh location fix, which onRefresh checks to
			// choose between relocating and reloading.
			isNeedRequestLocation = needRequestLocation;// 排序模式直接改变。
			setListViewToTop();
			// Putting the list into its refreshing state without scrolling makes the refresh
			// listener above run the reload.
			mPullRefreshListView.setRefreshing(false);
		}

		@Override
		public void onCityChanged() {
			setListViewToTop();
			mPullRefreshListView.setRefreshing(false);
		}

		@Override
		public void onSpotChanged() {// 景点或者tag的改变都走这里。
			setListViewToTop();
			mPullRefreshListView.setRefreshing(false);
		}

		@Override
		public void onFilterchanged() {
			setListViewToTop();
			mPullRefreshListView.setRefreshing(false);
		}
	};

	/** 底部的筛选控件 */
	private SelectorTabView mTabView;

	// -------------------------------------------------------------------------------
	// 公用方法
	// -------------------------------------------------------------------------------
	
	private synchronized void increatePagerIndex() {
		// Runs only after a successful response, so a failed page is requested again with the same
		// index.
		this.mPagerIndex ++;
	}
	private synchronized void initPagerIndex() {
		this.mPagerIndex = 1;
	}
	@SuppressLint("Recycle")
	public void setListViewToTop() {
		if (this.mAdapter != null && mListView != null) {
			// A cancel event ends any touch or fling in progress so that setSelection(0) is not
			// undone by continued scrolling.
			MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0, 0, 0);
			this.mListView.dispatchTouchEvent(e);
			mListView.setSelection(0);
		}
	}
	
	@Override
	public boolean isNeedRefresh() {
		boolean isNeedRefresh = false;
		// Returns true whenever the current city name differs from the one saved on the last
		// refresh, including when none has been saved yet.
		if (!CityInfoOperation.getInstance().getCurrentCityName().equals(mSaveCityName)) {
			isNeedRefresh = true;
		}
		return isNeedRefresh;
	}

	// -----------------------------------------------------------------------------------------------------
	// 主线程
	// ------------------------------------------------------------------------------------------------------
	@Override
	protected void handleUiMessage(Message uiMsg) {
		switch (uiMsg.what) {
		case MSG_GET_CACHE:
			// Replaces the list with the cached rows, then starts the pull refresh so network data
			// follows.
			mResultDataList.clear();
			mResultDataList.addAll(cache);
			refreshListView();
			mPullRefreshListView.setRefreshing(false);
			
			
			break;
		case MSG_STATE_LODDING:
			nodataView.setVisibility(View.GONE);
			badNetView.setVisibility(View.GONE);
			// The full-screen loader appears only when nothing is listed yet.
			if (mAdapter == null || mResultDataList.size()==0)
				emptyView.setVisibility(View.VISIBLE);
			break;
		case MSG_STATE_NO_DATA:
			badNetView.setVisibility(View.GONE);
			nodataView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			break;
		case MSG_STATE_NET_FAILD:
			nodataView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			// A network error shows the retry view only over an empty list. A toast is shown in
			// every case.
			if (mAdapter == null || mResultDataList.size()==0)
				badNetView.setVisibility(View.VISIBLE);
			Toast.makeText(MyNearActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT).show();
			break;
		case MSG_ON_REFRESH_COMPLETE:
			mPullRefreshListView.onRefreshComplete();
			break;
		}
	}
	
	private class LoadProductFromDB extends Thread {

		@Override
		public void run() {
			// Reads on this worker thread and only posts a message. The list itself is changed on
			// the main thread in handleUiMessage.
			synchronized (cacheDao) {
				if (cacheDao.isEmptyTableByTag(tag)) {
					cache = new ArrayList<ProductInfo_V42.ProductData>();
				} else {
					cache = cacheDao.queryAllbyTagAndASC(tag);
				}
				sendEmptyUiMessage(MSG_GET_CACHE);
			}
		}
	}
}
