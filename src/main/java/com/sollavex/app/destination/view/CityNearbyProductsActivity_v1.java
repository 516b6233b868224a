/*
 * Shows a city's nearby-product list. A selector bar for sorting, category and filters feeds its
 * choices to a presenter. The presenter answers through an INearbyProductsView callback, which
 * switches between the loading, error, location-error, empty and list views. initView wires the
 * views, and its listeners call mPresenter only when they fire, after initPresenters has set it.
 * Each query gets a fresh empty adapter in onShowTotalResultCount, and each page is appended in
 * onShowResultPage. Pull-to-refresh, reaching the middle of the list and the footer's retry drive
 * refresh and loadMore.
 */
package com.sollavex.app.destination.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.destination.presenter.CityNearbyProductsPresenterImpl;
import com.sollavex.app.destination.presenter.INearbyProductsPresenter;
import com.sollavex.app.destination.view.adapter.CityNearbyProductAdapter_V42;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SelectorViewCombo_v1;
import com.sollavex.app.widget.SelectorViewController_v1;
import com.sollavex.app.widget.SelectorViewFilter_v1;
import com.sollavex.model.entity.SelectorCategoryTag;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市附近商品列表页
 */
public final class CityNearbyProductsActivity_v1 extends BaseFragmentActivity {

    private static final String EXTRA_CITY_NAME = "city_name";
    private static final String EXTRA_CITY_CODE = "city_code";
    private static final String EXTRA_PAGEID = "pageid";

    /**
     * Puts the city name, city code and page id into intent extras. initView reads the name and
     * page id, and initPresenters reads the code and name; a missing page id becomes 0L.
     */
    public static void start(Context mCtx, String cityName, String cityCode, long pageid) {
        Intent it = new Intent(mCtx, CityNearbyProductsActivity_v1.class);
        it.putExtra(EXTRA_CITY_NAME, cityName);
        it.putExtra(EXTRA_CITY_CODE, cityCode);
        it.putExtra(EXTRA_PAGEID, pageid);
        mCtx.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView has to run first, because resetPresenter inside initPresenters reads
        // mSelectorViewController, which initView creates.
        initView();
        initPresenters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the presenter's callback before destroying it, so the presenter no longer holds
        // this activity's view callback once the activity is gone.
        mSelectorViewController.trash();
        mPresenter.setCallback(null);
        mPresenter.onDestroy();
    }

    /**
     * The selector bar. resetPresenter reads its sorting, category and filter state, and
     * onShowNoneResult reads it again to pick the empty-state view.
     */
    private SelectorViewController_v1 mSelectorViewController;

    private INearbyProductsPresenter mPresenter;

    private View mNoneResultViewDef;
    private View mNoneResultViewWithFilters;
    private View mReLoadingView;
    private View mReloadErrorView;
    private View mLocationErrorView;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;

    /**
     * Stays null until onShowTotalResultCount builds it. The item-click listener and
     * onShowResultPage dereference it, so they depend on that callback having come first.
     */
    private CityNearbyProductAdapter_V42 mAdapter = null;
    private LoadMoreFtView mFootview;

