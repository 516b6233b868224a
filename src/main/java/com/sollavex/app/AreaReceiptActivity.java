/*
 * Lets the user pick a region level by level and hands the choice back to the caller as an
 * activity result. A province list is fetched over the network and shown in a plain ListView.
 * Picking an entry that has children swaps the list for a city fragment, and a city with children
 * opens a district fragment; both fragments report back through callbacks on this activity. The
 * ids and the space-joined address built along the way go into the result Intent, while mInit
 * tracks the level on screen so the back key can restore the right view.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.sollavex.app.adapter.AreaAdapter;
import com.sollavex.app.entity.receipt.LocationData.LocationInfo;
import com.sollavex.app.fragment.AreaReceitFragment;
import com.sollavex.app.fragment.CityReceitFragment;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;

import java.util.ArrayList;
import java.util.List;

public class AreaReceiptActivity extends BaseFragmentActivity implements
		View.OnClickListener, CityReceitFragment.ICityItem, AdapterView.OnItemClickListener, AreaReceitFragment.IAreaItem {
	/**
	 * REAREA marks the city fragment level and REAREA + 1 the district level; mInit uses 0 for the
	 * province list.
	 */
	public static final int REAREA = 1;
	public static final String PROVINCEID = "provinceId";
	public static final String CITYID = "cityId";
	public static final String DISTINCTID = "distinctId";
	public static final String ADRESS = "address";

	private AreaAdapter mAdapter;
	/**
	 * Names shown by the adapter, filled in response order so list position i maps back to
	 * mLocationList index i in onItemClick.
	 */
	private List<String> mTempList;
	private List<LocationInfo> mLocationList;
	private ListView mLvCity;
	private int mInit;

	private int mProvinceId;
	private int mCityId;
	private int mAreaId;
	private String mProvinceName;
	// 地区的fragment
	private LinearLayout mLnyFragment;
	private LocationInfo mLocationInfo;
	private CityReceitFragment mCityFragment;
	private AreaReceitFragment mAreaFragment;
	/**
	 * Address returned to the caller: rebuilt on province and city selection and appended to on
	 * district selection, e.g. "P", then "P C", then "P C D".
	 */
	private StringBuilder mAdress;
	private View mBadNet;
	private View mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_receipt);
		mTempList = new ArrayList<String>();
		mInit = 0;
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.text_title)).setText("选择所在地区");
		findViewById(R.id.title_back).setOnClickListener(this);
		mLvCity = (ListView) findViewById(R.id.lv_city);
		mLnyFragment = (LinearLayout) findViewById(R.id.lny_fragment);
		// 网络
		mBadNet = findViewById(R.id.empty_badnet);
		mLoading = findViewById(R.id.loading_view);
		mBadNet.setOnClickListener(this);
		// 初始化Adapter
		mAdapter = new AreaAdapter(this, mTempList);
		mLvCity.setAdapter(mAdapter);
		mLvCity.setOnItemClickListener(this);

		loadProvinces();
	}

	/**
	 * @param mState 1 为市级列表，2 为城区列表
	 */
	@SuppressLint("CommitTransaction")
	private void createFragment(int mState) {
		// The level is recorded before the transaction so onBackPressed can undo exactly one step;
		// the list is hidden because the fragment container takes its place.
		this.mInit = mState;
		mLnyFragment.setVisibility(View.VISIBLE);
		mLvCity.setVisibility(View.GONE);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if (mState == REAREA) {
			// 市级列表
			mCityFragment = CityReceitFragment.newInstance(mProvinceId,
					mProvinceName);
			transaction.replace(R.id.lny_fragment, mCityFragment);
			mCityFragment.setSelectItem(this);
		} else if (mState == REAREA + 1) {
			// 城区列表
			String areaTop = mProvinceName + " " + mLocationInfo.getName();
			// mCityId is 0 when the chosen item's type was not 1, since onCityItemSelect then
			// stored its id in mAreaId.
			mAreaFragment = AreaReceitFragment.newInstance(mCityId, areaTop);
			transaction.replace(R.id.lny_fragment, mAreaFragment);
			mAreaFragment.setSelectItem(this);
		}
		// The back stack entry lets super.onBackPressed pop this fragment, and onBackPressed then
		// fixes views and mInit to match.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	// 载入provinces
	private void loadProvinces() {
		// Both ids are 0 and the current city name is sent; the result fills the first-level list
		// through mProvinceHandler.
		APIRestClient.getLocationList(this, 0, 0, CityInfoOperation
				.getInstance().getCurrentCityName(), mProvinceHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.empty_badnet:
			loadProvinces();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed has already popped one fragment, or finished when none was stacked;
		// this switch aligns the views and mInit with what remains. At level 2 the container stays
		// visible, now showing the city fragment.
		switch (mInit) {
		case 0:
			finish();
			break;

		case REAREA:
			mLnyFragment.setVisibility(View.GONE);
			// 城市列表
			mLvCity.setVisibility(View.VISIBLE);
			mInit = 0;
			break;

		case REAREA + 1:
			// 后退到城区二级
			mInit = REAREA;
			break;
		}
	}

	/*
	 * 展现的一级 城市列表
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdress = new StringBuilder();
		mLocationInfo = mLocationList.get(position);
		mProvinceName = mLocationInfo.getName();
		mProvinceId = mLocationInfo.getId();
		// Lower-level ids are cleared so a province without children returns city 0 and district 0
		// with the address "P".
		mCityId = 0;
		mAreaId = 0;
		mAdress.append(mProvinceName);
		// 判断是否是直辖市
		if (mLocationInfo.isHasChilds()) {
			// 创建fragment显示二级城市列表
			createFragment(REAREA);
		} else {
			toReceiptActivity();
		}
	}

	/**
	 * cityItem选择
	 */
	@Override
	public void onCityItemSelect(LocationInfo mLocationInfo) {
		mAdress = new StringBuilder();
		this.mLocationInfo = mLocationInfo;
		mAdress.append(mProvinceName + " " + mLocationInfo.getName());
		mCityId = 0;
		mAreaId = 0;
		// Type 1 items are stored as a city id and any other type as a district id; the other id
		// stays 0.
		if (mLocationInfo.getType() == 1) {
			mCityId = mLocationInfo.getId();
		} else {
			mAreaId = mLocationInfo.getId();
		}
		if (mLocationInfo.isHasChilds()) {
			createFragment(REAREA + 1);
		} else {
			toReceiptActivity();
		}
	}

	/**
	 * 地区的ItemSelect
	 */
	@Override
	public void onAreaItemSelect(LocationInfo mLocationInfo) {
		this.mLocationInfo = mLocationInfo;
		mAreaId = mLocationInfo.getId();
		// Appends to the builder rebuilt in onCityItemSelect, which runs before any district
		// fragment is created.
		mAdress.append(" " + mLocationInfo.getName());
		toReceiptActivity();
	}

	/**
	 * 封装Intent传递到ReceiptActivity
	 */
	private void toReceiptActivity() {
		Intent intent = new Intent();
		intent.putExtra(PROVINCEID, mProvinceId);
		intent.putExtra(CITYID, mCityId);
		intent.putExtra(AreaReceiptActivity.DISTINCTID, mAreaId);
		intent.putExtra(ADRESS, mAdress.toString());
		// RESULT_OK with these extras goes to the activity that started this one for a result;
		// finish ends the picker at whatever level was reached.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * onStart hides every content view while loading; a failure shows the bad-net view, whose
	 * click calls loadProvinces again.
	 */
	private AsyncHttpResponseHandler mProvinceHandler = new NCustomArrayHttpResponseHandler<LocationInfo>(
			LocationInfo.class) {

		@Override
		public void onStart() {
			mBadNet.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mLnyFragment.setVisibility(View.GONE);
			mLvCity.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(int statusCode, String responseString,
				int errorCode, String errorMsg) {
			mBadNet.setVisibility(View.VISIBLE);
			mLnyFragment.setVisibility(View.GONE);
			mLvCity.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			mLoading.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int errorcode, String errormsg,
				List<LocationInfo> response) {
			// A failed flag or null list leaves the screen unchanged apart from the loading view,
			// which onFinish hides.
			if (success && response != null) {
				mLocationList = response;
				for (LocationInfo mItem : mLocationList) {
					mTempList.add(mItem.getName());
				}
				mLvCity.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
		}

	};

}
