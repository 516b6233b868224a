/*
 * Builds the home page header as one vertical layout of sections: promotion, an auto-scrolling ad
 * pager, a paged round-banner pager, square banners and a scenic/city block. init runs from the
 * constructors, computes the pager heights and inflates the layout into this view; onFinishInflate
 * then finds the children, applies those heights and attaches the touch handling. Each bind method
 * shows its section only when the data meets a minimum size and hides it otherwise. Auto-play is a
 * chain of MSG_BANNER_PLAY messages on AutoScrollHandler, each advancing the pager and posting the
 * next; mIsPalyBanner gates the advance, while touches and pause/resume add or remove the pending
 * message.
 */
package com.sollavex.app.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sollavex.app.R;
import com.sollavex.app.adapter.MyViewPagerAdapter;
import com.sollavex.app.adapter.ScrollBannerAdapter;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.home.widget.PromotionWidget;
import com.sollavex.app.index.view.ScenicCityWidget;
import com.sollavex.app.index.view.SquareBannerWidget1;
import com.sollavex.model.entity.AdInfo;
import com.sollavex.model.entity.PromotionInfo;
import com.sollavex.model.entity.ScenicIndexInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 首页最上面的Banner总模块,包括点击优惠信息,滚动广告banner,圆角banner,方块Bannber,景区和城市
 * </pre>
 */

public class MultipleBannerWidget extends LinearLayout implements IMultipleBannerWidget {

    /**
     * 滚动广告Banner的默认轮播间隔时间
     */
    private static final int PLAY_DEALY_TIME = 3000;

    /**
     * 圆角banner每页的个数
     */
    public static final int ROUND_BANNER_PAGER_SIZE = 5;

    /**
     * The one message code the auto-scroll chain posts to itself.
     */
    private static final int MSG_BANNER_PLAY = 1;
    /**
     * 点击优惠的控件
     */
    private PromotionWidget mPromotionWidget;

    /**
     * 圆角banner的指示器
     */
    private ViewPagerIndicator mCircleIndicator;

    /**
     * 滚动的banner指示器
     */
    private ViewPagerIndicator mRollIndicator;

    /**
     * 景区和城市的控件
     */
    private ScenicCityWidget mScenicCityWidget;

    /**
     * 方块横幅广告的控件
     */
    private SquareBannerWidget1 mSquareBannerWidget;

    /**
     * 滚动的ViewPager的容器
     */
    private ViewGroup mRollContainer;

    /**
     * 圆角横幅的ViewPager的容器
     */
    private ViewGroup mCircleContainer;

    /**
     * Created in init, so it exists before any bind or touch code posts to it.
     */
    private AutoScrollHandler mAutoScrollHandler;
    /**
     * 滚动的ViewPager
     */
    private ViewPager mVpRollBanner;

    /**
     * 圆角横幅的ViewPager
     */
    private ViewPager mVpCircleBanner;

    /**
     * ViewPager的点击事件接口
     */
    private onScrollBannerClickListener mScrollBannerListener;

    /**
     * 滚动广告Banner的是否开始轮播
     */
    private boolean mIsPalyBanner;

    /**
     * ViewPager触摸时候触摸点的X值
     */
    private float mBannerTouche_X;

    /**
     * ViewPager触摸时候触摸点的Y值
     */
    private float mBannerTouche_Y;

    /**
     * 滚动banner容器的高度
     */
    private int mScBannerContainerHeight;

    /**
     * 圆角banner容器的高度
     */
    private int mRoundVpHeight;


    /**
     * 布局加载器
     */
    private LayoutInflater mInflater;

    /**
     * 圆角指示器下面的模块
     */
    private View mRoundView;


    public MultipleBannerWidget(Context context) {
        super(context);
        init(context);
    }


    public MultipleBannerWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPromotionWidget = (PromotionWidget) findViewById(R.id.widget_promotion);
        mCircleIndicator = (ViewPagerIndicator) findViewById(R.id.vpi_circleincator);
        mRollIndicator = (ViewPagerIndicator) findViewById(R.id.vpi_rollincator);
        mScenicCityWidget = (ScenicCityWidget) findViewById(R.id.cv_mut_sceniccity);
        mSquareBannerWidget = (SquareBannerWidget1) findViewById(R.id.cv_mut_sqarewidget);
        mRollContainer = (ViewGroup) findViewById(R.id.rl_rollcontainer);
        mCircleContainer = (ViewGroup) findViewById(R.id.rl_circlecontainer);
        mVpRollBanner = (ViewPager) findViewById(R.id.vp_rollbanner);
        mVpCircleBanner = (ViewPager) findViewById(R.id.vp_circlebanner);
        mRoundView = findViewById(R.id.view_indicator_bottom);

