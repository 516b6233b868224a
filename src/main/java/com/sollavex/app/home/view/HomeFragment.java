/*
 * Drives the app's home screen: a pull-to-refresh page with a title bar, a banner area and a strip
 * of two or three recommendation tabs, each shown as a child fragment in a ViewPager. Loading
 * starts in bindData and again on every pull-to-refresh or city change; testload1 asks the banner
 * presenter and the home presenter to load in parallel. The banner side reports back through
 * onComplete and the tab side through onTabComplete, and the refresh spinner stops only when both
 * have reported. Tab data arrives first through setRecommendTabs and later through setRemoteTabs,
 * which reuses the existing child fragments when the tab count has not changed. The current city
 * lives in both CityInfoOperation and the home presenter; a mismatch between the two is what
 * triggers a reload when the tab is shown.
 */
package com.sollavex.app.home.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.AreaChoiceActivity;
import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.ScanActivity;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.ITabControlAble;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.home.presenter.AnimatePresenter;
import com.sollavex.app.home.presenter.HomePresenterImpl;
import com.sollavex.app.home.presenter.IHomePresenter;
import com.sollavex.app.home.presenter.IMultipleBannerPresenter;
import com.sollavex.app.home.presenter.MultipleBannerPresenter;
import com.sollavex.app.home.widget.HomeNavLayout;
import com.sollavex.app.home.widget.HomePagerIndicator;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.suprise.NewAnimateActivity;
import com.sollavex.model.entity.home.RecommendTab;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the home view, the tab-control target, the tab-shown callback, the banner-request
 * listener and the tab-complete listener all at once, so presenters call back into this one
 * object.
 */
