/*
 * Shows a pull-to-refresh list of nearby products that can be sorted, narrowed by category and
 * filtered, and hands all loading to an INearbyProductsPresenter. The selector controller's
 * callbacks copy each new choice into the presenter and call reload, and the presenter reports
 * back through the myNearbyProductsViewCallback object, which switches between the list, loading,
 * empty and error views. A reload goes through the total-count callback, which builds a fresh
 * adapter, then page callbacks that append to it. Paging is driven by the list's middle-visible
 * listener and the footer's retry hook, both calling loadMore.
 */
package com.sollavex.app.destination.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.destination.presenter.INearbyProductsPresenter;
import com.sollavex.app.destination.presenter.MyNearbyProductsPresenterImpl;
import com.sollavex.app.destination.view.adapter.MyNearbyProductAdapter_V42;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.SelectorViewCombo_v1;
import com.sollavex.app.widget.SelectorViewController_v1;
import com.sollavex.app.widget.SelectorViewFilter_v1;
import com.sollavex.model.entity.SelectorCategoryTag;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public final class MyNearbyProductsActivity_v1 extends BaseFragmentActivity {

    /**
     * Convenience launcher that starts this screen from any Context with no extras.
     */
    public static void start(Context ctx) {
        Intent i = new Intent(ctx, MyNearbyProductsActivity_v1.class);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initPresenters reads the selector controller's starting
        // indexes and filters, which initView creates.
        initView();
        initPresenters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's callback is cleared before its onDestroy, so the presenter can no longer
        // call into this activity's views.
        mSelectorViewController.trash();
        mPresenter.setCallback(null);
        mPresenter.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_my_nearby_products_layout_v1);

        final RelativeLayout rootV = (RelativeLayout) findViewById(R.id.root_layout);
        // The selector bar is attached to the root layout. Each of its callbacks below passes the
        // new choice to the presenter before reloading, so the reload uses the updated criteria.
        mSelectorViewController = new SelectorViewController_v1(rootV, R.id.selector_tab, 2);
        mSelectorViewController.setCallback(new SelectorViewController_v1.Callback() {

            @Override
            public void onSortingItemSelected(int selIdx, SelectorViewCombo_v1.ComboItem sel) {
                mPresenter.setSortingIdx(selIdx);
                mPresenter.reload(false);
            }

            @Override
            public void onCategoryItemSelected(int selIdx, SelectorViewCombo_v1.ComboItem sel) {
                mPresenter.setCategoryIdx(selIdx);
                mPresenter.reload(false);
            }

            @Override
            public void onFilterSettingsConfirmed(SelectorViewFilter_v1.FilterSettings settings) {
                mPresenter.setFilters(
                        settings.isCheckedLijian, settings.isCheckedCoupons, settings.isCheckedOrderToday, settings.minPrice, settings.maxPrice);
                mPresenter.reload(false);
            }
        });

        // The position of each label in this list is the sorting index the presenter receives
        // through onSortingItemSelected.
        final ArrayList<SelectorViewCombo_v1.ComboItem> sortingItems = new ArrayList<SelectorViewCombo_v1.ComboItem>(4);
        sortingItems.add(new SelectorViewCombo_v1.ComboItem("推荐排序"));
        sortingItems.add(new SelectorViewCombo_v1.ComboItem("销量优先"));
        sortingItems.add(new SelectorViewCombo_v1.ComboItem("离我最近"));
        sortingItems.add(new SelectorViewCombo_v1.ComboItem("价格最低"));
        mSelectorViewController.setSortingData(sortingItems, 2);

        // Category entries come from TagManager in its order, so a selected category index is an
        // index into that tag list. The initial selection is index 0.
        final List<SelectorCategoryTag> catTags = TagManager.getInstance().getSelectorCategoryTags();
        final ArrayList<SelectorViewCombo_v1.ComboItem> catItems = new ArrayList<SelectorViewCombo_v1.ComboItem>(catTags.size());
        for (final SelectorCategoryTag catTag : catTags) {
            catItems.add(new SelectorViewCombo_v1.ComboItem(catTag.getName()));
        }
        mSelectorViewController.setCategoryData(catItems, 0);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Held so the anonymous listeners below can pass the activity as a Context.
        final MyNearbyProductsActivity_v1 activity = this;
        findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes any open selector panel before leaving for the search screen.
                mSelectorViewController.dismissIfShown(true);
                UmengUtils.onEvent(activity, "clickSearchBar");
                startActivity(new Intent(activity, SearchActivity_v1.class));
            }
        });

        mNoneResultViewDef = findViewById(R.id.none_result_view_default);
        mNoneResultViewWithFilters = findViewById(R.id.none_result_view_with_filters);
        mReLoadingView = findViewById(R.id.loading_view);

        mReloadErrorView = findViewById(R.id.error_view);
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header views. Subtracting them maps the click onto
                // the adapter's data list, and the bounds check ignores clicks on headers and the
                // load-more footer, whose positions fall outside that list.
                position -= mListView.getHeaderViewsCount();
                if ((position >= 0) && (position < mAdapter.getDatas().size())) {
                    final ProductInfo_V42.ProductData product = mAdapter.getDatas().get(position);
                    HotelDetailActivity.startActivityWithProduct(activity, product, 42);
                }
            }
        });
        // Pull-to-refresh and scrolling past the middle of the list trigger different presenter
        // calls, refresh and loadMore.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPresenter.refresh();
            }
        });
        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

            @Override
            public void onMiddleVisible() {
                mPresenter.loadMore();
            }
        });

        // The footer shows paging status and calls loadMore again when the user asks to retry.
        mFootview = new LoadMoreFtView(this);
        mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

            @Override
            public void loadDataAgain() {
                mPresenter.loadMore();
            }
        });
        mListView.addFooterView(mFootview);
    }

    private void initPresenters() {
        mPresenter = new MyNearbyProductsPresenterImpl(this);
        mPresenter.onCreate();

        // The presenter starts with the selector's current state so the first reload matches what
        // the bar shows, and the callback is set before reload so no early result is missed.
        resetPresenter();
        mPresenter.setCallback(myNearbyProductsViewCallback);
        mPresenter.reload(true);
    }

    private void resetPresenter() {
        mPresenter.setSortingIdx(mSelectorViewController.getSortingIdx());
        mPresenter.setCategoryIdx(mSelectorViewController.getCategoryIdx());
        final SelectorViewFilter_v1.FilterSettings settings = mSelectorViewController.getFilterSettings();
        mPresenter.setFilters(
                settings.isCheckedLijian, settings.isCheckedCoupons, settings.isCheckedOrderToday, settings.minPrice, settings.maxPrice);
    }

    /**
     * Receives every presenter event. Reload results arrive as onShowTotalResultCount followed by
     * onShowResultPage calls, and mAdapter is only assigned in the first, so a page callback needs
     * a preceding total-count callback.
     */
    private final INearbyProductsView myNearbyProductsViewCallback = new INearbyProductsView() {

        @Override
        public void onShowToast(String content) {
            showToast(content);
        }

        @Override
        public void onShowMsgDlg(int type, String title, String content) {
        }

        @Override
        public void onShowLoadingDlg(String title, String content) {
        }

        @Override
        public void onHideLoadingDlg() {
        }

        @Override
        public void onShowTotalResultCount(int totalCount, boolean hasDistance) {
            final Context ctx = MyNearbyProductsActivity_v1.this;

            mPullRefreshListView.setVisibility(View.VISIBLE);
            // Each reload starts from an empty list: the history count is zeroed and a new adapter
            // with an empty data list replaces the old one, dropping items from the previous
            // criteria.
            mPullRefreshListView.setHistoryTotalItemCount(0);

            mAdapter = new MyNearbyProductAdapter_V42(ctx, new ArrayList<ProductInfo_V42.ProductData>(), false);
            mAdapter.setDistance(hasDistance);
            mAdapter.setRegionType(1);
            mListView.setAdapter(mAdapter);
        }

        @Override
        public void onShowResultPage(boolean firstPage, boolean lastPage, List<ProductInfo_V42.ProductData> data) {
            // Pages are appended to the adapter's existing list rather than replacing it, so the
            // first page of a reload lands in the empty list created by onShowTotalResultCount.
            mAdapter.getDatas().addAll(data);
            mAdapter.notifyDataSetChanged();

            // The footer status values are passed as given to LoadMoreFtView. When lastPage is
            // true, the footer also shows a fixed text.
            if (lastPage) {
                mFootview.setStatus(3);
                mFootview.setText("没有更多商品了");
            } else {
                mFootview.setStatus(2);
            }
        }

        @Override
        public void onShowNoneResult() {
            mPullRefreshListView.setVisibility(View.GONE);
            // With category index 0 the with-filters empty view is always used. For any other
            // category it is used only when the filters differ from the defaults, otherwise the
            // default empty view is shown.
            if (mSelectorViewController.getCategoryIdx() == 0) {
                mNoneResultViewWithFilters.setVisibility(View.VISIBLE);
            } else {
                if (mSelectorViewController.isUsingDefaultFilters()) {
                    mNoneResultViewDef.setVisibility(View.VISIBLE);
                } else {
                    mNoneResultViewWithFilters.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onShowLocationError() {
            mLocationErrorView.setVisibility(View.VISIBLE);
        }

        // Every result, empty and error view is hidden and only the loading view stays visible.
        // Selector clicks are blocked until onReloadEnd, so criteria cannot change mid-load.
        @Override
        public void onReloadBegin() {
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
            // Only the loading view is hidden here. The list, empty and error views are shown by
            // their own callbacks.
            mReLoadingView.setVisibility(View.GONE);

            mSelectorViewController.setEnableClick(true);
        }

        @Override
        public void onReloadError(String content) {
            mReloadErrorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadMoreBegin() {
            // Selector clicks are also blocked while a page loads, until onLoadMoreEnd enables
            // them again.
            mFootview.setStatus(1);

            mSelectorViewController.setEnableClick(false);
        }

        @Override
        public void onLoadMoreEnd() {
            mSelectorViewController.setEnableClick(true);
        }

        @Override
        public void onLoadMoreError(String content) {
            // A failed page leaves the loaded items in place and only switches the footer status,
            // whose retry hook calls loadMore again.
            mFootview.setStatus(4);
        }

        @Override
        public void onRefreshBegin() {
            // Puts the list into its refreshing state when the presenter starts a refresh.
            mPullRefreshListView.setRefreshing();
        }

        @Override
        public void onRefreshEnd() {
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onRefreshError(String content) {
            // A failed refresh shows a toast and leaves the current list in place.
            showToast(content);
        }
    };

    /**
     * Created in initView and read by the presenter setup, the item-click filter and the
     * empty-result logic.
     */
    private SelectorViewController_v1 mSelectorViewController;

    private INearbyProductsPresenter mPresenter;

    private LoadMoreFtView mFootview;

    private ListView mListView;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Replaced on every total-count callback, so references to an older adapter go stale after a
     * reload.
     */
    private MyNearbyProductAdapter_V42 mAdapter;

    /**
     * Only one of these two empty views is shown per empty result, chosen in onShowNoneResult.
     */
    private View mNoneResultViewDef;
    private View mNoneResultViewWithFilters;
    private View mReLoadingView;
    private View mReloadErrorView;
    private View mLocationErrorView;
}