        // The heights were computed in init from the constructor, so they are ready when the
        // children are laid out here.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScBannerContainerHeight);
        mRollContainer.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams roundLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRoundVpHeight);
        mVpCircleBanner.setLayoutParams(roundLayoutParams);

        // Touching stops auto-play; a release within 5 px of the press counts as a tap on the
        // current page, e.g. down at (100,50) and up at (103,52) clicks, but up at (140,50) is
        // only a swipe. Auto-play restarts on release or cancel, and returning false leaves
        // swiping to the ViewPager.
        mVpRollBanner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBannerTouche_X = x;
                        mBannerTouche_Y = y;
                        mIsPalyBanner = false;
                        mAutoScrollHandler.removeMessages(MSG_BANNER_PLAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(x - mBannerTouche_X) < 5 && Math.abs(y - mBannerTouche_Y) < 5) {
                            if (mScrollBannerListener != null) {
                                mScrollBannerListener.onClick(mVpRollBanner.getCurrentItem());
                            }
                        }

                        mIsPalyBanner = true;
                        mAutoScrollHandler.sendEmptyMessageDelayed(MSG_BANNER_PLAY, PLAY_DEALY_TIME);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsPalyBanner = true;
                        mAutoScrollHandler.sendEmptyMessageDelayed(MSG_BANNER_PLAY, PLAY_DEALY_TIME);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * <pre>
     *     desc   : 计算圆角banner的高度
     * </pre>
     */

    private int calculateRoundBannerHeight() {
        // The height is the image height plus one text line plus two paddings; the text line is
        // descent minus top at 14sp, rounded up plus 2 px, so 18.3 px becomes 21.
        int imgHeight = getResources().getDimensionPixelSize(R.dimen.normal_dp47);
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.normal_sp14));
        Paint.FontMetrics fm = p.getFontMetrics();
        int fontSize = (int) Math.ceil(fm.descent - fm.top) + 2;
        int pading = getResources().getDimensionPixelSize(R.dimen.normal_dp16);
        int pading4 = getResources().getDimensionPixelSize(R.dimen.normal_dp12);
        return imgHeight + fontSize + pading + pading4;
    }

    /************************
     * @description: Init all of the view and data
     * @param ctx:
     * @return void
     ************************/


    private void init(Context ctx) {
        setOrientation(LinearLayout.VERTICAL);
        mAutoScrollHandler = new AutoScrollHandler(this);
        // The ad pager container is a fixed 169dp high, converted to pixels for this device.
        mScBannerContainerHeight = UIHelper.dip2px(ctx, 169);
        mRoundVpHeight = calculateRoundBannerHeight();
        mInflater = LayoutInflater.from(ctx);
        mInflater.inflate(R.layout.widget_multiplebanner, this, true);
    }


    @Override
    public void promotionCountDown() {
        mPromotionWidget.countDownEvent();
    }


    @Override
    public void bindPromotionInfo(List<PromotionInfo.AdInfo> promotionList, OnPromotionClickListener listener) {
        mPromotionWidget.bindPromotionInfoView(promotionList, listener);
    }


    @Override
    public void bindScrollBanner(List<AdInfo.Ad> scrollBannerList, onScrollBannerClickListener listener) {

        // A non-empty list enables the pager, indicator and auto-play; an empty or null list hides
        // the section and stops the chain.
        if (scrollBannerList != null && scrollBannerList.size() > 0) {
            mScrollBannerListener = listener;
            ScrollBannerAdapter scrollBannerAdpater = new ScrollBannerAdapter(getContext(), scrollBannerList);
            mVpRollBanner.setAdapter(scrollBannerAdpater);
            mIsPalyBanner = true;
            mRollContainer.setVisibility(VISIBLE);
            mRollIndicator.setViewPager(mVpRollBanner, 0, scrollBannerList.size());

            // Any pending tick is removed before posting, so rebinding keeps a single chain; two
            // chains would advance the pager twice as often.
            if (mAutoScrollHandler.hasMessages(MSG_BANNER_PLAY)) {
                mAutoScrollHandler.removeMessages(MSG_BANNER_PLAY);
            }
            mAutoScrollHandler.sendEmptyMessageDelayed(MSG_BANNER_PLAY, PLAY_DEALY_TIME);
        } else {
            mRollContainer.setVisibility(GONE);
            mVpRollBanner.setAdapter(null);
            mScrollBannerListener = null;
            mAutoScrollHandler.removeMessages(MSG_BANNER_PLAY);
            mIsPalyBanner = false;
            mRollIndicator.removeAllViews();
        }
    }


    @Override
    public void bindRoundBanner(String titleAlias, List<AdInfo.Ad> roundBannerList,
                                final OnBannerListener bannerListener) {
        // Needs at least ROUND_BANNER_PAGER_SIZE (5) items. Pages are the list size divided by 5
        // rounded up, capped at 2: 5 items give 1 page, 7 give 2, 12 would give 3 but are capped
        // to 2.
        if (roundBannerList != null && roundBannerList.size() > ROUND_BANNER_PAGER_SIZE - 1) {
            int bannerSize = roundBannerList.size();
            int pageSize = bannerSize / ROUND_BANNER_PAGER_SIZE;
            int redidue = bannerSize % ROUND_BANNER_PAGER_SIZE;
            if (redidue != 0) {
                pageSize += 1;
            }
            if (pageSize > 2) {
                pageSize = 2;
            }
            List<View> pageViewList = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                RoundBannerWidget roundView = new RoundBannerWidget(getContext());
                roundView.bindRoundListData(titleAlias, roundBannerList, i, ROUND_BANNER_PAGER_SIZE,
                        bannerSize, bannerListener);
                pageViewList.add(roundView);
            }
            mCircleContainer.setVisibility(VISIBLE);
            mVpCircleBanner.setAdapter(new MyViewPagerAdapter(pageViewList));
            // The view below the indicator is shown only when there is a single page.
            if (1 == pageSize) {
                mRoundView.setVisibility(VISIBLE);
            } else {
                mRoundView.setVisibility(GONE);
            }
            mCircleIndicator.setViewPager(mVpCircleBanner, 0, pageSize);
        } else {
            mCircleContainer.setVisibility(GONE);
            mVpCircleBanner.setAdapter(null);
            mCircleIndicator.removeAllViews();
        }
    }


    @Override
    public void bindSquareBanner(List<AdInfo.Ad> squareBannerList, final OnBannerListener bannerListener) {
        // The square banner needs at least two entries; otherwise the section is hidden.
        if (squareBannerList != null && squareBannerList.size() > 1) {
            mSquareBannerWidget.setVisibility(VISIBLE);
            mSquareBannerWidget.bindBannerData(squareBannerList);
            mSquareBannerWidget.setBannerListener(bannerListener);
        } else {
            mSquareBannerWidget.setVisibility(GONE);
        }
    }


    @Override
    public void bindScenicAndCity(String cityCode, ScenicIndexInfo scenicIndexInfo,
                                  ScenicCityWidget.onClickListener listener) {
        // Shown only with city info of at least 4 entries and scenic data of at least 3; otherwise
        // hidden.
        if (scenicIndexInfo != null && scenicIndexInfo.getCityInfo() != null &&
                scenicIndexInfo.getScenicData() != null && scenicIndexInfo.getCityInfo().size() >= 4 &&
                scenicIndexInfo.getScenicData().size() >= 3) {
            mScenicCityWidget.setVisibility(VISIBLE);
            mScenicCityWidget.bindScenicAndCityData(cityCode, scenicIndexInfo);
            mScenicCityWidget.setScenicCitySelectListener(listener);
        } else {
            mScenicCityWidget.setVisibility(GONE);
        }
    }

    @Override
    public void pauseScroolBannerPlay() {
        // Clearing the flag and the pending tick fully stops the chain until resume.
        mIsPalyBanner = false;
        mAutoScrollHandler.removeMessages(MSG_BANNER_PLAY);
    }


    @Override
    public void resumeScroolBannerPlay() {
        mIsPalyBanner = true;
        // A tick is posted only if none is pending, so resuming twice does not start a second
        // chain.
        if (!mAutoScrollHandler.hasMessages(MSG_BANNER_PLAY)) {
            mAutoScrollHandler.sendEmptyMessageDelayed(MSG_BANNER_PLAY, PLAY_DEALY_TIME);
        }
    }


    /**
     * Detaches the pager adapters and clears every child section, then removes this widget's own
     * children.
     */
    @Override
    public void onDestory() {
        mRollIndicator.removeAllViews();
        mVpRollBanner.setAdapter(null);
        mVpRollBanner.removeAllViews();
        mRollContainer.removeAllViews();

        mCircleIndicator.removeAllViews();
        mVpCircleBanner.setAdapter(null);
        mVpCircleBanner.removeAllViews();
        mCircleContainer.removeAllViews();

        mSquareBannerWidget.removeAllViews();
        mScenicCityWidget.removeAllViews();

        removeAllViews();
    }

    /**
     * Moves one page forward with animation, only while auto-play is enabled.
     */
    public void autoPlay() {
        if (mIsPalyBanner) {
            mVpRollBanner.setCurrentItem(mVpRollBanner.getCurrentItem() + 1, true);
        }
    }


    public interface OnPromotionClickListener {
        void onClick(PromotionInfo.AdInfo promotionInfo);
    }


    public interface onScrollBannerClickListener {
        void onClick(int index);
    }


    public interface OnBannerListener {
        void onBanner(AdInfo.Ct ctInfo, String alias, int index, boolean isAll);
    }


    /**
     * Static and holding only a WeakReference, so queued messages don't keep the widget alive;
     * once the widget is collected, messages are dropped and the chain ends.
     */
    private static class AutoScrollHandler extends Handler {

        private WeakReference<MultipleBannerWidget> multipleBannerWidgetWeakReference;


        AutoScrollHandler(MultipleBannerWidget multipleBannerWidget) {
            multipleBannerWidgetWeakReference = new WeakReference<MultipleBannerWidget>(multipleBannerWidget);
        }


        @Override
        public void handleMessage(Message msg) {
            MultipleBannerWidget multipleBannerWidget = multipleBannerWidgetWeakReference.get();
            if (multipleBannerWidget != null) {
                switch (msg.what) {
                    case MSG_BANNER_PLAY:
                        multipleBannerWidget.autoPlay();
                        // The next tick is posted even when mIsPalyBanner is false, so the chain
                        // keeps running idle until its messages are removed.
                        sendEmptyMessageDelayed(MSG_BANNER_PLAY, PLAY_DEALY_TIME);
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
