/*
 * Shows the child locations of one city as a list under a non-selectable header row that holds a
 * caller-supplied title, and passes the tapped location to a listener. newInstance puts the id and
 * title in the arguments and onCreate reads them. The first onCreateView builds the list and
 * requests the locations through APIRestClient.getLocationList. The response handler switches
 * between the loading, bad-network and list views, and fills two parallel lists: the entities in
 * mAreaList and their names for the adapter. Tapping the bad-network view repeats the request.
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
 * 区 -发票
 *
 */
public class AreaReceitFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private int mCityId;
	private String mTopName;
	/**
	 * Entity behind each row; list position p shows mAreaList.get(p - 1) because the header takes
	 * position 0.
	 */
	private List<LocationData.LocationInfo> mAreaList;
	private Context mContext;

	/**
	 * Names for the adapter, appended in the same order as mAreaList so both lists stay
	 * index-aligned.
	 */
	private List<String> mList;
	private ListView mListView;
	private AreaAdapter mAdapter;

	private View view;
	private View mBadNet;
	private View mLoading;

	private IAreaItem mAreaItem;

	public static AreaReceitFragment newInstance(int cityId, String topName) {
		AreaReceitFragment fragment = new AreaReceitFragment();
		Bundle args = new Bundle();
		args.putInt("cityId", cityId);
		args.putString("topName", topName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCityId = getArguments().getInt("cityId");
		mTopName = getArguments().getString("topName");
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in a field so a later onCreateView reuses it without a new request; the
		// else branch clears its old parent because a view with a parent cannot be added to
		// another container.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_area, container, false);
			mList = new ArrayList<String>();
			mAreaList = new ArrayList<LocationData.LocationInfo>();
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return view;
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.lv_area);
		mBadNet = v.findViewById(R.id.empty_badnet);
		mLoading = v.findViewById(R.id.loading_view);
		mBadNet.setOnClickListener(this);
		// The header goes in before setAdapter, the order older ListView versions require.
		addHeadView();
		mAdapter = new AreaAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadArea();
	}

	private void addHeadView() {
		View mheadView = LayoutInflater.from(mContext).inflate(R.layout.item_area_head, null);
		TextView mTvArea = (TextView) mheadView.findViewById(R.id.tv_area);
		mTvArea.setTextColor(getResources().getColor(R.color.t2_50));
		mTvArea.setText(mTopName);
		mListView.addHeaderView(mheadView, null, false);
	}

	private AsyncHttpResponseHandler mCityHandler = new NCustomArrayHttpResponseHandler<LocationData.LocationInfo>(
			LocationData.LocationInfo.class) {

		// Hides the list and error view while a request runs; onFinish hides the loading view
		// after success or failure.
		public void onStart() {
			mBadNet.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		};

		@Override
		public void onFailure(int statusCode, String responseString, int code, String message) {
			mBadNet.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		};

		@Override
		public void onSuccess(int statusCode, String responseString, boolean success, int code, String message,
				final List<LocationData.LocationInfo> response) {
			// An unsuccessful or null result leaves the list hidden and shows no error view.
			if (success) {
				if (null != response) {
					mAreaList = response;
					for (LocationData.LocationInfo info : mAreaList) {
						mList.add(info.getName());
					}
					mListView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
		};

		public void onFinish() {
			mLoading.setVisibility(View.GONE);
		};
	};

	private void loadArea() {
		APIRestClient.getLocationList(mContext, mCityId, 2, "", mCityHandler);
	}

	public void setSelectItem(IAreaItem mAreaItem) {
		this.mAreaItem = mAreaItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so the first location, at position 1, is index 0; a listener
		// must be set through setSelectItem before any row is tapped.
		if (position != 0) {
			mAreaItem.onAreaItemSelect(mAreaList.get(position - 1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_badnet:
			loadArea();
			break;
		default:
		}
	}

	public interface IAreaItem {
		public void onAreaItemSelect(LocationData.LocationInfo info);
	}
}
