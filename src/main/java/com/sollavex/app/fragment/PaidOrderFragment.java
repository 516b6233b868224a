/*
 * Shows one tab of an order list, either a regular order category (types 0, 1, 2 and 5) or a panic
 * order category (types 3, 4, 6 and 7), and handles the item clicks and row buttons that lead to
 * detail, payment and evaluation screens. Pages are fetched through APIRestClient using the
 * current list size as the offset, and each page lands in onCommonSuccess, which appends rows,
 * updates the load-more footer and moves the paging state on. A pull-to-refresh uses a separate
 * request and handlers that clear the list and replay the first-page path. Tabs with related types
 * keep each other current through a local broadcast: a tab that refreshes sends the types that
 * should reload, and each registered tab reloads if its own type is among them. The isLoading and
 * loadFinish flags are shared by all load paths and gate every paged request.
 */
package com.sollavex.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.EvaluateActivity;
import com.sollavex.app.OrderDetailActivity_v42;
import com.sollavex.app.PanicOrderDetailActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.GenerateOrderListAdapter;
import com.sollavex.app.booking.view.PaymentActivity;
import com.sollavex.app.common.IBatch;
import com.sollavex.app.common.LoadMoreScrollListener;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.destination.view.MyNearbyProductsActivity_v1;
import com.sollavex.app.entity.PanicOrderList;
import com.sollavex.app.entity.ResponseInfo;
import com.sollavex.app.entity.UserOrderInfo;
import com.sollavex.app.entity.UserOrders;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.view.OrderEvaluationActivity_v1;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.ychufa.androideventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment is its own list click listener and its own button click listener, so row buttons in
 * the adapter route back to onClick through the `this` passed to GenerateOrderListAdapter.
 */
