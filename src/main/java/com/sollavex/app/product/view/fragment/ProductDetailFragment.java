/*
 * Shows one product's detail page: a header image pager, title, rating, address with weather,
 * offers, packages, a first comment, purchase notes in a WebView and a video section, plus a
 * calendar pop-up for picking a booking day. The host passes the product in through setHotelInfo
 * before the fragment attaches; onAttach builds the presenter from it, and onActivityCreated finds
 * the views, fills them in bindData and then wires listeners. The presenter and the package and
 * comment widgets call back through the layout methods here (dropUp, dropDown, expand,
 * setRecommendPackage and the setters). Taps on calendar days or the tips view launch the booking
 * or full-calendar screens with Bundles built from the presenter's product and the package
 * widget's current selection. The host drives visibility through pause, resume and destroy and can
 * switch tabs through OnCallBack.
 */
package com.sollavex.app.product.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.MoreBookingCalendarActivity_v42;
import com.sollavex.app.NBookingActivity;
import com.sollavex.app.R;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dialog.HDShareVideoDialog;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.product.RecommendPackageEntity;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.product.presenter.HotelInfoPresenterImpl;
import com.sollavex.app.product.presenter.IHotelInfoPresenter;
import com.sollavex.app.product.view.IHotelInfoLayout;
import com.sollavex.app.product.view.adapter.HotelDetailImageAdapter;
import com.sollavex.app.product.widget.PackageInfoLayout;
import com.sollavex.app.product.widget.PreferenceView;
import com.sollavex.app.product.widget.SingleCommentLayout;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.HookScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 产品详情
 */
