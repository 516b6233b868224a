/*
 * Abstract paged product list screen. onCreate builds the views, lets the subclass fill ReqParams
 * through init together with the sort options from initSortList, then requests the first page.
 * loadData picks an endpoint by ifFromAround: getProductList returns ProductInfo_V42 with a total
 * record count, and getSearchList returns CircumData items that are converted to ProductData. Both
 * response handlers share mPageIndex (the next page to request), mListSights (the list the adapter
 * shows), isLoadding (set in onStart, cleared in onFinish), isNoMore and amount. Scrolling to the
 * middle or the last item fetches the next page, and pull-to-refresh starts again from page 1.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.CircumData;
import com.sollavex.app.entity.Sort;
import com.sollavex.app.home.view.adapter.RecommendAdapter;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.LocationInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SortDropView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseProductListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView title;
    private PullToRefreshListView mPullToRefreshListView;
    protected RecommendAdapter mAdapter;
    /**
     * Created before init so the subclass can set type, sort, propertyId and tagId before the
     * first request.
     */
    private ReqParams mReqParams;
    private Context mCtx;
    private ListView mListView;
    private View badnet, nodata;
    private View emptyView;
    protected SortDropView mSortLayout;
    private ImageView mSortImage;
    private LoadMoreFtView footView;
    // 周边逻辑内容
    protected static final String EXTRA_FROMAROUND = "fromAround";
    protected static final String EXTRA_PROPERTYID = "propertyId";
    protected static final String EXTRA_CITYCODE = "cityCode";
    protected static final String EXTRA_TITLE = "title";
    private String cityCode;
    private String cityNameIntent;
    public boolean ifFromAround;
    /**
     * Page numbering starts at 1. Only a successful response advances it, so after a failure a
     * retry asks for the same page again.
     */
    private int mPageIndex = 1;
    private List<ProductInfo_V42.ProductData> mListSights = new ArrayList<ProductInfo_V42.ProductData>();
    /**
     * Total reported by getProductList. It stays 0 until the first success and is never set in
     * around mode.
     */
    private int amount = 0;
    /**
     * Set by nodata when a later page comes back empty, which stops further scroll loads.
     * initState clears it.
     */
    private boolean isNoMore = false;
    private boolean isLoadding = false;

    /**
     * Lets badnet skip the network toast on the first failure only; later failures show it.
     * Successes do not reset it.
     */
    private boolean isFirstLoaded = true;

    /** 是否忽略城市名称，忽略时以空城市名加载数据 */
    protected boolean mIgnoreCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, init and loadData so the first request already honours it.
        mIgnoreCityName=getIntent().getBooleanExtra("ignore_cityname", false);
        setContentView(R.layout.activity_base_product_list);
        mCtx = this;
        mReqParams = new ReqParams();
        // The views must exist before init, which may touch mSortLayout, and before loadData,
        // whose handlers update them.
        initViews();
        init(mReqParams, initSortList());
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YcfLocationClient.getInstance().updateLocation();
    }

    /**
     * Subclasses fill reqParams here. In around mode sort must hold an integer string, because
     * loadData passes it to Integer.parseInt, which throws NumberFormatException otherwise.
     */
    protected abstract void init(ReqParams reqParams, List<Sort> sorts);

    private void initViews() {
    	// The title bar's share button is reused as the toggle for the sort drop-down.
    	mSortImage = (ImageView) findViewById(R.id.bt_share);
    	mSortImage.setVisibility(View.VISIBLE);
    	mSortImage.setImageResource(R.drawable.nav_bar_sequence_icon);
        mSortLayout = (SortDropView) findViewById(R.id.layout_sort);
        mSortLayout.setCallBack(new SortDropView.CallBack() {

            @Override
            public void onShow() {
                mSortImage.setImageResource(R.drawable.nav_bar_sequence_icon);
            }

            @Override
            public void onHide() {
                mSortImage.setImageResource(R.drawable.nav_bar_sequence_icon);
            }
        });

        mSortImage.setOnClickListener(this);
        // The title extra is also sent as the city name in around-mode searches. A non-empty
        // cateName from getProductList can replace the shown title later.
        cityNameIntent = getIntent().getStringExtra(EXTRA_TITLE);
        title = (TextView) findViewById(R.id.text_title);
        title.setText(cityNameIntent);

        ifFromAround = getIntent().getBooleanExtra(EXTRA_FROMAROUND, false);
        cityCode = getIntent().getStringExtra(EXTRA_CITYCODE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.productlist);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                toRefreshData();
            }
        });

        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted so the position maps to an index in mListSights. With
                // one header, position 1 becomes index 0. The footer's position maps to
                // mListSights.size() and is ignored, like any other out-of-range index.
                int index = position - mListView.getHeaderViewsCount();
                if (index < 0 || index >= mListSights.size()) {
                    return;
                }
                HotelDetailActivity.startActivityWithProduct(BaseProductListActivity.this, mListSights.get(index), 9L);
            }
        });
        // Prefetches when the middle item becomes visible. In normal mode more items are requested
        // only while the loaded count is below amount: with amount 45 and 20 loaded it fetches,
        // with 45 loaded it stops. Around mode has no total and relies on isNoMore alone.
        mPullToRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
            @Override
            public void onMiddleVisible() {
                if (!ifFromAround) {
                    if (mListSights.size() < amount && !isNoMore && !isLoadding) {
                        loadData();
                    }
                } else {
                    if (!isNoMore && !isLoadding) {
                        loadData();
                    }
                }
            }
        });

        // Same guard as the middle-item listener, so whichever listener fires first while no
        // request is running starts the load.
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                YcfLog.d("\u6eda\u52a8\u5230\u4e86\u5e95\u90e8\u4e86");
                if (!ifFromAround) {
                    if (mListSights.size() < amount && !isNoMore && !(isLoadding)) {
                        loadData();
                    }
                } else {
                    if (!isNoMore && !(isLoadding)) {
                        loadData();
                    }
                }
            }
        });
        // 设置无分割线
        mListView.setDivider(null);


        emptyView = findViewById(R.id.loading_view);

        // The loading view acts as the list's empty view, so it shows whenever the list has no
        // rows.
        mListView.setEmptyView(emptyView);

        nodata = findViewById(R.id.no_data);

        badnet = findViewById(R.id.empty_badnet);
        // Tapping the error view retries from page 1 (see onClick).
        badnet.setOnClickListener(this);
        TextView emptyText = (TextView) findViewById(R.id.emptyText);
        emptyText.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");

        footView = new LoadMoreFtView(this);
        footView.setStatus(1);

        // Retries the current page. mPageIndex was not advanced by the failed request.
        footView.setmLoadagain(new LoadMoreFtView.LoadAgain() {

            @Override
            public void loadDataAgain() {
                loadData();
            }
        });
        // The footer is added here, before any adapter is set in the response handlers, which
        // older ListView versions require. It stays hidden until a later page starts loading.
        mListView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);

    }

    private void loadData() {
        // Does nothing while a request is running. isLoadding is set in the handler's onStart, not
        // here.
        if (!isLoadding) {
            YcfLocationClient.getInstance().updateLocation();
            double latitude = LocationInfoOperation.getInstance().getLat();
            double longitude = LocationInfoOperation.getInstance().getLng();
            String cityName;
            // With mIgnoreCityName the request is sent with an empty city name.
            if (mIgnoreCityName) {
                cityName = "";
            } else {
                cityName = CityInfoOperation.getInstance().getCurrentCityName();
            }
            if (!ifFromAround) {
                // Numbers are sent as strings, so an unset propertyId or tagId goes out as "0" and
                // the coordinates as Double.toString text.
                APIRestClient.getProductList(this, mPageIndex, mReqParams.sort, mReqParams.propertyId + "", longitude + "", latitude + "",mReqParams.tagId+"",cityName, "", mReqParams.type, mGetProductListResponse);
            } else {
                // Around mode needs LocationInfoOperation.getLocInfo() to be non-null to read
                // province and city.
                APIRestClient.getSearchList(this, cityCode, cityNameIntent, "", "", "", "", "", "", Integer.parseInt(mReqParams.sort), latitude, longitude, LocationInfoOperation.getInstance().getLocInfo().getProvince(), LocationInfoOperation.getInstance().getLocInfo().getCity(), mPageIndex, this.mGetAroundProductResponse);
            }
        }
    }

    /**
     * Shows the footer in its end-of-list state.
     */
    private void setFinishView() {
        footView.setStatus(8);
        footView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs before mPageIndex++, so mPageIndex is the page just requested. An empty first page
     * shows the no-data view. An empty later page after existing rows switches the footer to its
     * end state and sets isNoMore. Other combinations change nothing.
     */
    private void nodata() {
        if (mPageIndex == 1 && !isNotEmptyListView()) {
            nodata.setVisibility(View.VISIBLE);
        } else {
            if (mPageIndex != 1 && isNotEmptyListView()) {
                footView.setStatus(8);
                isNoMore = true;
            }
        }
    }

    /**
     * With no rows the full-screen retry view appears. With rows on a later page the footer
     * switches to status 4, whose retry calls loadData again.
     */
    private void badnet() {
        if (!isNotEmptyListView()) {
            badnet.setVisibility(View.VISIBLE);
        } else {
            if (mPageIndex != 1)
                footView.setStatus(4);
        }
        if(!isFirstLoaded){
        	Toast.makeText(this,"\u7f51\u7edc\u4e0d\u4f73",Toast.LENGTH_SHORT).show();
        }
        isFirstLoaded = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.bt_share: {
                // Ignored while a request runs, so the sort cannot change mid-load.
                if (isLoadding)
                    return;
                if (mSortLayout.isShowing()) {
                    mSortLayout.hide();
                } else {
                    mSortLayout.show();
                }
            }
            break;
            case R.id.empty_badnet:
                badnet.setVisibility(View.GONE);
                // Retries from page 1. isNoMore is left unchanged here.
                mPageIndex = 1;
                loadData();
                break;

            default:
                break;
        }
    }

    private boolean isNotEmptyListView() {
        // True only when the adapter exists and at least one item is loaded.
        return (mListSights.size() == 0 || mAdapter == null) ? false : true;
    }

    // 将页数置为第一页，数据标为可滑动，设定ListView滚到最顶端
    private void initState() {
        mPageIndex = 1;
        isNoMore = false;
        setListViewToTop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sort drop-down; otherwise it makes sure MainTabActivity exists
        // when this is the task's only activity, then finishes.
        if (mSortLayout.isShowing()) {
            mSortLayout.hide();
        } else {
            startMyTabActivity();
            finish();
        }

    }

    /**
     * Same check as backForAloneInStack in the base class, but without finishing; onBackPressed
     * finishes afterwards.
     */
    private void startMyTabActivity() {
        if (OsUtils.getActivityStackCount(this) == 1) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Only read or written through the two accessors below, for subclasses to use.
     */
    private int mCurrentPosition = 0;

    protected int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * Default sort options with ids 0 to 3 and one-letter sort codes. Subclasses may override it;
     * the list is passed to init.
     */
    protected List<Sort> initSortList() {
        List<Sort> mSorts = new ArrayList<Sort>();
        Sort sort1 = new Sort();
        sort1.setId(0);
        sort1.setName("\u63a8\u8350\u6392\u5e8f");
        sort1.setSort("n");
        mSorts.add(sort1);
        Sort sort2 = new Sort();
        sort2.setId(1);
        sort2.setName("\u4ef7\u683c\u6700\u4f4e");
        sort2.setSort("p");
        mSorts.add(sort2);
        Sort sort3 = new Sort();
        sort3.setId(2);
        sort3.setName("\u9500\u91cf\u4f18\u5148");
        sort3.setSort("s");
        mSorts.add(sort3);
        Sort sort4 = new Sort();
        sort4.setId(3);
        sort4.setName("\u79bb\u6211\u6700\u8fd1");
        sort4.setSort("d");
        mSorts.add(sort4);
        return mSorts;
    }

    /**
     * Old rows stay visible until the page-1 response clears mListSights.
     */
    private void toRefreshData() {
        initState();
        loadData();
    }

    protected void pullToRefreshData() {
        // Reloads only when nothing is shown; otherwise it just calls setRefreshing(false) on the
        // widget.
        if (mAdapter == null || mListSights.size() == 0) {
            toRefreshData();
        } else {
            mPullToRefreshListView.setRefreshing(false);
        }
    }

    /**
     * Around-mode handler. Each CircumData is copied into a new ProductData through
     * wrap2ProductData. Every success advances mPageIndex: if page 2 returns no items, the footer
     * shows its end state, isNoMore becomes true and mPageIndex becomes 3.
     */
    private AsyncHttpResponseHandler mGetAroundProductResponse = new CustomArrayHttpResponseHandler<CircumData>(CircumData.class) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code, String message, List<CircumData> result) {
            if (result != null) {
                if (result.size() != 0) {
                    if (mPageIndex == 1) {
                        // Page 1 replaces the earlier results instead of appending to them.
                        mListSights.clear();
                    }
                    for (CircumData sight : result) {
                        ProductInfo_V42.ProductData data = new ProductInfo_V42.ProductData();
                        CircumData.wrap2ProductData(sight, data);
                        mListSights.add(data);
                    }
                    // The adapter is created on the first non-empty page and wraps mListSights
                    // itself, so later pages only need notifyDataSetChanged.
                    if (mAdapter == null) {
                        mAdapter = new RecommendAdapter(mCtx, mListSights);
                        mAdapter.setType(0);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (result.size() == 0) {
                    setFinishView();
                    nodata();
                }
            } else {
                nodata();
            }
            mPageIndex++;

        }

        @Override
        public void onStart() {
            // Marks the request as running and hides both error views. Page 1 with no rows shows
            // the loading view; a later page with rows shows the footer's loading state.
            isLoadding = true;
            badnet.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (mPageIndex == 1 && !isNotEmptyListView()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (mPageIndex != 1 && isNotEmptyListView()) {
                    footView.setVisibility(View.VISIBLE);
                    footView.setStatus(1);
                }
            }
        }

        @Override
        public void onFinish() {
            // Clears the loading guard. When the list is still empty it also hides the loading
            // view so that only the no-data or error view remains. The pull-to-refresh spinner is
            // completed in both branches.
            isLoadding = false;
            if (isNotEmptyListView()) {
                mPullToRefreshListView.onRefreshComplete();
            } else {
                emptyView.setVisibility(View.GONE);
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            badnet();
        }

    };

    /**
     * The SuppressLint annotation covers the MotionEvent obtained below.
     */
    @SuppressLint("Recycle")
    public void setListViewToTop() {

        if (mAdapter != null && mListView != null) {
            long now = SystemClock.uptimeMillis();

            // A synthetic ACTION_CANCEL makes the list abandon any touch gesture in progress
            // before it jumps to the first row.
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            mListView.dispatchTouchEvent(cancelEvent);
            mListView.setSelection(0);
        }
    }

    /**
     * Normal-mode handler. amount takes the server's record count on every success.
     */
    private AsyncHttpResponseHandler mGetProductListResponse = new NCustomObjectHttpResponseHandler<ProductInfo_V42>(ProductInfo_V42.class) {

        @Override
        public void onFailure(int statusCode, String response, int code, String message) {
            badnet();
        }

        @Override
        public void onSuccess(int statusCode, String rawJsonResponse, boolean requestStatus, int code, String message, ProductInfo_V42 data) {
            if (null != data) {
                if (!TextUtils.isEmpty(data.getCateName())) {
                    title.setText(data.getCateName());
                }
                // An amount of 0 or an empty page counts as no data; otherwise the items are
                // appended, and page 1 first clears the old ones.
                amount = data.getRecordCount();
                if (amount == 0 || data.getProductData().size() == 0) {
                    nodata();
                } else {
                    if (mPageIndex == 1) {
                        mListSights.clear();
                    }
                    mListSights.addAll(data.getProductData());
                    if (mAdapter == null) {
                        mAdapter = new RecommendAdapter(mCtx,mListSights);
                        mAdapter.setType(0);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The end of the list is reached when the loaded count equals amount or the page
                // is empty. With amount 45 and pages of 20 rows, the list holds 45 after page 3,
                // so the footer switches to its end state.
                if (mListSights.size() == amount || data.getProductData().size() == 0) {
                    setFinishView();
                }
            } else {
                nodata();
            }
            mPageIndex++;
        }

        @Override
        public void onFinish() {
            isLoadding = false;
            if (isNotEmptyListView()) {
                mPullToRefreshListView.onRefreshComplete();
            } else {
                emptyView.setVisibility(View.GONE);
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onStart() {
            // Same start handling as the around-mode handler.
            isLoadding = true;
            badnet.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (mPageIndex == 1 && !isNotEmptyListView()) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (mPageIndex != 1 && isNotEmptyListView()) {
                footView.setVisibility(View.VISIBLE);
                footView.setStatus(1);
            }
        }

    };

    /**
     * Request settings that the subclass fills in init. type and sort are sent as they are, and
     * the int fields are converted to strings.
     */
    public static class ReqParams {
        public String type;
        public String sort;
        public int propertyId,tagId;
    }
}