public class HomeFragment extends BaseFragment implements IHomeView, ITabControlAble, MainTabActivity.ITabOnShowAble,
        MultipleBannerPresenter.MultipleBannerRequestListener, HomePresenterImpl.OnTabCompleteListener {

    private RelativeLayout mTitleLayout;
    private View headView;
    private View bottomView;
    private PullToRefreshLayout mRefreshLayout;
    private HomeNavLayout mHomeLayout;
    /**
     * Cast from the MultipleBannerWidget found in initLayout and handed to the banner presenter as
     * the widget it draws into.
     */
    private IMultipleBannerWidget mutpleBannerView;
    private ViewPager mRecommendPager;
    private HomePagerIndicator mRecommendTabIndicator;
    private LinearLayout mProcessLayout;
    private IntentFilter filter;
    private BroadcastReceiver mReceiver;
    private View areaChoice;
    private TextView mTitleSearch;
    private ImageView mTitleScan;
    private ImageView mTitleImgSpinner;
    private View mEmptyView;
    private IMultipleBannerPresenter mMutpleBannerPresenter;
    private View mLoadingView;
    /**
     * Created by setRecommendTabs each time, but only when missing in setRemoteTabs;
     * initFragmentFromNetwork sets it to null when the tab count changes, which forces a new
     * adapter.
     */
    private MyPagerAdapter tabAdapter;
    /**
     * Set by onComplete when the banner side finishes; it must pair with bodyCompleteFlag before
     * the refresh can end.
     */
    private boolean headCompleteFlag = false;
    /**
     * Set by onTabComplete when the tab side finishes; it is cleared together with
     * headCompleteFlag after each finished or failed refresh.
     */
    private boolean bodyCompleteFlag = false;
    /**
     * Holds the child fragments in tab order; its size (2 or 3) decides which fields
     * MyPagerAdapter returns for each position.
     */
    private ArrayList<BaseFragment> mFragments;
    /**
     * Holds the city code the data was last requested for, which isNeedRefresh compares against
     * the city chosen in CityInfoOperation.
     */
    private IHomePresenter mHomePresenter;
    private LocationInfo locationInfo;
    // 当前所在城市
    private TextView tv_provice;
    // ~~~tab子fragment~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private NearByFragment nearByFragment;
    /**
     * Exists only when the server returns three tabs; with two tabs the second page is
     * countryHotFragment.
     */
    private LocalPlayFragment localPlayFragment;
    private CountryHotFragment countryHotFragment;
    // ~~~tab子fragment~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private int mCurrentIndex = -1;
    private String lastCityCode = "";// 数据请求失败时保存上次的城市

    /**
     * Is given this view only between onResume and onPause, so it never calls back into a paused
     * or not yet resumed fragment.
     */
    private AnimatePresenter mAnimatePresenter;
    ViewPager mTopBanner;
    /**
     * Link for the entrance icon, stored by showEntrance and opened when the icon is tapped.
     */
    private String targetUrl;
    private ImageView mIvEntrance;

    /**
     * Cancelled in onDestroy before the fragment is torn down.
     */
    private final DeferredHandler mDeferredHandler = new DeferredHandler();

    /**
     * Set at the end of onDestroy so a local broadcast that is still queued does not touch the
     * destroyed views.
     */
    private boolean mIsDestory = false;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Location is read once here and passed to the presenter; a later location change does not
        // reach it through this fragment.
        locationInfo = YcfLocationClient.getInstance().getLocationInfo();
        // The fragment is passed twice, once as the view and once as the tab-complete listener,
        // matching the two interfaces it implements.
        mHomePresenter = new HomePresenterImpl(getActivity(), this, this, locationInfo);
        mAnimatePresenter = new AnimatePresenter(activity);
        // Starts detached; onResume attaches the view.
        mAnimatePresenter.setHomeView(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built, filled and wired in this order because bindData and setListener
        // both use the views that initLayout looks up.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initLayout(view);
        bindData();
        setListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Besides looking up views, this registers the local broadcast receiver, which onDestroy
     * unregisters.
     */
    private void initLayout(View layout) {
        mRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.layout_refresh);
        mHomeLayout = (HomeNavLayout) layout.findViewById(R.id.id_stickynavlayout_innersnl);
        mTopBanner = (ViewPager) mHomeLayout.findViewById(R.id.vp_rollbanner);
        mProcessLayout = (LinearLayout) layout.findViewById(R.id.layout_home_process);

        mutpleBannerView = (MultipleBannerWidget) layout.findViewById(R.id.mutbbanner);
        mRecommendTabIndicator = (HomePagerIndicator) layout.findViewById(R.id.id_stickynavlayout_indicator);
        mRecommendPager = (ViewPager) layout.findViewById(R.id.id_stickynavlayout_viewpager);
        headView = layout.findViewById(R.id.view_head_line);
        bottomView = layout.findViewById(R.id.view_bottom_line);
        mEmptyView = layout.findViewById(R.id.layout_empty);
        mLoadingView = layout.findViewById(R.id.loading_view);
        tv_provice = (TextView) layout.findViewById(R.id.tv_provice);
        areaChoice = layout.findViewById(R.id.home_title_areachoice);
        mTitleSearch = (TextView) layout.findViewById(R.id.logo);
        mTitleScan = (ImageView) layout.findViewById(R.id.home_title_scan);
        mTitleLayout = (RelativeLayout) layout.findViewById(R.id.home_title_layout);
        mTitleImgSpinner = (ImageView) layout.findViewById(R.id.iv_upanddown);
        mIvEntrance = (ImageView) layout.findViewById(R.id.iv_main_entrance);
        // The entrance icon gets its listener here rather than in setListener, so it is ready as
        // soon as the view exists.
        mIvEntrance.setOnClickListener(mEntranceClick);
        createBroadcastIntentFilter();
        mReceiver = new MyBroadcastReceiver();
        // Registered per view creation and removed only in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);

    }

    /**
     * Sets up both presenters with the current city before the first load, so testload1 requests
     * data for that city.
     */
    private void bindData() {
        // With at most three tabs, a limit of 2 keeps every other page alive from any position;
        // from page 0, pages 1 and 2 both stay created.
        mRecommendPager.setOffscreenPageLimit(2);
        mHomePresenter.onCreate();
        // Copies the chosen city into the presenter; isNeedRefresh later compares against this
        // stored code.
        mHomePresenter.setCityCode(CityInfoOperation.getInstance().getCurrentCityCode());
        mHomePresenter.setCityName(CityInfoOperation.getInstance().getCurrentCityName());
        mMutpleBannerPresenter = new MultipleBannerPresenter(mutpleBannerView);
        mMutpleBannerPresenter.onCreate(getActivity());
        // On the first load only the progress layout is shown until data arrives, and onComplete
        // or onTabComplete hides it.
        if (mHomePresenter.isFirstLoad()) {
            mProcessLayout.setVisibility(View.VISIBLE);
            testload1();
        } else {
            mProcessLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            // Loads at once and then queues message 1 after 800 ms; handleUiMessage routes any
            // value other than 0 to autoRefresh, so a refresh runs over the already visible
            // content.
            testload1();
            sendEmptyUiMessageDelayed(1, 800L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner presenter while hidden and detaches the animation view; onResume
        // reverses both.
        mMutpleBannerPresenter.onPause();
        mAnimatePresenter.setHomeView(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMutpleBannerPresenter.onResume();
        // Refreshes the city label on every resume, because the city may have been changed in
        // another activity meanwhile.
        wrapProviceSetText(CityInfoOperation.getInstance().getCurrentCityName());
        mAnimatePresenter.setHomeView(HomeFragment.this);
    }

    @Override
    public void onDestroy() {
        // Presenters and pending deferred work are stopped before super.onDestroy.
        mMutpleBannerPresenter.onDestory();
        mHomePresenter.onDestroy();
        mAnimatePresenter.onDestroy();
        mDeferredHandler.cancel();
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        // Set last, after the receiver is removed; the receiver checks it on any delivery that was
        // already queued.
        mIsDestory = true;
    }

    @Override
    public void showEntrance(String iconUrl,String targetUrl, boolean isShowNow) {
        this.targetUrl = targetUrl ;
        if (isShowNow){
            mIvEntrance.setVisibility(View.VISIBLE);
        }else{
            mIvEntrance.setVisibility(View.GONE);
        }
        DisplayImageOptions options = YcfImageLoaderUtils.createDisplayImageOptions(true, true);
        ImageLoader.getInstance().displayImage(iconUrl, mIvEntrance, options);
    }

    @Override
    public void showAnimation(String filePath, boolean isMove) {   // 新动画运行页面
        // Opens a separate activity to play the animation at the given file path; the move flag is
        // passed through unchanged.
        NewAnimateActivity.startAnimateActivity(getActivity(), filePath, isMove);
    }

    /**
     * Only toggles visibility; the image and link stay as the last showEntrance call set them.
     */
    public void showGift(boolean isShow) {
        if (isShow){
            mIvEntrance.setVisibility(View.VISIBLE);
        }else{
            mIvEntrance.setVisibility(View.GONE);
        }
    }

    /**
     * A tap opens the stored target link, records the click with the animation presenter and hides
     * the icon until shown again.
     */
    private View.OnClickListener mEntranceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BannerWebViewActivity.startBannerWebViewActivity(getActivity(), "", targetUrl);
            mAnimatePresenter.addClickTime();
            mIvEntrance.setVisibility(View.GONE);
        }
    };

    /**
     * Listens for the single action "updatearea", which the receiver below handles.
     */
    private void createBroadcastIntentFilter() {
        filter = new IntentFilter();
        filter.addAction("updatearea");
    }

    /**
     * Only updates the city label from the "city" extra; it does not reload data, which happens
     * later through isNeedRefresh in onShow.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsDestory) {
                return;
            }
            String action = intent.getAction();
            if ("updatearea".equals(action)) {
                // Broadcasts without the extra are ignored, and wrapProviceSetText also skips an
                // empty city.
                if (intent.hasExtra("city")) {
                    String city = intent.getStringExtra("city");
                    wrapProviceSetText(city);
                }
            }
        }

    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == 0) {
            testload1();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * The banner presenter is paused before reloading so it stops while new banner data is
     * fetched.
     */
    private void testload1() {
        mMutpleBannerPresenter.onPause();
        // Banners use the presenter's stored city code while tabs use the code from
        // CityInfoOperation; these differ only until reloadData syncs them.
        mMutpleBannerPresenter.loadAllInfo(mHomePresenter.getCityCode(), true, this);
        mHomePresenter.getLocalRecommendTabs(CityInfoOperation.getInstance().getCurrentCityCode());
    }

    private void setListener() {
        // Restyles the title bar from the vertical scroll offset t, measured against the title bar
        // height h.
        mHomeLayout.setListener(new HomeNavLayout.ScrollChangedListener() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // With h = 100 px, t from 50 to 100 gives the solid nav-bar style; t = 30 falls
                // below half and gives the see-through style; t = 150 goes to the last branch,
                // which repeats the solid style.
                if (t >= (mTitleLayout.getMeasuredHeight() / 2) && t <= mTitleLayout.getMeasuredHeight()) {

                    // Each tag uses the "skin:resource:attribute" form that the skin manager
                    // reads, so a skin change applies the same resource that is set directly
                    // below.
                    mTitleScan.setTag("skin:nav_bar_scanning_icon:src");
                    mTitleLayout.setTag("skin:home_nav_bar_bg:background");
                    mTitleSearch.setTag("skin:home_search_bar_line_bg:background");
                    mTitleScan.setImageResource(R.drawable.nav_bar_scanning_icon);
                    tv_provice.setTextColor(getResources().getColor(R.color.cm_50));
                    mTitleImgSpinner.setImageResource(R.drawable.home_location_pull_down_cm_icon);
                    mTitleLayout.setBackgroundResource(R.drawable.home_nav_bar_bg);
                    mTitleSearch.setBackgroundResource(R.drawable.home_search_bar_line_bg);
                    // Padding is set again after the background change because a new background
                    // can replace the view's padding; the values are 34 dp on the left and 8 dp
                    // top and bottom.
                    mTitleSearch.setPadding(UIHelper.dip2px(getActivity(), 34.0f), UIHelper.dip2px(getActivity(), 8.0f),
                            0, UIHelper.dip2px(getActivity(), 8.0f));
                } else if (t < (mTitleLayout.getMeasuredHeight() / 2)) {

                    mTitleScan.setTag("skin:nav_bar_scanning_white_icon:src");
                    mTitleLayout.setTag("skin:home_banner_top_mask:background");
                    mTitleSearch.setTag("skin:home_search_bar_bg:background");

                    mTitleScan.setImageResource(R.drawable.nav_bar_scanning_white_icon);
                    tv_provice.setTextColor(getResources().getColor(R.color.white));
                    mTitleImgSpinner.setImageResource(R.drawable.home_location_pull_down_icon);
                    mTitleLayout.setBackgroundResource(R.drawable.home_banner_top_mask);
                    mTitleSearch.setBackgroundResource(R.drawable.home_search_bar_bg);
                    mTitleSearch.setPadding(UIHelper.dip2px(getActivity(), 34.0f), UIHelper.dip2px(getActivity(), 8.0f),
                            0, UIHelper.dip2px(getActivity(), 8.0f));

                } else {

                    mTitleScan.setTag("skin:nav_bar_scanning_icon:src");
                    mTitleLayout.setTag("skin:home_nav_bar_bg:background");
                    mTitleSearch.setTag("skin:home_search_bar_line_bg:background");
                    mTitleScan.setImageResource(R.drawable.nav_bar_scanning_icon);
                    tv_provice.setTextColor(getResources().getColor(R.color.cm_50));
                    mTitleImgSpinner.setImageResource(R.drawable.home_location_pull_down_cm_icon);
                    mTitleLayout.setBackgroundResource(R.drawable.home_nav_bar_bg);
                    mTitleSearch.setBackgroundResource(R.drawable.home_search_bar_line_bg);
                    mTitleSearch.setPadding(UIHelper.dip2px(getActivity(), 34.0f), UIHelper.dip2px(getActivity(), 8.0f),
                            0, UIHelper.dip2px(getActivity(), 8.0f));
                }
                // Tells skin listeners that the tags changed, so the active skin is applied to the
                // new resources.
                SkinManager.getInstance().notifyChangedListeners();
            }
        });
        // The title bar is hidden while the refresh header is showing and shown again when it goes
        // away.
        mRefreshLayout.setOnReflushListener(new PullToRefreshLayout.OnReflushListener() {
            @Override
            public void isShow(boolean isShow) {
                if (isShow) {
                    mTitleLayout.setVisibility(View.GONE);
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        areaChoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the area-choice tap with the current city code before opening the
                // picker.
                StatisticsClient.getInstance().onEvent(1l, 1l, 15l, 1l, CityInfoOperation.getInstance()
                        .getCurrentCityCode());
                Intent i = new Intent(HomeFragment.this.getActivity(), AreaChoiceActivity.class);
                // Passes tab id 0 to the area picker.
                i.putExtra("mainTabId", 0);
                startActivity(i);
            }
        });
        mTitleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent(getActivity(), "clickSearchBar");
                SearchActivity_v1.start(HomeFragment.this.getActivity(), 1L);
                StatisticsClient.getInstance().onEvent(1l, 1l, 5l, 0l, "");
                SearchStatisticsUtils.onEvent_1(getActivity());
            }
        });
        mTitleScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsClient.getInstance().onEvent(1l, 1l, 22l, 3l, "");
                ScanActivity.start(HomeFragment.this.getActivity());
            }
        });

        mRecommendPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The current index is stored here so a tab rebuild in setRecommendTabs or
            // setRemoteTabs can reopen the same page.
            @Override
            public void onPageSelected(int position) {
                umentEvent(position);
                mCurrentIndex = position;
                // Page 0 sends one statistics event, and every other page shares a second event.
                if (position == 0) {
                    StatisticsClient.getInstance().onEvent(1l, 1l, 13l, 1l, "");
                } else {
                    StatisticsClient.getInstance().onEvent(1l, 1l, 14l, 2l, "");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the scroll fraction so the indicator tracks the swipe; at position 1 with
                // offset 0.5 it sits halfway between the second and third tabs.
                mRecommendTabIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRecommendTabIndicator.setOnItemClickListener(new HomePagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mRecommendPager.setCurrentItem(position);
            }
        });

        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Waits 500 ms, then sends message 0, which handleUiMessage turns into a full
                // reload through testload1.
                sendEmptyUiMessageDelayed(0, 500L);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        // Tapping the empty view retries both loads directly and shows the loading view until a
        // completion or error callback hides it.
        mEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mMutpleBannerPresenter.loadAllInfo(mHomePresenter.getCityCode(), true, HomeFragment.this);
                mHomePresenter.getLocalRecommendTabs(CityInfoOperation.getInstance().getCurrentCityCode());
            }
        });

    }

    /**
     * Builds the child fragments from tab data and returns the tab titles in the same order; it
     * adds to mFragments, so the caller must have created the list first.
     */
    private String[] initFragment(List<RecommendTab> recommendTabs, boolean remoteFlag) {
        String[] tabTitles = new String[recommendTabs.size()];
        for (int i = 0; i < recommendTabs.size(); i++) {
            RecommendTab tabInfo = recommendTabs.get(i);
            tabTitles[i] = tabInfo.getTabName();
        }
        // Three tabs map to nearby, local play and country hot; two tabs map to nearby and country
        // hot; any other count adds nothing, so the caller sees an empty list and hides the tab
        // area.
        if (3 == recommendTabs.size()) {
            nearByFragment = NearByFragment.getInstance(mHomePresenter.getCityCode(), CityInfoOperation.getInstance()
                    .getLocateCityCode(), String.valueOf(recommendTabs.get(0).getRequestKey()));
            nearByFragment.setTotalSize(recommendTabs.get(0).getTotal());
            // Only the nearby tab gets its first page directly from the tab data; the others get a
            // flag that decides whether they fetch their own data.
            nearByFragment.setFirstPageData(recommendTabs.get(0).getContent());
            mFragments.add(nearByFragment);
            localPlayFragment = LocalPlayFragment.getInstance(mHomePresenter.getCityCode(), CityInfoOperation.getInstance()
                    .getLocateCityCode(), String.valueOf(recommendTabs.get(1).getRequestKey()));
            localPlayFragment.setTotalSize(recommendTabs.get(1).getTotal());
            localPlayFragment.setLoadRemoteFlag(remoteFlag);
            mFragments.add(localPlayFragment);
            countryHotFragment = CountryHotFragment.getInstance(mHomePresenter.getCityCode(),
                    CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(2)
                            .getRequestKey()));
            countryHotFragment.setTotalSize(recommendTabs.get(2).getTotal());
            countryHotFragment.setLoadRemoteFlag(remoteFlag);
            mFragments.add(countryHotFragment);
        } else if (2 == recommendTabs.size()) {
            nearByFragment = NearByFragment.getInstance(mHomePresenter.getCityCode(), CityInfoOperation.getInstance()
                    .getLocateCityCode(), String.valueOf(recommendTabs.get(0).getRequestKey()));
            nearByFragment.setTotalSize(recommendTabs.get(0).getTotal());
            nearByFragment.setFirstPageData(recommendTabs.get(0).getContent());
            mFragments.add(nearByFragment);
            countryHotFragment = CountryHotFragment.getInstance(mHomePresenter.getCityCode(),
                    CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(1)
                            .getRequestKey()));
            countryHotFragment.setTotalSize(recommendTabs.get(1).getTotal());
            countryHotFragment.setLoadRemoteFlag(remoteFlag);
            mFragments.add(countryHotFragment);
        }

        return tabTitles;
    }

    // 按网络返回的tab创建或更新子fragment
    private String[] initFragmentFromNetwork(List<RecommendTab> recommendTabs, boolean remoteFlag) {
        String[] tabTitles = new String[recommendTabs.size()];
        for (int i = 0; i < recommendTabs.size(); i++) {
            RecommendTab tabInfo = recommendTabs.get(i);
            tabTitles[i] = tabInfo.getTabName();
        }
        // For example, if three fragments are cached and the server now returns two tabs,
        // everything including the adapter is dropped and rebuilt below.
        if (mFragments != null && mFragments.size() != recommendTabs.size()) {
            // 标签数变了（切换城市）：按新的标签重建子fragment和adapter
            mFragments = null;
            nearByFragment = null;
            localPlayFragment = null;
            countryHotFragment = null;
            tabAdapter = null;
        }
        if ((mFragments == null) || (mFragments.isEmpty())) {
            mFragments = new ArrayList<>();
        }
        // For each tab, a fragment that is missing is created and added; one that already exists
        // is updated in place, so the cached list is not added to twice.
        if (3 == recommendTabs.size()) {
            if (nearByFragment == null) {
                nearByFragment = NearByFragment.getInstance(mHomePresenter.getCityCode(),
                        CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(0)
                                .getRequestKey()));
                nearByFragment.setTotalSize(recommendTabs.get(0).getTotal());
                nearByFragment.setFirstPageData(recommendTabs.get(0).getContent());
                mFragments.add(nearByFragment);
            } else {
                // The nearby fragment gets its new first page directly, while the two branches
                // below ask the existing fragment to refetch through getData.
                nearByFragment.setCurrentCityCode(CityInfoOperation.getInstance().getCurrentCityCode());
                nearByFragment.setTotalSize(recommendTabs.get(0).getTotal());
                nearByFragment.setFirstPageData(recommendTabs.get(0).getContent());
            }
            if (localPlayFragment == null) {
                localPlayFragment = LocalPlayFragment.getInstance(mHomePresenter.getCityCode(),
                        CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(1)
                                .getRequestKey()));
                localPlayFragment.setTotalSize(recommendTabs.get(1).getTotal());
                localPlayFragment.setLoadRemoteFlag(remoteFlag);
                mFragments.add(localPlayFragment);
            } else {
                localPlayFragment.setCurrentCityCode(CityInfoOperation.getInstance().getCurrentCityCode());
                localPlayFragment.setTotalSize(recommendTabs.get(1).getTotal());
                localPlayFragment.getData();
            }
            if (countryHotFragment == null) {
                countryHotFragment = CountryHotFragment.getInstance(mHomePresenter.getCityCode(),
                        CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(2)
                                .getRequestKey()));
                countryHotFragment.setTotalSize(recommendTabs.get(2).getTotal());
                countryHotFragment.setLoadRemoteFlag(remoteFlag);
                mFragments.add(countryHotFragment);
            } else {
                countryHotFragment.setCurrentCityCode(CityInfoOperation.getInstance().getCurrentCityCode());
                countryHotFragment.setTotalSize(recommendTabs.get(2).getTotal());
                countryHotFragment.getData();
            }
        } else if (2 == recommendTabs.size()) {
            if (nearByFragment == null) {
                nearByFragment = NearByFragment.getInstance(mHomePresenter.getCityCode(),
                        CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(0)
                                .getRequestKey()));
                nearByFragment.setTotalSize(recommendTabs.get(0).getTotal());
                nearByFragment.setFirstPageData(recommendTabs.get(0).getContent());
                mFragments.add(nearByFragment);
            } else {
                // Unlike the three-tab branch, the existing nearby fragment here gets new data
                // without a new city code.
                nearByFragment.setTotalSize(recommendTabs.get(0).getTotal());
                nearByFragment.setFirstPageData(recommendTabs.get(0).getContent());
            }
            if (countryHotFragment == null) {
                countryHotFragment = CountryHotFragment.getInstance(mHomePresenter.getCityCode(),
                        CityInfoOperation.getInstance().getLocateCityCode(), String.valueOf(recommendTabs.get(1)
                                .getRequestKey()));
                countryHotFragment.setTotalSize(recommendTabs.get(1).getTotal());
                countryHotFragment.setLoadRemoteFlag(remoteFlag);
                mFragments.add(countryHotFragment);
            } else {
                countryHotFragment.setCurrentCityCode(CityInfoOperation.getInstance().getCurrentCityCode());
                countryHotFragment.setTotalSize(recommendTabs.get(1).getTotal());
                countryHotFragment.getData();
            }
        }

        return tabTitles;
    }

    @Override
    public void setRecommendTabs(List<RecommendTab> recommendTabs) {

        // Null or empty input changes nothing but the layout pass at the end.
        if (recommendTabs != null && !recommendTabs.isEmpty()) {
            mProcessLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mFragments = new ArrayList<BaseFragment>();
            String[] tabTitles = initFragment(recommendTabs, false);
            // Empty only when the tab count was neither 2 nor 3, in which case the indicator,
            // pager and divider lines are hidden.
            if (!mFragments.isEmpty()) {
                mRecommendTabIndicator.setTitles(tabTitles);
                mRecommendTabIndicator.setVisibility(View.VISIBLE);
                mRecommendPager.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                tabAdapter = new MyPagerAdapter(getChildFragmentManager());
                mRecommendPager.setAdapter(tabAdapter);
                // Reopens the last selected page; -1, the value after a city change, falls back to
                // the first page.
                if (-1 != mCurrentIndex) {
                    mRecommendPager.setCurrentItem(mCurrentIndex);
                } else {
                    mRecommendPager.setCurrentItem(0);
                }
            } else {
                mRecommendTabIndicator.setVisibility(View.GONE);
                mRecommendPager.setVisibility(View.GONE);
                headView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            }
        }
        // Runs in every case, so the sticky layout is measured again even when no tabs were
        // applied.
        mHomeLayout.updateLayout();
    }

    @Override
    public void setRemoteTabs(List<RecommendTab> recommendTabs) {
        if (recommendTabs != null && !recommendTabs.isEmpty()) {
            String[] tabTitles = initFragmentFromNetwork(recommendTabs, true);
            // initFragmentFromNetwork always leaves mFragments non-null, so this check is reached
            // without a null test.
            if (!mFragments.isEmpty()) {
                mRecommendTabIndicator.setTitles(tabTitles);
                mRecommendTabIndicator.setVisibility(View.VISIBLE);
                mRecommendPager.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                // A kept adapter is not told of any change; the fragments it returns were updated
                // in place by initFragmentFromNetwork.
                if (tabAdapter == null) {
                    tabAdapter = new MyPagerAdapter(getChildFragmentManager());
                    mRecommendPager.setAdapter(tabAdapter);
                }
                if (-1 != mCurrentIndex) {
                    mRecommendPager.setCurrentItem(mCurrentIndex);
                } else {
                    mRecommendPager.setCurrentItem(0);
                }
            } else {
                mRecommendTabIndicator.setVisibility(View.GONE);
                mRecommendPager.setVisibility(View.GONE);
                headView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            }
        }
        mHomeLayout.updateLayout();
    }

    /**
     * Serves pages from the three fragment fields instead of indexing mFragments, so the fields
     * and the list size have to be set together, as initFragment and initFragmentFromNetwork do.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With three fragments, positions 0 to 2 map to nearby, local play and country hot;
            // with two, positions 0 and 1 map to nearby and country hot.
            if (3 == mFragments.size()) {
                switch (position) {
                    case 0:
                        return nearByFragment;
                    case 1:
                        return localPlayFragment;
                    case 2:
                        return countryHotFragment;
                }
            } else if (2 == mFragments.size()) {
                switch (position) {
                    case 0:
                        return nearByFragment;
                    case 1:
                        return countryHotFragment;
                }
            }

            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the list, so getItem is only asked for positions below 2 or
            // 3.
            return mFragments.size();
        }

    }

    @Override
    public void setListViewToTop() {
        // Scrolls the whole nav layout back to the top, banner included.
        mHomeLayout.scrollTo(0, 0);
    }

    /**
     * Used after a city change: it hides progress views, scrolls to the top, saves the old city,
     * points the presenter at the new city and starts a refresh.
     */
    private void reloadData() {
        mProcessLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mHomeLayout.scrollTo(0, 0);
        // The old code is kept so onLoadError can put it back if loading the new city fails.
        lastCityCode = mHomePresenter.getCityCode();
        mHomePresenter.setCityCode(CityInfoOperation.getInstance().getCurrentCityCode());
        mHomePresenter.setCityName(CityInfoOperation.getInstance().getCurrentCityName());
        mRefreshLayout.autoRefresh();
    }

    @Override
    public boolean isNeedRefresh() {
        // The presenter's city is the one last requested; a mismatch means the user picked another
        // city since then.
        if (mHomePresenter.getCityCode().equals(CityInfoOperation.getInstance().getCurrentCityCode())) {
            return false;
        } else {
            // A side effect: a city change also forgets the last selected tab.
            mCurrentIndex = -1;
            return true;
        }
    }

    @Override
    public void onShow() {
        if (isNeedRefresh()) {
            reloadData();
        }
        Log.i("onShow", "ohShow");
        mAnimatePresenter.getActivityInfo();
    }

    @Override
    public void onComplete() {
        headCompleteFlag = true;
        // For example, if onTabComplete ran first it left bodyCompleteFlag true, so this call
        // finishes the refresh; if not, the finish waits for onTabComplete.
        if (headCompleteFlag && bodyCompleteFlag) {
            mRefreshLayout.refreshFinish(0);
            bodyCompleteFlag = false;
            headCompleteFlag = false;
            mLoadingView.setVisibility(View.GONE);
            mProcessLayout.setVisibility(View.GONE);
        }
        if (mHomeLayout != null) {
            // The top height is updated on every call, whether or not the refresh has finished.
            mHomeLayout.setTopHeight();
        }
    }

    @Override
    public void bindDataComplete() {
        if (mHomeLayout != null) {
            mHomeLayout.updateLayout();
        }
    }

    @Override
    public void onTabComplete() {
        bodyCompleteFlag = true;
        if (headCompleteFlag && bodyCompleteFlag) {
            mRefreshLayout.refreshFinish(0);
            bodyCompleteFlag = false;
            headCompleteFlag = false;
            mLoadingView.setVisibility(View.GONE);
            mProcessLayout.setVisibility(View.GONE);
        }
        if (mHomeLayout != null) {
            mHomeLayout.setTopHeight();
        }
    }

    @Override
    public void onLoadError() {
        this.showToast("网络有点问题，请重试");
        bodyCompleteFlag = false;
        headCompleteFlag = false;
        mRefreshLayout.refreshFinish(0);
        mHomeLayout.updateLayout();
        // The empty retry view appears only when no tabs were ever built; otherwise the old tabs
        // stay on screen.
        if (mFragments == null || mFragments.isEmpty()) {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Puts the presenter back on the previous city, so the next onShow still sees a mismatch
        // with CityInfoOperation and tries the new city again.
        if (!TextUtils.isEmpty(lastCityCode)) {
            mHomePresenter.setCityCode(lastCityCode);
        }
        updateFragmentWhenError();

        if (mHomeLayout != null) {
            mHomeLayout.setTopHeight();
        }
    }

    /**
     * Tells the two self-loading tab fragments that the load failed and gives them the previous
     * city code; the nearby fragment is not updated here.
     */
    private void updateFragmentWhenError() {
        if (localPlayFragment != null) {
            localPlayFragment.onFailedLoadData();
            localPlayFragment.setLastData(lastCityCode);
        }
        if (countryHotFragment != null) {
            countryHotFragment.setLastData(lastCityCode);
            countryHotFragment.onFailedLoadData();
        }
    }

    /**
     * Null or empty names are ignored so the label keeps its last city; otherwise the city gets a
     * fixed prefix.
     */
    private void wrapProviceSetText(String str) {
        if (tv_provice != null && !TextUtils.isEmpty(str)) {
            tv_provice.setText("我在" + str);
        }
    }

    /**
     * Sends one analytics event per tab position 0 to 2; any other position sends nothing.
     */
    private void umentEvent(int position) {
        switch (position) {
            case 0:
                UmengUtils.onEvent("Click_Periphery_Tab");
                break;
            case 1:
                UmengUtils.onEvent("Click_Urban_Tab");
                break;
            case 2:
                UmengUtils.onEvent("Click_Nationwide_Tab");
                break;
        }
    }

}
