/*
 * Shows the tracking entries of one order in a pull-to-refresh list, fetched by order number
 * through one reusable response handler. onCreate reads the intent extras, wires the views, then
 * starts the first request; later requests come from pulling down, tapping the network-error view,
 * or the evaluation screen returning a changed status. Whether mAdapter exists yet decides how the
 * handler reacts: before the first successful load it drives the loading and error views,
 * afterwards it shows a toast instead. Leaving the screen always sets result 51 with a flag saying
 * whether an evaluation changed the order.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.sollavex.app.adapter.OrderTraceAdapter;
import com.sollavex.app.entity.OrderTraceInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.view.OrderEvaluationActivity_v1;

import java.util.List;

/**
 * 订单跟踪模块
 */
public class OrderTraceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private ListView mTraceList;
    private OrderTraceAdapter mAdapter;
    private List<OrderTraceInfo> mList;
    private String mOrderId, mCanComment;
    private String mPackageId, mProductId;
    private View mLoadView, mBadNetView;
    private String mOrderNo;
    private Context mCtx;
    /**
     * Becomes true only after the evaluation screen reports a change, and is returned to the
     * caller as the "status" extra.
     */
    private boolean mStatusCg; // 自动返回匹配返回列表界面status
    /**
     * 自动刷新评论
     */
    private boolean mIsComment;

    /**
     * create activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mCtx = this;
    	mStatusCg = false;
    	mIsComment = false;
    	setContentView(R.layout.ordertracelayout);
    	// initData has to run first because initView displays mOrderNo, and the request comes last
    	// because its handler touches views that initView looks up.
    	initData();
    	initView();
    	getOrderTrace();
    }

    private void initData() {
    	// Any of these extras may be absent; only mOrderNo is checked before it is used.
    	mOrderId = getIntent().getStringExtra("orderId");
    	mOrderNo = getIntent().getStringExtra("orderno");
    	mCanComment = getIntent().getStringExtra("orderStatus");
    	mPackageId = getIntent().getStringExtra("packageId");
    	mProductId = getIntent().getStringExtra("productId");
    }

    private void initView() {
    	((TextView) findViewById(R.id.text_title)).setText("订单跟踪");
    	findViewById(R.id.title_back).setOnClickListener(this);

    	TextView ordernotxt = (TextView) findViewById(R.id.orderno);
    	if(!TextUtils.isEmpty(mOrderNo))
    		ordernotxt.setText(mOrderNo);

    	mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.tracelist);
    	mPullRefreshListView
    			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
    				@Override
    				public void onRefresh(
    						PullToRefreshBase<ListView> refreshView) {
    					// A pull-down refetches the whole list, and the handler replaces the
    					// contents rather than appending.
    					getOrderTrace();
    				}
    			});

    	mTraceList = mPullRefreshListView.getRefreshableView();
    	mTraceList
    			.setSelector(getResources().getDrawable(android.R.color.transparent));
    	mLoadView = findViewById(R.id.loading_view);
    	mBadNetView = findViewById(R.id.network_error_views);
    	mBadNetView.setOnClickListener(this);
    }

    /**
     * 取得交易跟踪信息
     */
    private void getOrderTrace() {
    	String securityKey = UserInfoOperation.getInstance().getSecurityKey();
    	// The request is keyed by the order number, not by mOrderId.
    	APIRestClient.getOrderTrans_V42(this, mOrderNo, securityKey, mOrderTraceHandler);
    }

    /**
     * A null mAdapter means nothing has been shown yet, and each callback branches on that.
     */
    private AsyncHttpResponseHandler mOrderTraceHandler = new NCustomArrayHttpResponseHandler<OrderTraceInfo>(OrderTraceInfo.class) {
    @Override
    public void onStart() {
    	super.onStart();
    	// The spinner and the hiding of the error view apply only to the first load, so a refresh
    	// never covers an existing list.
    	if (mAdapter == null) {
    		mLoadView.setVisibility(View.VISIBLE);
    		mBadNetView.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onFailure(int statusCode, String responseString, int errorCode,
    					  String errorMessage) {
    	if (mAdapter == null) {
    		mBadNetView.setVisibility(View.VISIBLE);
    	} else {
    		Toast.makeText(mCtx, "网络有点问题,请稍候重试", Toast.LENGTH_SHORT).show();
    	}
    }

    @Override
    public void onSuccess(int statusCode, String responseString,
    					  boolean success, int errorCode, String errorMessage,
    					  List<OrderTraceInfo> response) {
    	// A null or empty list is handled exactly like a network failure.
    	if (response != null && response.size() > 0) {
    		if (mAdapter == null) {
    			mList = response;
    			mAdapter = new OrderTraceAdapter(mCtx, mList, mCanComment);
    			mAdapter.setIsComment(mIsComment);
    			mTraceList.setAdapter(mAdapter);
    		} else {
    			// Refreshes refill mList in place instead of assigning a new list, then notify the
    			// adapter.
    			mList.clear();
    			mList.addAll(response);
    			// mIsComment is passed on each refresh so that a comment posted meanwhile is
    			// reflected.
    			mAdapter.setIsComment(mIsComment);
    			mAdapter.notifyDataSetChanged();
    		}
    	} else {
    		if (mAdapter == null) {
    			mBadNetView.setVisibility(View.VISIBLE);
    		} else {
    			Toast.makeText(mCtx, "网络有点问题,请稍候重试", Toast.LENGTH_SHORT).show();
    		}
    	}
    }

    @Override
    public void onFinish() {
    	// Runs after both success and failure, so the spinner and the pull indicator are always
    	// cleared.
    	mLoadView.setVisibility(View.GONE);
    	mPullRefreshListView.onRefreshComplete();
    }
};

    /**
     * 处理点击返回返回上个界面
     */
    private void finishOrderTraceActivity() {
    	Intent it = new Intent();
    	it.putExtra("status", mStatusCg);
    	// Result code 51 with the boolean "status" extra is what the caller receives.
    	setResult(51, it);
    	finish();
    }

    @Override
    public void onBackPressed() {
		// Routing back through finishOrderTraceActivity means the result is set on every exit
		// path.
		finishOrderTraceActivity();
	}

    /**
     * onClick事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    		case R.id.title_back:
	    		finishOrderTraceActivity();
	    		break;
	    	case R.id.network_error_views:
		    	getOrderTrace();
		    	break;
	    	// The productId, packageId and orderId extras must hold numeric strings, because
	    	// Long.valueOf parses them here.
	    	case R.id.reviewbtn:
	    		//去评价
	    		//跳转评论界面
	    		OrderEvaluationActivity_v1.startForResult(this, Long.valueOf(mProductId),
	     				Long.valueOf(mPackageId), Long.valueOf(mOrderId));

	    		break;
    		default:
    			break;
    	}
    }

    /**
     * 评价界面返回且状态有变化时刷新订单跟踪列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only result code 34 with status true triggers a reload.
    	if (resultCode == 34) {
    		boolean status = data.getBooleanExtra("status", false);
    		if (status) {
    			//调用刷新数据方法
    			mPullRefreshListView.setRefreshing(true);
    			// The reload just started completes asynchronously, so these flags are already set
    			// when its onSuccess hands mIsComment to the adapter.
    			mStatusCg = true;
    			mIsComment = true;
    		}
    	}
    }


}
