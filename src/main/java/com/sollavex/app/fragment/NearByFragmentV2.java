/*
 * Shows a paged, pull-to-refresh list of nearby products, filtered by selector tabs for sort mode,
 * city, scenic spot, tags and price. On view creation it asks the server for the selector data and
 * starts a background thread that reads cached products from the DAO. The thread posts them to the
 * UI handler, which fills the list and starts a refresh. A refresh resets the page to 1 and calls
 * loadProducts; its response handler replaces the cache and the list on page 1, appends on later
 * pages and advances the page index. The isNetLoading flag keeps one product request in flight at
 * a time, and the tab view stays disabled until that request finishes.
 */
package com.sollavex.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.adapter.v42.ListViewAllProductAdapter_V42;
import com.sollavex.app.common.ITabControlAble;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.dao.DistanceProductsDao;
import com.sollavex.app.dao.ProductDao_V42;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.entity.SelectorBundle;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.AreaOperator;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SelectorController;
import com.sollavex.app.widget.SelectorTabView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public final class NearByFragmentV2 extends BaseFragment implements ITabControlAble {

    /**
     * Message codes posted with sendEmptyUiMessage and dispatched in handleUiMessage; the three
     * state codes switch between the loading, no-data and bad-network views.
     */
    private static final int MSG_STATE_LODDING = 0x1111;
    private static final int MSG_STATE_NO_DATA = 0x1112;
    private static final int MSG_STATE_NET_FAILD = 0x1113;

    private static final int MSG_ON_REFRESH_COMPLETE = 0x3333;

    private static final int MSG_GET_CACHE = 5;
    private static final int MSG_GETTING_LOCATION = 0x2222;

    /**
     * Key under which the DAO stores and reads this list's cached products; page-1 results replace
     * whatever rows are stored under it.
     */
    private static final String tag = "-";

    private ListView mListView;
    /**
     * Backing list of the adapter, so item positions map to it once the list view's header count
     * is subtracted.
     */
    private ArrayList<ProductInfo_V42.ProductData> mResultDataList = new ArrayList<>();
    private PullToRefreshListView mPullRefreshListView;
    private LoadMoreFtView footview;
    private ListViewAllProductAdapter_V42 mAdapter;
    private Context mContext;
    /**
     * Next page to request: reset to 1 by toRefreshProducts and incremented after every successful
     * response.
     */
    private int mPagerIndex;

    private TextView nodataView;

    private View emptyView;
    private View badNetView;

    private ProductDao_V42 mDao;

    /**
     * Written by the LoadProductFromDB thread and copied into mResultDataList when MSG_GET_CACHE
     * is handled.
     */
    private List<ProductInfo_V42.ProductData> products = new ArrayList<>();

    private String latitude = "";
    private String longitude = "";

    /**
     * Total record count reported by the server; it stays 0 until the first response, so the
     * middle-visible listener loads no extra pages before then.
     */
    private int amount = 0;

    private SelectorController mSelectorController;

    /**
     * True while a request appends a further page, so the footer shows its progress and failure;
     * false for a full refresh, which uses the whole-screen state views.
     */
    private boolean isAdd = false;

    private AreasInfo.Cities mCurrentCity;

    private AreaOperator mAreaOperator;

    private SelectorBundle mSelectorBundle = new SelectorBundle();

    /**
     * Set by the selector callback when the sort mode changes; when true, a pull refresh asks for
     * a location fix before loading.
     */
    private boolean isNeedRequestLocation;

    private SelectorTabView mTabView;

    /**
     * Set in loadProducts and cleared by the response handler, so refresh and load calls made
     * during a request are ignored.
     */
    private boolean isNetLoading;

    private View mLocateView;

    public NearByFragmentV2() {
    }

    public final String TAG = getClass().getSimpleName();

    /**
     * On success it stores the fix and refreshes; on failure it clears the list, ends the pull
     * refresh, re-enables the tabs and shows the locate view instead.
     */
    private YcfLocationClient.MyBDLocationListener mListener = new YcfLocationClient.MyBDLocationListener() {

        @Override
        public void onReceiverLocationSucess(LocationInfo locationInfo) {
            longitude = String.valueOf(locationInfo.getLongitude());
            latitude = String.valueOf(locationInfo.getLatitude());
            Log.d(TAG, "onReceiverLocationSucess locationInfo = " + locationInfo.toString());
            toRefreshProducts();
        }

        @Override
        public void onReceiverLocationFailure() {
            emptyView.setVisibility(View.GONE);
            mResultDataList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            sendEmptyUiMessage(MSG_ON_REFRESH_COMPLETE);
            mTabView.setEnableClick(true);
            mLocateView.setVisibility(View.VISIBLE);
        }
    };

    public static NearByFragmentV2 newInstance() {
        NearByFragmentV2 fragment = new NearByFragmentV2();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDao = new DistanceProductsDao(mContext);
        mAreaOperator = new AreaOperator(mContext);
        // Snapshot of the current area, which isNeedRefresh compares against the stored area on
        // each resume.
        mCurrentCity = mAreaOperator.getAreaReq();
        mSelectorController = new SelectorController(
                getActivity(), mSelectorBundle, mySelectorControllerCallback, 0
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootV = inflater.inflate(R.layout.nearby_fragment_v2_layout, container, false);
        isNeedRequestLocation = false;

        mLocateView = rootV.findViewById(R.id.locateview);

        mPullRefreshListView = (PullToRefreshListView) rootV.findViewById(R.id.productlist);
        mPullRefreshListView.mMyflag = true;

        mListView = mPullRefreshListView.getRefreshableView();

        mListView.setDivider(null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns the list-view position into an index in
                // mResultDataList; the footer is added as not selectable, so clicks on it don't
                // reach this listener.
                ProductInfo_V42.ProductData pd = mResultDataList.get(position - mListView.getHeaderViewsCount());
                HotelDetailActivity.startActivityWithProduct(mContext, pd, 42l);
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "onRefresh requestLocation = " + isNeedRequestLocation);
                if (isNeedRequestLocation) {
                    requestLocationAndRefresh();
                } else {
                    // Selector data is fetched again only when the bundle reports it has none, for
                    // example after the earlier request failed.
                    if (mSelectorBundle.ismDataIsNull()) {
                        APIRestClient.getSceniceAndTags(mContext, mCurrentCity.getName(), mGetSceniceAndTagsResponse);
                    }
                    toRefreshProducts();
                }
            }

        });

        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

            @Override
            public void onMiddleVisible() {
                // load the next page once more results are available
                if (mResultDataList.size() < amount) {
                    // Sets the same footer status that onStart uses for appends; if a request is
                    // already running, loadProducts returns without starting another.
                    footview.setStatus(1);
                    footview.setVisibility(View.VISIBLE);
                    isAdd = true;
                    loadProducts(mPagerIndex);
                }
            }
        });


        nodataView = (TextView) rootV.findViewById(R.id.no_data);
        nodataView.setVisibility(View.GONE);
        emptyView = rootV.findViewById(R.id.loading_view);
        emptyView.setVisibility(View.GONE);
        // The loading view stands in for the list whenever the adapter has no items.
        mListView.setEmptyView(emptyView);

        badNetView = rootV.findViewById(R.id.empty_badnet);
        badNetView.setVisibility(View.GONE);
        badNetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the bad-network view does a full reload: selector data and page 1
                // again.
                isAdd = false;
                APIRestClient.getSceniceAndTags(mContext, mCurrentCity.getName(), mGetSceniceAndTagsResponse);
                toRefreshProducts();
            }
        });

        footview = new LoadMoreFtView(mContext);
        footview.setText("");
        // The footer's retry requests the same page again, because mPagerIndex only advances after
        // a success.
        footview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

            @Override
            public void loadDataAgain() {
                isAdd = true;
                loadProducts(mPagerIndex);
            }
        });
        // Passing false as isSelectable keeps the footer out of item clicks.
        mListView.addFooterView(footview, null, false);

        sendEmptyUiMessage(MSG_GETTING_LOCATION);

        mSelectorController.initViews(rootV);
        mTabView = mSelectorController.getTabView();

        APIRestClient.getSceniceAndTags(mContext, mCurrentCity.getName(), mGetSceniceAndTagsResponse);

        // Cached products appear first; handling MSG_GET_CACHE then starts the network refresh.
        toRefreshProductsAndLoadDb();
        return rootV;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here stops location callbacks from reaching views after the fragment is
        // stopped.
        YcfLocationClient.getInstance().unRegistBDLocationListener(mListener);
    }

    protected void requestLocationAndRefresh() {
        YcfLocationClient.getInstance().requestLocation(mListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a change of the stored area triggers a reload: tabs return to defaults, selector
        // data is refetched for the new city, and the list starts from the cache again.
        if (isNeedRefresh()) {
            mSelectorController.recoverDefaultTabView();
            mCurrentCity = mAreaOperator.getAreaReq();
            APIRestClient.getSceniceAndTags(mContext, mCurrentCity.getName(), mGetSceniceAndTagsResponse);
            setListViewToTop();
            toRefreshProductsAndLoadDb();
        }
    }

    /**
     * Empty parse target for the selector-data handler, whose onSuccess reads only the raw
     * responseString.
     */
    private static final class dummy {
    }


    private final AsyncHttpResponseHandler mGetSceniceAndTagsResponse = new NCustomObjectHttpResponseHandler<dummy>(dummy.class) {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(int statusCode, String responseString, int code, String message) {
            // On failure the selector is emptied and redrawn, so its tabs show no stale choices
            // from another city.
            mSelectorBundle.setData(null);
            mSelectorController.nortifyDataChanged();
        }

        @Override
        public void onSuccess(int statusCode, String responseString, boolean success, int code, String message, dummy response) {
            // The raw response text is parsed by the bundle itself, and the controller then
            // redraws the tabs from it.
            mSelectorBundle.setDataFromAround(responseString);
            mSelectorController.nortifyDataChanged();
        }
    };

    private AsyncHttpResponseHandler mGetProductListResponse = new NCustomObjectHttpResponseHandler<ProductInfo_V42>(ProductInfo_V42.class) {

        @Override
        public void onFailure(int statusCode, String responseString, int code, String message) {
            // A failed append moves the footer to the status its retry callback handles; the state
            // message shows the bad-network view only when the list is empty.
            if (isAdd) {
                footview.setStatus(4);
            }
            sendEmptyUiMessage(MSG_STATE_NET_FAILD);
        }

        @Override
        public void onSuccess(int statusCode, String responseString, boolean success, int code, String message, ProductInfo_V42 response) {
            isNetLoading = false;

            if (response != null) {
                List<ProductInfo_V42.ProductData> datas = response.getProductData();
                // Page 1 replaces both the cached rows, under the same lock the cache-reading
                // thread holds, and the shown list; later pages are only appended.
                if (mPagerIndex == 1) {
                    synchronized (mDao) {
                        mDao.resetData(datas, tag);
                    }
                    mResultDataList.clear();
                }
                mResultDataList.addAll(datas);
                refreshListView();
                // Advanced after a success only, so the next onMiddleVisible asks for the page
                // after the one just added.
                increatePagerIndex();
                amount = response.getRecordCount();
                // Example: a record count of 25 reached after appending pages leaves no further
                // loading; footer status 3 is set because 25 is at least 10, while a single result
                // set of 7 out of 7 hides the footer instead.
                if (amount == 0) {
                    sendEmptyUiMessage(MSG_STATE_NO_DATA);
                } else {
                    if (mResultDataList.size() >= amount) {
                        if (mResultDataList.size() < 10) {
                            footview.setVisibility(View.GONE);
                        } else {
                            footview.setStatus(3);
                        }
                    }
                }
            } else {
                sendEmptyUiMessage(MSG_STATE_NO_DATA);
            }
        }

        @Override
        public void onFinish() {
            // Runs after both success and failure: it clears the in-flight flag, re-enables the
            // tabs, stops the pull indicator and hides the loading view only for full refreshes.
            isNetLoading = false;
            mTabView.setEnableClick(true);
            mPullRefreshListView.onRefreshComplete();
            if (!isAdd) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStart() {
            // Appends show progress in the footer; full refreshes go through the loading state
            // instead.
            if (isAdd) {
                footview.setStatus(1);
            } else {
                sendEmptyUiMessage(MSG_STATE_LODDING);
            }
        }

    };

    /**
     * Every selector change scrolls to the top and calls setRefreshing, which runs the onRefresh
     * listener and reloads page 1; a sort-mode change also records whether a location fix is
     * needed first.
     */
    private final SelectorController.Callback mySelectorControllerCallback = new SelectorController.Callback() {
        @Override
        public void onSortingModeChanged(boolean isNeedRequestLocation) {
            NearByFragmentV2.this.isNeedRequestLocation = isNeedRequestLocation;
            NearByFragmentV2.this.setListViewToTop();
            mPullRefreshListView.setRefreshing(false);
        }

        @Override
        public void onCityChanged() {
            NearByFragmentV2.this.setListViewToTop();
            mPullRefreshListView.setRefreshing(false);
        }

        @Override
        public void onSpotChanged() {
            NearByFragmentV2.this.setListViewToTop();
            mPullRefreshListView.setRefreshing(false);
        }

        @Override
        public void onFilterchanged() {
            NearByFragmentV2.this.setListViewToTop();
            mPullRefreshListView.setRefreshing(false);
        }
    };

    private void refreshListView() {
        // The adapter shows distances only when the sort mode equals "d".
        boolean isDistance = "d".equals(mSelectorBundle.getSortingModeForAround());
        if (mAdapter != null) {
            mAdapter.setDistance(isDistance);
            mAdapter.notifyDataSetChanged();
        } else {
            // The first call creates the adapter over mResultDataList itself, so later changes to
            // that list need only notifyDataSetChanged.
            mAdapter = new ListViewAllProductAdapter_V42(mContext, mResultDataList, isDistance);
            mListView.setAdapter(mAdapter);
        }
    }

    private void toRefreshProducts() {
        // While a request is in flight the whole refresh is dropped, including the page reset.
        if (isNetLoading) {
            return;
        }
        initPagerIndex();
        isAdd = false;
        loadProducts(1);
        // Hides the locate prompt that a failed location fix shows.
        mLocateView.setVisibility(View.GONE);
    }

    public void toRefreshProductsAndLoadDb() {
        // The cache is read on a separate thread and reaches the list through MSG_GET_CACHE on the
        // UI handler.
        new LoadProductFromDB().start();
    }

    public void loadProducts(int pagerIndex) {

        if (isNetLoading) {
            return;
        }
        isNetLoading = true;

        // Tabs stay disabled until onFinish or the location-failure callback, so selector changes
        // can't start a conflicting load.
        mTabView.setEnableClick(false);

        String finalCity = mSelectorBundle.getCityName();

        // "0" when a city was picked in the selector, "1" when falling back to the current area
        String finalProvince;
        if (finalCity != null && finalCity.length() > 0) {
            finalProvince = "0";
        } else {
            finalCity = mCurrentCity.getName();
            finalProvince = "1";
        }

        Log.d(TAG, "loadProducts location =(" + longitude + "," + latitude + ")");

        // Coordinates are always reread from the location client's last fix before the request,
        // replacing any values stored by the listener; the log line above shows the previous
        // values.
        longitude = Double.toString(YcfLocationClient.getInstance().getLocationInfo().getLongitude());
        latitude = Double.toString(YcfLocationClient.getInstance().getLocationInfo().getLatitude());

        // The selector bundle supplies the sort mode, spot, tag filter and price range; the city
        // and province flag come from the branch above.
        APIRestClient.getAroundProductList(mContext, pagerIndex, longitude, latitude,
                mSelectorBundle.getSortingModeForAround(), finalCity, finalProvince,
                mSelectorBundle.getSceniceNameInCity(), mSelectorBundle.getTagFilter(),
                mSelectorBundle.getLowPrice(), mSelectorBundle.getHighPrice(), mGetProductListResponse);
    }

    public void toastT(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Page index updates are synchronized on the fragment instance.
     */
    private synchronized void initPagerIndex() {
        mPagerIndex = 1;
    }

    private synchronized void increatePagerIndex() {
        mPagerIndex += 1;
    }

    @SuppressLint("Recycle")
    @Override
    public void setListViewToTop() {
        // Does nothing until the first page has created the adapter.
        if (mAdapter != null && mListView != null) {
            // cancel any ongoing fling/touch before jumping to the top
            mListView.dispatchTouchEvent(
                    MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL,
                            0, 0, 0)
            );
            mListView.setSelection(0);
        }
    }

    @Override
    public boolean isNeedRefresh() {
        // Compares only city names, so a different area with the same name does not count as a
        // change.
        return !mCurrentCity.getName().equals(this.mAreaOperator.getAreaReq().getName());
    }

    private List<LocationInfo> mLocList = new ArrayList<LocationInfo>();

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_STATE_LODDING:
                nodataView.setVisibility(View.GONE);
                badNetView.setVisibility(View.GONE);
                // The loading view appears only when nothing is shown yet, so a refresh over
                // existing results keeps the list visible.
                if (mAdapter == null || mResultDataList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_STATE_NO_DATA:
                badNetView.setVisibility(View.GONE);
                nodataView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case MSG_STATE_NET_FAILD:
                nodataView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // As with loading, the bad-network view replaces only an empty list; the toast is
                // shown in every case.
                if (mAdapter == null || mResultDataList.size() == 0) {
                    badNetView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(mContext, R.string.network_error_text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_ON_REFRESH_COMPLETE:
                mPullRefreshListView.onRefreshComplete();
                break;

            // Shows the cached products, possibly none, then starts the refresh that fetches page
            // 1 from the network.
            case MSG_GET_CACHE:
                mResultDataList.clear();
                mResultDataList.addAll(products);
                refreshListView();
                mPullRefreshListView.setRefreshing(false);
                break;
        }
    }

    private class LoadProductFromDB extends Thread {
        @Override
        public void run() {
            // Locks on the DAO shared with the page-1 reset in onSuccess, so the read and the
            // replacement of rows under the same tag don't interleave.
            synchronized (mDao) {
                if (!mDao.isEmptyTableByTag(tag)) {
                    products = mDao.queryAllbyTagAndASC(tag);
                } else {
                    products = new ArrayList<ProductInfo_V42.ProductData>();
                }
                sendEmptyUiMessage(MSG_GET_CACHE);
            }
        }
    }

    /**
     * Builds a scrollable column with one white TextView per location, each followed by a dashed
     * separator line, and shows it in an untitled-style alert dialog titled "Location info".
     */
    private void showDialog(List<LocationInfo> dataLs) {
        ScrollView scroller = new ScrollView(mContext);
        scroller.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout container = new LinearLayout(mContext);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        for (LocationInfo info : dataLs) {
            TextView tv = new TextView(mContext);
            tv.setText(info.toString());
            tv.setTextColor(Color.WHITE);
            tv.append("\n------------");
            container.addView(tv);
        }

        scroller.addView(container);

        new AlertDialog.Builder(mContext)
                .setView(scroller)
                .setTitle("Location info")
                .create()
                .show();
    }
}
