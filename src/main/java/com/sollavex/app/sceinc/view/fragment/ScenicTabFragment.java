/*
 * A tab fragment that lists scenic packages and pages in more as the user scrolls. The first items
 * arrive through setProductInfo. Scrolling triggers loadData, which asks the presenter for the
 * next page, and the page returns through mScenicCallback, where it is appended to the shared list
 * behind the adapter. A footer spinner stays visible until the list size reaches the presenter's
 * total or an empty page arrives. setScenicInfo must be called before setCurrent, loadData or
 * setProductInfo, because those methods use the presenter it creates.
 */
package com.sollavex.app.sceinc.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollavex.app.R;
import com.sollavex.app.common.LoadMoreScrollListener;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.sceinc.presenter.IScenicTabPresenter;
import com.sollavex.app.sceinc.presenter.ScenicTabPresenterImpl;
import com.sollavex.app.sceinc.view.IScenicTabView;
import com.sollavex.app.sceinc.view.adapter.ScenicPackageAdapter;
import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.ArrayList;
import java.util.List;

public class ScenicTabFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * One list object backs the adapter and is only ever appended to, so notifyDataSetChanged is
     * enough to show new items.
     */
    private List<ScenicEntity.ProductEntity.ProductInfo>  mProductInfo = new ArrayList<>();

    private ScenicPackageAdapter mPackageAdapter;
    private View mLoadMoreView;
    /**
     * Records that everything was already loaded when setProductInfo ran before the view existed.
     * onCreateView then hides the footer.
     */
    private boolean showLoading = true;
    private int fIndex;
    private IScenicTabPresenter mScenicTabPresenter;


    /**
     * A non-empty page is appended, and the footer is hidden once the count equals the total. A
     * null or empty page also hides the footer, which ends the spinner.
     */
    private IScenicTabView mScenicCallback = new IScenicTabView() {

        @Override
        public void onSetTabContent(List<ScenicEntity.ProductEntity.ProductInfo> productInfo) {
            if (productInfo != null && !productInfo.isEmpty()) {
                mProductInfo.addAll(productInfo);
                mPackageAdapter.notifyDataSetChanged();
                if (mScenicTabPresenter.getTotalSize() == mProductInfo.size()) {
                    if (mLoadMoreView.getVisibility() == View.VISIBLE) {
                        mLoadMoreView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mLoadMoreView.getVisibility() == View.VISIBLE) {
                    mLoadMoreView.setVisibility(View.GONE);
                }
            }
        }
    };

    //创建Presenter并设置景区信息
    public void setScenicInfo(long scenicId, long itemId, int totalSize) {
        // The fragment's own Activity serves as the context, so this should be called while the
        // fragment is attached.
        mScenicTabPresenter = new ScenicTabPresenterImpl(getActivity(), mScenicCallback);
        mScenicTabPresenter.onCreate();
        mScenicTabPresenter.setPresenterID(scenicId, itemId);
        mScenicTabPresenter.setTotalSize(totalSize);
    }

    public void setCurrent(int index) {
        fIndex = index;
        mScenicTabPresenter.setIndex(index);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        mListView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The footer is added only when none exists. Passing false makes it non-selectable, so
        // taps on it are not treated as items.
        if (mListView.getFooterViewsCount() == 0) {
            initBottomView();
            mListView.addFooterView(mLoadMoreView, null, false);
        }

        // The adapter is rebuilt on every view creation, over the same mProductInfo list.
        mPackageAdapter = new ScenicPackageAdapter(getActivity(), mProductInfo);
        mListView.setAdapter(mPackageAdapter);
        mListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {

            @Override
            public void loadAction() {
                loadData();
            }
        }));

        mListView.setOnItemClickListener(this);
        if (!showLoading) {
            mLoadMoreView.setVisibility(View.GONE);
        }
        return view;
    }

    public void loadData() {
        // Requests another page for tab fIndex only while fewer items are held than the total.
        // Otherwise it just hides the footer.
        if (mScenicTabPresenter.getTotalSize() > mProductInfo.size()) {
            mScenicTabPresenter.loadMoreData(fIndex);
        } else {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the view to exist already, because mLoadMoreView is created in onCreateView.
     */
    public void doLoadMore(boolean showLoading) {
        if (showLoading) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        } else {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    private void initBottomView() {
        // The spinner animation is started once, when the footer is inflated.
        mLoadMoreView = View.inflate(getActivity(), R.layout.single_no_scroll_list, null);
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) mLoadMoreView.findViewById(R.id.loading_view)).getDrawable();
        animationDrawable.start();
    }

    /**
     * Can run before onCreateView, hence the null checks on the adapter and footer. In that case
     * showLoading carries the "all loaded" state forward.
     */
    public void setProductInfo(List<ScenicEntity.ProductEntity.ProductInfo> productInfo) {
        if (productInfo != null && !productInfo.isEmpty()) {
            mProductInfo.addAll(productInfo);
            if (mPackageAdapter != null) {
                mPackageAdapter.notifyDataSetChanged();
            }

            if (mScenicTabPresenter.getTotalSize() == mProductInfo.size()) {
                showLoading = false;
                if (mLoadMoreView != null) {
                    mLoadMoreView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mProductInfo != null && !mProductInfo.isEmpty()) {
            // The click position is used directly as the index into mProductInfo.
            ScenicEntity.ProductEntity.ProductInfo productItem = mProductInfo.get(position);
            long channelId = productItem.getChannelLinkId();
            long productId = productItem.getProductId();
            long channelUIId = 47;
            HotelDetailActivity.startActivityWithSingleID(getActivity(), productId, channelId, channelUIId);
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if setScenicInfo was never called.
        if (mScenicTabPresenter != null) {
            mScenicTabPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
