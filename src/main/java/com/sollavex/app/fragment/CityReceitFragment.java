/*
 * Lists the cities of one province under a non-selectable header row showing the province name,
 * and hands the tapped city to an ICityItem listener. newInstance stores the id and name as
 * arguments, onCreate reads them, and the first onCreateView builds the list and fetches the
 * cities through APIRestClient.getLocationList. The response handler controls which of the
 * loading, bad-network and list views is visible, and fills mCityList with the entities and mList
 * with their names for the adapter, in the same order. Tapping the bad-network view sends the
 * request again.
 */
package com.sollavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.adapter.AreaAdapter;
import com.sollavex.app.entity.receipt.LocationData;
import com.sollavex.app.net.APIRestClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 市 -发票
 *
 */
public class CityReceitFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private int mProvinceId;
	private String mProviceName;
	/**
	 * Entity for each row; row position p reads mCityList.get(p - 1), since the header is position
	 * 0.
	 */
	private List<LocationData.LocationInfo> mCityList;
	private Context mContext;

	/**
	 * Names shown by the adapter, kept in step with mCityList by being appended in the same loop.
	 */
	private List<String> mList;
	private ListView mListView;
	private AreaAdapter mAdapter;

	private View view;
	private View mBadNet;
	private View mLoading;
	
	private ICityItem mCityItem;

	public static CityReceitFragment newInstance(int provinceId, String proviceName) {
		CityReceitFragment fragment = new CityReceitFragment();
		Bundle args = new Bundle();
		args.putInt("provinceId", provinceId);
		args.putString("proviceName", proviceName);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProvinceId = getArguments().getInt("provinceId");
		mProviceName = getArguments().getString("proviceName");
		mContext = this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached so returning to this fragment does not refetch; when reused
		// it is first detached from its former parent, because a view already in a parent cannot
		// be attached elsewhere.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_area, container, false);
			mCityList = new ArrayList<LocationData.LocationInfo>();
			mList = new ArrayList<String>();
			initView(view);
		}else {
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return view;
	}
	
	private void initView(View v) {
		mListView = (ListView)v.findViewById(R.id.lv_area);
		mBadNet = v.findViewById(R.id.empty_badnet);
		mLoading = v.findViewById(R.id.loading_view);
		mBadNet.setOnClickListener(this);
		// The header has to be added before setAdapter on older ListView versions; false in
		// addHeaderView makes it unselectable.
		addHeadView();
		mAdapter = new AreaAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Called after every view field is assigned, since the handler's callbacks use them.
		loadCity();
	}
	
	private void addHeadView() {
		View mheadView = LayoutInflater.from(mContext).inflate(R.layout.item_area_head, null);
		TextView mTvArea = (TextView)mheadView.findViewById(R.id.tv_area);
		mTvArea.setTextColor(getResources().getColor(R.color.t2_50));
		mTvArea.setText(mProviceName);
		mListView.addHeaderView(mheadView, null, false);
	}

	private AsyncHttpResponseHandler mCityHandler = new NCustomArrayHttpResponseHandler<LocationData.LocationInfo>(
			LocationData.LocationInfo.class) {
		
		@Override
		public void onStart() {
			// Resets to the loading state for the first request and for each retry from the
			// bad-network view.
			mBadNet.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		
		@Override
		public void onFailure(int statusCode, String responseString, int code, String message) {
			mBadNet.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			mLoading.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, String responseString, boolean success, int code, String message,
				final List<LocationData.LocationInfo> response) {
			// Rows appear only for a successful, non-null result; otherwise the list stays hidden
			// and no error view is shown.
			if (success) {
				if (null != response) {
					mCityList = response;
					for (LocationData.LocationInfo info : mCityList) {
						mList.add(info.getName());
					}
					mListView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void loadCity(){
		APIRestClient.getLocationList(mContext, mProvinceId, 1, "", mCityHandler);
	}

	public void setSelectItem(ICityItem mCityItem) {
		this.mCityItem = mCityItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips the header; for example a tap on position 3 selects mCityList.get(2) and needs a
		// listener set through setSelectItem.
		if (position !=0) {
			
			LocationData.LocationInfo mInfo = mCityList.get(position - 1);
			mCityItem.onCityItemSelect(mInfo);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_badnet:
			loadCity();
			break;
		default:
			break;
		}
	}
	
	public interface ICityItem{
		public void onCityItemSelect(LocationData.LocationInfo info);
	}
}
