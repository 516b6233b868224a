/*
 * Shows the current user's own reviews as a scrolling list, with a profile header above the rows
 * and a load-more footer below them. onCreate builds the header, list, adapter and footer, then
 * asks the presenter for the first page. The presenter reports back through showLoading,
 * showLoadFailure, showLoadComplete, setData and badNet. setData appends each page to dataSource,
 * which MyAdapter also reads, and adds the page's images to a flattened list used by the image
 * pager. It then posts a UI message so handleUiMessage can set the footer. The scroll listener
 * asks for the next page when the list comes to rest at the bottom and fewer rows are loaded than
 * the server total.
 */
package com.sollavex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.mvp.presenter.IMyEvaPresenter;
import com.sollavex.app.mvp.presenter.impl.MyEvaPresenter;
import com.sollavex.app.mvp.view.IMyEvaView;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.utils.OrderEvaluationDraft;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.ObservableListView;
import com.sollavex.app.widget.ObservableScrollViewCallbacks;
import com.sollavex.app.widget.ScrollState;
import com.sollavex.model.entity.MyCommentEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价（点评）
 */

public class MyEvaluationActivity extends BaseFragmentActivity implements View.OnClickListener, IMyEvaView {

    /**
     * Codes for messages posted to mUiHandler and handled in handleUiMessage: 2 hides the footer;
     * 4 shows it and picks its status from loaded count versus total.
     */
    private static final int MSG_HIDE_FOOTVIEW = 2;
    private static final int MSG_SHOW_FOOTVIEW = 4;
    /**
     * Compared with the gender string from UserInfoOperation to choose the header avatar; any
     * other value, null included, falls through to the default avatar.
     */
    private static final String FLAG_MALE = "男";
    private static final String FLAG_FEMALE = "女";
    private ImageView btnBack;
    private TextView titleTV;
    private View errorView;
    private View loadingView;
    private View evaTitleLayout;
    /**
     * Empty-state view added as a footer when the first page has no rows; createEvaEmptyView
     * inflates it once and then reuses it.
     */
    private View empty; // 空展示

    private ObservableListView myEvaList;
    private MyAdapter adapter;
    private IMyEvaPresenter myEvaPresenter;
    private TextView moneySavingTipsTV;
    private TextView headerEvaCountTV;
    private TextView headerGoodEvaCountTV;
    private TextView headerPraiseTV;
    private TextView headerLevel;
    private TextView headerName;
    private ImageView headerAvatarIcon;

    /**
     * Shared with MyAdapter: the adapter's constructor creates it, setData appends to it, and
     * getCount and getView read it. It must exist before setData runs, so the adapter has to be
     * built before any load is requested, as onCreate does.
     */
    private List<MyCommentEntity.DataEntity.CommentInfosEntity> dataSource;
    private DisplayMetrics displayMetrics;
    /**
     * Records which back icon is showing, so the scroll callback swaps the drawable only when the
     * fade threshold is crossed and not on every scroll event.
     */
    private int btnBackResDrawableId;
    private LoadMoreFtView footView;
    /**
     * Server-reported comment count, clamped to zero or more by setData; comparing it with
     * getListItemSize decides whether another page is requested and which footer status is shown.
     */
    private int total;

    /**
     * Every image from every loaded comment, in load order, passed whole to the image pager. Each
     * page adds to it and nothing here clears it.
     */
    private ArrayList<MyEvaImagePagerActivity.EvaViewPagerItem> evaImageDataSource = new ArrayList<>();
    /**
     * Dialog texts for pending and rejected reviews; setData fills them and the status label's
     * click handler reads them when tapped.
     */
    private String dialogApprovingContent;
    private String dialogApprovedFailureContent;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before the layout exists, but no load is requested until the
        // views, adapter and listeners below are wired.
        myEvaPresenter = MyEvaPresenter.newInstance(this, this);

        setContentView(R.layout.activity_my_evaluation);

        displayMetrics = getResources().getDisplayMetrics();

