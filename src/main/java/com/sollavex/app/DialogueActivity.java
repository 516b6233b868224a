/*
 * Shows one message conversation, first from a file cache and then from paged server requests of
 * ten messages each. The type, uid, tag and user name come from the Intent, and the tag together
 * with the user id keys the cache. msgs is shared with the adapter, mPageIndex and amount track
 * paging, and isNetLoadding blocks a second request while one is running. A page-1 response
 * replaces the list and rewrites the cache, while later pages append. Whether the list is visible
 * with an adapter decides if loads and errors use full-screen views or the footer.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.adapter.UserDialogueAdapter;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.app.entity.UserDialogues;
import com.sollavex.app.entity.message.MessageCenter;
import com.sollavex.app.entity.message.Messages;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.FileCacherOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.LoadMoreFtView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DialogueActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Values of the msg_type extra; the type is also sent with each request and passed to the
	 * adapter, and TYPE_BACK shows the feedback entry.
	 */
	public static final int TYPE_YCF = 1;
	public static final int TYPE_SECTRY = 2;
	public static final int TYPE_BACK = 3;
	public static final int TYPE_ORDER = 4;
	/**
	 * Request code for the feedback screen, also used as this screen's result code after feedback
	 * was sent.
	 */
	public static final int FEEDBACK_REQ = 1656;

	private View badNetV;
	private View nodataV;
	private View loaddingV;
	private LoadMoreFtView footV;

	private PullToRefreshListView mPullToRefresh;
	private ListView mListView; // ListView
	private UserDialogueAdapter mAdapter;
	private UserDialogues dialogues;

	private List<MessageCenter> msgs = new ArrayList<MessageCenter>();
	private int type;
	private String uId;
	private int tag;
	/**
	 * One-based page sent with each request; incremented after every successful response and reset
	 * by pull-down or the bad-network retry.
	 */
	private int mPageIndex = 1;
	/**
	 * Total message count reported by the server, compared with msgs.size() to decide whether more
	 * pages exist.
	 */
	private int amount = 0;
	/**
	 * Set in the handler's onStart and cleared in onFinish; loadData drops calls made while it is
	 * true.
	 */
	private boolean isNetLoadding = false;
	private boolean isRefreshBack = false; // 从反馈页返回后需要通知上一页刷新的标识。

	private FileCacherOperator<MessageCenter> cacher;
	private String userName;

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.activity_dialogue);
		initData();
		Class<MessageCenter> c = MessageCenter.class;
		String userId = Long.toString(UserInfoOperation.getInstance().getUserId());
		// Must follow initData because the cache key uses tag.
		cacher = new FileCacherOperator<MessageCenter>(this, c, tag + "",userId);
		initViews();
		loadDataFromCache();
	}

	private void initData() {
		Intent from = getIntent();
		this.type = from.getIntExtra("msg_type", 0);
		this.uId = from.getStringExtra("msg_uid");
		this.tag = from.getIntExtra("msg_tag", 0);
		this.userName = from.getStringExtra("msg_userName");
	}

	private void initViews() {
		badNetV = findViewById(R.id.empty_badnet);
		nodataV = findViewById(R.id.no_data_layout);
		loaddingV = findViewById(R.id.loading_view);
		footV = new LoadMoreFtView(this);
		footV.setVisibility(View.GONE);

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.msglist);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新监听
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新数据,重置分页索引
				resetPageIndex();
				loadData();
			}
		});

		mPullToRefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					// 上拉加载更多显示到底部
					@Override
					public void onLastItemVisible() {
						// 已加载的数据少于总数时才加载更多
						if (msgs.size() < amount) {
							// 获取更多数据
							loadData();
						}
					}
				});

		footV.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			@Override
			public void loadDataAgain() {
				// 底部显示 正在加载更多
				loadData();
			}
		});
		badNetV.setOnClickListener(this);

		mListView = mPullToRefresh.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.cl_50));
		mListView.setDividerHeight(1);
		mListView.addFooterView(footV);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(this);
		((TextView) findViewById(R.id.text_title)).setText(userName);
		findViewById(R.id.title_back).setOnClickListener(this);
		// 反馈信息
		if (type == TYPE_BACK) {
			View v = findViewById(R.id.tv_feekback);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
		}
	}

	private void loadDataFromCache() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread and only adds to msgs; the adapter is created
				// afterwards on the main thread.
				msgs.addAll(cacher.getList());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!msgs.isEmpty()) {
					mAdapter = new UserDialogueAdapter(DialogueActivity.this,
							msgs, type, uId, userName);
					mListView.setAdapter(mAdapter);
				} else {
					// Hiding the list makes isSomeDataHere false, so the first network load shows
					// the full-screen loading view.
					mPullToRefresh.setVisibility(View.GONE);
				}
				// Puts the list into its refreshing state, which in this library calls the
				// OnRefreshListener set in initViews, so page 1 is requested after the cache is
				// read.
				mPullToRefresh.setRefreshing(false);
			}
		}.execute();
	}

	private void loadData() {
		if (!isNetLoadding) {
			// Fixed page size of 10, matching the size >= 10 check in onSuccess.
			APIRestClient.getSecretary(this, UserInfoOperation.getInstance()
					.getSecurityKey(), type, mPageIndex,
					10, mSecretaryResponse);
		}
	}

	private AsyncHttpResponseHandler mSecretaryResponse = new CustomObjectHttpResponseHandler<Messages>(
			Messages.class) {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			fail(FailType.normalErr);
		};

		@Override
		public void onStart() {
			start();
		};

		@Override
		public void onFinish() {
			tofinish();
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message,
				Messages response) {

			if (response != null) {
				List<MessageCenter> temp = response.getData();
				// Updated on every response, so the load-more check uses the latest server total.
				amount = response.getCount();
				if (temp.size() != 0) {
					// On page 1 the cached rows are dropped and the raw JSON replaces the cache;
					// later pages only append.
					if (mPageIndex == 1) {
						msgs.clear();
						notifyCache(rawJsonResponse);
					}

					msgs.addAll(temp);
					// The first data shown needs a new adapter and the list made visible; after
					// that the existing adapter is only notified.
					if (!isSomeDataHere()) {
						mAdapter = new UserDialogueAdapter(DialogueActivity.this,
								msgs, type, uId, userName);
						mListView.setAdapter(mAdapter);
						mPullToRefresh.setVisibility(View.VISIBLE);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else if (mPageIndex == 1) {
					// An empty first page means no messages at all; an empty later page changes
					// nothing on screen.
					fail(FailType.nodata);
				}
				// Example: amount 25 with 25 rows loaded shows the footer with status 3; amount 6
				// with 6 rows hides it. While amount exceeds the size, the footer keeps the state
				// set in start.
				int size = msgs.size();
				// 总数小于等于列表长度认为没有更多数据。
				if (amount <= size) {
					if (size >= 10) {
						footV.setStatus(3);
						footV.setVisibility(View.VISIBLE);
					} else {
						footV.setVisibility(View.GONE);
					}
				}
				// Runs for empty pages too, so the next request asks for the following page.
				incrementPageIndex();
			} else {
				fail(FailType.serException);
			}
		}
	};

	/**
	 * With nothing shown, the full-screen loading view appears; with data on a later page, the
	 * footer shows status 1; a page-1 refresh over existing data relies on the pull indicator
	 * only.
	 */
	private void start() {
		this.isNetLoadding = true;
		if (!isSomeDataHere()) {
			loaddingV.setVisibility(View.VISIBLE);
		} else if (mPageIndex != 1) {
			// 首页刷新时如果有数据不显示
			footV.setVisibility(View.VISIBLE);
			footV.setStatus(1);
		}
		badNetV.setVisibility(View.GONE);
	}

	/**
	 * 结束刷新动画和加载UI
	 */
	private void tofinish() {
		// Called from the handler's onFinish after success or failure, ending the pull indicator
		// and releasing the request guard.
		loaddingV.setVisibility(View.GONE);
		mPullToRefresh.onRefreshComplete();
		this.isNetLoadding = false;
	}

	/**
	 * 更新存储数据
	 * 
	 * @param responsString
	 */
	private void notifyCache(final String responsString) {
		new Thread() {
			@Override
			public void run() {
				// Runs on its own thread, deleting the old file before saving the new response.
				cacher.delete();
				cacher.save(responsString);
			}
		}.start();
	}

	private void fail(FailType type) {
		loaddingV.setVisibility(View.GONE);
		// With nothing on screen the failure takes a full-screen view; over existing data, only a
		// later page marks the footer with status 4.
		if (!isSomeDataHere()) {
			if (type == FailType.nodata)
				nodataV.setVisibility(View.VISIBLE);
			else
				badNetV.setVisibility(View.VISIBLE);
		} else if (mPageIndex != 1) {
			// 首页刷新时如果有数据不显示
			footV.setStatus(4);
		}
		String msg = "";
		switch (type) {
		case normalErr:
			msg = this.getString(R.string.network_error_hints_text);
			break;
		case serException:
			msg = this.getString(R.string.server_error);
			break;
		case nodata:
			// No-data ends here without a toast; network and server failures show their own
			// message.
			return;
		default:
			break;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private boolean isSomeDataHere() {
		// Data counts as shown only when the list is visible and an adapter exists; the cache path
		// hides the list when the cache is empty.
		return mPullToRefresh.getVisibility() == View.VISIBLE
				&& mAdapter != null;
	}

	/**
	 * 增加页码
	 */
	private void incrementPageIndex() {
		mPageIndex++;
	}

	/**
	 * 重置页码.
	 */
	private void resetPageIndex() {
		mPageIndex = 1;
	}

	@Override
	public void onBackPressed() {
		// Tells the caller whether feedback was sent from this screen.
		if (isRefreshBack) {
			setResult(FEEDBACK_REQ);
		} else {
			setResult(RESULT_OK);
		}
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.empty_badnet:
			// Retry from the bad-network view restarts at page 1.
			this.resetPageIndex();
			loadData();
			break;
		case R.id.tv_feekback: // 反馈
			toFeedBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the header views the pull-to-refresh list adds; an index past msgs is
		// the footer row and is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if (index >= msgs.size()) {
			return;
		}
		// The message's act_info string is handed to ProtocolUtils.
		String url = msgs.get(index).getAct_info();
		ProtocolUtils.doProtocol(this, url, null, false);
	}

	/**
	 * 跳转至反馈信息
	 */
	private void toFeedBack() {
		Intent to = new Intent(this, SuggestionActivity.class);
		startActivityForResult(to, FEEDBACK_REQ);
	}

	@SuppressLint("Recycle")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FEEDBACK_REQ && resultCode == RESULT_OK) {
			// Action 3 is MotionEvent.ACTION_CANCEL; dispatching it ends any touch in progress
			// before jumping to the top and starting a refresh, which reloads page 1 through the
			// refresh listener.
			MotionEvent motionEvent = MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3,
					0, 0, 0);
			mListView.dispatchTouchEvent(motionEvent);
			mListView.setSelection(0);
			mPullToRefresh.setRefreshing(false);
			// Makes onBackPressed return FEEDBACK_REQ instead of RESULT_OK.
			isRefreshBack = true;
		}
	}
}
