/*
 * Shows the user's coupons as a paged list filtered by a type chosen from the index argument, with
 * pull-to-refresh and load-more. loadData sends the type, user id, security key and mPageIndex to
 * APIRestClient.getCoupon, and mGetCouponsHandler merges each page into mCoupons. It also records
 * the total in mAmount and advances the page. Refresh, the bad-network view and refreshData reset
 * paging through initStates before loading, while scrolling to the middle and the footer's retry
 * ask for the next page. isLoadding, set in onStart and cleared in onFinish, keeps requests from
 * overlapping.
 */
package com.sollavex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.PropertyActivity;
import com.sollavex.app.R;
import com.sollavex.app.TAGActivity;
import com.sollavex.app.ThemeDetiaActivity;
import com.sollavex.app.adapter.CashCouponAdapter;
import com.sollavex.app.entity.CouponInfo;
import com.sollavex.app.entity.CouponList;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.LoadMoreFtView;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	public static final String TYPE_EXPIRE = "expire";// 过期 全部过期的代金券
	public static final String TYPE_USED = "used";// 已使用 已使用的代金券
	public static final String TYPE_ACTIVE = "active";// 未使用 还可以使用的代金券
	public static final String TYPE_ALL = "all";// 全部 全部的代金券
	/**
	 * Stays TYPE_ALL when the index argument is missing or not 0 to 3.
	 */
	private String type = TYPE_ALL;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View mEmptyView, mBadnet, mNodata;

	private Context mContext;
	
	private LoadMoreFtView mFootView;

	private CashCouponAdapter mAdapter;
	/**
	 * One-based and advanced only after a page with items, so a failed page is asked for again on
	 * retry.
	 */
	private int mPageIndex = 1;// 往后端请求的页数
	/**
	 * Total from the server's record count, compared with mCoupons.size() to decide whether more
	 * pages remain.
	 */
	private int mAmount = 0; // 总共多少条款（也是返回值）
	private boolean isNoMore = false;
	private boolean isLoadding = false;
	private List<CouponInfo> mCoupons = new ArrayList<CouponInfo>();

	private static final String FIELD1 = "index";

	public static CouponFragment newInstance(int num) {

		CouponFragment f = new CouponFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt(FIELD1, num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			mContext = getActivity();
		}

		// Index 0 is all, 1 active, 2 used, 3 expired.
		int num = getArguments() != null ? getArguments().getInt(FIELD1) : 0;
		switch (num) {
		case 0:
			type = TYPE_ALL;
			break;
		case 1:
			type = TYPE_ACTIVE;
			break;
		case 2:
			type = TYPE_USED;
			break;
		case 3:
			type = TYPE_EXPIRE;
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentview = inflater.inflate(R.layout.couponfrg_layout, container, false);
		mPullToRefreshListView = (PullToRefreshListView)contentview.findViewById(R.id.couponlist);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initStates();
				loadData();
			}
		});

		mPullToRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
			@Override
			public void onMiddleVisible() {
				// Loads the next page only while fewer coupons are held than the total, the end
				// has not been reached and no request is in flight.
				if (mCoupons.size() < mAmount && !isNoMore && !isLoadding) {
					loadData();
				}
			}
		});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		// Until mAdapter is assigned, isNotEmptyListView returns false, so early callbacks take
		// the empty-list branches.
		loadData();
		
		if (getActivity() != null) {
			mFootView = new LoadMoreFtView(getActivity());
			mFootView.setDefBackgroundColor(getResources().getColor(R.color.cbg_50));
			mFootView.setText("");
		}
		
		mFootView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			
			@Override
			public void loadDataAgain() {
				// The footer's retry reuses the current mPageIndex.
				if (!isNoMore) {
					loadData();
				}
			}
		});
		mListView.addFooterView(mFootView, null, false);

		mAdapter = new CashCouponAdapter(getActivity(), mCoupons, type);
		mListView.setAdapter(mAdapter);

		mEmptyView = contentview.findViewById(R.id.loading_view);
		// The loading view serves as the ListView's empty view, so it shows whenever mCoupons is
		// empty.
		mListView.setEmptyView(mEmptyView);

		mNodata = contentview.findViewById(R.id.no_data);

		mBadnet = contentview.findViewById(R.id.empty_badnet);
		mBadnet.setOnClickListener(this);

		return contentview;
	}

	private AsyncHttpResponseHandler mGetCouponsHandler = new NCustomObjectHttpResponseHandler<CouponList>(CouponList.class) {

		public void onStart() {
			isLoadding = true;
			mBadnet.setVisibility(View.GONE);
			mNodata.setVisibility(View.GONE);
			// A first-page load into an empty list shows the full-screen loading view; a later
			// page into a non-empty list shows the footer with status 1 instead.
			if (!isNotEmptyListView() && mPageIndex == 1) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else if (isNotEmptyListView() && mPageIndex != 1) {
				mFootView.setVisibility(View.VISIBLE);
				mFootView.setStatus(1);
			}

		};

		@Override
		public void onFailure(int statusCode, String responseString, int code, String message) {
			mBadnet();
		}

		@Override
		public void onFinish() {
			isLoadding = false;
			// The empty-list branch also hides the loading view so it does not stay on screen when
			// no rows arrived.
			if (isNotEmptyListView()) {
				mPullToRefreshListView.onRefreshComplete();
			} else {
				mEmptyView.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onSuccess(int statusCode, String responseString, boolean success, int code, String message, final CouponList response) {
			if (null != response) {
				mAmount = response.getRecordCount();
				List<CouponInfo> couponLists = response.getCoupons();
				if (couponLists == null) {
					mBadnet();
				} else if (mAmount == 0) {
					if (mPageIndex == 1) {
						if (isNotEmptyListView()) {
							mCoupons.clear();
							mAdapter.notifyDataSetChanged();
							mEmptyView.setVisibility(View.GONE);
							mPullToRefreshListView.onRefreshComplete();
						}
						mNodata.setVisibility(View.VISIBLE);
					} else if (mPageIndex != 1 && isNotEmptyListView()) {
						mFootView.setStatus(3);
						isNoMore = true;
					}
				} else {
					// Page 1 replaces the list, which lets a refresh discard old rows. For
					// example, with a total of 25 and 10 coupons per page, pages 1 and 2 leave 10
					// and 20 rows with status 2, and page 3 brings 25, which sets status 3 and
					// isNoMore. The footer stays visible because 25 is over 10.
					if (mPageIndex == 1) {
						mCoupons.clear();
					}
					mCoupons.addAll(couponLists);
					mAdapter.notifyDataSetChanged();
					if (mCoupons.size() >= mAmount) {
						mFootView.setStatus(3);
						if (mAmount <= 10) {
							mFootView.setVisibility(View.GONE);
						} else {
							mFootView.setVisibility(View.VISIBLE);
						}
						isNoMore = true;
					} else if (mCoupons.size() < mAmount) {
						mFootView.setStatus(2);
					}
					// Only reached for a page with a non-zero total and a non-null list.
					mPageIndex++;
				}
			} else {
				mBadnet();
			}
		}

	};

	public void loadData() {
		if (!isLoadding && mContext != null) {
			APIRestClient.getCoupon(mContext, type, UserInfoOperation.getInstance().getUserIdtoString(), mPageIndex, 0,
					UserInfoOperation.getInstance().getSecurityKey(), mGetCouponsHandler);
		}
	}

	public void refreshData() {
		if (isNotEmptyListView()) {
			mListView.setSelection(0);
			// With rows present, scrolls to the top and puts the view into its refreshing state,
			// so the reload goes through the refresh listener; an empty list is reloaded directly.
			mPullToRefreshListView.setRefreshing(false);
		} else {
			initStates();
			loadData();
		}
	}

	/**
	 * An empty list gets the full-screen bad-network view, while a non-empty list past page 1 gets
	 * footer status 4. The toast appears in either case when the fragment is attached.
	 */
	private void mBadnet() {
		if (!isNotEmptyListView()) {
			mBadnet.setVisibility(View.VISIBLE);
		} else if (mPageIndex != 1) {
			mFootView.setStatus(4);
		}
		if (getActivity()!=null) {
			Toast.makeText(getActivity(), R.string.network_error_hints_text, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isNotEmptyListView() {
		// True only when the adapter exists and at least one coupon is loaded.
		return mCoupons.size() == 0 || mAdapter == null ? false : true;
	}

	private void initStates() {
		mPageIndex = 1;
		isNoMore = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_badnet:
			mBadnet.setVisibility(View.GONE);
			initStates();
			loadData();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header count to turn the list position into a coupon index.
		CouponInfo info = mCoupons.get(position - mListView.getHeaderViewsCount());

		// 当前未领用的用户，优惠券信息可点击，点击后进入对应的商品详情
		if (info.getStatusType() == 1 && info.getObjectId() != 0) {
			int typeRange = info.getUseRange();
			if (typeRange == 3) { // 单品

				long objId = info.getObjectId();
				if (mContext != null) {
					Intent to = new Intent(mContext, PropertyActivity.class);
					// The id is passed as an int.
					to.putExtra("propertyId", (int) objId);
					to.putExtra("ignore_cityname", true);
					startActivity(to);
				}
			} else if (typeRange == 1) { // 活动
				ThemeItem item = new ThemeItem();
				long objId = info.getObjectId();
				item.setFeatureId(objId);
				if (mContext != null) {
					Intent to = new Intent(mContext, ThemeDetiaActivity.class);
					to.putExtra("item", item);
					startActivity(to);
				}
			} else if (typeRange == 2) { // 标签,
				int tagId = (int) info.getObjectId();
				if (mContext != null) {
					Intent to = new Intent(mContext, TAGActivity.class);
					to.putExtra("tagId", tagId);
					to.putExtra("ignore_cityname", true);
					startActivity(to);
				}
			}

		}

	}

}