        btnBack = (ImageView) findViewById(R.id.my_eva_back);
        btnBack.setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.my_eva_title);

        errorView = findViewById(R.id.empty_badnet);
        errorView.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);

        myEvaList = (ObservableListView) findViewById(R.id.my_eva_list);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        myEvaList.addHeaderView(createEvaHeaderView());
        evaTitleLayout = findViewById(R.id.eva_title_layout);

        adapter = new MyAdapter();
        myEvaList.setAdapter(adapter);
        myEvaList.setScrollViewCallbacks(new SimpleObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Fades the title bar in over three times its own height of scrolling; for
                // example, scrollY 300 with a 200px bar gives 100/200 = 0.5 alpha. The integer
                // division by 3 happens before the float conversion, and Math.min caps the result
                // at 1.
                float factor = Math.min(1, (float) (scrollY / 3) / evaTitleLayout.getHeight());
                if (factor <= 1) {
                    ViewHelper.setAlpha(evaTitleLayout, factor);

                    // At half opacity or less the white back icon is used; beyond that the normal
                    // icon is used, and the cached id keeps the drawable from being reset on every
                    // scroll step.
                    if (factor <= 0.5) {
                        if (btnBackResDrawableId != R.drawable.nav_bar_back_white_icon) {
                            btnBackResDrawableId = R.drawable.nav_bar_back_white_icon;
                            btnBack.setImageDrawable(getResources().getDrawable(btnBackResDrawableId));
                        }
                    } else {
                        if (btnBackResDrawableId != R.drawable.nav_bar_back_icon) {
                            btnBackResDrawableId = R.drawable.nav_bar_back_icon;
                            btnBack.setImageDrawable(getResources().getDrawable(btnBackResDrawableId));
                        }
                    }
                }
            }
        });


        footView = new LoadMoreFtView(this);
        footView.setVisibility(View.GONE);
        // The footer's retry callback shows the footer with status 1 and asks for the next page
        // again, the same steps the scroll listener uses.
        footView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                if (footView.getVisibility() != View.VISIBLE)
                    footView.setVisibility(View.VISIBLE);
                if (footView.getStatus() != 1)
                    footView.setStatus(1);
                myEvaPresenter.loadMorePersonComment();
            }
        });
        myEvaList.addFooterView(footView);
        myEvaList.setFooterDividersEnabled(false);
        myEvaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated in onScroll and read in onScrollStateChanged, so a page is only requested
            // once scrolling has stopped with the end of the list in view.
            private boolean mLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only in the idle state, with the end in view and fewer rows
                // than total. The footer is set to status 1 before the request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {

                    // 拉到最底是时加载更多
                    if (getListItemSize() < total) {

                        if (footView.getVisibility() != View.VISIBLE)
                            footView.setVisibility(View.VISIBLE);
                        if (footView.getStatus() != 1)
                            footView.setStatus(1);

                        myEvaPresenter.loadMorePersonComment();
                    }
                }
            }

            // The end counts as in view when the visible range reaches the next-to-last item,
            // header and footer included; for example, with 22 items, first visible 15 and 6
            // visible, 21 >= 21 holds.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断滚动到底部
                mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);


                // When every item fits on screen there is nothing left to scroll to, so a
                // hide-footer message is posted; removing queued copies first keeps repeated
                // scroll events from stacking messages.
                if (visibleItemCount == totalItemCount) {
                    mUiHandler.removeMessages(MSG_HIDE_FOOTVIEW);
                    Message message = Message.obtain();
                    message.setTarget(mUiHandler);
                    message.what = MSG_HIDE_FOOTVIEW;
                    mUiHandler.sendMessage(message);
                }
            }
        });

        // First page request; the presenter drives the loading, failure and complete views and
        // delivers rows through setData.
        myEvaPresenter.loadPersonComment();

        //for universal image loader
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_error)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .extraForDownloader("tag_thumbnail")
                .build();
    }

    /**
     * The base handler runs first; this method then handles only the two footer messages, ignoring
     * other codes.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == MSG_HIDE_FOOTVIEW) {
            if (footView.getVisibility() != View.GONE)
                footView.setVisibility(View.GONE);
        } else if (msg.what == MSG_SHOW_FOOTVIEW) {
            if (footView.getVisibility() != View.VISIBLE)
                footView.setVisibility(View.VISIBLE);
            // Once loaded rows reach total the footer gets status 3, otherwise status 2, so more
            // can still be loaded.
            if (getListItemSize() >= total) {
                if (footView.getStatus() != 3) {
                    footView.setStatus(3);
                }
            } else {
                if (footView.getStatus() != 2) {
                    footView.setStatus(2);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view identity: back closes the screen, the tips text opens its
        // screen, and the error view retries the first load.
        if (v.equals(btnBack)) {
            onBackPressed();
        } else if (v.equals(moneySavingTipsTV)) {
            startActivity(new Intent(this, MoneySavingTipsActivity.class));
        } else if (v.equals(errorView)) {
            myEvaPresenter.loadPersonComment();
        }
    }

    /**
     * Inflates the list header and fills it from local user data and app configuration; the review
     * counts are written later by setData.
     */
    private View createEvaHeaderView() {
        View evaHeader = getLayoutInflater().inflate(R.layout.layout_my_eva_header, null);

        moneySavingTipsTV = (TextView) evaHeader.findViewById(R.id.tips_text_eva);
        moneySavingTipsTV.setOnClickListener(this);

        // The tips line is shown only when the configured text is non-empty, so a null or empty
        // value hides it.
        String myCommentPro = AppConfigurationOperator.getInstance().getMyCommentPro();
        if (TextUtils.isEmpty(myCommentPro)) {
            moneySavingTipsTV.setVisibility(View.GONE);
        } else {
            moneySavingTipsTV.setVisibility(View.VISIBLE);
            moneySavingTipsTV.setText(myCommentPro);
        }

        headerEvaCountTV = (TextView) evaHeader.findViewById(R.id.evaluation_text_count);
        headerGoodEvaCountTV = (TextView) evaHeader.findViewById(R.id.high_grade_eva_text_count);
        headerPraiseTV = (TextView) evaHeader.findViewById(R.id.praise_text_count);

        headerLevel = (TextView) evaHeader.findViewById(R.id.member_grade_level);
        headerName = (TextView) evaHeader.findViewById(R.id.member_text_name);

        headerAvatarIcon = (ImageView) evaHeader.findViewById(R.id.member_grade_head);

        String gender = UserInfoOperation.getInstance().getGender();
        if (FLAG_MALE.equals(gender)) {
            headerAvatarIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_head_male_icon));
        } else if (FLAG_FEMALE.equals(gender)) {
            headerAvatarIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_head_female_icon));
        } else {
            headerAvatarIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_head_default_avatar_icon));
        }

        // The level number is shown with a "Lv." prefix, for example level 3 reads "Lv.3".
        headerLevel.setText("Lv." + UserInfoOperation.getInstance().getLevelNum());
        headerName.setText(UserInfoOperation.getInstance().getUserName());

        return evaHeader;
    }


    /**
     * Lazily inflates the empty-state view once and returns the same instance on later calls.
     */
    private View createEvaEmptyView() {
        if (empty == null) {
            empty = getLayoutInflater().inflate(R.layout.layout_my_eva_empty, null);
        }

        return empty;
    }

    /**
     * The three state methods each show exactly one of the loading, error and list views and hide
     * the other two.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        myEvaList.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailure() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        myEvaList.setVisibility(View.GONE);
    }

    @Override
    public void showLoadComplete() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        myEvaList.setVisibility(View.VISIBLE);
    }

    /**
     * Called for a failed page load: the footer stays visible with status 4, and its retry
     * callback requests the page again.
     */
    @Override
    public void badNet() {
        if (footView.getVisibility() != View.VISIBLE)
            footView.setVisibility(View.VISIBLE);
        if (footView.getStatus() != 4)
            footView.setStatus(4);
    }

    /**
     * Appends one page of comments and refreshes the header counts. It relies on the loop below
     * seeing only this page's rows, which it finds from the tail of dataSource.
     */
    @Override
    public void setData(MyCommentEntity data) {
        total = data.getData().getTotal();
        int highQualityTotal = data.getData().getHighQualityTotal();
        int goodTotal = data.getData().getGoodTotal();

        // Negative counts from the server are clamped to zero before display and before total is
        // used for paging.
        if (total < 0) {
            total = 0;
        }

        if (highQualityTotal < 0) {
            highQualityTotal = 0;
        }

        if (goodTotal < 0) {
            goodTotal = 0;
        }

        String evaNumStr;
        String qualityEvaNumStr;
        String praiseEvaNumStr;

        // Counts above 999 are shown as "999+", so 1200 reads "评价999+次", while 999 still reads as
        // 999.
        if (total > 999) {
          evaNumStr = "999+";
        } else {
            evaNumStr = String.valueOf(total);
        }


        if (highQualityTotal > 999) {
            qualityEvaNumStr = "999+";
        } else {
            qualityEvaNumStr = String.valueOf(highQualityTotal);
        }

        if (goodTotal > 999) {
            praiseEvaNumStr = "999+";
        } else {
            praiseEvaNumStr = String.valueOf(goodTotal);
        }

        headerEvaCountTV.setText(String.format("评价%s次", evaNumStr));
        headerGoodEvaCountTV.setText(String.format("优质评价%s篇", qualityEvaNumStr));
        headerPraiseTV.setText(String.format("获赞%s次", praiseEvaNumStr));

        // The dialog texts are refreshed on each page, so the latest response decides what the
        // status dialogs show.
        dialogApprovingContent = data.getData().getApprovingTip();
        dialogApprovedFailureContent = data.getData().getNoApproveTip();


        List<MyCommentEntity.DataEntity.CommentInfosEntity> dataList = data.getData().getCommentInfos();
        // A missing list is treated as an empty page, so addAll and the image loop below run with
        // nothing to add.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // The image loop that follows walks only the rows just appended; for example, with 20
        // existing rows and 10 new ones, j runs from 20 to 29.
        dataSource.addAll(dataList);
        adapter.notifyDataSetChanged();

        //获取评论图片
        for (int j = dataSource.size() - dataList.size(); j < dataSource.size(); j++) {

            MyCommentEntity.DataEntity.CommentInfosEntity commentInfosEntity = dataSource.get(j);
            List<MyCommentEntity.DataEntity.CommentInfosEntity.CommnentImagesEntity> images = commentInfosEntity.getCommnentImages();

            if (images == null || images.size() == 0) {
                continue;
            }

            for (int i = 0; i < images.size(); i++) {
                MyCommentEntity.DataEntity.CommentInfosEntity.CommnentImagesEntity item = images.get(i);
                // The URL is replaced in place with its CDN-wrapped form, so getView later builds
                // thumbnails from the wrapped URL. appIndex is set 1-based in list order; getView
                // uses it to place each image in one of the four slots.
                item.setImageURL(Utilites.WrapImageUrlWithCDN(item.getImageURL()));
                MyEvaImagePagerActivity.EvaViewPagerItem evaViewPagerItem = new MyEvaImagePagerActivity.EvaViewPagerItem();
                evaViewPagerItem.evaImageUrl = item.getImageURL();
                evaViewPagerItem.evaContent = commentInfosEntity.getContent();
                // position is the comment's index in dataSource, which equals the adapter
                // position, so the pager entry links back to its row.
                evaViewPagerItem.position = j;
                item.setAppIndex(i + 1);
                evaViewPagerItem.appIndex = i + 1;
                evaViewPagerItem.sortByIndex = item.getSortBy();
                evaViewPagerItem.evaTime = commentInfosEntity.getCommentDate() + " 发表";
                evaViewPagerItem.total = images.size();
                evaViewPagerItem.commentId = commentInfosEntity.getCommentId();
                evaImageDataSource.add(evaViewPagerItem);
            }
        }

        // An empty first page swaps the load-more footer for the empty view and consumes every
        // touch on the list, so it cannot be scrolled.
        if (dataSource.size() == 0) {
            myEvaList.removeFooterView(footView);
            myEvaList.addFooterView(createEvaEmptyView());
            myEvaList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // With rows present, a show-footer message is posted so handleUiMessage sets its
            // status; earlier queued copies are dropped first.
            mUiHandler.removeMessages(MSG_SHOW_FOOTVIEW);
            Message message = Message.obtain();
            message.setTarget(mUiHandler);
            message.what = MSG_SHOW_FOOTVIEW;
            mUiHandler.sendMessage(message);
        }
    }

    /**
     * Counts only comment rows, not the header or footer, so it can be compared directly with
     * total.
     */
    @Override
    public int getListItemSize() {
        return adapter.getCount();
    }

    /**
     * Binds each comment in dataSource to a recycled row. The constructor also creates dataSource
     * and works out pixel sizes from the screen width.
     */
    class MyAdapter extends BaseAdapter {

        int rewardItemWidth;
        String ycfManStrColor;
        int thumbnailSize;

        MyAdapter() {
            dataSource = new ArrayList<>();
            // Splits the screen width, minus 12dp padding on each side, into thirds for the reward
            // cells; at 1080px and density 3 this is (1080 - 72) / 3 = 336.
            rewardItemWidth = (displayMetrics.widthPixels - (int) (12 * 2 * displayMetrics.density + 0.5f)) / 3;

            Resources resources = getResources();
            // The alpha byte is masked off and the rest is turned to hex for an HTML font tag in
            // the reply text.
            ycfManStrColor = Integer.toHexString(resources.getColor(R.color.t2_50) & 0x00ffffff);

            int padding = (int) (30 * 2 * displayMetrics.density + 0.5f);

            // Four thumbnails share the width left after 30dp on each side; at 1080px and density
            // 3 this is (1080 - 180) / 4 = 225px, used in the thumbnail URL template.
            thumbnailSize = (displayMetrics.widthPixels - padding) / 4;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        /**
         * Returns null; getView reads dataSource by position directly instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and caches child views only for new rows. Every field is then reset from the
         * current comment, because recycled rows still hold the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_my_eva_list_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.evaQualityImageTag = (ImageView) convertView.findViewById(R.id.eva_icon);
                viewHolder.evaTimeTV = (TextView) convertView.findViewById(R.id.eva_time);
                viewHolder.evaApproveStatusTV = (TextView) convertView.findViewById(R.id.eva_approve_status);

                viewHolder.productLayout = (RelativeLayout) convertView.findViewById(R.id.placeholder_product);
                viewHolder.productPlaceNameTV = (TextView) convertView.findViewById(R.id.product_place_name);
                viewHolder.productNameTV = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.productDetailImage = (ImageView) convertView.findViewById(R.id.go_to_icon);
                viewHolder.mRating = (RatingBar) convertView.findViewById(R.id.eva_rating);
                viewHolder.ratingPointsTV = (TextView) convertView.findViewById(R.id.eva_rating_points);
                viewHolder.goodCountTV = (TextView) convertView.findViewById(R.id.good_count_tv);

                viewHolder.evaTV = (TextView) convertView.findViewById(R.id.eva_text);
                viewHolder.ycfReplyTV = (TextView) convertView.findViewById(R.id.text_sollavex_reply);
                viewHolder.goodEvaImage = (ImageView) convertView.findViewById(R.id.good_eva_image);

                viewHolder.rewardContainer = (LinearLayout) convertView.findViewById(R.id.reward_container);
                viewHolder.rewardCouponLy = (RelativeLayout) convertView.findViewById(R.id.reward_coupon_ly);
                viewHolder.rewardIntegralLy = (RelativeLayout) convertView.findViewById(R.id.reward_integral_ly);
                viewHolder.rewardGrowthLy = (RelativeLayout) convertView.findViewById(R.id.reward_growth_ly);
                viewHolder.rewardTitleTV = (TextView) convertView.findViewById(R.id.placeholder_eva_award);

                viewHolder.rewardCouponTV = (TextView) convertView.findViewById(R.id.reward_coupon_tv);
                viewHolder.rewardIntegralTV = (TextView) convertView.findViewById(R.id.reward_integral_tv);
                viewHolder.rewardGrowthTV = (TextView) convertView.findViewById(R.id.reward_growth_tv);

                //评论图片相关view初始化
                viewHolder.evaImageContainter = convertView.findViewById(R.id.layout_eva_images);
                viewHolder.evaImage1 = (ImageView) convertView.findViewById(R.id.eva_image_1);
                viewHolder.evaImage2 = (ImageView) convertView.findViewById(R.id.eva_image_2);
                viewHolder.evaImage3 = (ImageView) convertView.findViewById(R.id.eva_image_3);
                viewHolder.evaImage4 = (ImageView) convertView.findViewById(R.id.eva_image_4);
                viewHolder.evaImageCountTV = (TextView) convertView.findViewById(R.id.eva_image_count_tv);

                viewHolder.evaAndRewardLayout = convertView.findViewById(R.id.eva_and_reward_layout);
                viewHolder.noEvaAndRewardLayout = convertView.findViewById(R.id.placeholder_no_eva_and_reward);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final MyCommentEntity.DataEntity.CommentInfosEntity commentInfosEntity = dataSource.get(position);

            viewHolder.productPlaceNameTV.setText(commentInfosEntity.getProductName());
            viewHolder.productNameTV.setText(commentInfosEntity.getProductPackageName());

            // One rate drives both the quality icon and the star bar below.
            float rate = commentInfosEntity.getRate();

            //优质评论等级icon（低、中、高）
            viewHolder.evaQualityImageTag.setImageDrawable(getResources().getDrawable(getQualityImageTagResId(rate)));

            StringBuilder stringBuilder = new StringBuilder();

            String time = commentInfosEntity.getCommentDate();

            stringBuilder.append("发表于");
            if (!TextUtils.isEmpty(time)) {
                stringBuilder.append(time);
            }
            viewHolder.evaTimeTV.setText(stringBuilder.toString());

            // The product click listener is always set first; pending and rejected rows then
            // remove it. This way a recycled row that was disabled gets its link back when it
            // shows an approved comment.
            final int productId = commentInfosEntity.getProductId();
            final int linkId = commentInfosEntity.getLinkId();
            viewHolder.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotelDetailActivity.startActivityWithSingleID(v.getContext(), productId, linkId, 0L);
                }
            });

            // The -1 and 0 cases disable the product link, hide its arrow and make the status
            // label open a dialog with the texts from setData; any other value restores the normal
            // row.
            int approveStatus = commentInfosEntity.getApproveStatus();

            if (approveStatus == -1) {
                //评论的审核状态, 0:审核中,1：通过 , -1：未通过
                viewHolder.evaApproveStatusTV.setVisibility(View.VISIBLE);
                viewHolder.productLayout.setOnClickListener(null);
                viewHolder.productLayout.setClickable(false);
                viewHolder.productDetailImage.setVisibility(View.INVISIBLE);

                viewHolder.evaApproveStatusTV.setText("审核不通过");
                viewHolder.evaApproveStatusTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CustomDialog.Builder(MyEvaluationActivity.this)
                                .setMessage(dialogApprovedFailureContent)
                                .setPositiveButton("关闭",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }
                });
            } else if (approveStatus == 0) {
                viewHolder.evaApproveStatusTV.setVisibility(View.VISIBLE);
                viewHolder.productLayout.setOnClickListener(null);
                viewHolder.productLayout.setClickable(false);
                viewHolder.productDetailImage.setVisibility(View.INVISIBLE);

                viewHolder.evaApproveStatusTV.setText("审核中");
                viewHolder.evaApproveStatusTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CustomDialog.Builder(MyEvaluationActivity.this)
                                .setMessage(dialogApprovingContent)
                                .setPositiveButton("知道了",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }
                });

            } else {
                //正常显示不做其他的处理
                viewHolder.evaApproveStatusTV.setVisibility(View.INVISIBLE);
                viewHolder.productDetailImage.setVisibility(View.VISIBLE);
                viewHolder.evaApproveStatusTV.setText("");
                viewHolder.productLayout.setClickable(true);
                viewHolder.evaApproveStatusTV.setOnClickListener(null);
            }

            // The same builder is reused for each text field, so it is cleared before every new
            // value.
            stringBuilder.delete(0, stringBuilder.length());

            // Only rates strictly between 0 and 6 are shown; others display as zero. The ".0"
            // pattern keeps one decimal, so 3.67 becomes "3.7".
            if (rate > 0 && rate < 6) {
                DecimalFormat df = new DecimalFormat(".0");
                stringBuilder.append(df.format(rate));
                viewHolder.ratingPointsTV.setText(stringBuilder.toString());
                viewHolder.mRating.setRating(rate);
            } else {
                float rateFloat = 0;
                DecimalFormat df = new DecimalFormat(".0");
                stringBuilder.append(df.format(rateFloat));
                viewHolder.ratingPointsTV.setText(stringBuilder.toString());

                viewHolder.mRating.setRating(rateFloat);
            }

            // Negative like counts are shown as zero, as in "0人已赞".
            int goodCount = commentInfosEntity.getGoodCount();
            stringBuilder.delete(0, stringBuilder.length());

            if (goodCount < 0) {
                goodCount = 0;
            }
            stringBuilder.append(goodCount);
            stringBuilder.append("人已赞");
            viewHolder.goodCountTV.setText(stringBuilder.toString());

            String evaText = commentInfosEntity.getContent();
            viewHolder.evaTV.setText(evaText == null ? "" : evaText);

            // The reply label is coloured through an HTML font tag built from ycfManStrColor. The
            // reply row is shown only when the reply text is non-empty.
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append("<font color=\"#");
            stringBuilder.append(ycfManStrColor);
            stringBuilder.append("\">");
            stringBuilder.append("出发君回复：");
            stringBuilder.append("</font>");


            String ycfReply = commentInfosEntity.getYcfReply();

            stringBuilder.append(ycfReply);
            if (TextUtils.isEmpty(ycfReply)) {
                viewHolder.ycfReplyTV.setVisibility(View.GONE);
            } else {
                viewHolder.ycfReplyTV.setVisibility(View.VISIBLE);
                viewHolder.ycfReplyTV.setText(Html.fromHtml(stringBuilder.toString()));
            }


            // Status 1 marks a high-quality comment and shows its badge; any other value hides the
            // badge but keeps its space.
            int highQualityStatus = commentInfosEntity.getHighQualityStatus();
            if (highQualityStatus == 1) {
                //优质
                viewHolder.goodEvaImage.setVisibility(View.VISIBLE);
            } else {
                //不是优质
                viewHolder.goodEvaImage.setVisibility(View.INVISIBLE);
            }

            // Rewards are shown only when the list is non-empty; each of the three cells is fixed
            // to one third of the usable width.
            List<MyCommentEntity.DataEntity.CommentInfosEntity.RewardInfosEntity> rewards = commentInfosEntity.getRewardInfos();
            if (rewards == null || rewards.size() == 0) {
                viewHolder.rewardContainer.setVisibility(View.GONE);
                viewHolder.rewardTitleTV.setVisibility(View.GONE);
            } else {
                viewHolder.rewardContainer.setVisibility(View.VISIBLE);
                viewHolder.rewardTitleTV.setVisibility(View.VISIBLE);
                viewHolder.rewardCouponLy.getLayoutParams().width = rewardItemWidth;
                viewHolder.rewardIntegralLy.getLayoutParams().width = rewardItemWidth;
                viewHolder.rewardGrowthLy.getLayoutParams().width = rewardItemWidth;

                // Each bind starts with all three cells hidden and shows only the types present.
                // If a type appears twice, the last title wins, and unknown types are ignored.
                int couponLyVisibility = View.GONE;
                int integralLyVisibility = View.GONE;
                int growthLyVisibility = View.GONE;
                for (MyCommentEntity.DataEntity.CommentInfosEntity.RewardInfosEntity item : rewards) {
                    // 1: 优惠券, 2: 积分, 3: 成长值
                    switch (item.getRewardType()) {
                        case 1:
                            couponLyVisibility = View.VISIBLE;
                            viewHolder.rewardCouponTV.setText(item.getTitle());
                            break;
                        case 2:
                            integralLyVisibility = View.VISIBLE;
                            viewHolder.rewardIntegralTV.setText(item.getTitle());
                            break;
                        case 3:
                            growthLyVisibility = View.VISIBLE;
                            viewHolder.rewardGrowthTV.setText(item.getTitle());
                            break;
                    }
                }

                viewHolder.rewardCouponLy.setVisibility(couponLyVisibility);
                viewHolder.rewardIntegralLy.setVisibility(integralLyVisibility);
                viewHolder.rewardGrowthLy.setVisibility(growthLyVisibility);
            }

            //判断左边是图片 还是 文字说明
            if (highQualityStatus == 1 || (rewards != null && rewards.size() != 0)) {
                // The reward area is shown when the comment is high quality or has rewards;
                // otherwise the placeholder layout takes its place.
                viewHolder.evaAndRewardLayout.setVisibility(View.VISIBLE);
                viewHolder.noEvaAndRewardLayout.setVisibility(View.GONE);
            } else {
                viewHolder.evaAndRewardLayout.setVisibility(View.GONE);
                viewHolder.noEvaAndRewardLayout.setVisibility(View.VISIBLE);
            }

            //展示图片显示逻辑
            List<MyCommentEntity.DataEntity.CommentInfosEntity.CommnentImagesEntity> images = commentInfosEntity.getCommnentImages();

            // All four image slots and the count label are hidden first, so a recycled row never
            // shows images from a previous comment.
            viewHolder.evaImage1.setVisibility(View.INVISIBLE);
            viewHolder.evaImage2.setVisibility(View.INVISIBLE);
            viewHolder.evaImage3.setVisibility(View.INVISIBLE);
            viewHolder.evaImage4.setVisibility(View.INVISIBLE);
            viewHolder.evaImageCountTV.setVisibility(View.INVISIBLE);
            if (images == null || images.size() == 0) {
                viewHolder.evaImageContainter.setVisibility(View.GONE);
            } else {
                viewHolder.evaImageContainter.setVisibility(View.VISIBLE);
                ImageView[] imageViews = new ImageView[]{viewHolder.evaImage1, viewHolder.evaImage2,
                        viewHolder.evaImage3, viewHolder.evaImage4};

                OrderEvaluationDraft orderEvaluationDraft = new OrderEvaluationDraft(MyEvaluationActivity.this);
                // More than four images adds a total label; for example, six images show the first
                // four slots and "共6张".
                if (images.size() > 4) {
                    viewHolder.evaImageCountTV.setVisibility(View.VISIBLE);
                    viewHolder.evaImageCountTV.setText(String.format("共%d张", images.size()));
                } else {
                    viewHolder.evaImageCountTV.setVisibility(View.INVISIBLE);
                }

                // Slot placement uses the 1-based appIndex set in setData. Images with appIndex 5
                // or more are skipped, so at most four appear, and each click carries the row
                // position and the 1-based slot.
                for (MyCommentEntity.DataEntity.CommentInfosEntity.CommnentImagesEntity item : images) {
                    if (item.getAppIndex() >= 5) {
                        continue;
                    } else {
                        int index = item.getAppIndex() - 1;
                        imageViews[index].setVisibility(View.VISIBLE);
                        imageViews[index].setOnClickListener(new EvaImageClickListener(position, index + 1));

                        String imgUri;

                        // An image without a URL is loaded by the upload id stored in
                        // OrderEvaluationDraft, keyed by comment id and sort value and wrapped in
                        // the YCF_CONTENT scheme.
                        if (TextUtils.isEmpty(item.getImageURL())) {
                            String uploadImageId = orderEvaluationDraft.getCommentUploadedImgId(commentInfosEntity.getCommentId(), item.getSortBy());
                            imgUri = ImageDownloader.Scheme.YCF_CONTENT.wrap(uploadImageId);
                            ImageLoader.getInstance().displayImage(imgUri, imageViews[index], options);
                        } else {

                            // Once the server returns a URL, the draft's stored upload id for that
                            // image is removed and the remote thumbnail is used.
                            orderEvaluationDraft.removeCommentUploadImgId(commentInfosEntity.getCommentId(), item.getSortBy());

                            // The thumbnail suffix comes from a configured template whose {0} and
                            // {1} are both replaced with thumbnailSize, then appended to the image
                            // URL.
                            String imgUrl = AppConfigurationOperator.getInstance().getImageThumbnailTemplate();
                            imgUrl = imgUrl.replaceFirst("\\{0\\}", String.valueOf(thumbnailSize));
                            imgUrl = imgUrl.replaceFirst("\\{1\\}", String.valueOf(thumbnailSize));
                            imgUri = item.getImageURL() + imgUrl;

                            ImageLoader.getInstance().displayImage(imgUri, imageViews[index], options);
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * The first matching branch wins: for example, 2.5 gives the bad icon, 3.5 gives the
         * medium icon, and 4.0, 4.5 and 0 all give the good icon.
         */
        private int getQualityImageTagResId(float rate) {
            int resId;
            if (rate > 0 && rate < 3) {
                resId = R.drawable.evaluate_list_bad_icon;
            } else if (rate > 2 && rate < 4) {
                resId = R.drawable.evaluate_list_medium_icon;
            } else if (rate > 4) {
                resId = R.drawable.evaluate_list_good_icon;
            } else {
                resId = R.drawable.evaluate_list_good_icon;
            }

            return resId;
        }

        /**
         * Only delegates to the base class.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Captures the row position and 1-based slot at bind time and passes them, with the full
         * flattened image list, to MyEvaImagePagerActivity.startActivity.
         */
        private class EvaImageClickListener implements View.OnClickListener {
            private int position;
            private int index;

            public EvaImageClickListener(int position, int index) {
                this.position = position;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                MyEvaImagePagerActivity.startActivity(MyEvaluationActivity.this, evaImageDataSource, position, index);
            }
        }
    }

    /**
     * Holds each row's child views, looked up once when the row is inflated and reused through the
     * view tag on later binds.
     */
    static class ViewHolder {
        ImageView evaQualityImageTag; // 评论标签(优质、中等、不佳)
        TextView evaTimeTV;
        TextView evaApproveStatusTV;
        RelativeLayout productLayout;
        TextView productPlaceNameTV;
        TextView productNameTV;
        ImageView productDetailImage;
        RatingBar mRating;
        TextView ratingPointsTV;
        TextView goodCountTV;
        TextView evaTV;
        TextView ycfReplyTV;
        ImageView goodEvaImage;

        LinearLayout rewardContainer;
        RelativeLayout rewardCouponLy;
        RelativeLayout rewardIntegralLy;
        RelativeLayout rewardGrowthLy;
        TextView rewardCouponTV;
        TextView rewardIntegralTV;
        TextView rewardGrowthTV;
        TextView rewardTitleTV;

        //评论图片
        View evaImageContainter;
        ImageView evaImage1;
        ImageView evaImage2;
        ImageView evaImage3;
        ImageView evaImage4;
        TextView evaImageCountTV;

        View evaAndRewardLayout;
        View noEvaAndRewardLayout;
    }

    /**
     * No-op implementation of the scroll callbacks, so onCreate only needs to override
     * onScrollChanged.
     */
    static class SimpleObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        }

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }
    }
}
