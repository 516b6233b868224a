/*
 * Shows the user's favorite products as a paged pull-to-refresh list, with an edit mode for
 * selecting and deleting entries. loadFavorites requests page currentpage, appends the results to
 * mListData (the list handed to FavoritesAdapter) and advances the page. Pull-to-refresh resets
 * paging to page 1, while the middle-row listener or the footer's retry asks for the next page. A
 * local broadcast only sets needRefresh, and onResume turns that into a refresh. The activity
 * passes itself to the adapter as its IBatchActivity, and delete sends the adapter's selection to
 * the server.
 */
package com.sollavex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.adapter.v42.FavoritesAdapter;
import com.sollavex.app.common.IBatch;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.destination.view.MyNearbyProductsActivity_v1;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, IBatch.IBatchActivity {
	/**
	 * Paging switches on only when page 1 reports more records than this, e.g. a recordCount of 25
	 * gives 10, 10 and 5 rows over three requests.
	 */
	public static final int PERPAGESIZE = 10;
	private FavoritesAdapter mAdpater;
	private Context mctx;
	private String userId, securitykey;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mfavoritelist;
	/**
	 * isLoading blocks overlapping requests; isFinishLoad is set once mListData holds recordCount
	 * rows and blocks every later page except a page-1 reload.
	 */
	private boolean isLoading, isFinishLoad;
	/**
	 * 1-based page index of the next request, advanced only after a successful response with at
	 * least one record.
	 */
	private int currentpage = 1;

	/**
	 * Shared with the adapter through its constructor: page 1 clears it and later pages append to
	 * it.
	 */
	private List<ProductInfo_V42.ProductData> mListData = new ArrayList<ProductInfo_V42.ProductData>();

	private LoadMoreFtView mFtView;

	private View mNetBad;

	private View mContentView;
	private View mEmptyView;
	private View mLoadingView;

	/**
	 * Set by the broadcast receiver and cleared when any load finishes; onResume reads it.
	 */
	private boolean needRefresh;

	private TextView mEditBottom;

	private View mBottomView;

	private boolean mIsEdit;

	private CheckBox mSelectAllCheckBox;
	private TextView mSelectAllTextView;
	private TextView mDeleteTextView;

	private Animation mShowAnimation;
	private Animation mHideAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		mctx = this;
		// The key and user id are read once here and reused for every list and delete request.
		securitykey = UserInfoOperation.getInstance().getSecurityKey();
		userId = UserInfoOperation.getInstance().getUserIdtoString();
		mIsEdit = false;

		initViews();
		loadFavorites();

		IntentFilter filter = new IntentFilter(
				"com.sollavex.favoritechange");
		// Registered here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this)
		.registerReceiver(receiver, filter);
	}

	private void loadFavorites() {
		// With 25 records, page 3 brings the total to 25, sets isFinishLoad and leaves currentpage
		// at 4, so later middle-row triggers return here, while a refresh (page 1) still passes.
		if (isFinishLoad && currentpage != 1) {
			return;
		}
		if (isLoading) {
			return;
		}
		// Set before the asynchronous call so that a second trigger arriving before onStart is
		// dropped.
		isLoading = true;
		APIRestClient.getGetFavorites(mctx, userId, currentpage, securitykey, new NCustomObjectHttpResponseHandler<ProductInfo_V42>(ProductInfo_V42.class) {

			@Override
			public void onFailure(int statusCode, String responseString, int returncode, String returnmessage) {
				// No adapter means nothing was ever shown, so the full-screen bad-network view is
				// used; otherwise only the footer shows status 4.
				if (mAdpater == null) {
					mNetBad.setVisibility(View.VISIBLE);
				}else{
					if (mFtView != null) {
						mFtView.setStatus(4);
					}
				}

			}

			@Override
			public void onSuccess(int statusCode, String responseString, boolean isrequestsuccess, int returncode,
					String mesage, ProductInfo_V42 response) {
				if (response !=null) {
					mNetBad.setVisibility(View.GONE);
					// An empty result shows the empty view and leaves currentpage unchanged.
					if (response.getRecordCount() <= 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mContentView.setVisibility(View.GONE);
						
					}else{
						mEmptyView.setVisibility(View.GONE);
						mContentView.setVisibility(View.VISIBLE);
						if (currentpage == 1) {
							mListData.clear();
						}
						List<ProductInfo_V42.ProductData> datas = response.getProductData();
						mListData.addAll(datas);
						if (mAdpater == null) {
							mAdpater = new FavoritesAdapter(mctx, mListData, false,
									FavoritesActivity.this);
							mfavoritelist.setAdapter(mAdpater);
						}
						// On page 1 the adapter's clear is called, and onNumberChanged(0, false)
						// disables delete and unchecks select-all.
						if (currentpage == 1) {
							mAdpater.clear();
							onNumberChanged(0, false);
						}else{
							if (datas.size() > 0) {
								// Passing -1 skips the delete label and only unchecks select-all,
								// because onNumberChanged updates the label just for positive
								// counts.
								onNumberChanged(-1, false);
							}
							
							mAdpater.notifyDataSetChanged();
						}
						
						// more than one page: load the next page when the list is scrolled halfway
						if (currentpage == 1 && response.getRecordCount() > PERPAGESIZE){
							mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
								
								@Override
								public void onMiddleVisible() {
									loadFavorites();
								}
							});

							// The old footer is removed first, so repeated refreshes never stack
							// footers.
							if (mFtView != null) {
								mfavoritelist.removeFooterView(mFtView);
							}
							mFtView = new LoadMoreFtView(mctx);
							mFtView.setText("");
							mFtView.setmLoadagain(new LoadMoreFtView.LoadAgain() {

								@Override
								public void loadDataAgain() {
									loadFavorites();
								}
							});
							mfavoritelist.addFooterView(mFtView);
						}
						if (mFtView != null) {
							mFtView.setStatus(2);
						}
						
						// Once all rows are loaded, a multi-page list keeps its footer at status
						// 3; otherwise the footer is dropped and nulled.
						if (mListData.size() >= response.getRecordCount()) {
							isFinishLoad = true;
							if (mFtView != null) {
								if (mListData.size() > PERPAGESIZE) {
									mFtView.setStatus(3);
								}else{
									mfavoritelist.removeFooterView(mFtView);
									mFtView = null;
								}
							}
						}
						currentpage++;
						}
						
				}else {
					mNetBad.setVisibility(View.VISIBLE);
					mContentView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, clearing both the loading and refresh state.
				needRefresh = false;
				isLoading = false;
				mLoadingView.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onStart() {
				super.onStart();
				isLoading = true;
				// Only the very first load shows the full-screen loading view; later pages report
				// through the footer.
				if (mAdpater == null) {
					mLoadingView.setVisibility(View.VISIBLE);
					mNetBad.setVisibility(View.GONE);
				}
				if (mFtView != null) {
					mFtView.setStatus(1);
				}
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// No reload happens here; it waits until the activity resumes.
			needRefresh = true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdpater != null && needRefresh) {
			if (mListData.size() > 0) {
				mfavoritelist.scrollTo(0, 0);
				// Shows the pull-to-refresh header, whose listener set in initViews reloads from
				// page 1.
				mPullRefreshListView.setRefreshing(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests started with this context, so callbacks don't touch views after
		// destruction.
		APIRestClient.cancelRequest(mctx);
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(receiver);
	}

	private void initViews() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_favorite_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting both fields lets the guard at the top of loadFavorites pass even after
				// every page was loaded.
				currentpage = 1;
				isFinishLoad = false;
				loadFavorites();
			}
		});
		mfavoritelist = mPullRefreshListView.getRefreshableView();
		mfavoritelist.setDivider(null);
		mfavoritelist.setOnItemClickListener(this);
		mNetBad = findViewById(R.id.empty_badnet);
		mNetBad.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText(R.string.user_favorite_text);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.tonearby).setOnClickListener(this);
		mContentView = findViewById(R.id.rl_content);
		mEmptyView = findViewById(R.id.emptyView);
		mLoadingView = findViewById(R.id.loading_view);

		mEditBottom = (TextView) findViewById(R.id.tv_feekback);
		mEditBottom.setVisibility(View.VISIBLE);
		mEditBottom.setOnClickListener(this);
		
		mBottomView = findViewById(R.id.rl_bottom);
		mSelectAllCheckBox = (CheckBox) findViewById(R.id.cb_selected_all);
		mSelectAllCheckBox
				.setOnCheckedChangeListener(mCheckedChangeListener);
		mSelectAllTextView = (TextView) findViewById(R.id.tv_selected_all);
		mSelectAllTextView.setOnClickListener(this);
		mDeleteTextView = (TextView) findViewById(R.id.tv_delete);
		mDeleteTextView.setOnClickListener(this);

		// Puts the screen in non-edit state before the animations load; mHideAnimation is still
		// null, so the bottom bar is not animated here.
		onFinish();
		
		mShowAnimation = AnimationUtils.loadAnimation(mctx,
				R.anim.slide_in_from_bottom_500);
		
		mHideAnimation = AnimationUtils.loadAnimation(mctx,
				R.anim.slide_out_from_top_500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.empty_badnet:
			loadFavorites();
			break;
		case R.id.tv_delete:
			delete();
			break;
		case R.id.tv_selected_all:
			mSelectAllCheckBox.toggle();
			break;
		case R.id.tonearby:
			MyNearbyProductsActivity_v1.start(this);
			break;
			case R.id.tv_feekback:
				StatisticsClient.getInstance().onEvent(32L, 4L, 72L, 0L, "");
				// Edit mode toggles only once a non-empty list has loaded.
				if (mAdpater != null && !mListData.isEmpty()) {
					mIsEdit = !mIsEdit;
					if (mIsEdit) {
						onEdit();
					} else {
						onFinish();
					}
				}
				break;

		default:
			break;
		}
	}

	/**
	 * One handler serves every delete request; its progress dialog is created on first use and
	 * reused.
	 */
	private NCustomNullHttpResponseHandler mDeleteFavoriteHandler = new NCustomNullHttpResponseHandler() {
		
		private YCFProgressDialog mLoadingDialog;
		
		@Override
		public void onStart() {
			super.onStart();
			if (mLoadingDialog == null) {
				mLoadingDialog = new YCFProgressDialog(mctx);
				mLoadingDialog.setMessage("删除中...");
			}
			mLoadingDialog.show();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			mLoadingDialog.dismiss();
		}

		@Override
		public void onFailure(int statusCode, String responseString,
				int returncode, String returnmessage) {
			// The server's message is preferred, with a fixed fallback text when it is null.
			showToast(returnmessage==null?"抱歉,网络错误,请稍候重试.":returnmessage);
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean isrequestsuccess, int returncode, String returnmessage) {
			if (isrequestsuccess) {
				mAdpater.onDeleteFinish(null);
				// Checks the shared mListData after the adapter's onDeleteFinish to decide whether
				// the empty view replaces the list.
				if (mListData.isEmpty()) {
					mContentView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}
				showToast(returnmessage==null?"已取消收藏":returnmessage);
			} else {
				showToast(returnmessage==null?"删除收藏失败，请重试":returnmessage);
			}
			
		}

	};

	private void delete() {
		int size = mAdpater.getSelectedSize();
		// No request is sent when nothing is selected.
		if (size == 0) {
			return;
		}

		APIRestClient.getResortFavorite_v42(this, userId, mAdpater.getSelected(), securitykey, "del", mDeleteFavoriteHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		if ((mIsEdit)) {
			// List positions count header rows, so with one header position 3 maps to adapter
			// index 2.
			int i = position - mfavoritelist.getHeaderViewsCount();
			mAdpater.onItemClick(view, i);
		} else if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_error_hints_text, 0).show();
			return;
		} else {
			// The raw position is used here because the list's own adapter accounts for header and
			// footer rows.
			ProductInfo_V42.ProductData productData = (ProductInfo_V42.ProductData) listView.getAdapter().getItem(position);
			
			StatisticsClient.getInstance().onEvent(4L, 0L, 81L, 0L, productData.getProductId() + "");
			HotelDetailActivity.startActivityWithProduct(this, productData, 32L);
			
		}
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			mAdpater.onChecked(isChecked);
		}
	};

	// updates the select-all box without notifying the adapter
	private void setChecked(boolean checked) {
		// Detaching the listener keeps programmatic changes from calling mAdpater.onChecked, which
		// also lets this run before the adapter exists.
		mSelectAllCheckBox
				.setOnCheckedChangeListener(null);
		mSelectAllCheckBox.setChecked(checked);
		mSelectAllCheckBox
				.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	@Override
	public void onEdit() {
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.startAnimation(mShowAnimation);
		mEditBottom.setText(R.string.finish);
		mEditBottom.setTextColor(getResources().getColor(R.color.cm_50));
		// footer as tall as the bottom bar so the last rows stay reachable
		if (mDummyBottomView == null) {
			// measure(0, 0) passes UNSPECIFIED in both directions, so the bar reports its natural
			// height for the footer.
			mBottomView.measure(0, 0);
			int bottomViewHeight = mBottomView.getMeasuredHeight();
			mDummyBottomView = new View(mctx);
			mDummyBottomView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, bottomViewHeight));
			mDummyBottomView.setVisibility(View.GONE);
		}
		mfavoritelist.addFooterView(mDummyBottomView);
	}
	
	private View mDummyBottomView;

	@Override
	public void onFinish() {
		// Null only during the call from initViews, before the animations are loaded.
		if (mHideAnimation != null) {
			mBottomView.startAnimation(mHideAnimation);
			mBottomView.setVisibility(View.GONE);
		}
		
		mEditBottom.setText(R.string.edit);
		mEditBottom.setTextColor(getResources().getColor(R.color.t2_50));
		mIsEdit = false;
		onNumberChanged(0, false);
		if (mAdpater != null) {
			mAdpater.clear();
		}
		if (mDummyBottomView!=null) {
			mfavoritelist.removeFooterView(mDummyBottomView);
		}
	}

	@Override
	public boolean isEdit() {
		return mIsEdit;
	}

	@Override
	public void onNumberChanged(int number, boolean isSelectedAll) {
		// 0 gives a disabled plain label and an unchecked box; e.g. 3 gives delete_with_number
		// filled with 3, enabled; a negative count only updates select-all.
		if (number == 0) {
			mDeleteTextView.setText(R.string.delete);
			mDeleteTextView.setEnabled(false);
			setChecked(false);
		} else {
			if (number > 0) {
				mDeleteTextView.setText(getString(R.string.delete_with_number, number));
				mDeleteTextView.setEnabled(true);
			}
			setChecked(isSelectedAll);
		}
	}
}
