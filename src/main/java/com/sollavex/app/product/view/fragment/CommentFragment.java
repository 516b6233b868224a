/*
 * Shows a product's comments in a pull-to-refresh list and acts as the view for a comment
 * presenter, which fetches pages and calls back into this fragment. The presenter is created in
 * onAttach, and the product id must be set before onActivityCreated, which builds the views,
 * attaches the adapter over the shared commentList and asks for the first page. setFirstPageInfo
 * replaces the list and, on its first call, adds the summary header and the load-more footer;
 * setCommentInfo appends later pages. totalCount is compared with list or page sizes to decide
 * whether to request more or set the footer's finished status. A like from a logged-out user is
 * kept by position and replayed by notifySetGoodAction after login.
 */
package com.sollavex.app.product.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.MoneySavingTipsActivity;
import com.sollavex.app.R;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.presenter.CommentPresenterImpl;
import com.sollavex.app.product.presenter.ICommentPresenter;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.product.view.ICommentView;
import com.sollavex.app.product.view.ProductImageBrowseActivity;
import com.sollavex.app.product.view.adapter.CommentAdapter;
import com.sollavex.app.widget.LoadMoreFtView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价fragment
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener, ICommentView, CommentAdapter.OnSetGoodListener {
    /** 显示酒店所有评价信息 */
    private ListView mContentListView;
    /** 评价信息适配器 */
    private CommentAdapter mAdapter;
    /** 评价list */
    private List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentList = new ArrayList<CommentInfoEntity.CommentInfo.CommentInfosEntity>();
    /** 评价总数 */
    private int totalCount = 0;
    /** 评价CommentCount */
    private int commentCount = 0;
    /** 带图评价总数 */
    private int hasPictureCount = 0;
    /** 好评总数 */
    private int goodRateCount = 0;
    /** 中评总数 */
    private int middleRateCount = 0;
    /** 差评总数 */
    private int badRateCount = 0;
    /** 评价是否为空 */
    private boolean isCommentEmpty = false;
    /** 是否已添加headview */
    private boolean hasHeadFlag = false;
    /**  点赞过程中 等到登陆的 对象 */
    private int mWaitToSetGoodPosition = -1;
    /** 上拉加载响应view */
    private LoadMoreFtView mFooterView;
    /** 空数据或网络错误布局 */
    private LinearLayout mEmptyOrBadNetView;
    private ImageView mEmptyOrBadNetImg;
    private TextView mEmptyOrBadNetText;

    /**
     * Inflated without a parent and only shown as a list footer: setEmptyData swaps it in for the
     * load-more footer when a query returns nothing, and clearFootView removes it.
     */
    private View listEmptyView; // 列表为空时显示的自定义空间
    private View headview;
    private TextView ratetxt;
    private TextView countTxt;
    private RatingBar bar;
    private Button allCommentBtn;
    private Button pictureCommentBtn;
    private Button goodCommentBtn;
    private Button middleCommentBtn;
    private Button badCommentBtn;

    private TextView mCommentNoticeTxt;
    private PullToRefreshListView mRefreshView;
    private View mLoadingView;
    /**
     * Created in onAttach, so it exists before onActivityCreated and every callback below use it.
     */
    private ICommentPresenter mPresenter;
    /**
     * Passed to every getCommend call; it stays 0 unless setProductId runs before
     * onActivityCreated.
     */
    private long productId;

    /**
     * Must be called before the fragment's activity is created, because bindData requests the
     * first page with whatever value is stored then.
     */
    public void setProductId(long productId){
        this.productId = productId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPresenter = new CommentPresenterImpl(this);
        mPresenter.onCreate(activity);
        // setShowFlag calls made from outside before this point are dropped, because mPresenter is
        // still null and the public setShowFlag skips them.
        mPresenter.setShowFlag(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are built here, after onCreateView has inflated the layout. bindData must run
        // before setListener, because setListener registers this fragment on mAdapter, which
        // bindData creates.
        if (getView() != null) {
            initView(getView());
            bindData();
            setListener();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown; destroy() below reaches the
        // same path.
        mPresenter.onDestory();
        super.onDestroy();
    }

    public void destroy(){
        onDestroy();
    }

    private void initView(View layout) {
        mCommentNoticeTxt = (TextView) layout.findViewById(R.id.txt_comment_notice);
        mRefreshView = (PullToRefreshListView) layout.findViewById(R.id.commentslist);
        mLoadingView = layout.findViewById(R.id.loading_view);
        // The inner ListView receives the header, footer and adapter, while mRefreshView handles
        // pull and last-item events.
        mContentListView = mRefreshView.getRefreshableView();
        mEmptyOrBadNetView = (LinearLayout) layout.findViewById(R.id.empty_badnet);
        mEmptyOrBadNetImg = (ImageView) layout.findViewById(R.id.emptyImg);
        mEmptyOrBadNetText = (TextView) layout.findViewById(R.id.emptyText);

        listEmptyView = View.inflate(getActivity(), R.layout.emptyview_badnet, null);
        listEmptyView.setVisibility(View.VISIBLE);
        ((ImageView) listEmptyView.findViewById(R.id.emptyImg)).setImageResource(R.drawable.default_comment_icon);
        ((TextView) listEmptyView.findViewById(R.id.emptyText)).setText("暂无评论，行驶在平凡之路");
    }

    // 初始化headview
    private void initHead() {
        // The footer is created only here, and addHeadView's hasHeadFlag guard makes this run
        // once. Its retry callback sets status 1 and requests with the presenter's current state.
        mFooterView = new LoadMoreFtView(getActivity());
        mFooterView.setDefBackgroundColor(Color.WHITE);
        mFooterView.setStatus(2);
        mFooterView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                mFooterView.setStatus(1);
                mPresenter.getCommend(productId);
            }
        });
        mContentListView.addFooterView(mFooterView);

        headview = View.inflate(getActivity(), R.layout.commentlist_headview, null);
        ratetxt = (TextView) headview.findViewById(R.id.ratetxt);
        countTxt = (TextView) headview.findViewById(R.id.counttxt);
        bar = (RatingBar) headview.findViewById(R.id.user_ratingbar);
        allCommentBtn = (Button) headview.findViewById(R.id.btn_all_comment);
        allCommentBtn.setOnClickListener(this);
        pictureCommentBtn = (Button) headview.findViewById(R.id.btn_picture_comment);
        pictureCommentBtn.setOnClickListener(this);
        goodCommentBtn = (Button) headview.findViewById(R.id.btn_good_comment);
        goodCommentBtn.setOnClickListener(this);
        middleCommentBtn = (Button) headview.findViewById(R.id.btn_middle_comment);
        middleCommentBtn.setOnClickListener(this);
        badCommentBtn = (Button) headview.findViewById(R.id.btn_bad_comment);
        badCommentBtn.setOnClickListener(this);
    }

    private void addHeadView(CommentInfoEntity.CommentInfo mCommentInfo) {
        // Each first page calls this, but header and footer are added to the list only once; the
        // texts and counts below are refreshed every time.
        if (!hasHeadFlag) {
            initHead();
            mContentListView.addHeaderView(headview);
            hasHeadFlag = true;
        }
        countTxt.setText(mCommentInfo.getPersonCount() + "人评价");
        bar.setRating(mCommentInfo.getAverageRate());
        ratetxt.setText(Float.toString(mCommentInfo.getAverageRate()));
        allCommentBtn.setText(mCommentInfo.getAllCountTip());
        pictureCommentBtn.setText(mCommentInfo.getHasPictureCountTip());
        goodCommentBtn.setText(mCommentInfo.getGoodRateCountTip());
        middleCommentBtn.setText(mCommentInfo.getMiddleRateCountTip());
        badCommentBtn.setText(mCommentInfo.getBadRateCountTip());
        // Every first page resets totalCount to the overall comment count, whichever filter set it
        // before. The per-type counts are cached for the filter buttons in onClick to choose from.
        commentCount = mCommentInfo.getCommentCount();
        totalCount = commentCount;
        hasPictureCount = mCommentInfo.getHasPictureCount();
        goodRateCount = mCommentInfo.getGoodRateCount();
        middleRateCount = mCommentInfo.getMiddleRateCount();
        badRateCount = mCommentInfo.getBadRateCount();
    }

    // 设置参展，评论，点赞说明
    private void setNotice() {
        String tip = AppConfigurationOperator.getInstance().getListTopPro();
        // A null or empty tip from the app configuration hides the notice row instead of showing
        // blank text.
        if (!TextUtils.isEmpty(tip)) {
            mCommentNoticeTxt.setText(tip);
        } else {
            mCommentNoticeTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Width is scaled from 90 dp. At density 2, pixs = round(180.5) = 181 and ratio = 1.81, so
     * rate 50 gives round(90.5) = 91 px. A rate of 0 sets the width to 0, and a rate of 100 leaves
     * the width unchanged.
     */
    private void setRate(ImageView img, int rate) {
        int pixs = Math.round(90 * getResources().getDisplayMetrics().density + 0.5f);
        float ratio = ((float) pixs) / 100f;
        if (img != null) {
            android.view.ViewGroup.LayoutParams lp = img.getLayoutParams();
            if (rate == 0) {
                lp.width = 0;
            } else if (rate != 100) {
                lp.width = Math.round(rate * ratio);
            }
        }
    }

    // 数据绑定
    private void bindData() {
        // The adapter is built over commentList itself, so every later change to that list is
        // followed by notifyDataSetChanged.
        mAdapter = new CommentAdapter(mContentListView, getActivity(), commentList);
        mContentListView.setAdapter(mAdapter);
        mPresenter.getCommend(productId);
        setNotice();
    }

    private void setListener() {
        this.mRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while a load is in flight, so scrolling cannot queue duplicate page
                // requests. Example: totalCount 25 with 20 items requests the next page, while 25
                // items sets status 3.
                if (!mPresenter.isLoading() && commentList != null) {
                    if (commentList.size() < totalCount) {
                        mFooterView.setStatus(1);
                        mPresenter.getCommend(productId);
                    } else {
                        mFooterView.setStatus(3);
                    }
                }
            }
        });
        this.mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // reset runs first so that the presenter's paging state is cleared before the
                // fresh request.
                mPresenter.reset();
                mPresenter.getCommend(productId);
            }
        });
        // 设置列表监听
        this.mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 设置监听，点赞
        this.mAdapter.setOnGoodListener(this);
        // Tapping the notice reaches the txt_comment_notice case in onClick.
        mCommentNoticeTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three retry ids become clickable only after setTimeOutInfo or setNetworkErrorInfo
        // registers this listener on the error panel.
        switch (v.getId()) {
            case R.id.emptyImg:
            case R.id.emptyText:
            case R.id.empty_badnet:
                // 加载失败再次重新加载
                totalCount = commentCount;
                showLoadingBar();
                mPresenter.getCommend(productId);
                break;
            // Each filter sets totalCount to its cached count before reloading. It highlights
            // itself after getCommentByType, because clearSelectAction inside that call resets all
            // five buttons.
            case R.id.btn_all_comment: // 全部评论
            {
                totalCount = commentCount;
                getCommentByType(0);
                allCommentBtn.setTextColor(getResources().getColor(R.color.cm_50));
                allCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn_current);
                break;
            }
            case R.id.btn_picture_comment: // 带图
            {
                totalCount = hasPictureCount;
                getCommentByType(1);
                pictureCommentBtn.setTextColor(getResources().getColor(R.color.cm_50));
                pictureCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn_current);
                break;
            }
            case R.id.btn_good_comment: // 好评
            {
                totalCount = goodRateCount;
                getCommentByType(2);
                goodCommentBtn.setTextColor(getResources().getColor(R.color.cm_50));
                goodCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn_current);
                break;
            }
            case R.id.btn_middle_comment: // 中评
            {
                totalCount = middleRateCount;
                getCommentByType(3);
                middleCommentBtn.setTextColor(getResources().getColor(R.color.cm_50));
                middleCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn_current);
                break;
            }
            case R.id.btn_bad_comment: // 差评
            {
                totalCount = badRateCount;
                getCommentByType(4);
                badCommentBtn.setTextColor(getResources().getColor(R.color.cm_50));
                badCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn_current);
                break;
            }
            // As the last case, it has no following case to fall into.
            case R.id.txt_comment_notice: {
                startActivity(new Intent(getActivity(), MoneySavingTipsActivity.class));
            }
        }
    }

    // 根据类型获取评价
    private void getCommentByType(int type) {
        // The presenter is reset and given the new type before any request. If a refresh is
        // already running, the request is sent directly; otherwise setRefreshing(true) shows the
        // refresh header and fires the onRefresh listener from setListener, which resets and
        // loads.
        mPresenter.reset();
        mPresenter.setCommentType(type);
        clearSelectAction();
        if (mRefreshView.isRefreshing()) {
            mPresenter.getCommend(productId);
        } else {
            mRefreshView.setRefreshing(true);
        }
    }

    private void clearSelectAction() {
        allCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn);
        allCommentBtn.setTextColor(getResources().getColor(R.color.t2_50));
        pictureCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn);
        pictureCommentBtn.setTextColor(getResources().getColor(R.color.t2_50));
        goodCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn);
        goodCommentBtn.setTextColor(getResources().getColor(R.color.t2_50));
        middleCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn);
        middleCommentBtn.setTextColor(getResources().getColor(R.color.t2_50));
        badCommentBtn.setBackgroundResource(R.drawable.evaluate_text_btn);
        badCommentBtn.setTextColor(getResources().getColor(R.color.t2_50));
    }

    // 评论内容展示
    @Override
    public void setCommentInfo(CommentInfoEntity.CommentInfo mCommentInfo, List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentItemInfoList) {
        // Later pages are appended. setFootViewState receives this page's size, not the size of
        // the whole list.
        hideLoadingBar();
        commentList.addAll(commentItemInfoList);
        mAdapter.notifyDataSetChanged();
        setFootViewState(commentItemInfoList.size());
    }

    @Override
    public void setCommentGoodSuccess(int position, String message, boolean successFlag) {
        showToast(message);
        if (this.mAdapter != null) {
            // position indexes commentList. On success only that row is redrawn through
            // updateView; otherwise the whole list is refreshed.
            CommentInfoEntity.CommentInfo.CommentInfosEntity itemEntity = this.commentList.get(position);
            if (successFlag) {
                itemEntity.setIsHasSetGood(true);
                this.mAdapter.updateView(position);
            } else {
                itemEntity.setIsHasSetGood(true);
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setCommendGoodFailed(int position, String message) {
        // Only the message is shown, and the item's like state is left unchanged.
        showToast(message);
    }

    @Override
    public void showLoadingBar() {
        mEmptyOrBadNetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBar() {
        mLoadingView.setVisibility(View.GONE);
        finishRefresh();
    }

    @Override
    public void setTimeOutInfo() {
        // Once a first page has added the header, a timeout shows only as footer status 4. Before
        // that, the full error panel is shown and made clickable to retry. Unlike
        // setNetworkErrorInfo, this method keeps the list visible and does not end the refresh.
        if (hasHeadFlag) {
            if (mContentListView.getFooterViewsCount() > 0) {
                mFooterView.setStatus(4);
            }
        } else {
            mEmptyOrBadNetView.setVisibility(View.VISIBLE);
            mEmptyOrBadNetView.setOnClickListener(this);
        }
    }

    @Override
    public void setNetworkErrorInfo() {
        finishRefresh();
        if (hasHeadFlag) {
            if (mContentListView.getFooterViewsCount() > 0) {
                mFooterView.setStatus(4);
            }
        } else {
            // Nothing has loaded yet, so the list is hidden; setFirstPageInfo makes it visible
            // again.
            mRefreshView.setVisibility(View.GONE);
            mEmptyOrBadNetView.setVisibility(View.VISIBLE);
            mEmptyOrBadNetView.setOnClickListener(this);
        }
    }

    private void finishRefresh() {
        // Completes the pull-to-refresh only when one is running, so it can be called after any
        // response.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void setEmptyData() {
        finishRefresh();
        isCommentEmpty = true;
        // A footer is present only after a first page has arrived. With no items, the load-more
        // footer is replaced by listEmptyView; otherwise the footer gets status 3. Without any
        // footer, the full-screen panel shows the empty message.
        if (mContentListView.getFooterViewsCount() > 0) {
            if (commentList.isEmpty()) {
                mContentListView.removeFooterView(mFooterView);
                mContentListView.addFooterView(listEmptyView);
            } else {
                mFooterView.setStatus(3);
            }
        } else {
            mEmptyOrBadNetView.setVisibility(View.VISIBLE);
            mEmptyOrBadNetImg.setImageResource(R.drawable.default_comment_icon);
            mEmptyOrBadNetText.setText("暂无评论，行驶在平凡之路");
            commentList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearInList() {
        if (commentList != null) {
            commentList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearFootView() {
        // Undoes setEmptyData's swap. The load-more footer comes back through setFootViewState
        // once a page has items.
        mContentListView.removeFooterView(listEmptyView);
    }

    @Override
    public void setFirstPageInfo(CommentInfoEntity.CommentInfo mCommentInfo, List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentItemInfoList) {
        hideLoadingBar();
        addHeadView(mCommentInfo);
        commentList.clear();
        commentList.addAll(commentItemInfoList);
        mAdapter.notifyDataSetChanged();
        mRefreshView.setVisibility(View.VISIBLE);
        setFootViewState(commentItemInfoList.size());
    }

    private void setFootViewState(int size) {
        // Compares with this page's size only. With totalCount 12, a page of 12 sets status 3, and
        // a page of 10 leaves it. On later pages status 3 is usually set by the last-item listener
        // instead.
        if (totalCount <= size) {
            mFooterView.setStatus(3);
        }
        if (size > 0){
            mEmptyOrBadNetView.setVisibility(View.GONE);
            // The footer count drops to 0 only after clearFootView removed the empty-view footer
            // that setEmptyData put in place of this one.
            if (mContentListView.getFooterViewsCount() < 1) {
                mContentListView.addFooterView(mFooterView);
            }
        }
    }

    // 设置是否显示
    public void setShowFlag(boolean showFlag) {
        if (mPresenter != null){
            mPresenter.setShowFlag(showFlag);
        }
    }


    /**********************************************
     * 点赞立即执行登录
     ************************************************/

    @Override
    public void onSetGood(int position) {
        // When logged in, the like is sent with the row's comment id. Otherwise the position is
        // kept for notifySetGoodAction and the host activity opens login. The cast requires the
        // host to be HotelDetailActivity.
        if (UserInfoOperation.getInstance().isLogin()) {
            this.mPresenter.setCommentGood(this.commentList.get(position).getCommentId(), position);
        } else {
            this.mWaitToSetGoodPosition = position;
            Toast.makeText(getActivity(), R.string.not_login_text, Toast.LENGTH_SHORT).show();
            HotelDetailActivity parentActivity = (HotelDetailActivity) getActivity();
            parentActivity.gotoLoginActivity();
        }
    }

    @Override
    public void onClickImg(int parentPosition, int childPosition) {
        // Passes the tapped comment's image list and the tapped index, so browsing starts at that
        // image.
        List<CommentInfoEntity.CommentInfo.CommentImage> commentImages = commentList.get(parentPosition).getCommnentImages();
        ProductImageBrowseActivity.startToBrowseImage(getActivity(), commentImages, childPosition, "channel_comment");
    }

    /** 通知点赞操作 */
    public void notifySetGoodAction() {
        // Replays a like left pending by onSetGood, using the stored index into commentList. The
        // position is reset to -1 either way, so a pending like is sent at most once.
        if (-1 != this.mWaitToSetGoodPosition) {
            this.mPresenter.setCommentGood(
                    this.commentList.get(this.mWaitToSetGoodPosition).getCommentId(), this.mWaitToSetGoodPosition);
        }
        this.mWaitToSetGoodPosition = -1;
    }
}
