/*
 * Lets the user pick a city, loading the full city list and the hot-city list either from file
 * caches (when both hold data) or from the server. Server JSON is parsed and cached on the
 * background handler, and the UI handler then builds the alphabetic list, letter side bar, hot
 * grid and history grid. A location listener, registered only between onStart and onStop, fills in
 * the located city, and typed search text is matched on the background handler. Every way of
 * choosing a city ends in selected(), which keeps up to six recent choices, relaunches the main
 * tab screen if the city changed, stores the choice and finishes.
 */
package com.sollavex.app;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sollavex.app.adapter.AreaGridAdapter;
import com.sollavex.app.adapter.AreaLetterListAdapter;
import com.sollavex.app.adapter.CityAdapter;
import com.sollavex.app.business.impl.AreaChoiceHandler;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.entity.AreaListElement;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.entity.areas.AreasInfo.Cities;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.FileCacherOperator;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.OrderSetGridView;
import com.sollavex.app.widget.SlideBarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class AreaChoiceActivity extends BaseWorkerFragmentActivity implements
		AreaLetterListAdapter.OnItemClickListener, View.OnClickListener, ClearEditText.MyTextWatcher, AdapterView.OnItemClickListener{

	/**
	 * mHisCacher holds recent selections; mPermanentCacher receives every parsed server list, and
	 * unlike mCacher and mHotCacher it gets no efficacious time here.
	 */
	private FileCacherOperator<Cities> mHisCacher, mPermanentCacher;
	private ClearEditText mEtSearch;
	private List<Cities> mHotCities = new LinkedList<Cities>();
	/**
	 * Must stay a LinkedList: selected() casts it to LinkedList to call addFirst and removeLast,
	 * so another List type would throw ClassCastException.
	 */
	private List<Cities> mHisCities = new LinkedList<Cities>();
	/**
	 * Set once the first located city name is handled; after that, further location callbacks are
	 * ignored and tapping the location row selects the city instead of requesting a location.
	 */
	private boolean mIsGetLocation = false;
	/**
	 * Shared with mAdapter; handleUiMessage refills it in place so the adapter keeps seeing the
	 * same list object.
	 */
	private List<Cities> mResults = new ArrayList<Cities>();
	private CityAdapter mAdapter;
	private RelativeLayout mRvresult;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes, applied to both the full-list and hot-list
	 * cachers.
	 */
	private static final long LIST_CACHE_EFFICACIOUS_TIME = 30 * 60 * 1000;
	/**
	 * MSG_SEARCHING, MSG_JUST_LOAD_CACHE and MSG_LOAD_CACHE are handled in
	 * handleBackgroundMessage; MSG_BAD_NET, MSG_FLOAT_LATER and MSG_SET_RESULTS are handled in
	 * handleUiMessage.
	 */
	private static final int MSG_BAD_NET = 259;
	private static final int MSG_FLOAT_LATER = 256;
	private static final int MSG_JUST_LOAD_CACHE = 257;
	private static final int MSG_LOAD_CACHE = 153;
	public static final int MSG_SEARCHING = 1;
	private static final int MSG_SET_RESULTS = 258;
	private AreaLetterListAdapter mAreaAdapter;
	private OrderSetGridView mGvHot, mGvHis;
	private FileCacherOperator<Cities> mCacher, mHotCacher;
	private ListView mLvCity, mLvResult;
	private TextView mTvCity, mTvFloatLatter;
	private View mVLoad, mVBadNet, mVNoData;
	/**
	 * Stays null until a cache read or server parse succeeds; search and location matching check
	 * it before use.
	 */
	private List<Cities> mCities;
	private AreaChoiceHandler mChoice;
	private Cities mLocCity;
	private String mLocCityName;
	public static final String STATIC_AREA_LIST = "static_areaList";
	private AreaGridAdapter mHotAdapter, mHisAdapter;
	private View mVFieldSearch, mVContent;
	private LinearLayout mVSlideBarField;
	private View mVHis, mVHot;
	public static final int REQUEST_SEARCH = 257;
	private SlideBarView mSlideBar;
	private int mTabCurrId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_choice);
		mAreaAdapter = new AreaLetterListAdapter(this);
		mCacher = new FileCacherOperator<Cities>(this, Cities.class, "areaList",
				null);
		mHotCacher = new FileCacherOperator<Cities>(this, Cities.class,
				"hotList", null);
		mCacher.setmEfficaciousTime(LIST_CACHE_EFFICACIOUS_TIME);
		mHotCacher.setmEfficaciousTime(LIST_CACHE_EFFICACIOUS_TIME);
		mHisCacher = new FileCacherOperator<Cities>(this, Cities.class,
				"historyAreaList", null);
		mPermanentCacher = new FileCacherOperator<Cities>(this, Cities.class,
				AreaChoiceActivity.STATIC_AREA_LIST, null);
		mChoice = new AreaChoiceHandler();
		// With no extra the id is 0, which getTab() maps to an empty string.
		mTabCurrId = getIntent().getIntExtra("mainTabId", 0);
		// History is read synchronously before initViews so the history grid can be shown straight
		// away.
		mHisCities.addAll(mHisCacher.getList());
		// Created here but only receives callbacks after onStart registers it.
		mBDListener = new YcfLocationClient.MyBDLocationListener() {
			
			@Override
			public void onReceiverLocationSucess(LocationInfo locationInfo) {
				mLocCityName = locationInfo.getCity();
				// mLocCityName is assigned before this check, so later callbacks still update it
				// even though the displayed text is left alone.
				if (null == mLocCityName || mIsGetLocation) {
					return;
				}
				if (null != mCities) {// 已加载出数据
					// Matches the located name against the loaded list so the displayed and
					// selectable city is the list's own entry.
					mLocCity = mChoice.getLocCities(mLocCityName, mCities);
					if (!TextUtils.isEmpty(mLocCity.getName())) {
						mTvCity.setText(mLocCity.getName());
					}
				} else {// 未加载出数据
					// No list yet, so only the raw name is shown; the handling of message 17767
					// matches it against the list once the list is ready.
					mTvCity.setText(mLocCityName);
				}
				mIsGetLocation = true;
			}
			
			@Override
			public void onReceiverLocationFailure() {
				mTvCity.setText(R.string.area_location_get_fail);
			}
		};
		// If either cache is empty, both lists are fetched from the server; otherwise both caches
		// are read on the background handler.
		if (mCacher.isEmpty() || mHotCacher.isEmpty()) {
			loadData();
		} else {
			sendEmptyBackgroundMessage(MSG_JUST_LOAD_CACHE);
		}
		initViews();
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregistration in onStop so location results only arrive while the
		// activity is visible.
		YcfLocationClient.getInstance().registBDLocationListener(mBDListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		YcfLocationClient.getInstance().unRegistBDLocationListener(mBDListener);
	}
	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText(R.string.area_title);
		findViewById(R.id.title_back).setOnClickListener(this);
		mVContent = findViewById(R.id.v_content);
		mVSlideBarField = (LinearLayout) findViewById(R.id.field_slidbar);
		mTvFloatLatter = (TextView) findViewById(R.id.tv_float_letter);
		mVLoad = findViewById(R.id.loading_view);
		mVBadNet = findViewById(R.id.v_badnet);
		mVBadNet.setOnClickListener(this);
		mLayoutHeader = View.inflate(this, R.layout.layout_area_header, null);
		mVLocation = mLayoutHeader.findViewById(R.id.v_loc);
		mVLocation.setOnClickListener(this);
		mTvCity = (TextView) mLayoutHeader.findViewById(R.id.tv_city);
		mVHis = mLayoutHeader.findViewById(R.id.layout_city_history);
		mVHot = mLayoutHeader.findViewById(R.id.layout_city_hot);
		mGvHis = (OrderSetGridView) mVHis.findViewById(R.id.gv_provice);
		mGvHis.setNumColumns(4);
		
		// The history grid appears only when there is history; type 1 tells onItemClick to index
		// into mHisCities.
		if (mHisCities.size() != 0) {
			mHisAdapter = new AreaGridAdapter(this,
					mChoice.complement(mHisCities, 4), 1, 4);
			mHisAdapter.setOnItemClickListener(this);
			mGvHis.setAdapter(mHisAdapter);
			((TextView) mVHis.findViewById(R.id.tv_second_title))
					.setText(R.string.area_his);
			mVHis.setVisibility(View.VISIBLE);
		}
		activityRootView = findViewById(R.id.root_layout);  
		mOverlayView = findViewById(R.id.area_choice_overlay);
		// Detects the soft keyboard by comparing the root view height with the visible window
		// frame on each layout pass.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				Rect r = new Rect();  
				//r will be populated with the coordinates of your view that area still visible.  
				activityRootView.getWindowVisibleDisplayFrame(r);  

				// Example: root height 1920 and visible frame 0..1000 gives 920, above 100, so the
				// keyboard counts as shown, and the overlay stays visible only while the search
				// box is empty.
				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);  
				if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...  
					// 监听软键盘是否出现
					if (mEtSearch.getText().toString().length() > 0) { 
						// 有字符出现，隐藏遮罩
						mOverlayView.setVisibility(View.GONE);
					} else {
						// 遮罩出现
						mOverlayView.setVisibility(View.VISIBLE);
					}
				} else {
					// 软键盘不在，隐藏遮罩
					mOverlayView.setVisibility(View.GONE);
				}
			}
		});
		mGvHot = (OrderSetGridView) mVHot.findViewById(R.id.gv_provice);
		mGvHot.setNumColumns(4);
		mLvCity = (ListView) findViewById(R.id.lv_arers);
		// The header is added as non-selectable and takes list position 0, so letter sections
		// start one position later, as the slide bar handler assumes.
		mLvCity.addHeaderView(mLayoutHeader, null, false);
		mAreaAdapter.setOnItemClickListener(this);
		mLvCity.setAdapter(mAreaAdapter);
		initSerachViews();
	}

	/**
	 * 初始化搜索相关的View
	 */
	private void initSerachViews() {
		mEtSearch = (ClearEditText) findViewById(R.id.et_search);
		mVFieldSearch = findViewById(R.id.field_search);
		mEtSearch.setmTextChangerListener(this);
		mVNoData = findViewById(R.id.tv_nodata);
		mRvresult = (RelativeLayout) findViewById(R.id.tv_result_title);
		mLvResult = (ListView) findViewById(R.id.lv_results);
		mLvResult.setOnItemClickListener(this);
		mAdapter = new CityAdapter(this, mResults);
		mLvResult.setAdapter(mAdapter);
	}

	/**
	 * 初始化侧边栏
	 */
	private void initSlidBar(List<String> letters) {
		// A new bar is added to the container each time this is called, using letters from the
		// prepared list.
		mSlideBar = new SlideBarView(this, letters);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mVSlideBarField.addView(mSlideBar, params);
		mSlideBar
				.setOnTouchLetterChangeListenner(new SlideBarView.OnTouchLetterChangeListenner() {

					@Override
					public void onTouchLetterChange(boolean isTouched, String s) {
						// The two hot-label entries never replace the floating letter text.
						if (!"热".equals(s) && !"门".equals(s)) {
							mTvFloatLatter.setText(s);
						}
						if (isTouched) {
							mTvFloatLatter.setVisibility(View.VISIBLE);
							// Example: if a letter's title sits at index 3 in the adapter titles,
							// the list jumps to position 4 because of the header.
							int position = mAreaAdapter.getmTitles().indexOf(s);
							if (position != -1) {
								// 跳过列表头
								mLvCity.setSelection(position + 1);
							}else if(s.equals(getString(R.string.area_float_hot))){
								mLvCity.setSelection(0);
							}
						} else {
							// On release, the floating letter is hidden 100 ms later through
							// MSG_FLOAT_LATER.
							sendEmptyUiMessageDelayed(MSG_FLOAT_LATER, 100);
						}
					}
				});
	}

	/**
	 * 从服务器加载数据
	 */
	private void loadData() {
		// Asynchronous; results arrive in mDataResponseHandler.
		APIRestClient.getCityList(this, mDataResponseHandler);
	}

	/**
	 * 从网络获取数据
	 */
	private TextHttpResponseHandler mDataResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onStart() {
			mVBadNet.setVisibility(View.GONE);
			mVLoad.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Parsing and file writes are passed to the background handler with the raw JSON as
			// the message object.
			sendBackgroundMessage(Message.obtain(
					mBackgroundHandler, MSG_LOAD_CACHE,
					responseString));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The retry view is clickable; onClick maps it back to loadData.
			mVBadNet.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			mVLoad.setVisibility(View.GONE);
		}

	};

	@Override
	protected void handleBackgroundMessage(Message msg) {
		List<Cities> results;
		switch (msg.what) {
		// Input is upper-cased with Locale.CHINA before matching; if no list is loaded yet,
		// nothing is posted, so the results view keeps its previous content.
		case MSG_SEARCHING:
			if (null != mCities) {
				results = mChoice.searchCities(
						((String) msg.obj).toUpperCase(Locale.CHINA), mCities);
				sendUiMessage(Message.obtain(mUiHandler, MSG_SET_RESULTS, results));
			}
			break;
		// Both caches are read here; the UI message then builds the views from them.
		case MSG_JUST_LOAD_CACHE:
			// 加载缓存
			mCities = mCacher.getList();
			mHotCities = mHotCacher.getList();
			sendEmptyUiMessage(17767);
			break;
		case MSG_LOAD_CACHE:
			//缓存网络数据
			AreasInfo areaInfo = null;
			Gson gson = new Gson();
			// Any parse exception is swallowed, leaving areaInfo null, which leads to MSG_BAD_NET.
			try {
				String temp = (String) msg.obj;
				areaInfo = gson.fromJson(temp, AreasInfo.class);
			} catch (Exception e) {
			}
			if (areaInfo != null && areaInfo.getData() != null) {
				// The lists are assigned and written to all three caches before the UI is told the
				// data is ready.
				mCities = areaInfo.getData().getPositionCity();
				mHotCities = areaInfo.getData().getHotCity();
				mCacher.saveList(mCities); // 缓存下来
				mPermanentCacher.saveList(mCities);
				mHotCacher.saveList(mHotCities);
				sendEmptyUiMessage(17767);
			} else {
				sendEmptyUiMessage(MSG_BAD_NET);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_FLOAT_LATER:
			mTvFloatLatter.setVisibility(View.GONE);
			break;
		case MSG_SET_RESULTS:
			// Refilled in place because mAdapter holds this same list.
			mResults.clear();
			mResults.addAll((List<Cities>) msg.obj);
			if (mResults.size() != 0) {
				mRvresult.setVisibility(View.VISIBLE);
				mVNoData.setVisibility(View.GONE);
				mLvResult.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			} else {
				mRvresult.setVisibility(View.GONE);
				mVNoData.setVisibility(View.VISIBLE);
				mLvResult.setVisibility(View.GONE);
			}
			break;
		// Requests a location, matches any already-known city name, builds the alphabetic list and
		// side bar, then the hot grid, and finally reveals the content.
		case 17767:// 城市数据已就绪
			YcfLocationClient.getInstance().requestLocation();
			if (!TextUtils.isEmpty(mLocCityName)) {
				mLocCity = mChoice.getLocCities(mLocCityName, mCities);
				mTvCity.setText(mLocCity.getName());
			}
			mChoice.prepareList(mCities, mAreaAdapter);
			mAreaAdapter.notifyDataSetChanged();
			List<String> letters = new ArrayList<String>();
			letters.add("热");
			letters.add("门");
			letters.addAll(mChoice.getmLetters());
			initSlidBar(letters);
			mHotAdapter = new AreaGridAdapter(this,
					mChoice.complement(mHotCities, 4), 2, 4);
			mHotAdapter.setOnItemClickListener(this);
			mGvHot.setAdapter(mHotAdapter);
			mVContent.setVisibility(View.VISIBLE);
			if (mHotCities.size() != 0) {
				mVHot.setVisibility(View.VISIBLE);
				((TextView) mVHot.findViewById(R.id.tv_second_title))
						.setText(R.string.area_hot);
			}
			// The empty tag goes under history only when history exists but hot cities do not;
			// with hot cities it goes under hot; with neither it is not shown.
			if (mHisCities.size() > 0 && mHotCities.size() == 0) {
				mVHis.findViewById(R.id.tv_tag_empty).setVisibility(View.VISIBLE);
			}else if(mHotCities.size() > 0){
				mVHot.findViewById(R.id.tv_tag_empty).setVisibility(View.VISIBLE);
			}
			break;
		case MSG_BAD_NET://未出数据
			mVBadNet.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position, int type) {
		Cities city = null;
		switch (type) {
		case 1:// 历史
			city = mHisCities.get(position);
			StatisticsClient.getInstance().onEvent(10L, 1L, 40L, position + 1, city.getCityCode());
			break;
		case 2:// 最热
			city = mHotCities.get(position);
			StatisticsClient.getInstance().onEvent(10L, 1L, 41L, position + 1, city.getCityCode());
			break;
		case 3:// 所有
			AreaListElement element = (AreaListElement) mAreaAdapter.getItem(position);
			city = element.getCity();
			StatisticsClient.getInstance().onEvent(10L, 1L, 42L, position + 1, city.getCityCode());
			break;

		default:
			break;
		}
		selected(city);
	}

	/**
	 * 城市选择之后的相关操作
	 */
	private void selected(Cities city) {
		// Entries without a name are ignored, so nothing is saved and the activity stays open.
		if (null == city || TextUtils.isEmpty(city.getName())) {
			return;
		}
		if (!TextUtils.isEmpty(city.getName())) {
			// Keeps the history unique by name and most recent first. Example: with A,B,C,D,E,F,
			// choosing D gives D,A,B,C,E,F; choosing a new G gives seven entries and F is dropped.
			for (int i = 0; i < mHisCities.size(); i++) {
				Cities eql = mHisCities.get(i);
				if (city.getName().equals(eql.getName())) {
					mHisCities.remove(eql);
					break;
				}
			}
			((LinkedList<Cities>) mHisCities).addFirst(city);
			if (mHisCities.size() > 6) {
				((LinkedList<Cities>) mHisCities).removeLast();
			}
			mHisCacher.saveList(mHisCities);
		}
		// The comparison must come before selectCity below, because it reads the city that was
		// current before this choice.
		if(!CityInfoOperation.getInstance().getCurrentCityName().equals(city.getName())){//发生改变了
			Intent i = new Intent(this, MainTabActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The extra key comes from getTab(), so the relaunched tab screen is told which tab
			// opened this picker.
			i.putExtra(getTab(), true);
			startActivity(i);
		}
		CityInfoOperation.getInstance().selectCity(city);//保存城市相关信息
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on, so hiding the keyboard
		// never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus(); // 这里得到的是拥有焦点的控件
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断软件盘板是否应该被隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);// 得到控件在窗口中的位置,左上角坐标
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// A touch strictly inside the focused EditText's window bounds keeps the keyboard; any
			// touch elsewhere hides it.
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击Edittext，软键盘不用退出
				return false;
			} else {
				// 退出软件盘
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_badnet:
			loadData();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.v_loc:
			// The first tap only requests a location; once one has been handled, tapping selects
			// the matched city.
			if (!mIsGetLocation) {
				mTvCity.setText(R.string.area_locationing);
				YcfLocationClient.getInstance().requestLocation();
				break;
			}else{
				if(mLocCity != null){
					selected(mLocCity);
					StatisticsClient.getInstance().onEvent(10L, 1L, 39L, 1L, mLocCity.getName());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Until some city has been chosen, back cannot just close the screen: it selects the
		// located city through the location row if one exists, or shows a hint.
		if(!CityInfoOperation.getInstance().isSelectedCity()){
			if(mLocCity != null && !TextUtils.isEmpty(mLocCity.getName())){
				mVLocation.performClick();
			}else{
				showToast(R.string.area_back_tips);
			}
		}else{
			finish();
		}
	}

	/**
	 * 根据当前所在的tab返回对应的参数名
	 */
	private String getTab() {
		// Unknown or missing tab ids yield an empty string, which is still used as the extra key.
		String tab = "";
		switch (mTabCurrId) {
		case R.id.item_index:
			tab = "indexpage";
			break;
		case R.id.item_around:
			tab = "aroundpage";
			break;
		case R.id.item_theme:
			tab = "theme";
			break;
		default:
			break;
		}
		return tab;
	}

	@Override
	public void onTextChanger(CharSequence s) {
		// Each non-empty change posts a new search of the trimmed text and swaps the side bar for
		// the search field; clearing the text swaps them back.
		if (!TextUtils.isEmpty(s)) {
			mVFieldSearch.setVisibility(View.VISIBLE);
			mVSlideBarField.setVisibility(View.GONE);
			sendBackgroundMessage(Message.obtain(mBackgroundHandler,
					MSG_SEARCHING, s.toString().trim()));
		} else {
			mVFieldSearch.setVisibility(View.GONE);
			mVSlideBarField.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mLvResult has no header, so the position indexes mResults directly.
		selected(mResults.get(position));
	}

	private YcfLocationClient.MyBDLocationListener mBDListener;

	private View mLayoutHeader;

	private View mVLocation;

	private View activityRootView;

	private View mOverlayView;

	private void showPopView(){
		View popView = findViewById(R.id.view_pop);
		if(popView.getVisibility() != View.VISIBLE){
			Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.visible);
			showAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(R.id.view_pop).setVisibility(View.VISIBLE);
				}
			});

			showAnim.setDuration(500);
			findViewById(R.id.view_pop).startAnimation(showAnim);
		}
	}
	
	private void hidePopView(){
		if(View.GONE != findViewById(R.id.view_pop).getVisibility()){
			Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.gone);

			hideAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					findViewById(R.id.view_pop).setVisibility(View.GONE);
				}
			});

			hideAnim.setDuration(500);
			findViewById(R.id.view_pop).startAnimation(hideAnim);
		}
	}
}
