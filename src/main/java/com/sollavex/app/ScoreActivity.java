/*
 * Shows the user's points balance and a paged list of point transactions, and lets the user redeem
 * a code for points. onCreate builds the views and then calls loadData, whose response handler
 * fills the shared credits list, advances mPageIndex and sets isNoMore once the list reaches
 * amount. Pull-to-refresh resets paging through initState before loading again, while scrolling to
 * the middle, tapping the footer or tapping the bad-network view start further loads. isLoadding
 * is set in onStart and cleared in onFinish, so a new request is skipped while one is still in
 * flight. A successful redemption puts the list back into its refreshing state.
 */
package com.sollavex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnMiddleItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.adapter.ScoreAdapter;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.Creditstrans;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.IntergralStatusOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.LoadMoreFtView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScoreActivity extends BaseFragmentActivity implements
		OnClickListener {

	private LoadMoreFtView footView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Next page to request, starting at 1; it only advances after a page with items arrives, and
	 * initState or the bad-network retry put it back to 1.
	 */
	private int mPageIndex = 1;
	/**
	 * Backs the adapter; on page 1 an empty placeholder entry is inserted first, so the list
	 * always holds one more item than the real records loaded.
	 */
	private List<Creditstrans.Credits> credits = new ArrayList<Creditstrans.Credits>();
	private ScoreAdapter adapter;
	private LayoutInflater mInflater;
	private Dialog mDialog;
	private View emptyView;
	/**
	 * Server record count plus one, to account for the placeholder; with 25 records this is 26,
	 * and paging stops once credits holds 26 items.
	 */
	private int amount = 0;
	private View nodata;
	/**
	 * Set when the last page has been reached; blocks footer clicks and middle-scroll loads until
	 * initState clears it.
	 */
	private boolean isNoMore = false;
	/**
	 * True between a request's onStart and onFinish, so loadData and the scroll listener skip new
	 * requests while one is running.
	 */
	private boolean isLoadding = false;
	private TextView mLessScoreTip;
	private View badnet;
	private YCFProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_score);
		initViews();
		loadData();
	}

	private void initViews() {
		mLessScoreTip = (TextView) findViewById(R.id.less_score_tip);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.scorelist);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting the page and isNoMore first makes the next response replace
						// the list instead of appending to it.
						initState();
						loadData();
					}
				});
		mPullToRefreshListView
				.setOnMiddleVisibleListener(new OnMiddleItemVisibleListener() {

					@Override
					public void onMiddleVisible() {
						// Loads the next page only while fewer items are shown than amount, the
						// end has not been reached, and no request is running.
						if (credits.size() < amount && !isNoMore && !isLoadding)
							loadData();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		// A blank header view, so position 0 of the list view is this header rather than the first
		// item.
		View listheadview = new View(this);
		listheadview.setBackgroundColor(getResources().getColor(
				R.color.background_color));
		mListView.addHeaderView(listheadview);

		emptyView = findViewById(R.id.loading_view);
		// The loading view stands in for the list while the adapter has no items; onFinish hides
		// it again after a load.
		mListView.setEmptyView(emptyView);
		nodata = findViewById(R.id.no_data);

		badnet = findViewById(R.id.empty_badnet);
		badnet.setOnClickListener(this);

		footView = new LoadMoreFtView(this);
		footView.setText("");
		footView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isNoMore)
					loadData();
			}
		});
		mListView.addFooterView(footView);
		// The footer stays hidden until the first page holds more than 10 records or a later page
		// starts loading.
		footView.setVisibility(View.GONE);

		((TextView) findViewById(R.id.text_title)).setText(R.string.myscore);
		Button button = ((Button) findViewById(R.id.title_quit_bt));
		button.setVisibility(View.VISIBLE);
		button.setText("帮助");
		button.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		button.setTextColor(getResources().getColor(R.color.dialog_btn_yellow_text));
		button.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.getscore).setOnClickListener(this);

		//判断是否显示冻结账户提示
		showFreezeDialog();
	}

	/**
	 * 显示冻结提示对话框
	 */
	private void showFreezeDialog() {
		SpannableString ss = new SpannableString("很抱歉的通知您，您因违反快乐游相关规定，积分账户已被冻结。如有疑问请致电400-000-0000或关注微信服务号“happytrip”回复留言");
		// The link span covers characters 36 to 47 of the message, so these offsets must change
		// together with the text.
		ss.setSpan(new URLSpan("tel:4000000000"), 36, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		IntergralStatusOperation intergralStatusOperation = new IntergralStatusOperation();
		// The dialog appears only when IntergralStatusOperation decides so from the user's phone
		// number and integral-active flag.
		if (intergralStatusOperation.isShowFreezeDialog(
				UserInfoOperation.getInstance().getCellPhone(), UserInfoOperation.getInstance().isIntegralActive())) {
			new CustomDialog.Builder(this).setTitle("提示信息").setMessage(ss)
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	private void loadData() {
		// A call made while a request is running is dropped, not queued.
		if (!isLoadding)
			APIRestClient.getGetCreditsTrans(this, Long
					.toString(UserInfoOperation.getInstance().getUserId()),
					mPageIndex, UserInfoOperation.getInstance()
							.getSecurityKey(),
					new NCustomObjectHttpResponseHandler<Creditstrans>(
							Creditstrans.class) {

						@Override
						public void onFailure(int statusCode,
								String responseString, int code, String message) {
							badnet();
						}

						@Override
						public void onSuccess(int statusCode,
								String responseString, boolean success,
								int code, String message, Creditstrans response) {
							if (success && response != null) { // 执行成功
								amount = response.getRecordCount() + 1;
								if (response.getResorts().size() != 0) { // 列表不为空
									// On page 1 the old items are cleared so a refresh replaces
									// the list, and the placeholder is put back at the front.
									if (mPageIndex == 1) { // 第一次加载
										credits.clear();
										// 加一个空的占位项
										credits.add(new Creditstrans.Credits());
										if (response.getResorts().size() > 10) { // 数量大于10则显示底部View
											footView.setStatus(3);
											footView.setVisibility(View.VISIBLE);
										}
									}
									TextView less_score = (TextView) findViewById(R.id.less_score);
									TextView use_score = (TextView) findViewById(R.id.use_score);
									less_score.setText(response.getBalance()
											+ "");
									mLessScoreTip.setVisibility(View.VISIBLE);
									use_score.setText("已使用：" + response.getUsed());
									// New records are appended to the shared list; the adapter is
									// created once and afterwards only notified.
									credits.addAll(response.getResorts());
									if (adapter == null) {
										adapter = new ScoreAdapter(
												ScoreActivity.this, credits);
										mListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									// Paging ends when the list length equals amount, e.g.
									// placeholder plus 25 records against an amount of 26.
									if (credits.size() == amount) {
										footView.setStatus(3);
										isNoMore = true;
									}
									mPageIndex++;
								} else { // 列表为空
									// An empty first page after earlier data (a refresh that now
									// returns nothing) clears the shown items.
									if (mPageIndex == 1 && isNotEmptyListView()) { // 刷新后为空
										credits.clear();
										adapter.notifyDataSetChanged();
										emptyView.setVisibility(View.GONE);
									}
									// Both checks run after the clear above, so an emptied list
									// also falls into the first branch and shows the no-data view.
									if (mPageIndex == 1
											&& !isNotEmptyListView()) { // 第一次访问
										nodata.setVisibility(View.VISIBLE);
										mLessScoreTip
												.setVisibility(View.INVISIBLE);
									} else if (mPageIndex != 1
											&& isNotEmptyListView()) { // 向下滚动时访问
										footView.setStatus(3);
										isNoMore = true;
									}
								}
							} else { // 执行失败
								badnet();
							}
						}

						@Override
						public void onFinish() {
							isLoadding = false;
							// Both branches end the pull-to-refresh animation; only when no items
							// are shown is the loading view also hidden.
							if (isNotEmptyListView()) {
								mPullToRefreshListView.onRefreshComplete();
							} else {
								mPullToRefreshListView.onRefreshComplete();
								emptyView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onStart() {
							isLoadding = true;
							badnet.setVisibility(View.GONE);
							nodata.setVisibility(View.GONE);
							// The full-screen loading view is used only for a first load with no
							// items; later pages show the footer in its loading state instead.
							if (mPageIndex == 1 && !isNotEmptyListView()) { // 第一次访问
								emptyView.setVisibility(View.VISIBLE);
							} else if (mPageIndex != 1 && isNotEmptyListView()) { // 向下滚动时访问
								footView.setVisibility(View.VISIBLE);
								footView.setStatus(1);
							}
						}
					});
	}

	private void badnet() {
		// With nothing shown the bad-network view takes the screen; on a later page only the
		// footer changes, and in every case a toast is shown.
		if (!isNotEmptyListView()) { // 加载失败且列表为空
			badnet.setVisibility(View.VISIBLE);
		} else if (mPageIndex != 1) { // 更多加载失败
			footView.setStatus(4);
		}
		Toast.makeText(this, R.string.network_error_hints_text,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.empty_badnet:
			badnet.setVisibility(View.GONE);
			// Retrying from the bad-network view starts again from the first page.
			mPageIndex = 1;
			loadData();
			break;
		case R.id.getscore:
			addScore();
			break;
		case R.id.title_quit_bt:
			StatisticsClient.getInstance().onEvent(23, 4, 62, 0, "http://m.travel-site.example/faq.html?id=jifen");
			Intent to = new Intent(this, BannerWebViewActivity.class);
			to.putExtra("FAQ", "");
			to.putExtra("url", "http://m.travel-site.example/faq.html?id=jifen");
			startActivity(to);
			break;
		}
	}

	/**
	 * Opens a dialog with a code input field; the dialog is kept in mDialog so the request
	 * callbacks can show it again after a failed redemption.
	 */
	private void addScore() {
		StatisticsClient.getInstance().onEvent(23, 4, 61, 0, "");
		if (mInflater == null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View caponInputView = mInflater.inflate(
				R.layout.dialog_content_add_cash_coupon, null);
		final ClearEditText et = (ClearEditText) caponInputView
				.findViewById(R.id.edit_add_cash_no);
		et.setHint(R.string.credict_hint);
		mDialog = new CustomDialog.Builder(this)
				.setTitle("兑换积分")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									int which) {
								String no = et.getText().toString();
								// An empty code keeps the dialog open and only shows a hint toast.
								if (TextUtils.isEmpty(no)) {
									Toast.makeText(ScoreActivity.this,
											R.string.cash_score_hint,
											Toast.LENGTH_SHORT).show();
								} else {
									// The request is sent before the dialog is cancelled; its
									// callbacks reopen the dialog on failure.
									addScoreRequest(no);
									dialog.cancel();
								}
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setView(caponInputView).show();

		// After 200 ms the soft keyboard is toggled so the user can type at once; the task runs on
		// the timer's thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}

	private void addScoreRequest(String no) {
		String s = "";
		try {
			// The code is URL-encoded as UTF-8; if the encoding is not supported, s stays empty
			// and that is what is sent.
			s = URLEncoder.encode(no, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		APIRestClient.postAddCredit(this, s, UserInfoOperation.getInstance()
				.getSecurityKey(), new NCustomNullHttpResponseHandler() {

			@Override
			public void onStart() {
				// The progress dialog is created here and dismissed in onFailure or onSuccess, so
				// onFinish has nothing left to do.
				mProgressDialog = new YCFProgressDialog(ScoreActivity.this);
				mProgressDialog.setMessage("正在兑换,请稍候...");
				mProgressDialog.show();
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					int code, String message) {
				mProgressDialog.dismiss();
				// The input dialog is shown again only if it still exists and is not on screen.
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				Toast.makeText(
						ScoreActivity.this,
						TextUtils.isEmpty(message) ? getString(R.string.network_error_hints_text)
								: message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String responseString,
					boolean success, int code, String message) {
				mProgressDialog.dismiss();
				if (success) {
					// Puts the list into its refreshing state so that the updated balance and
					// transactions can be shown.
					mPullToRefreshListView.setRefreshing(false);
					Toast.makeText(ScoreActivity.this,
							TextUtils.isEmpty(message) ? "兑换成功!" : message,
							Toast.LENGTH_SHORT).show();
				} else {
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					Toast.makeText(ScoreActivity.this,
							TextUtils.isEmpty(message) ? "兑换失败!" : message,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private boolean isNotEmptyListView() {
		// True only when the adapter exists and credits holds at least one item; before the first
		// successful page it is always false.
		return !(credits.size() == 0 || adapter == null);
	}

	private void initState() {
		// Only paging state is reset here; the old items remain until a page-1 response clears
		// them.
		mPageIndex = 1;
		isNoMore = false;
	}
}
