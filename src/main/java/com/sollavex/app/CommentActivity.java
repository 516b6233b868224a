/*
 * Pages through a product's comments. loadNextPage requests the next page, the EventBus
 * subscribers append the reply to mComments and update the title count, and onScroll starts
 * another request when the end of the list is visible. mPageIndex, mTotal and mLoading together
 * decide whether more pages exist and whether a request is already running.
 */
package com.sollavex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.adapter.CommentAdapter;
import com.sollavex.app.entity.CommentItemInfo;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.product.rest.ProductRest;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品的用户点评列表（旧版详情页进入，extra "rid" 为产品id），滑到底部加载下一页
 */
public class CommentActivity extends BaseFragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private static final int PAGE_SIZE = 15;

	private long mResortId;
	private ListView mCommentList;
	private TextView mTitle;
	private TextView mEmptyView;
	private View mLoadingView;
	private CommentAdapter mAdapter;
	private List<CommentItemInfo> mComments = new ArrayList<CommentItemInfo>();
	/**
	 * Number of pages loaded successfully. The next request asks for page mPageIndex + 1, so the
	 * first request is page 1.
	 */
	private int mPageIndex = 0;
	/**
	 * Comment count reported by the server. Once a page comes back empty it is set to the loaded
	 * count, which stops further loading.
	 */
	private int mTotal = 0;
	/**
	 * True while a request is out, so a scroll or a retry tap does not send a second one.
	 */
	private boolean mLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		mResortId = getIntent().getLongExtra("rid", 0L);

		findViewById(R.id.title_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.text_title);
		mTitle.setText(R.string.comment_title);
		mEmptyView = (TextView) findViewById(R.id.comment_empty);
		mEmptyView.setOnClickListener(this);
		mLoadingView = findViewById(R.id.loading_view);
		mCommentList = (ListView) findViewById(R.id.comment_list);
		mAdapter = new CommentAdapter(this, mComments);
		mCommentList.setAdapter(mAdapter);
		mCommentList.setOnScrollListener(this);

		// Registered before the first request so that its reply can reach the subscribers.
		EventBus.getDefault().register(this);
		loadNextPage();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void loadNextPage() {
		mLoading = true;
		mEmptyView.setVisibility(View.GONE);
		if (mPageIndex == 0) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
		ProductRest.getComments(this, mResortId, 0L, true, mPageIndex + 1, PAGE_SIZE, 0);
	}

	@Subscriber(tag = "get_comments_info_tag")
	public void onCommentsEvent(CommentInfoEntity entity) {
		mLoading = false;
		mLoadingView.setVisibility(View.GONE);
		if (entity == null || entity.getStatusCode() != 200 || entity.getData() == null) {
			showError();
			return;
		}
		// Only a successful reply advances the page, so after a failure the same page is requested
		// again.
		mPageIndex++;
		mTotal = entity.getData().getCommentCount();
		List<CommentInfoEntity.CommentInfo.CommentInfosEntity> list = entity.getData().getCommentInfos();
		if (list != null) {
			for (CommentInfoEntity.CommentInfo.CommentInfosEntity c : list) {
				CommentItemInfo item = new CommentItemInfo();
				item.setUserName(c.getCustomerName());
				item.setCreateDate(c.getCommentDate());
				item.setRate(c.getRate());
				item.setContent(c.getContent());
				item.setReplyContent(c.getYcfReply());
				mComments.add(item);
			}
			// Example: the server reports 40, but a page comes back empty after 30 items. mTotal
			// becomes 30 and onScroll stops requesting.
			if (list.isEmpty()) {
				// 没有更多
				mTotal = mComments.size();
			}
		}
		mTitle.setText(getString(R.string.comment_title_count, mTotal));
		mAdapter.notifyDataSetChanged();
		if (mComments.isEmpty()) {
			mEmptyView.setText(R.string.comment_empty);
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Subscriber(tag = "get_comments_info_tag")
	public void onCommentsFailed(ErrorEntity errorEntity) {
		mLoading = false;
		mLoadingView.setVisibility(View.GONE);
		showError();
	}

	/**
	 * With nothing loaded, the empty view shows the failure and a tap on it retries. Otherwise a
	 * toast appears and the loaded comments stay in place.
	 */
	private void showError() {
		if (mComments.isEmpty()) {
			mEmptyView.setText(R.string.comment_load_failed);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			showToast(R.string.comment_load_failed);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.comment_empty:
			if (mComments.isEmpty() && !mLoading) {
				loadNextPage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example with 15 per page: after page 2, 30 items are loaded and mTotal is 40, so
		// reaching the last row requests page 3. The mPageIndex > 0 check keeps scrolling from
		// firing before the first page arrives.
		if (!mLoading && mPageIndex > 0 && totalItemCount > 0 && mComments.size() < mTotal
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadNextPage();
		}
	}
}