public class PaidOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Local broadcast action received by every registered instance; KEY_TYPES names the int array
     * extra that lists which order types should reload.
     */
    private final static String ACTION_REFRESH = "com.sollavex.app.fragment.PaidOrderFragment.refresh";
    private final static String KEY_TYPES = "types";
    private GenerateOrderListAdapter mAdapter;
    private List<UserOrderInfo> mOrderlist;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Equals 1 while the next successful response is treated as the first page and is incremented
     * after each success; it is not sent to the server, which gets the list size as the offset
     * instead.
     */
    private int mCurrentPagerIndex;
    private View mLoadingView;
    private View mEmptyViews;
    /**
     * Total order count reported by the server, compared with mOrderlist.size() to decide whether
     * more pages remain.
     */
    private int mAmountCount;
    /**
     * Stays null until a first page reports more than 10 orders, and is set back to null once
     * every order is loaded.
     */
    private LoadMoreFtView mFooterView;
    /**
     * Category of this tab, read from the "type" argument; values 3, 4, 6 and 7 select the panic
     * request path, the rest use the regular order request path.
     */
    private int mOrderType;
    private LinearLayout mNetworkErrorViews;
    /**
     * Handle of the latest paged request, cancelled in onDestroy.
     */
    private RequestHandle mReqHandler;
    /**
     * Set in the paged handlers' onStart and cleared in onFinish, so a second paged request is
     * dropped while one is in flight; pull-to-refresh does not check or set it.
     */
    private boolean isLoading = false;
    /**
     * Set once the list holds exactly mAmountCount orders; further paged requests return early
     * until a refresh resets it.
     */
    private boolean loadFinish;
    private Context mContext;
    /**
     * Handle of the latest pull-to-refresh request; a new pull cancels the previous one.
     */
    private RequestHandle mRefreshReqHandler;
    private RefreshBroadcastReceiver mReceiver;
    private IBatch.IBatchActivity mBatchActivity;
    /**
     * Spacer footer whose height is 52dp plus one pixel, shown or hidden by showDummyBottomView.
     */
    private View mDummyBottomView;

    /**
     * Builds a tab for the order center; the type goes into the arguments bundle, while the
     * listener is only stored in a field.
     */
    public static PaidOrderFragment newInstance(int type, OrderCenterActivityListener centerActivityListener) {
        PaidOrderFragment f = new PaidOrderFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        f.setCenterActivityListener(centerActivityListener);

        return f;
    }

    /**
     * Same as above but for the panic center, whose listener is also told when a panic list comes
     * back empty.
     */
    public static PaidOrderFragment newInstance(int type, PanicCenterActivityListener panicActivityListener) {
        PaidOrderFragment f = new PaidOrderFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        f.setPanicActivityListener(panicActivityListener);

        return f;
    }

    /**
     * Builds a tab with no activity listener; the null checks before each listener call keep this
     * variant working.
     */
    public static PaidOrderFragment newInstance(int type) {
        PaidOrderFragment f = new PaidOrderFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    /**
     * The batch activity is captured here because onCreate, which runs after onAttach, hands it to
     * the adapter; a host that does not implement IBatch.IBatchActivity leaves it null and
     * disables edit mode in onItemClick.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IBatch.IBatchActivity) {
            mBatchActivity = (IBatch.IBatchActivity) activity;
        }
    }

    /**
     * Cancels both the paged and the refresh request so their handlers do not touch views after
     * the fragment is gone, then unregisters the receiver if onCreate registered one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelReqHandler(mReqHandler);
        cancelReqHandler(mRefreshReqHandler);
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A missing "type" argument falls back to 1, a regular order tab.
        mOrderType = getArguments().getInt("type", 1);
        mContext = getActivity();
        mOrderlist = new ArrayList<UserOrderInfo>();
        mCurrentPagerIndex = 1;
        // The adapter shares mOrderlist by reference, so every clear or addAll below must be
        // followed by notifyDataSetChanged.
        mAdapter = new GenerateOrderListAdapter(mContext, mOrderlist, mOrderType, this, mBatchActivity);
        loadFinish = false;

        // Registers for refresh broadcasts only for types 0 to 7 (0, 1, 2, 5 directly, 3, 4, 6, 7
        // through getPanicOrOrder); any other type never receives one.
        if (mOrderType == 2 || mOrderType == 1 || mOrderType == 0 || mOrderType == 5 || getPanicOrOrder()) {
            mReceiver = new RefreshBroadcastReceiver();
            IntentFilter filter = new IntentFilter(ACTION_REFRESH);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        }
    }


    /**
     * 发送更新订单中心的广播
     *
     * @param context       上下文
     * @param currentType   当前订单的类型
     */
    public static void sendBroadcast(Context context, int currentType) {
        // Maps the current tab to the tabs that must reload: 0, 1 and 5 notify 2; 2 notifies 0, 1
        // and 5; the panic types 3, 4 and 7 notify 6; 6 notifies 3, 4 and 7. Any other type sends
        // nothing.
        switch (currentType) {
            case 0:
                sendBroadcast(context, new int[]{2});
                break;
            case 1:
                sendBroadcast(context, new int[]{2});
                break;
            case 2:
                sendBroadcast(context, new int[]{0, 1, 5});
                break;
            case 3:
                sendBroadcast(context, new int[]{6});
                break;
            case 4:
                sendBroadcast(context, new int[]{6});
                break;
            case 5:
                sendBroadcast(context, new int[]{2});
                break;
            case 6:
                sendBroadcast(context, new int[]{3, 4, 7});
                break;
            case 7:
                sendBroadcast(context, new int[]{6});
                break;
        }
    }

    /**
     * Variant for the regular types only: type 2 notifies 0 and 1 but not 5, the other regular
     * types notify 2, and the third argument is not read. Panic types send nothing here.
     */
    public static void sendBroadcast(Context context, int currentType, int mcurrent) {
        switch (currentType) {
            case 0:
                sendBroadcast(context, new int[]{2});
                break;
            case 1:
                sendBroadcast(context, new int[]{2});
                break;
            case 2:
                sendBroadcast(context, new int[]{0, 1});
                break;
            case 5:
                sendBroadcast(context, new int[]{2});
                break;
        }

    }



    /**
     * 发送更新订单中心的广播
     *
     * @param context       上下文
     * @param types         当前订单的类型
     */
    private static void sendBroadcast(Context context, int[] types) {
        // The array is carried whole; each receiver scans it for its own mOrderType.
        Intent intent = new Intent(ACTION_REFRESH);
        intent.putExtra(KEY_TYPES, types);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Redraws rows in case adapter data changed while another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.none_pay_order_fragment, container, false);
        mPullToRefreshListView = (PullToRefreshListView) fragmentView.findViewById(R.id.pull_refresh_list_container);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                toRefreshListData();
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mEmptyViews = fragmentView.findViewById(R.id.empty_views);
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setEmptyView(mEmptyViews);

        // add the dummy bottom view firstly,
        mDummyBottomView = new View(mContext);
        // For example, on a device with density 2.0, 52dp gives 104 pixels and the view is 105
        // pixels tall.
        int height = UIHelper.dip2px(mContext, 52) + 1;
        mDummyBottomView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
        // A footer is added before setAdapter so the ListView wraps the adapter for header and
        // footer views; on older platform releases footers could not be added after setAdapter
        // otherwise, and the load-more footer and showDummyBottomView rely on adding them later.
        mListView.addFooterView(mDummyBottomView);

        // do add another view
        View headerView = new View(mContext);
        headerView.setLayoutParams(new AbsListView.LayoutParams(-1, UIHelper.dip2px(mContext, 10)));
        // A 10dp spacer header added as not selectable; because of it every click position is
        // shifted by getHeaderViewsCount() before it indexes mOrderlist.
        mListView.addHeaderView(headerView, null, false);
        mListView.setAdapter(mAdapter);
        // The spacer footer is removed right away; the wrapping adapter it caused stays in place.
        mListView.removeFooterView(mDummyBottomView);

        fragmentView.findViewById(R.id.tonearby).setOnClickListener(this);
        mLoadingView = fragmentView.findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);
        mNetworkErrorViews = (LinearLayout) fragmentView.findViewById(R.id.empty_badnet);
        mNetworkErrorViews.setOnClickListener(this);
        // First load of the tab starts as soon as the view exists.
        if (getPanicOrOrder()) {
            getPanicOrderList();
        } else {
            getOrdersData();
        }
        return fragmentView;
    }

    public GenerateOrderListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Adds the spacer footer as not selectable when shown; hiding checks for null because it may
     * be called before onCreateView has built the views.
     */
    public void showDummyBottomView(boolean show) {
        if (show) {
            mListView.addFooterView(mDummyBottomView, null, false);
        } else if (mDummyBottomView != null && mListView != null) {
            mListView.removeFooterView(mDummyBottomView);
        }
    }

    /**
     * Resets paging and clears the list before loading so the request starts at offset 0, then
     * broadcasts so related tabs reload too.
     */
    private void refreshList() {
        mCurrentPagerIndex = 1;
        loadFinish = false;
        mOrderlist.clear();
        if (getPanicOrOrder()) {
            getPanicOrderList();
        } else {
            getOrdersData();
        }
        mAdapter.notifyDataSetChanged();

        sendBroadcast(mContext, mOrderType);
    }

    // pull refresh
    private void toRefreshListData() {
        // Pull-to-refresh path, kept apart from paged loading so it can run even while isLoading
        // is set.
        if (getPanicOrOrder()) {
            pullRefreshPanicOrderList();
        } else {
            pullRefreshCommonOrderList();
        }
    }

    /**
     * Any pending refresh is cancelled so only the latest pull can complete and reset the list.
     */
    private void pullRefreshPanicOrderList() {
        if (mRefreshReqHandler != null) {
            mRefreshReqHandler.cancel(true);
        }

        // Always asks for offset 0, so the result replaces the list rather than extending it.
        mRefreshReqHandler = APIRestClient.getPanicOrderList(mContext, getPainceListTypeVaule()
                , UserInfoOperation.getInstance().getSecurityKey(), 0,
                UserInfoOperation.getInstance().getUserIdtoString(), refreshPanicOrderHandler);
    }

    /**
     * Same as the panic version but for regular types, with its own handler that checks for code
     * 200.
     */
    public void pullRefreshCommonOrderList() {
        if (mRefreshReqHandler != null) {
            mRefreshReqHandler.cancel(true);
        }

        String securityKey = UserInfoOperation.getInstance().getSecurityKey();
        int type = getCommonOrderType();
        mRefreshReqHandler = APIRestClient.getOrderList(mContext, securityKey, 0, type, refreshCommonOrderHandler);
    }

    /**
     * Translates the tab type into the server's list type: 1 gives 8, 0 gives 2, 2 gives 0, 5
     * gives 9, and any other value gives 0.
     */
    private int getCommonOrderType() {
        int type = 0;
        if (mOrderType == 1) {
            type = 8;
        } else if (mOrderType == 0) {
            type = 2;
        } else if (mOrderType == 2) {
            type = 0;
        } else if (mOrderType == 5) {
            type = 9;
        }
        return type;
    }

    /**
     * Translates a panic tab type into the server's panic list type: 6 gives 3, 3 gives 4, 4 gives
     * 5, 7 gives 6, and any other value gives 0.
     */
    private int getPainceListTypeVaule() {
        int type = 0;
        if (mOrderType == 6) {
            type = 3;
        } else if (mOrderType == 3) {
            type = 4;
        } else if (mOrderType == 4) {
            type = 5;
        } else if (mOrderType == 7) {
            type = 6;
        }
        return type;
    }

    /**
     * Paged load for panic tabs, skipped while a request is running or once every order is loaded.
     */
    private void getPanicOrderList() {
        if (isLoading) {
            return;
        }

        if (loadFinish) {
            return;
        }
        String securityKey = UserInfoOperation.getInstance().getSecurityKey();

        // On the first page the stale rows are cleared before the request, so a reload through the
        // receiver or the retry button starts from an empty list and offset 0.
        if (getPanicOrOrder()) {
            if (mCurrentPagerIndex == 1) {
                mOrderlist.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

        int type = getPainceListTypeVaule();
        // The offset is the count already held, so after 10 rows the next call asks from offset
        // 10.
        mReqHandler = APIRestClient.getPanicOrderList(mContext, type,
                securityKey, mOrderlist.size(), Long.toString(UserInfoOperation.getInstance().getUserId()),
                getPaidOrderInfoAHRHandler);
    }

    /**
     * Handles paged responses for regular tabs; the parsed UserOrders goes to onCommonSuccess,
     * while a null body is routed to this handler's own onFailure so the error view still appears.
     */
    private AsyncHttpResponseHandler mNormalHandler = new NCustomObjectHttpResponseHandler<UserOrders>(
            UserOrders.class) {

        @Override
        public void onStart() {
            super.onStart();
            // Marks loading before the first callback so a second scroll event cannot start a
            // duplicate request; on page 1 the full-screen loading view shows, on later pages the
            // footer gets status 1.
            isLoading = true;
            if (mCurrentPagerIndex == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                if (mFooterView != null) {
                    mFooterView.setStatus(1);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onSuccess(int statusCode, String responseString, boolean success, int code, String message,
                              UserOrders response) {
            // A detached fragment has no usable views, so the response is dropped.
            if (PaidOrderFragment.this.isDetached()) {
                return;
            }

            if (response != null) {
                onCommonSuccess(response);
            } else {
                onFailure(statusCode, responseString, code, message);
            }

            // For tabs 0 and 2 an EventBus event reports whether this page had any orders, tagged
            // "orgEdtbtnColor" when it did and "grayEdtbtnColor" when it did not; the posted value
            // is just mOrderType.
            if (response != null && response.getOrders() != null && response.getOrders().size() > 0) {
                if (mOrderType == 0 || mOrderType == 2) {
                    EventBus.getDefault().post(Integer.parseInt(mOrderType + ""), "orgEdtbtnColor");
                }
            } else {
                if (mOrderType == 0 || mOrderType == 2) {
                    EventBus.getDefault().post(Integer.parseInt(mOrderType + ""), "grayEdtbtnColor");
                }
            }
        }

        ;


        // Returns when the fragment is no longer attached, since its views and resources are
        // unavailable.
        @Override
        public void onFailure(int statusCode, String responseString, int code, String message) {
            if (PaidOrderFragment.this.getActivity() == null || !PaidOrderFragment.this.isAdded()) {
                return;
            }
            // A first-page failure replaces the list with the network error view, whose click
            // retries through onClick; a later-page failure only sets footer status 4 and keeps
            // the rows already loaded.
            if (mCurrentPagerIndex == 1) {
                mLoadingView.setVisibility(View.GONE);
                mEmptyViews.setVisibility(View.GONE);
                mNetworkErrorViews.setVisibility(View.VISIBLE);
                if (centerActivityListener != null) {
                    centerActivityListener.setBottomTextColor(getResources().getColor(R.color.t2_50));
                }
            } else {
                if (mFooterView != null) {
                    mFooterView.setStatus(4);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }
        }

        ;

        // Runs after success or failure, reopening the paged load path.
        @Override
        public void onFinish() {
            isLoading = false;
        }
    };

    /**
     * Shared success path for every load and refresh: appends orders, works out whether loading is
     * finished, manages the footer and scroll listener, and advances the page counter. Callers
     * that want a fresh list must clear mOrderlist and set mCurrentPagerIndex to 1 first.
     */
    protected void onCommonSuccess(UserOrders response) {
        mAmountCount = response.getCount();
        if (response.getOrders() != null) {
            // Any non-empty page tells a batch host that its number changed, passing -1 and false.
            if(mBatchActivity!=null && response.getOrders().size()>0) {
                mBatchActivity.onNumberChanged(-1, false);
            }
            mOrderlist.addAll(response.getOrders());
        }
        mAdapter.notifyDataSetChanged();

        // Completion needs the sizes to match exactly; for example a total of 25 with pages of 10,
        // 10 and 5 sets loadFinish on the third page.
        if (mOrderlist.size() == mAmountCount) {
            loadFinish = true;
        }

        if (mCurrentPagerIndex == 1) {
            // The footer and scroll-driven loading are set up only on a first page with rows and a
            // total above 10, and only once, because mFooterView stays set; with a total of 10 or
            // less the list never pages.
            if (mOrderlist.size() != 0 && response.getCount() > 10 && mFooterView == null) {
                mFooterView = new LoadMoreFtView(mContext);
                mFooterView.setVisibility(View.GONE);
                mFooterView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
                    @Override
                    public void loadDataAgain() {
                        if (getPanicOrOrder()) {
                            getPanicOrderList();
                        } else {
                            getOrdersData();
                        }
                    }
                });
                mListView.addFooterView(mFooterView);
                mListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
                    @Override
                    public void loadAction() {
                        // Scrolling to the end loads again only while rows are missing; with 20 of
                        // 25 loaded it requests offset 20.
                        if (mOrderlist.size() < mAmountCount) {
                            if (getPanicOrOrder()) {
                                getPanicOrderList();
                            } else {
                                getOrdersData();
                            }
                        }
                    }
                }));
            }
        } else {
            // On a later page that completes the list, the footer and the scroll listener are
            // removed so no more requests fire.
            if (mOrderlist.size() >= mAmountCount && mFooterView != null) {
                mListView.removeFooterView(mFooterView);
                mListView.setOnScrollListener(null);
                mFooterView = null;
            }
        }


        // On page 1 the loading and error views are hidden, and the footer gets status 2 only when
        // more rows remain; a later page that leaves rows missing also gets status 2.
        if (mCurrentPagerIndex == 1) {
            mLoadingView.setVisibility(View.GONE);
            mNetworkErrorViews.setVisibility(View.GONE);
            //对于只有一页的情况下，不做加载操作
            if (mFooterView != null && mOrderlist.size() < mAmountCount) {
                mFooterView.setStatus(2);
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFooterView != null && mOrderlist.size() >= mAmountCount) {
                mFooterView.setStatus(3);
                mFooterView.setVisibility(View.VISIBLE);
            } else if (mFooterView != null && mOrderlist.size() < mAmountCount) {
                mFooterView.setStatus(2);
                mFooterView.setVisibility(View.VISIBLE);
            }
        }

        // Advancing past 1 makes later responses take the "next page" branches above.
        mCurrentPagerIndex = mCurrentPagerIndex + 1;
    }

    /**
     * Paged load for regular tabs, guarded by the same flags as getPanicOrderList.
     */
    public void getOrdersData() {
        if (isLoading) {
            return;
        }

        if (loadFinish) {
            return;
        }
        String securityKey = UserInfoOperation.getInstance().getSecurityKey();

        // Clearing only when mCurrentPagerIndex is 1 lets a reset from the receiver or
        // onActivityResult drop old rows before refetching from offset 0.
        if (mOrderType == 1 || mOrderType == 0 || mOrderType == 2 || mOrderType == 5) {
            if (mCurrentPagerIndex == 1) {
                mOrderlist.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

        // Uses the translated server type and the current list size as offset; the result goes to
        // mNormalHandler.
        mReqHandler = APIRestClient.getOrderList(mContext,
                securityKey, mOrderlist.size(), getCommonOrderType(), mNormalHandler);
    }

    public int getOrderType() {
        return mOrderType;
    }

    /**
     * Any exception from the adapter is caught and printed, so callers never see a failure here.
     */
    public void setEditable(boolean mEditable) {
        try {
            mAdapter.setEditable(mEditable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Row positions include the header, so each list index is position minus
     * getHeaderViewsCount().
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on footers, whose adjusted index is past the last order, are ignored.
        if (position - mListView.getHeaderViewsCount() >= mOrderlist.size()) {
            return;
        }
        // In edit mode a click goes to the adapter to toggle selection instead of opening a detail
        // screen.
        if (mBatchActivity != null && mBatchActivity.isEdit()) {
            // edit mode
            int pos = position - mListView.getHeaderViewsCount();
            mAdapter.onItemClick(view, pos);
        } else {
            if (getPanicOrOrder()) {
                Intent intent = new Intent(getActivity(), PanicOrderDetailActivity.class);
                // Panic rows pass the whole order object and the tab type; regular rows below pass
                // only the order number. Both use request code 281, which onActivityResult checks
                // for.
                intent.putExtra("orderinfoitem", mOrderlist.get(position - mListView.getHeaderViewsCount()));
                intent.putExtra("ordertype", mOrderType);
                startActivityForResult(intent, 281);
            } else {
                StatisticsClient.getInstance().onEvent(
                        29L,
                        4L,
                        119L,
                        0L,
                        "");
                Intent intent = new Intent(getActivity(),
                        OrderDetailActivity_v42.class);
                intent.putExtra("orderId", mOrderlist.get(position - mListView.getHeaderViewsCount()).getOrderNo());
                startActivityForResult(intent, 281);
            }

        }
    }

    /**
     * Handles the network error view, the nearby button and the per-row pay button that the
     * adapter wires to this fragment.
     */
    @Override
    public void onClick(View view) {
        int iconId = view.getId();
        switch (iconId) {
            case R.id.empty_badnet:
                // Retrying shows the loading view and reruns the first-page load, since a
                // first-page failure left mCurrentPagerIndex at 1.
                mLoadingView.setVisibility(View.VISIBLE);
                if (getPanicOrOrder()) {
                    getPanicOrderList();
                } else {
                    getOrdersData();
                }
                break;
            case R.id.tonearby:
                MyNearbyProductsActivity_v1.start(mContext);
                break;
            case R.id.order_item_pay_bt:
                Intent evaluteIntent = new Intent(mContext, EvaluateActivity.class);
                // The pay button's tag holds the row's index in mOrderlist.
                UserOrderInfo userOrderInfo = mOrderlist.get((int) view.getTag());
                long packageId = 0;
                // Picks the id of a package whose type is 1; when several match, the last one
                // wins, and with none it stays 0.
                if (userOrderInfo.getPackageData() != null && userOrderInfo.getPackageData().size() > 0) {
                    for (UserOrderInfo.PackageData packageData : userOrderInfo.getPackageData()) {
                        if (1 == packageData.getProductPackageType()) {
                            packageId = packageData.getProductPackageId();
                        }
                    }
                }
                // Panic orders always go to EvaluateActivity with request code 34, so a finished
                // evaluation reloads this tab in onActivityResult.
                if (getPanicOrOrder()) {
                    evaluteIntent.putExtra("orderno", userOrderInfo.getPanicOrderId() + "");
                    evaluteIntent.putExtra("ifPanic", true);
                    startActivityForResult(evaluteIntent, 34);
                } else {
                    // Regular orders branch on the lowercased status code: "expired" opens the
                    // hotel detail, "created" or "payagain" opens payment, and any other status
                    // opens the evaluation screen.
                    if ("expired".equals(userOrderInfo.getOrderStatusCode().toLowerCase())) {   // 已过期
                        HotelDetailActivity.startActivityWithSingleID(mContext, userOrderInfo.getResortId(), -1L, 28L);
                    } else if ("created".equals(userOrderInfo.getOrderStatusCode().toLowerCase())
                            || "payagain".equals(userOrderInfo.getOrderStatusCode().toLowerCase()))
                    {   // 待付款或重新付款
                        StatisticsClient.getInstance().onEvent(
                                29L,
                                4L,
                                121L,
                                0L,
                                "");
                        PaymentActivity.startPaymentActivity(mContext, userOrderInfo.getOrderNo());
                    } else {
                        StatisticsClient.getInstance().onEvent(
                                29L,
                                4L,
                                120L,
                                0L,
                                "");
                        OrderEvaluationActivity_v1.startForResult(getActivity(), userOrderInfo.getResortId(), packageId, userOrderInfo.getOrderId());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads only on a confirmed result: code 281 needs result 257 and a true "isRefresh" extra,
     * while code 34 needs a true "status" extra with no result-code check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 281
                && resultCode == 257 && data != null
                && data.hasExtra("isRefresh")) {
            if (data.getBooleanExtra("isRefresh", false)) {
                refreshList();
            }
        }else if(requestCode ==34 && data != null && data.getBooleanExtra("status",false)){
            // Repeats the steps of refreshList, including the broadcast to related tabs.
            mCurrentPagerIndex = 1;
            loadFinish = false;
            mOrderlist.clear();
            if (getPanicOrOrder()) {
                getPanicOrderList();
            } else {
                getOrdersData();
            }
            mAdapter.notifyDataSetChanged();
            sendBroadcast(mContext, mOrderType);
        }
    }

    /**
     * Drops the first order whose order id equals the argument and redraws the list; mAmountCount
     * is left unchanged.
     */
    public void removeOrder(long orderNo) {
        if (mOrderlist != null) {
            Iterator<UserOrderInfo> iterator = mOrderlist.iterator();
            while (iterator.hasNext()) {
                UserOrderInfo orderInfo = iterator.next();
                if (orderInfo != null && orderInfo.getOrderId() == orderNo) {
                    // The list is changed directly rather than through the iterator, so the break
                    // is needed: calling iterator.next() after this would throw
                    // ConcurrentModificationException.
                    mOrderlist.remove(orderInfo);
                    break;
                }
            }
        }
        if (mAdapter != null) {
            // update notification
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Completes a pull-to-refresh for regular tabs: on code 200 it resets paging, clears the list
     * and replays the first-page path of onCommonSuccess.
     */
    private AsyncHttpResponseHandler refreshCommonOrderHandler = new NCustomObjectHttpResponseHandler<UserOrders>(
            UserOrders.class) {
        @Override
        public void onSuccess(int statusCode, String responseString, boolean success, int code, String message, UserOrders response) {
            // The spinner is stopped first so it ends whatever the outcome.
            mPullToRefreshListView.onRefreshComplete();
            // A non-200 code or a null body keeps the current rows and shows the server message,
            // or the generic network error text when the message is empty.
            if (code == 200 && response != null) {
                mCurrentPagerIndex = 1;
                loadFinish = false;
                mOrderlist.clear();
                mAdapter.notifyDataSetChanged();
                List<UserOrderInfo> userOrderInfoList = response.getOrders();
                if (userOrderInfoList != null) {
                    onCommonSuccess(response);
                    if (response != null && response.getOrders() != null && response.getOrders().size() > 0) {
                        if (mOrderType == 0 || mOrderType == 2) {
                            EventBus.getDefault().post(Integer.parseInt(mOrderType + ""), "orgEdtbtnColor");
                        }
                    } else {
                        if (mOrderType == 0 || mOrderType == 2) {
                            EventBus.getDefault().post(Integer.parseInt(mOrderType + ""), "grayEdtbtnColor");
                        }
                    }
                }
            } else {
                // Falls back to a string resource when the server gives no message.
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                } else {
                    showToast(R.string.network_error_text);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString, int code, String message) {
            mPullToRefreshListView.onRefreshComplete();
            showToast(R.string.network_error_text);
        }
    };

    /**
     * Completes a pull-to-refresh for panic tabs; the success code here is 1000, and panic items
     * are converted into UserOrderInfo rows so the same adapter and onCommonSuccess can be reused.
     */
    private AsyncHttpResponseHandler refreshPanicOrderHandler = new CustomObjectHttpResponseHandler<PanicOrderList>(PanicOrderList.class) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code, String message, PanicOrderList response) {
            mPullToRefreshListView.onRefreshComplete();
            if (code == 1000 && response != null) {
                List<PanicOrderList.PanicOrder> panicOrderList = response.getItems();
                mCurrentPagerIndex = 1;
                loadFinish = false;
                mOrderlist.clear();
                mAdapter.notifyDataSetChanged();
                if (panicOrderList != null) {
                    UserOrders orders = new UserOrders();
                    List<UserOrderInfo> userOrderInfos = new ArrayList<UserOrderInfo>();
                    // With a count of 0 the items are skipped and an empty order list is passed
                    // on, which still ends the refresh with an empty tab.
                    if (response.getCount() != 0) {
                        for (PanicOrderList.PanicOrder panicOrder : panicOrderList) {
                            UserOrderInfo orderinfo = new UserOrderInfo();
                            PanicOrderList.wrapPanicOrderTUserOrderInfo(panicOrder, orderinfo);
                            userOrderInfos.add(orderinfo);
                        }
                    }

                    orders.setOrders(userOrderInfos);
                    orders.setCount(response.getCount());
                    // A non-empty result sets the panic host's bottom text color; an empty one
                    // calls onActionFinish instead.
                    if (orders != null && orders.getOrders() != null && orders.getOrders().size() > 0) {
                        if (panicActivityListener != null) {
                            panicActivityListener.setBottomTextColor(getResources().getColor(
                                    R.color.cm_50));
                        }
                    } else {
                        if (panicActivityListener != null) {
                            panicActivityListener.onActionFinish();
                        }
                    }
                    // Runs with mCurrentPagerIndex already reset to 1, so the footer is rebuilt as
                    // for a first load.
                    onCommonSuccess(orders);
                }
            } else {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                } else {
                    showToast(R.string.network_error_text);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mPullToRefreshListView.onRefreshComplete();
            showToast(R.string.network_error_text);
        }
    };

    /**
     * Paged handler for panic tabs; it receives raw text and parses it itself, then follows the
     * same first-page and later-page view rules as mNormalHandler.
     */
    private AsyncHttpResponseHandler getPaidOrderInfoAHRHandler = new TextHttpResponseHandler() {

        @Override
        public void onStart() {
            isLoading = true;
            if (mCurrentPagerIndex == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                if (mFooterView != null) {
                    mFooterView.setStatus(1);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // An empty body does nothing beyond onFinish clearing isLoading.
            if (!TextUtils.isEmpty(response)) {
                if (getPanicOrOrder()) {
                    onPanicOrderSuccess(response);
                }
            }
        }

        // Converts a ResponseInfo wrapper with code 1000 into UserOrders and hands it to
        // onCommonSuccess; any other outcome goes to this handler's failure path.
        private void onPanicOrderSuccess(String response) {
            UserOrders orders = null;
            boolean isError = false;
            Gson gs = new Gson();
            TypeToken<ResponseInfo<PanicOrderList>> vroom = new TypeToken<ResponseInfo<PanicOrderList>>(){};
            ResponseInfo<PanicOrderList> result = null;
            // Gson parse errors are swallowed, leaving result null so the else branch reports a
            // failure.
            try {
                result = gs.fromJson(response, vroom.getType());
            }catch (JsonSyntaxException ex){
            }catch (JsonParseException ex){
            }
            // A count of 0 leaves the list empty, as in the refresh handler.
            if (result != null && result.getCode() == 1000) {
                PanicOrderList panicOrderList = result.getContent();
                        List<UserOrderInfo> userOrderInfos = new ArrayList<UserOrderInfo>();
                        if (panicOrderList.getCount() != 0) {
                            for (PanicOrderList.PanicOrder panicOrder : panicOrderList.getItems()) {
                                UserOrderInfo orderinfo = new UserOrderInfo();
                                PanicOrderList.wrapPanicOrderTUserOrderInfo(panicOrder, orderinfo);
                                userOrderInfos.add(orderinfo);
                            }
                        }

                        if (!isError) {
                            orders = new UserOrders();
                            orders.setOrders(userOrderInfos);
                            orders.setCount(panicOrderList.getCount());
                        }

                if (orders != null && orders.getOrders() != null && orders.getOrders().size() > 0) {
                    if (panicActivityListener != null) {
                        panicActivityListener.setBottomTextColor(getResources().getColor(R.color.cm_50));
                    }
                } else {
                    if (panicActivityListener != null) {
                        panicActivityListener.onActionFinish();
                    }
                }
                onCommonSuccess(orders);
            } else {
                // Reuses the failure handler with status 500 so a bad body shows the same error
                // view or footer status as a network error.
                onFailure(500, null, response, null);
            }

        }

        ;

        @Override
        public void onFinish() {
            isLoading = false;
        }

        // A first-page failure hides the loading and empty views and shows the network error view;
        // a later-page failure sets footer status 4.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (mCurrentPagerIndex == 1) {
                mLoadingView.setVisibility(View.GONE);
                mEmptyViews.setVisibility(View.GONE);
                mNetworkErrorViews.setVisibility(View.VISIBLE);
            } else {
                if (mFooterView != null) {
                    mFooterView.setStatus(4);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Implemented by the panic center host, which is told when a panic list comes back empty and
     * is given a text color when it has rows.
     */
    public interface PanicCenterActivityListener {
        void onActionFinish();

        void setBottomTextColor(int color);
    }

    /**
     * Implemented by the order center host, which gets a text color when a regular first page
     * fails.
     */
    public interface OrderCenterActivityListener {
        void setBottomTextColor(int color);
    }

    private OrderCenterActivityListener centerActivityListener;
    private PanicCenterActivityListener panicActivityListener;

    public void setCenterActivityListener(OrderCenterActivityListener centerActivityListener) {
        this.centerActivityListener = centerActivityListener;
    }

    public void setPanicActivityListener(PanicCenterActivityListener panicActivityListener) {
        this.panicActivityListener = panicActivityListener;
    }

    /**
     * Reloads this tab when a broadcast lists its type, unless a paged load is already running, in
     * which case the broadcast is dropped.
     */
    private class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int[] orderTypes = intent.getIntArrayExtra(KEY_TYPES);
            for (int i = 0; i < orderTypes.length; i++) {
                int orderType = orderTypes[i];
                // Resetting the page index is enough, because both load methods clear the list
                // when the index is 1; the loop stops at the first match.
                if (orderType == mOrderType) {
                    if (getPanicOrOrder()) {
                        if (!isLoading) {
                            mCurrentPagerIndex = 1;
                            loadFinish = false;
                            getPanicOrderList();
                        }
                    } else {
                        if (!isLoading) {
                            mCurrentPagerIndex = 1;
                            loadFinish = false;
                            getOrdersData();

                        }
                    }
                    break;
                }
            }
        }

    }

    /**
     * Types 3, 4, 6 and 7 are panic tabs; every branch between the two request paths depends on
     * this check.
     */
    private boolean getPanicOrOrder() {
        return mOrderType == 4 || mOrderType == 7 || mOrderType == 6 || mOrderType == 3;
    }

}