    private void initView() {
        setContentView(R.layout.activity_city_nearby_products_layout_v1);
        RelativeLayout rootV = (RelativeLayout) findViewById(R.id.root_layout);

        {
            mSelectorViewController = new SelectorViewController_v1(rootV, R.id.selector_tab,
                    getIntent().getLongExtra(EXTRA_PAGEID, 0L));
            mSelectorViewController.setCallback(new SelectorViewController_v1.Callback() {
                @Override
                public void onSortingItemSelected(int selIdx, SelectorViewCombo_v1.ComboItem item) {
                    // Each selector change sets one criterion and then calls reload(false). The
                    // error-view taps and the first load call reload(true) instead.
                    mPresenter.setSortingIdx(selIdx);
                    mPresenter.reload(false);
                }

                @Override
                public void onCategoryItemSelected(int selIdx, SelectorViewCombo_v1.ComboItem item) {
                    mPresenter.setCategoryIdx(selIdx);
                    mPresenter.reload(false);
                }

                @Override
                public void onFilterSettingsConfirmed(SelectorViewFilter_v1.FilterSettings settings) {
                    mPresenter.setFilters(settings.isCheckedLijian,
                            settings.isCheckedCoupons,
                            settings.isCheckedOrderToday,
                            settings.minPrice,
                            settings.maxPrice);
                    mPresenter.reload(false);
                }
            });

            // The presenter gets the list index through setSortingIdx, so the order of these four
            // entries fixes the meaning of indices 0 to 3. Index 0 starts out selected.
            ArrayList<SelectorViewCombo_v1.ComboItem> sortingItems =
                    new ArrayList<SelectorViewCombo_v1.ComboItem>(4);
            sortingItems.add(new SelectorViewCombo_v1.ComboItem("推荐排序"));
            sortingItems.add(new SelectorViewCombo_v1.ComboItem("销量优先"));
            sortingItems.add(new SelectorViewCombo_v1.ComboItem("离我最近"));
            sortingItems.add(new SelectorViewCombo_v1.ComboItem("价格最低"));
            mSelectorViewController.setSortingData(sortingItems, 0);

            // Category index i is the tag at position i in TagManager's list, because items are
            // added in list order. Index 0 starts out selected.
            List<SelectorCategoryTag> catTags =
                    TagManager.getInstance().getSelectorCategoryTags();
            ArrayList<SelectorViewCombo_v1.ComboItem> catItems =
                    new ArrayList<SelectorViewCombo_v1.ComboItem>(catTags.size());
            for (SelectorCategoryTag catTag : catTags) {
                catItems.add(new SelectorViewCombo_v1.ComboItem(catTag.getName()));
            }
            mSelectorViewController.setCategoryData(catItems, 0);
        }

        {
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityNearbyProductsActivity_v1.this.finish();
                }
            });

            TextView textViewTitle = (TextView) findViewById(R.id.tv_title);
            textViewTitle.setText(getIntent().getStringExtra(EXTRA_CITY_NAME));
        }

        mNoneResultViewDef = findViewById(R.id.none_result_view_default);
        mNoneResultViewWithFilters = findViewById(R.id.none_result_view_with_filters);
        mReLoadingView = findViewById(R.id.loading_view);
        mReloadErrorView = findViewById(R.id.error_view);
        // Both the error view and the location-error view retry with reload(true), the same call
        // the first load uses.
        mReloadErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reload(true);
            }
        });
        mLocationErrorView = findViewById(R.id.locateview);
        mLocationErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reload(true);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.result_list);
        mPullRefreshListView.mMyflag = true;
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        {
            final Context ctx = this;
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView positions count header views, so they are subtracted. With one
                    // header, position 1 gives index 0. The footer's position gives an index equal
                    // to the data size, which the bounds check rejects.
                    int index = position - mListView.getHeaderViewsCount();
                    if (index < 0 || index >= mAdapter.getDatas().size()) {
                        return;
                    }

                    ProductInfo_V42.ProductData pd = mAdapter.getDatas().get(index);
                    HotelDetailActivity.startActivityWithProduct(ctx, pd, 42L);
                }
            });
        }
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPresenter.refresh();
            }
        });
        // loadMore has two triggers: the list reporting its middle item as visible, and the
        // footer's load-again action.
        mPullRefreshListView.setOnMiddleVisibleListener(
                new PullToRefreshBase.OnMiddleItemVisibleListener() {
                    @Override
                    public void onMiddleVisible() {
                        mPresenter.loadMore();
                    }
                });
        mFootview = new LoadMoreFtView(this);
        mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                mPresenter.loadMore();
            }
        });
        // The footer is added once and reused. Its status is set by the callbacks: 1 when
        // load-more begins, 2 when more pages remain, 3 on the last page (with a text), 4 on a
        // load-more error.
        mListView.addFooterView(mFootview);
    }

    private void initPresenters() {
        Intent it = getIntent();
        mPresenter = new CityNearbyProductsPresenterImpl(this,
                it.getStringExtra(EXTRA_CITY_CODE), it.getStringExtra(EXTRA_CITY_NAME));

        mPresenter.onCreate();

        // Copies the selector's initial sorting, category and filter state into the presenter
        // before the callback is attached and the first reload runs, so the first query matches
        // what the bar shows.
        resetPresenter();

        mPresenter.setCallback(myNearbyProductsViewCallback);
        mPresenter.reload(true);
    }

    private void resetPresenter() {
        mPresenter.setSortingIdx(mSelectorViewController.getSortingIdx());
        mPresenter.setCategoryIdx(mSelectorViewController.getCategoryIdx());

        SelectorViewFilter_v1.FilterSettings s = mSelectorViewController.getFilterSettings();
        mPresenter.setFilters(s.isCheckedLijian, s.isCheckedCoupons, s.isCheckedOrderToday,
                s.minPrice, s.maxPrice);
    }

    /**
     * Built when the activity is constructed, so it already exists when initPresenters hands it to
     * the presenter.
     */
    private final INearbyProductsView myNearbyProductsViewCallback =
            new INearbyProductsView() {
                @Override
                public void onShowToast(String content) {
                    showToast(content);
                }

                @Override
                public void onShowMsgDlg(int style, String title, String msg) {
                }

                @Override
                public void onShowLoadingDlg(String title, String msg) {
                }

                @Override
                public void onHideLoadingDlg() {
                }

                @Override
                public void onShowTotalResultCount(int total, boolean isDistanceResult) {
                    final Context ctx = CityNearbyProductsActivity_v1.this;

                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    mPullRefreshListView.setHistoryTotalItemCount(0);

                    // Replaces any earlier adapter with an empty one, so the results of a new
                    // query never mix with the old ones. isDistanceResult is passed to the
                    // adapter, and the total count is not otherwise used here.
                    mAdapter = new CityNearbyProductAdapter_V42(
                            ctx, new ArrayList<ProductInfo_V42.ProductData>(), false);
                    mAdapter.setDistance(isDistanceResult);
                    mAdapter.setRegionType(1);

                    mListView.setAdapter(mAdapter);
                }

                @Override
                public void onShowResultPage(boolean isFirstPage, boolean isLastPage,
                                             List<ProductInfo_V42.ProductData> datas) {
                    // A null page adds nothing to the list, but the footer status below is still
                    // updated.
                    if (datas != null) {
                        mAdapter.getDatas().addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (isLastPage) {
                        mFootview.setStatus(3);
                        mFootview.setText("没有更多商品了");
                    } else {
                        mFootview.setStatus(2);
                    }
                }

                @Override
                public void onShowNoneResult() {
                    mPullRefreshListView.setVisibility(View.GONE);

                    // Category index 0 always shows the with-filters empty view. For any other
                    // category, the default empty view appears only when the filters are the
                    // defaults. For example, category 2 with default filters gives the default
                    // view, and category 2 with a price range set gives the with-filters view.
                    if (mSelectorViewController.getCategoryIdx() == 0) {
                        mNoneResultViewWithFilters.setVisibility(View.VISIBLE);
                    } else if (mSelectorViewController.isUsingDefaultFilters()) {
                        mNoneResultViewDef.setVisibility(View.VISIBLE);
                    } else {
                        mNoneResultViewWithFilters.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onShowLocationError() {
                    mLocationErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReloadBegin() {
                    // Hides every result and error view and shows only the loading view. The
                    // matching callbacks show the none-result, error or location view again
                    // afterwards. The selector stays disabled until onReloadEnd, so the criteria
                    // cannot change in the middle of a load.
                    mPullRefreshListView.setVisibility(View.GONE);
                    mNoneResultViewDef.setVisibility(View.GONE);
                    mNoneResultViewWithFilters.setVisibility(View.GONE);
                    mReloadErrorView.setVisibility(View.GONE);
                    mLocationErrorView.setVisibility(View.GONE);
                    mReLoadingView.setVisibility(View.VISIBLE);
                    mSelectorViewController.setEnableClick(false);
                }

                @Override
                public void onReloadEnd() {
                    mReLoadingView.setVisibility(View.GONE);
                    mSelectorViewController.setEnableClick(true);
                }

                @Override
                public void onReloadError(String msg) {
                    mReloadErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadMoreBegin() {
                    // Load-more also disables the selector, until onLoadMoreEnd turns it back on.
                    mFootview.setStatus(1);
                    mSelectorViewController.setEnableClick(false);
                }

                @Override
                public void onLoadMoreEnd() {
                    mSelectorViewController.setEnableClick(true);
                }

                @Override
                public void onLoadMoreError(String msg) {
                    mFootview.setStatus(4);
                }

                @Override
                public void onRefreshBegin() {
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                public void onRefreshEnd() {
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onRefreshError(String msg) {
                    // A refresh error only shows a toast. Unlike a reload error, it leaves the
                    // current list visible.
                    showToast(msg);
                }
            };

}