public class ProductDetailFragment extends BaseFragment implements
        View.OnClickListener, IHotelInfoLayout, PackageInfoLayout.DropListener, MonthView.Listener {
    /**
     * Bundle key under which handleClick stores the tapped day, as a Calendar, for the booking
     * screen.
     */
    public final static String FIRST_DATE = "firstDate";// 首日期
    /**
     * Upper bound on header images: bindData passes only the first five to the pager, so a product
     * with 8 images shows a counter of 1/5.
     */
    private final static int HEAD_MAX_SIZE = 5;
    /**
     * Bundle key for the cancellation policy text that handleClick hands to the booking screen.
     */
    public final static String CANCELREGULATION = "cancelRegulation";    //退款规则
    /**
     * Request code passed to startActivityForResult when toMoreCalendar opens the full calendar
     * screen.
     */
    private final static int REQUEST_CODE_MORE_CALENDAR = 1005;

    private final String TAG = ProductDetailFragment.class.getSimpleName();
    /**
     * Opening markup put before the purchase-notes HTML: a style block that sets body text size
     * and colour and caps images and divs at 95% width so content fits the WebView.
     */
    private final static String html1 = "<head><style>" + "body{font-size:0.9em;color: #7f7469;width: 95%;}"
            + "ul li{list-style: none;}"
            + "ul{padding-left:1.1em} li{margin-top:0.9em} img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{max-width: 95%}</style></head>";
    /**
     * Closing tag put after the notes content; html1 has no opening body tag, so the content
     * follows the head element directly.
     */
    private final static String html2 = "</body>";

    /**
     * Set by setHotelInfo; it must be set before onAttach, since that is where it is handed to the
     * presenter, and bindData does nothing while it is null.
     */
    private HotelInfoDetail_V42 hotelInfo;
    private IHotelInfoPresenter mPresenter;
    //话题，话题和活动链接进来
    private String identity;
    //父话题和话题没有
    private long parentId;
    /**
     * Chooses which argument set the click handlers send to StatisticsClient: one fixed set when
     * true, one that includes parentId when false.
     */
    private boolean isFromWeb;

    private HotelDetailImageAdapter mImageAdapter;
    /**
     * Backing list given to the header pager adapter in initView; setHeadPicture appends to it and
     * notifies the adapter.
     */
    private List<HotelInfoDetail_V42.ImageList> mImageList = new ArrayList<HotelInfoDetail_V42.ImageList>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout videoLinearLayout;

    /**
     * Outer scroll view of the page; its scroll offset drives the scroll-to-top button, and expand
     * and scrollToTop move it.
     */
    private HookScrollView mTotalLayout;
    private ViewPager mViewPager;
    private ImageView mScrollTopImg, mRecommendImage;
    private TextView mPagerNum;
    private TextView mRateResultTxt;
    private TextView mHotelTitleTxt;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mRecommendLayout;
    private TextView mRecommendTxt, mRecommendDescTxt;
    private PreferenceView mPreferencesView;
    private RelativeLayout mAddressLayout;
    private TextView mAddressTxt;
    private TextView mAddressWeatherTxt;
    private PackageInfoLayout mPackageInfoLayout;
    private SingleCommentLayout mSingleCommentLayout;
    private LinearLayout mNoticeLayout;
    private WebView mBuyNoticeWeb;
    private LinearLayout mShareLayout;

    /**
     * Calendar pop-up parts: the dimmed background, the sliding panel and the container that
     * dropUp fills with MonthViews. Their visibility is the pop-up's open state.
     */
    private View mVbgPop;
    private View mVpop;
    private LinearLayout mVCalendars;

    private WebView mVideoWebView;
    private TextView mVideoContentTxt;
    private LinearLayout mVideoLayout;

    private View mVBlank;
    /**
     * Header pager height in pixels, computed in calculateCoverWH as 9/16 of the screen width.
     */
    private int mImageHeight;
    /**
     * Image count used for the n/total counter and for wrapping pager positions; bindData sets it
     * to at least 1, so the modulo in onPageSelected and onChangeViewPager has a non-zero divisor.
     */
    private int totalSize = 0;
    private boolean showTranspantFlag = false;

    private View share;
    private TextView mShareVideoTxt;    //video来源，分享到新浪微博
    private int mLastPosition = -1;
    /**
     * Set on the first page swipe so the header-swipe analytics event is sent once per fragment
     * instance.
     */
    private boolean mIsScrolledImgUmeng = false;

    /**
     * Runs the activity launches in toMoreCalendar and handleClick as posted runnables instead of
     * inline.
     */
    private final DeferredHandler mDeferredHandler = new DeferredHandler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter takes this fragment as its view and gets hotelInfo now, so setHotelInfo
        // has to come first; a later call only updates the field here, not the presenter.
        mPresenter = new HotelInfoPresenterImpl(this);
        mPresenter.setHotelInfo(hotelInfo);
        mPresenter.onCreate(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is null if onCreateView returned no view; then nothing is set up and the view
        // fields stay null.
        if (getView() != null) {
            // Order matters: bindData writes into views that initView found, and setListener
            // attaches to the mImageAdapter created there.
            initView(getView());
            bindData();
            setListener();

            // Marks the page as shown to both the presenter and the package widget; pause clears
            // both flags.
            mPresenter.setShowFlag(true);
            mPackageInfoLayout.setShowFlag(true);
        }
    }

    /**
     * 不可见调用此方法
     */
    public void pause() {
        mPresenter.setShowFlag(false);
        mPackageInfoLayout.setShowFlag(false);
        try {
            // onPause is looked up by reflection; any failure, such as the method not being found,
            // is only printed and pause carries on.
            mVideoWebView.getClass().getMethod("onPause").invoke(mVideoWebView);//暂停图片显示与播放视频和音乐
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 可见调用此方法
     */
    public void resume() {
        mPackageInfoLayout.setShowFlag(true);
        // 返回前台后，恢复 WebView 的所有内容。
        try {
            mVideoWebView.getClass().getMethod("onResume").invoke(mVideoWebView);//恢复 WebView 的所有内容。
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each resume clears the stored reduction-disable list through a new CalendarModelImpl.
        new CalendarModelImpl(getActivity()).clearReductionDisableList();// 清空返现数据
        UmengUtils.onEventWithLoginState(getActivity(), "enterProductDetailPage");
    }

    /**
     * Releases the presenter and the two widgets; each is null-checked because destroy can run
     * before onAttach or onActivityCreated assigned them.
     */
    public void destroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        if (mPackageInfoLayout != null) {
            mPackageInfoLayout.onDestroy();
        }
        if (mSingleCommentLayout != null) {
            mSingleCommentLayout.onDestroy();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_product_detail, container, false);
    }

    /**
     * Stores the product and entry context; call before the fragment attaches. identity goes on to
     * the package widget, while parentId and isFromWeb select statistics arguments.
     */
    public void setHotelInfo(HotelInfoDetail_V42 hotelInfo, String identity, long parentId, boolean isFromWeb) {
        this.hotelInfo = hotelInfo;
        this.identity = identity;
        this.parentId = parentId;
        this.isFromWeb = isFromWeb;
    }

    private void initView(View view) {
        mTotalLayout = (HookScrollView) view.findViewById(R.id.scroll_product);
        mTotalLayout.setSmoothScrollingEnabled(true);
        mScrollTopImg = (ImageView) view.findViewById(R.id.img_scroll_to_top);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mPagerNum = (TextView) view.findViewById(R.id.pic_count);
        mRateResultTxt = (TextView) view.findViewById(R.id.comment_num);
        mImageAdapter = new HotelDetailImageAdapter(getActivity(), mImageList);
        mViewPager.setAdapter(mImageAdapter);
        mHotelTitleTxt = (TextView) view.findViewById(R.id.hotel_detail_title);
        mShareLayout = (LinearLayout) view.findViewById(R.id.layout_share);    //分享
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.layout_product_title);
        mPreferencesView = (PreferenceView) view.findViewById(R.id.coupon_view);
        mAddressLayout = (RelativeLayout) view.findViewById(R.id.field_addr);
        mAddressTxt = (TextView) view.findViewById(R.id.detail_address);
        mAddressWeatherTxt = (TextView) view.findViewById(R.id.detail_weather);
        mRecommendLayout = (RelativeLayout) view.findViewById(R.id.layout_recommend);
        mRecommendImage = (ImageView) view.findViewById(R.id.img_recommend);
        mRecommendTxt = (TextView) view.findViewById(R.id.txt_recommend);
        mRecommendDescTxt = (TextView) view.findViewById(R.id.label_desc); // 搜其他住处
        mNoticeLayout = (LinearLayout) view.findViewById(R.id.layout_buy_notice);
        mBuyNoticeWeb = (WebView) view.findViewById(R.id.web_buy_notice);
        mBuyNoticeWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads any followed link in this same WebView and returns true, so the system
                // does not hand the URL to another app.
                view.loadUrl(url);// 加载新的url
                return true; // 返回true,代表事件已处理,事件流到此终止
            }
        });
        mPackageInfoLayout = (PackageInfoLayout) view.findViewById(R.id.layout_package_info);
        mSingleCommentLayout = (SingleCommentLayout) view.findViewById(R.id.layout_single_comment);
        mVbgPop = view.findViewById(R.id.bg_pop);
        mVpop = view.findViewById(R.id.layout_pop);
        mVpop.setOnClickListener(this);
        mVBlank = view.findViewById(R.id.blank);
        mVCalendars = (LinearLayout) view.findViewById(R.id.field_calendars);
        initVideoViews(view);
        // Sizes the header pager once it has been found, since the sizing needs mViewPager's
        // layout params.
        calculateCoverWH(getActivity());
    }

    //initViews,初始化，video
    private void initVideoViews(View view) {

        videoLinearLayout = (LinearLayout) view.findViewById(R.id.activity_hotel_detail_lv_videolayout);
        mVideoLayout = (LinearLayout) view.findViewById(R.id.activity_hotel_detail_lv_videolayout);
        mVideoContentTxt = (TextView) view.findViewById(R.id.activity_hotel_detail_tv_videocontent);
        mShareVideoTxt = (TextView) view.findViewById(R.id.share_video_btn);
        mVideoWebView = (WebView) view.findViewById(R.id.activity_hotel_detail_wv_videowebview);
        mVideoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule as the notes WebView: followed links stay inside this view.
                view.loadUrl(url);// 加载新的url
                return true; // 返回true,代表事件已处理,事件流到此终止
            }

        });

        WebSettings webSettings = mVideoWebView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);    //开启 DOM storage API 功能。
        // Every load goes to the network; nothing is served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以打开window
        // Made non-focusable so the video WebView does not take focus inside the scrolling page.
        mVideoWebView.setFocusableInTouchMode(false);
        mVideoWebView.setFocusable(false);
        mVideoWebView.setVerticalScrollBarEnabled(true);//滚动条
    }

    /**
     * Sets the header pager to full screen width and a 16:9 height; on a 1080-pixel-wide screen
     * the height is 1080 * 9 / 16 = 607 after integer division. The height is also kept in
     * mImageHeight.
     */
    private final void calculateCoverWH(Context context) {
        int[] result = new int[2];

        // 长宽比例
        int width_value = 16;
        int height_value = 9;
        // 计算出详情页图片的高度
        int screen_width = UIHelper.getDisplayWidth(context);
        result[0] = screen_width;
        // Multiplying before dividing keeps the integer result within one pixel of the exact
        // ratio.
        result[1] = (result[0] * height_value) / width_value;

        ViewGroup.LayoutParams par = mViewPager.getLayoutParams();

        par.width = screen_width;
        par.height = result[1];
        mImageHeight = result[1];
        // requestLayout makes the changed params take effect.
        mViewPager.requestLayout();
    }

    private void bindData() {
        if (hotelInfo != null) {
            setRateInfo();
            // With no images the counter is still set to 1/1, so totalSize becomes 1 and the
            // pager's wrap arithmetic stays valid.
            if (hotelInfo.getImageList() != null && !hotelInfo.getImageList().isEmpty()) {
                // subList gives a view of the product's list; setHeadPicture copies its items into
                // mImageList.
                if (hotelInfo.getImageList().size() > HEAD_MAX_SIZE) {
                    setHeadPicture(hotelInfo.getImageList().subList(0, HEAD_MAX_SIZE));
                    // The counter starts at 1 of the number actually shown, not of the product's
                    // full image count.
                    setHeadPictureCount(1, HEAD_MAX_SIZE);
                } else {
                    setHeadPicture(hotelInfo.getImageList());
                    setHeadPictureCount(1, hotelInfo.getImageList().size());
                }
            } else {
                setHeadPictureCount(1, 1);
            }
            setTitleAndSecondTitle(hotelInfo.getMainTitle(), hotelInfo.getSubTitle());
            // The address row is hidden when the address is null, empty or the literal text
            // "null".
            if (hotelInfo.getAddress() != null && !"null".equals(hotelInfo.getAddress()) && !"".equals(hotelInfo.getAddress())) {
                String weatherLabel = "";
                if (hotelInfo.getWeatherInfo() != null && !hotelInfo.getWeatherInfo().isEmpty()) {
                    // Only the first city's weather is used.
                    WeatherInfoBaidu.CityWeather cityWeather = hotelInfo.getWeatherInfo().get(0);
                    weatherLabel = parseWeatherInfo(cityWeather);
                }
                setAddressInfo(hotelInfo.getAddress(), weatherLabel);
            } else {
                mAddressLayout.setVisibility(View.GONE);
            }
            setVideoInfo(hotelInfo.getVideoList());
            setPreferential(hotelInfo.getOfferInfo());
            // The package and comment sections are filled by their widgets, given the product, its
            // channel link id and end date, and its product id.
            getPackageInfo(hotelInfo, hotelInfo.getChannelLinkId(), hotelInfo.getEndDate());
            setBuyNoticeTip(hotelInfo.getPackageDetial());
            setDetailTrip(hotelInfo.getRecommendTripStr());
            getFirstComment(hotelInfo.getProductId());
        }
    }

    /**
     * Builds "date  temperature  weather" from the first day entry, with two spaces between parts;
     * with no day entries it returns an empty string, which setAddressInfo treats as no weather
     * and hides the weather text.
     */
    private String parseWeatherInfo(WeatherInfoBaidu.CityWeather cityWeather) {
        StringBuffer sbTemp = new StringBuffer();
        if (null != cityWeather.getWeather_data() && cityWeather.getWeather_data().size() > 0) {
            WeatherInfoBaidu.OneDayWeather oneDayWeather = cityWeather.getWeather_data().get(0);
            // The date shown is the device's current date, not one taken from the weather data.
            sbTemp.append(YcfDateUtils.formatMonthDate(new Date()) + "  ");
            sbTemp.append(oneDayWeather.getTemperature() + "  ");
            sbTemp.append(oneDayWeather.getWeather());
        }
        return sbTemp.toString();
    }

    private void setListener() {
        // imv_top and tips are found on the root view here instead of being kept as fields.
        getView().findViewById(R.id.imv_top).setOnClickListener(this);
        getView().findViewById(R.id.tips).setOnClickListener(this);
        mScrollTopImg.setOnClickListener(this);
        mPackageInfoLayout.setDropListener(this);
        mAddressLayout.setOnClickListener(this);
        mRecommendLayout.setOnClickListener(this);

        // 入口，去微博分享
        mShareVideoTxt.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);

        // Shows the scroll-to-top button once the scroll offset reaches the package section's
        // bottom edge: with that edge at 1200 px, an offset of 1200 or more shows it and anything
        // less hides it.
        mTotalLayout.setOnScrollListener(new HookScrollView.OnScrollListener() {
            @Override
            public void onScrollCallback(int yDis, int oldYDis) {
                if (mPackageInfoLayout.getBottom() <= yDis) {
                    showScrollTopImg();
                } else {
                    hideScrollTopImg();
                }
            }
        });

        mImageAdapter.setOnItemClickListener(new HotelDetailImageAdapter.onItemClickListener() {

            @Override
            public void onItemClick(int position) {
                UmengUtils.onEvent("Click_Resort_Head_Photo");
                // Opens the full image viewer at the tapped index, with totalSize as the image
                // count.
                mPresenter.toImagePagerActivity(position, totalSize);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!mIsScrolledImgUmeng) {
                    UmengUtils.onEvent(getActivity(), "scollHeadViewOfProductDetailPage");
                }
                mIsScrolledImgUmeng = true;
                // The page index is wrapped by totalSize for the counter: with 3 images, position
                // 4 gives 4 % 3 + 1 = 2, shown as "2/3".
                mPagerNum.setText(position % totalSize + 1 + "/" + (totalSize));
                // With a single header image (or none, since totalSize is then 1), any page
                // selection asks the host to switch to tab 1.
                if (totalSize - 1 == 0) {
                    if (callback != null) {  //如果无轮播图，滚到详情
                        UmengUtils.onEvent(getActivity(), "Slide_CarouselFigures_To_Details");
                        callback.changeTab(1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showScrollTopImg() {
        mScrollTopImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideScrollTopImg() {
        mScrollTopImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks from every view registered in initView, setListener and dropUp arrive here and
        // are routed by view id.
        switch (v.getId()) {
            case R.id.bt_share:
            case R.id.layout_share:
                UmengUtils.onEvent(getActivity(), "Click_ TitleBar_ShareIcon"); //点击分享
                mPresenter.share();
                break;
            case R.id.field_addr:
                // isFromWeb picks which StatisticsClient arguments are logged before the presenter
                // opens the address.
                if (isFromWeb) {
                    StatisticsClient.getInstance().onEvent(5L, 5L, 105L, 0L, "");
                } else {
                    StatisticsClient.getInstance().onEvent(48L, parentId, 104L, 0L, "");
                }
                mPresenter.gotoAddress();
                break;
            case R.id.share_video_btn:
                showVideoShareDialog();
                break;
            // Tapping the blank area above the calendar or the top handle closes the calendar
            // pop-up.
            case R.id.blank:
            case R.id.imv_top:
                dropDown();
                break;
            case R.id.tips:
                toMoreCalendar();
                break;
            case R.id.layout_recommend:
                toSearchActivity();
                break;
            case R.id.img_scroll_to_top:
                if (isFromWeb) {
                    StatisticsClient.getInstance().onEvent(5L, 5L, 105L, 0L, "");
                } else {
                    StatisticsClient.getInstance().onEvent(48L, parentId, 108L, 0L, "");
                }
                scrollToTop();
                break;
            default:
                break;
        }
    }

    @Override
    public void dropDown() {
        if (mVpop.getVisibility() == View.GONE) {
            return;
        }
        // Y goes from 0 to 1 of the view's own height, so the panel slides fully out downward.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        anim.setDuration(300);
        mVpop.setAnimation(anim);
        // Setting the animation and then switching to GONE plays it as the view is hidden.
        mVpop.setVisibility(View.GONE);
        Animation animBg = AnimationUtils.loadAnimation(getActivity(), R.anim.drop_up);
        animBg.setDuration(500);
        mVbgPop.setAnimation(animBg);
        mVbgPop.setVisibility(View.GONE);
    }

    @Override
    public void dropUp(List<MonthDescriptor> months, List<List<List<MonthCellDescriptor>>> mMonthData) {
        if (mVpop.getVisibility() == View.VISIBLE) {
            return;
        }
        // Old month views are removed first so repeated opens do not stack calendars.
        mVCalendars.removeAllViews();
        for (int i = 0; i < mMonthData.size(); i++) {
            MonthView mv = MonthView
                    .create(mVCalendars,
                            getActivity().getLayoutInflater(), this, false);
            mv.init(months.get(i), mMonthData.get(i), MonthView.TYPE_NBOOK);
            mVCalendars.addView(mv);
        }

        // Reverse of dropDown: Y goes from a full height below to 0, sliding the panel up into
        // place.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        mVpop.setAnimation(anim);
        mVpop.setVisibility(View.VISIBLE);
        Animation animBg = AnimationUtils.loadAnimation(getActivity(), R.anim.drop_down);
        mVbgPop.setAnimation(animBg);
        mVbgPop.setVisibility(View.VISIBLE);
        // The blank-area listener is set on open, so a tap there reaches dropDown through onClick.
        mVBlank.setOnClickListener(this);
    }

    @Override
    public void expand(int height) {
        mTotalLayout.scrollBy(0, height);
    }

    /**
     * Builds the rating line from the star text and the good-rate score, where 0 means no score. A
     * 0–5 score becomes a whole percentage: 4.0 / 5 * 100 = 80, formatted into good_comment_num
     * with "%" appended. With both parts present the result is "star/rate"; with neither, the
     * empty string makes setHotelRate hide the text.
     */
    private void setRateInfo() {
        String commentLabel = "";
        if (0.0f != hotelInfo.getGoodRate()) {
            // The int cast truncates, so any fraction of a percent is dropped.
            int result = (int) (hotelInfo.getGoodRate() / 5 * 100);
            commentLabel = String.format(getActivity().getResources().getString(R.string.good_comment_num), result) + "%";
        }
        String startLabel = hotelInfo.getStar();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(commentLabel) && !TextUtils.isEmpty(startLabel)) {
            builder.append(startLabel).append("/").append(commentLabel);
        } else if (TextUtils.isEmpty(commentLabel) && !TextUtils.isEmpty(startLabel)) {
            builder.append(startLabel);
        } else if (TextUtils.isEmpty(startLabel) && !TextUtils.isEmpty(commentLabel)) {
            builder.append(commentLabel);
        }
        setHotelRate(builder.toString());

    }

    @Override
    public void getPackageInfo(HotelInfoDetail_V42 hotelInfo, long channelLinkId, String endDate) {
        // The package widget also receives identity, the topic or activity the page was entered
        // from.
        mPackageInfoLayout.getPackageInfo(hotelInfo, channelLinkId, endDate, identity);
    }

    @Override
    public void getFirstComment(long productId) {
        // The comment widget's browse-all link asks the host to switch to tab 2; with no callback
        // set the tap does nothing.
        mSingleCommentLayout.setOnBrowseAllComment(new SingleCommentLayout.OnBrowseAllCommentListener() {
            @Override
            public void onBrowseAllComment() {
                if (callback != null) {
                    callback.changeTab(2);
                }
            }
        });
        mSingleCommentLayout.getFirstComment(productId);
    }

    @Override
    public long getProductId() {
        return 0;
    }

    @Override
    public void setHotelRate(String goodRatePersentage) {
        // An empty label hides the rate view instead of showing blank text.
        if (!TextUtils.isEmpty(goodRatePersentage)) {
            mRateResultTxt.setText(goodRatePersentage);
        } else {
            mRateResultTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideoShareDialog() {
        // The dialog gets the presenter's product; its callback passes the video share on to the
        // presenter.
        HDShareVideoDialog hdShareVideoDialog = new HDShareVideoDialog(getActivity(), mPresenter.getHotelInfo(),
                new HDShareVideoDialog.CallBack() {
                    @Override
                    public void onCallBack() {
                        mPresenter.onShareVideoToSinaWeibo();
                    }
                });
        hdShareVideoDialog.show();
    }

    @Override
    public void setHeadPicture(List<HotelInfoDetail_V42.ImageList> imageLists) {
        if (imageLists != null && !imageLists.isEmpty()) {
            totalSize = imageLists.size();
            mImageList.addAll(imageLists);
            if (mImageAdapter != null) {
                mImageAdapter.notifyDataSetChanged();
            }
            mPagerNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setHeadPictureCount(int currentPos, int totalSize) {
        this.totalSize = totalSize;
        mPagerNum.setText(currentPos + "/" + totalSize);
    }

    @Override
    public void setTitleAndSecondTitle(String title, String secondTitle) {
        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder titleSpannabler = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(title)) {
                titleSpannabler.append(title);
                titleSpannabler.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t1_50))
                        , 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The true flag makes 17 a dip value instead of pixels.
                titleSpannabler.setSpan(new AbsoluteSizeSpan(17, true)
                        , 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                titleSpannabler.setSpan(styleSpan, 0,
                        title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(secondTitle)) {
                titleSpannabler.append("-" + secondTitle);
            }
            mHotelTitleTxt.setText(titleSpannabler);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setPreferential(List<HotelInfoDetail_V42.OfferInfo> offerInfos) {
        mPreferencesView.setPrefenenceList(offerInfos);
    }

    @Override
    public void setRecommendPackage(RecommendPackageEntity.RecommendPackageInfo recommendPackage) {
        // 有产品类型、推荐可用且当前产品不是套餐时，显示搜其他产品
        if (TextUtils.isEmpty(mPresenter.getHotelInfo().getProductTypeText())
                || recommendPackage == null || 1 != recommendPackage.getStatus()
                || "套餐".equals(mPresenter.getHotelInfo().getProductTypeText())) {
            mRecommendLayout.setVisibility(View.GONE);
        } else {
            mRecommendLayout.setVisibility(View.VISIBLE);
            // The image is loaded by the shared ImageLoader instance into the recommend row's
            // image view.
            imageLoader.displayImage(recommendPackage.getImage(), mRecommendImage);
            mRecommendTxt.setText(recommendPackage.getTitle());
            mRecommendDescTxt.setText(recommendPackage.getDescription());
        }

    }

    @Override
    public void setVideoInfo(List<HotelInfoDetail_V42.VideoList> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEmptyOrFailedRecommend() {
        mRecommendLayout.setVisibility(View.GONE);
    }

    @Override
    public void setBuyNoticeTip(String htmlContent) {
        if (!TextUtils.isEmpty(htmlContent)) {
            mNoticeLayout.setVisibility(View.VISIBLE);
            mBuyNoticeWeb.loadDataWithBaseURL(null, html1 + htmlContent.toString().trim() + html2, "text/html", "UTF-8", null);
        } else {
            mNoticeLayout.setVisibility(View.GONE);
            mBuyNoticeWeb.loadDataWithBaseURL(null, html1 + html2, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void setDetailTrip(String htmlContent) {

    }

    @Override
    public void setAddressInfo(String address, String weather) {
        mAddressTxt.setText(address);
        if (!TextUtils.isEmpty(weather)) {
            mAddressWeatherTxt.setVisibility(View.VISIBLE);
            mAddressWeatherTxt.setText(weather);
        } else {
            mAddressWeatherTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 切换多格式日历显示
     */
    @Override
    public void toMoreCalendar() {
        // An open calendar pop-up is closed before moving to the full calendar screen.
        if (mVbgPop.getVisibility() == View.VISIBLE) {
            dropDown();
        }
        // The Bundle is built inside the runnable, so it carries the package widget's package and
        // start, end and limit-end dates as they are when the runnable runs.
        mDeferredHandler.postIdle(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                data.putLong("channelLinkId",mPresenter.getHotelInfo().getChannelLinkId());
                data.putLong("packageId",mPackageInfoLayout.getmCurrentPackageId());
                data.putLong("productId",hotelInfo.getProductId());
                data.putSerializable("startDate",mPackageInfoLayout.getmStartCalendar());
                data.putSerializable("endDate",mPackageInfoLayout.getmEndCalendar());
                data.putSerializable("limitEndDate",mPackageInfoLayout.getmLimitEndCalendar());
                data.putString("cancelRegulation",  mPresenter.getHotelInfo().getCancelPolicy());
                data.putInt("intentAction",3);
                data.putString("packageName",   mPresenter.getHotelInfo().getAppMainTitle());
                Intent to = new Intent(getActivity(), MoreBookingCalendarActivity_v42.class);
                if (data != null) {
                    to.putExtras(data);
                }
                startActivityForResult(to, REQUEST_CODE_MORE_CALENDAR);
            }
        });
    }

    @Override
    public void toSearchActivity() {
        String productType = mPresenter.getHotelInfo().getProductTypeText();
        String latitude = mPresenter.getHotelInfo().getLatitude();
        String longitude = mPresenter.getHotelInfo().getLongitude();

        if (!TextUtils.isEmpty(productType) && !"门票".equals(productType) && !"酒店".equals(productType)
                && !"酒景套餐".equals(productType) && "餐饮".equals(productType)) {
        }

        SearchActivity_v1.start(getActivity(), latitude, longitude, 48L);

        if (isFromWeb) {
            StatisticsClient.getInstance().onEvent(5L, 5L, 105L, 0L, "");
        } else {
            StatisticsClient.getInstance().onEvent(48L, parentId, 5L, 0L, "");
        }
    }

    @Override
    public void scrollToTop() {
        // Logs the tap, then scrolls the outer scroll view smoothly back to offset 0.
        UmengUtils.onEvent(getActivity(), "Click_TopNavigation_Product_TopIcon");
        mTotalLayout.smoothScrollTo(0, 0);
    }

    /**
     * 打开预定页面
     */
    @Override
    public void handleClick(final MonthCellDescriptor cell) {
        dropDown();

        mDeferredHandler.postIdle(new Runnable() {
            @Override
            public void run() {
                UmengUtils.onEventWithLoginState(getActivity(), "clickCalendarOfFloatingLayer");
                Calendar calendar = YcfDateUtils.getCalendarInstance();
                // FIRST_DATE holds a Calendar built from the cell's Date, not the Date itself.
                calendar.setTime(cell.getDate());

                Bundle data = new Bundle();
                data.putSerializable(FIRST_DATE, calendar);
                data.putString(CANCELREGULATION,  mPresenter.getHotelInfo().getCancelPolicy());//取消政策
                data.putLong("channelLinkId",mPresenter.getHotelInfo().getChannelLinkId());
                data.putLong("packageId",mPackageInfoLayout.getmCurrentPackageId());
                data.putLong("productId",hotelInfo.getProductId());
                data.putSerializable("startDate",mPackageInfoLayout.getmStartCalendar());
                data.putSerializable("endDate",mPackageInfoLayout.getmEndCalendar());
                data.putSerializable("limitEndDate",mPackageInfoLayout.getmLimitEndCalendar());
                data.putSerializable("selectMonthCell",cell);
                data.putString("packageName",   mPresenter.getHotelInfo().getAppMainTitle());
                data.putLong("channelLinkId",mPresenter.getHotelInfo().getChannelLinkId());

                Intent to = new Intent(getActivity(), NBookingActivity.class);
                if (data != null) {
                    to.putExtras(data);
                }
                startActivity(to);
            }
        });
    }

    /**
     * 图片浏览结束后，跳转到某张图片
     */
    public void onChangeViewPager(int position) {
        int currentPosition = mViewPager.getCurrentItem() % totalSize;
        if (position != currentPosition) {
            int difference = 0;
            if (position > currentPosition) {
                difference = position - currentPosition;
            } else {
                difference = totalSize + position - currentPosition;
            }

            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + difference);
        }

    }

    public void onResultFromDateOfTravel(Intent data) {
        // The travel-date result is handled entirely by the package widget.
        mPackageInfoLayout.onResultFromDateOfTravel(data);
    }

    public boolean isBottomViewShow() {
        // The background's visibility is the same open-state test that toMoreCalendar uses before
        // closing the pop-up.
        if (mVbgPop.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Host hook for switching tabs; it may be null, and both uses check for that.
     */
    private OnCallBack callback;
    /**
     * Tab 1 is requested by the single-image swipe and tab 2 by the browse-all-comments link.
     */
    public interface OnCallBack{
        void changeTab(int num);
    }
    public void setOnCallBack(OnCallBack callback){
        this.callback=callback;
    }

}
