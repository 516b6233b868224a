/*
 * Shows one resort product's detail page and starts its booking flow. The resort id and channel
 * link id come from a deep link or launch extras; a summary passed in the "item" extra fills the
 * header while the full detail loads. When the detail arrives, the views are bound and a 35-day
 * package list is requested. Tapping book fetches package info and then either opens booking
 * straight away or builds a month calendar on the background thread and shows it in a slide-up
 * popup. Favorite toggling, a local share broadcast, Weibo video sharing and several web views
 * hang off the same shared fields.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.adapter.HotialDetailImageAdapter;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.business.ShareBS;
import com.sollavex.app.business.impl.HotialDetailBusiness_V42;
import com.sollavex.app.business.impl.HotialShareBS;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.dialog.HDPackageDetailDialog;
import com.sollavex.app.dialog.HDShareVideoDialog;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.app.entity.booking.ProductPackageInfo;
import com.sollavex.app.entity.detial.ComboItem_V42;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.ImageList;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo;
import com.sollavex.app.handler.BookingCalendarDataHandler;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.BrowseHistoryRecordOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.CouponView;
import com.sollavex.app.widget.HotelPackageViewGroup;
import com.sollavex.model.entity.home.ProductInfo_V42.ProductData;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All view clicks with an id go through onClick; the Weibo share result arrives through onResponse
 * from IWeiboHandler.Response.
 */
public class HotialDetialActivity_V42 extends BaseWorkerFragmentActivity implements
		OnClickListener, IWeiboHandler.Response {

	/**
	 * Local broadcast action; the receiver built in initOutShare acts on it only when the
	 * broadcast's "rid" extra equals mResortId.
	 */
	public static final String ACTION_SHARE = "com.sollavex.app.action.share";
	private static final String EXTRA_HOTEL = "extra_hotel";
	/**
	 * Status codes for badNet: -1 selects the retry text, -2 the server-error text.
	 */
	private static final int STATUS_BAD_NET = -1;
	private static final int STATUS_SERVER_ERR = -2;
	/**
	 * Extra keys read by receiveData on a normal (non deep-link) launch; a missing value defaults
	 * to 0.
	 */
	public static final String PRODUCT_ID = "productId";
	public static final String LINK_ID = "linkId";
	/**
	 * Bundle keys for the booking screen opened from a tapped calendar cell.
	 */
	public static final String FIRST_DATE = "firstDate";
	public static final String CANCELREGULATION = "cancelRegulation";
	/**
	 * UI message sent 400 ms after a tap on a web view. MSG_PREPARE_ROOM_DATA has the same value,
	 * but it only goes through handleBackgroundMessage, so the two never meet in one switch.
	 */
	private static final int MSG_CLICK_WEBVIEW = 5;
	/**
	 * CSS head placed before the HTML shown in setData. For the detail text, delFirstStyle strips
	 * this style block again before Html.fromHtml, so only the cancel-policy web view renders the
	 * CSS.
	 */
	protected static final String STYLE_CSS_START = "<head><style>body{margin-left:2%;margin-right:2%;font-size:14px;height:16px;line-height:16px;color: #7f7469;width: 96%;}ul li{text-decoration: none;list-style: disc;}" +
			"ul{padding-left:1.1em} li{margin-top:0.9em} img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{width: 97%}</style></head>";
	/**
	 * Wrap the cancel policy text so it renders as a bullet item under the CSS above.
	 */
	private static final String STYLE_CSS_START1 = "<ul><li>";
	private static final String STYLE_CSS_END1 = "</ul></li>";
	private static final  String STYLE_CSS_END = "</body>";
	/**
	 * Favorite operation types given to FavoriteHandler; each one selects that handler's start,
	 * failure and success behaviour.
	 */
	public static final int FA_GET = 0;
	public static final int FA_ADD = 1;
	public static final int FA_DEL = 2;
	private final static int MSG_PREPARE_ROOM_DATA = 5;

	private View field_addr;
	private View field_commentMain;
	private View field_detial;
	private View field_route;
	private View field_promise;
	/**
	 * True while the detail text is shown at full height; the layout listener resets it to false
	 * when it first collapses the text, and isExpandDetailWebView flips it.
	 */
	private boolean mIsExpand;
	/**
	 * 显示轮播页数
	 */
	private TextView mCurrentPagerNum;
	private ImageView mAddStar;
	/**
	 * Detail text rendered from HTML; taller than mWebViewHeight, it is cut to the first six lines
	 * until the user expands it.
	 */
	private TextView wv_detial;
	private WebView wv_promise;
	private TextView mTvAddress;
	private TextView mTvTemp;
	private DisplayImageOptions options_fac;
	
	// scrollView
	private ScrollView mScrollView;
	/**
	 * Business helper that finds the first bookable day and builds month descriptors and cells for
	 * the calendar popup.
	 */
	private HotialDetailBusiness_V42 mHotailBs;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ShareBS shareBs;
	/** 大图pager */
	private ViewPager mViewPager;
	/** 图片loading View */
	private View loaddingView;
	/** 基本信息 */
	private HotelInfoDetail_V42 mHotelInfo;
	private TextView badnet;
	private TextView commentNum;
	private RatingBar rating;
	private View share;
	/**
	 * Channel link id: the second deep-link segment or the LINK_ID extra; if still 0 when the
	 * package list is requested, getComboList takes it from the loaded detail.
	 */
	private long mLinkId;
	/**
	 * Summary from the "item" extra; it prefills the header, and when non-null it also makes the
	 * star visible to logged-out users.
	 */
	private ProductData mProductData;
	private Intent intent;

	/**
	 * Phone number of the user whose favorite state was last fetched; checkFavorite fetches again
	 * only when the logged-in phone differs.
	 */
	private String crphone;
	/**
	 * Package chosen by the last booking tap; used by the package-info request and by the calendar
	 * and booking bundles.
	 */
	private long mCurrentPackageId;
	/**
	 * Booking window: the start is today or the picked date, and the end is the last day of the
	 * month after the start month, clipped to the product's end date by checkEndDate.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	/**
	 * The product's own last sale date, set in initTitleViews; today when the detail gives none.
	 */
	private Calendar mLimitEndCalendar;
	private String mStartDate;
	private String mEndDate;

	/**
	 * Only the first package-list response decides whether the date field is shown.
	 */
	private boolean mIsFirstLoadPackageList;
	private HotelPackageViewGroup mPackageViewGroup;
	private CacheBookingDataDao mCacheBookingDataDao;
	/**
	 * Raw JSON of the last accepted package-info response; written to CacheBookingDataDao before
	 * booking opens.
	 */
	private String mResponseData;
	private PackageInfo mPackageInfo;
	
	/**
	 * True once the user has picked a travel date; passed to the package-list request and to the
	 * package view group.
	 */
	private boolean mIsSelectDate;
	private Calendar mSelectDate;
	/** 选择日期控件 */
	private TextView mSelectDateTextView;
	private boolean mIsRefreshComboList;
	/**
	 * Product id for every request here; boxed, and compared by value in the share receiver and
	 * loadOtherDetial.
	 */
	private Long mResortId;
	/**
	 * Set when the star is tapped while logged out, so the next checkFavorite after login performs
	 * the pending add or remove.
	 */
	private boolean mIsGoLogin;
	private static final int REQUEST_CODE_DATE_OF_TRAVEL = 1004;
	private static final int REQUEST_CODE_MORE_CALENDAR = 1005;
	
	private WebView videoWebView;
	private TextView videocontentTextView;
	private LinearLayout videoLinearLayout;
	private IWeiboShareAPI mWeiboShareAPI;
	
	/**
	 * Shown while a package-info request runs and dismissed in its onFinish.
	 */
	private YCFProgressDialog mProgressDialog;
	
	/**
	 * Order matters: receiveData must run before initProductDate and initFirstTitleViews, which
	 * use mResortId and mProductData. initViews must run before loadData, because the request
	 * handlers touch badnet, loaddingView and the other views found there.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hotel_detial_v42);
		onInitSinaWeibo(arg0);
		shareBs = new HotialShareBS(this);
		mCacheBookingDataDao = new CacheBookingDataDao(this);

		// Banner images: error drawable while loading, for an empty URI and on failure; cached on
		// disk only, faded in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();

		options_fac = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_facilities_load_icon)
				.showImageForEmptyUri(R.drawable.detail_facilities_load_icon)
				.showImageOnFail(R.drawable.detail_facilities_load_icon)
				.cacheInMemory(false).cacheOnDisk(true).build();
		mHotailBs = new HotialDetailBusiness_V42();
		// A 75 dp threshold; detail text measured taller than this gets the expand arrow and is
		// collapsed.
		mWebViewHeight = UIHelper.dip2px(this, 75);

		mIsFirstLoadPackageList = true;
		mIsSelectDate = false;

		receiveData();
		initProductDate();
		initFirstTitleViews();
		initViews();
		loadData();

		initOutShare();
	}

	/**
	 * Creates and registers the Weibo share API, then passes the launch intent to
	 * handleWeiboResponse so a share result delivered with that intent reaches onResponse.
	 */
	private void onInitSinaWeibo(Bundle arg0) {
		LogUtil.sIsLogEnable = true;
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}
	
	/**
	 * Builds the Weibo video object from the detail's titles and the first video's URL; mHotelInfo
	 * must be loaded and its video list must hold at least one entry, or this throws. The
	 * thumbnail is decoded from an app drawable.
	 */
	private VideoObject getVideoObject() {
		// 创建视频对象
		VideoObject videoObject = new VideoObject();
		// 设置唯一标识
		videoObject.identify = Utility.generateGUID();
		// 设置视频标题
		videoObject.title = mHotelInfo.getAppMainTitle();
		// 设置视频描述
		videoObject.description = mHotelInfo.getAppSubTitle();
		// 设置视频跳转链接
		videoObject.actionUrl = mHotelInfo.getVideoList().get(0).getUrl();
		// 设置视频缩略图
		videoObject.setThumbImage(BitmapFactory.decodeResource(
				getResources(), R.drawable.sinaweibo_ic));
		// 设置视频流播放地址
		videoObject.dataUrl = "www.weibo.com";
		// 设置视频高清流播放地址
		videoObject.dataHdUrl = "www.weibo.com";
		// 设置视频持续时间
		videoObject.duration = 10;
		// 设置默认的分享文案
		videoObject.defaultText = "Vedio 默认文案";
		
		return videoObject;
	}

	/**
	 * Created in initOutShare and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		shareBs.finish();
	}

	/**
	 * Two launch paths. A deep link with the promotion action carries "resort" or "resort&link"
	 * after the leading slash; for example path "/123&45" gives mResortId 123 and mLinkId 45, and
	 * "/123" gives only 123. Any exception while parsing sets both ids to 0. Other launches read
	 * the ids from extras.
	 */
	private void receiveData() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (action != null
					&& action
							.equals("android.intent.action.view.promotion")) {
				// 这里处理外接跳转。
				Uri uri = intent.getData();
				try {
					String uriPath = (uri.getPath().substring(1));
					if (uriPath.indexOf("&") != -1) {
						String[] id_chanld = uriPath.split("&");
						mResortId = Long.valueOf(id_chanld[0]);
						mLinkId = Long.valueOf(id_chanld[1]);
					} else {
						mResortId = Long.valueOf(uriPath);
					}
				} catch (Exception e) {
					mResortId = 0L;
					mLinkId = 0L;
				}

				mProductData = (ProductData) intent
						.getSerializableExtra("item");

				// For "activityid" or "activity" authorities with no item extra, an empty
				// ProductData is created, so code that tests mProductData for null treats these
				// links as having a summary.
				if(mProductData==null&&("activityid".equals(uri.getAuthority()) || "activity".equals(uri.getAuthority()))){
					mProductData = new ProductData();
				}
			} else {
				mResortId = intent.getLongExtra(PRODUCT_ID, 0L);
				mLinkId = intent.getLongExtra(LINK_ID, 0L);
				mProductData = (ProductData) intent
						.getSerializableExtra("item");
				// When the passed summary has a real product id it is recorded in browse history
				// now, and the flag stops bindDataViews from recording again.
				if (mProductData != null && mProductData.getProductId() != 0) {
					mIsOnlyHaveResortId = true;
					//首次插入酒店的部分浏览信息
					BrowseHistoryRecordOperator.getInstance().insertRecord(
							mProductData);
				}
			}
		}
	}

	private boolean mIsOnlyHaveResortId = false;

	/**
	 * 初始化从外面跳转的分享的广播
	 */
	private void initOutShare() {
		// A matching broadcast simulates a tap on the share button, so sharing runs through the
		// same onClick path as a real tap.
		IntentFilter filter = new IntentFilter(ACTION_SHARE);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				long shareResId = intent.getLongExtra("rid", 0);
				if (action != null && mResortId.longValue() == shareResId) {
					if (action.equals(ACTION_SHARE)) {
						if (share != null) {
							share.performClick();
						} else {
							Toast.makeText(context, "分享失败!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				filter);
	}

	/**
	 * Also used as the retry action when the bad-network label is tapped.
	 */
	private void loadData() {
		getHotelDetail();
	}

	/**
	 * When the activity is reused for a new deep link, the resort id is parsed the same way as in
	 * receiveData (the link part is ignored) and handed to loadOtherDetial. Index and
	 * number-format errors are swallowed, so a malformed path does nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getData() != null) {
			try {
				try {


					String proId = intent.getData().getPath().substring(1);
					if (proId != null) {
						long reId;
						if (proId.indexOf("&") != -1) {
							reId = Long.valueOf(proId.split("&")[0]);
						} else {
							reId = Long.valueOf(proId);
						}

						loadOtherDetial(reId,
								(ProductData) intent.getSerializableExtra("item"));
					}
				} catch (IndexOutOfBoundsException e) {

				}
			} catch (NumberFormatException e) {

			}
		}
	}

	/**
	 * 初始化第一次显示的文字部分
	 */
	private void initFirstTitleViews(){
		// Prefills the header from the passed summary so something shows before the network detail
		// arrives; initTitleViews overwrites these texts later. Prices are cast to int, so 299.9
		// shows as 299.
		if(mProductData!=null){
			TextView tv1 = (TextView) findViewById(R.id.hotel_detail_title_content);
			tv1.setText(mProductData.getProductTitleContent());

			TextView p = (TextView) findViewById(R.id.cur_price);
			String text = getString(R.string.current_price,
					(int) mProductData.getPrice());
			p.setText(text);
			// The current-price label is hidden when the retail price is not above the current
			// price, e.g. retail 299 and price 299.
			if (mProductData.getRetailPrice() <= mProductData.getPrice()) {
				p.setVisibility(View.GONE);
			}

			TextView retial = (TextView) findViewById(R.id.retial_price);
			text = getString(R.string.current_price,
					(int) mProductData.getRetailPrice());
			retial.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			retial.setText(text);

			TextView tv2 = (TextView) findViewById(R.id.hotel_detail_title);
			tv2.setText(mProductData.getProductName());

			TextView tv3 = (TextView) findViewById(R.id.person_num);
			tv3.setText(getString(R.string.buy) + mProductData.getSaledCount());

			TextView add_count = (TextView) findViewById(R.id.add_count);
			add_count.setText(getString(R.string.detail_people_count,
					(int) mProductData.getSaledCount()));
		}
	}
	/** 初始化标题部分 */
	private void initTitleViews() {

		// Runs once the detail has loaded. The product end date, or today when it is empty,
		// becomes mLimitEndCalendar and clips mEndDate; then the header, image pager, comments,
		// coupons and body sections are bound.
		mLimitEndCalendar = YcfDateUtils.getCalendarInstance();
		String endDate = mHotelInfo.getEndDate();
		Date dt;
		if (TextUtils.isEmpty(endDate)) {
			dt = new Date();
			endDate = YcfDateUtils.getDateString("yyyy-MM-dd", dt);
		} else {
			dt = Utilites.transDate("yyyy-MM-dd", endDate);
		}
		mLimitEndCalendar.setTime(dt);
		checkEndDate(endDate);
		
		TextView tv2 = (TextView) findViewById(R.id.hotel_detail_title);
		tv2.setText(mHotelInfo.getAppMainTitle());

		TextView tv1 = (TextView) findViewById(R.id.hotel_detail_title_content);
		tv1.setText(mHotelInfo.getAppSubTitle());

		TextView tv3 = (TextView) findViewById(R.id.person_num);
		tv3.setText(getString(R.string.buy) + mHotelInfo.getSaledCount());

		TextView add_count = (TextView) findViewById(R.id.add_count);
		add_count.setText(getString(R.string.detail_people_count,
				mHotelInfo.getSaledCount()));

		onBindDataToViewPager();
		showComment();
		shouldCouponViewShow();
		setData();
	}


	/**
	 * Plain string comparison is enough because both values use zero-padded "yyyy-MM-dd", where
	 * text order equals date order. If the window end falls after the product end, both end fields
	 * move back to it. A parse failure updates mEndDate but leaves mEndCalendar unchanged.
	 */
	private void checkEndDate(String endDate) {
		if (mEndDate.compareTo(endDate) > 0) {
			mEndDate = endDate;
			try {
				mEndCalendar.setTime(YcfDateUtils.parse2date(
						"yyyy-MM-dd", mEndDate));
			} catch (ParseException e) {

			}
		}
	}

	/**
	 * 绑定ViewPager数据
	 */
	private void onBindDataToViewPager() {
		// Does nothing when there are no images, so the page counter stays hidden.
		List<ImageList> list = mHotelInfo.getImageList();
		if (list != null && !list.isEmpty()) {
			mCurrentPagerNum.setVisibility(View.VISIBLE);
			HotialDetailImageAdapter adapter = new HotialDetailImageAdapter(
					this, list);
			adapter.setOnItemClickListener(new HotialDetailImageAdapter.onItemClickListener() {
				@Override
				public void onItemClick(int position) {
					UmengUtils.onEvent("Click_Resort_Head_Photo");
					toImagePagerActivity(position);
				}
			});
			mViewPager.setAdapter(adapter);
			// With more than one image the pager starts at size × 300, leaving room to swipe back;
			// with 4 images it starts at item 1200, and 1200 % 4 = 0 maps it to the first image.
			if(adapter.getCount()>1){
				mViewPager.setCurrentItem(mHotelInfo.getImageList().size() * 300);
			}
		}
	}

	/**
	 * Request code 1001; the album returns "pager_position", and onActivityResult passes it to
	 * onChangeViewPager so the banner follows the album.
	 */
	private void toImagePagerActivity(int position) {
		UmengUtils.onEvent(this, "clickToPhotoAlbum");

		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("images", (Serializable) mHotelInfo.getImageList());
		intent.putExtra("proname", mHotelInfo.getProductName());
		intent.putExtra("titleContent", mHotelInfo.getSubTitle());
		intent.putExtra("resortId", mResortId);
		intent.putExtra("price", mHotelInfo.getSellPrice());
		intent.putExtra("currentItem", position);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Copies every offer, unfiltered, into a new list for the coupon view; getOfferInfo must not
	 * return null.
	 */
	private void shouldCouponViewShow() {
		List<OfferInfo> offers = mHotelInfo.getOfferInfo();
		List<OfferInfo> cashOffers = new ArrayList<OfferInfo>();
		for (int i = 0; i < offers.size(); i++) {
			OfferInfo info = offers.get(i);
			cashOffers.add(info) ;
		}
		onShowCashOffers(cashOffers);
	}

	private void onShowCashOffers(List<OfferInfo> cashOffers) {
		CouponView couponView = (CouponView) findViewById(R.id.coupon_view);
		couponView.setList(cashOffers);
		
	}

	/**
	 * Finds and wires the views. onInitViewPager must run before the banner resize below, because
	 * it assigns mViewPager.
	 */
	private void initViews() {
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		findViewById(R.id.field_start_date).setOnClickListener(this);
		mProgressDialog = new YCFProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading_text));
		loaddingView = findViewById(R.id.loading_view);


		badnet = (TextView) findViewById(R.id.empty_badnet);
		badnet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		TextView topTitle = (TextView) findViewById(R.id.text_title);
		topTitle.setText(R.string.detail_text);
		mAddStar = (ImageView) findViewById(R.id.hotel_add_star);
		mAddStar.setOnClickListener(this);
		onInitDetailWebView();
		onInitVideoWebView();
		wv_promise = (WebView) findViewById(R.id.promise);
		initWebView(wv_promise);
		
		field_addr = findViewById(R.id.field_addr);
		field_addr.setOnClickListener(this);
		mTvAddress = (TextView) findViewById(R.id.detail_address);
		mTvTemp = (TextView) findViewById(R.id.detail_weather);

		field_commentMain = findViewById(R.id.field_commentMain);
		field_commentMain.setClickable(false);
		field_detial = findViewById(R.id.field_detial);
		field_route = findViewById(R.id.field_route);
		field_promise = findViewById(R.id.field_promise);

		field_route.setOnClickListener(this);
		field_commentMain.setOnClickListener(this);
		commentNum = (TextView) findViewById(R.id.comment_num);
		rating = (RatingBar) findViewById(R.id.rating);

		onInitViewPager();

		share = findViewById(R.id.bt_share);
		share.setOnClickListener(this);

		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		// The banner keeps a 960:400 shape at full screen width; a 1080 px screen gives a height
		// of 1080 × 400 / 960 = 450.
		int width = Utilites.requestScreenWidth(this);
		int height = width * 400 / 960;
		ViewGroup.LayoutParams par = mViewPager.getLayoutParams();
		par.width = width;
		par.height = height;
		mViewPager.requestLayout();

		onInitPackageViewGroup();
		mVbgPop = findViewById(R.id.bg_pop);
		mVpop = findViewById(R.id.layout_pop);
		mVpop.setOnClickListener(this);
		mVBlank = findViewById(R.id.blank);
		findViewById(R.id.imv_top).setOnClickListener(this);
		mVCalendars = (LinearLayout) findViewById(R.id.field_calendars);
		findViewById(R.id.tips).setOnClickListener(this);
		
		// Opens the video share dialog; its callback sends the Weibo share.
		findViewById(R.id.share_video_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onShowHotelDialog();
			}
		});
		mSelectDateTextView = (TextView) findViewById(R.id.arr_start_week);
	}

	/**
	 * The package view group asks the activity to scroll the outer ScrollView by a pixel amount,
	 * retries the list for the current mStartDate after a network error, and reports book and
	 * detail taps on combo items.
	 */
	private void onInitPackageViewGroup() {
		mPackageViewGroup = (HotelPackageViewGroup) findViewById(R.id.package_view_group);
		mPackageViewGroup.setOnScrollListener(new HotelPackageViewGroup.onCallBack() {

			@Override
			public void onScrollBy(int y) {
				mScrollView.scrollBy(0, y);
			}

			@Override
			public void onErrorNet() {
				getComboList(mStartDate);
			}
		});
		mPackageViewGroup.setOnBookintListener(new HotelPackageViewGroup.onBookintListener() {

			@Override
			public void onBooking(ComboItem_V42 item) {
				UmengUtils.onEventWithLoginState(
						HotialDetialActivity_V42.this,
						"clickBookButtonOfProductDetailPage");
				UmengUtils.onEvent("Click_Resort_Book_Button");
				showBookingView(item);
			}
			
			@Override
			public void onDetail(ComboItem_V42 item) {
				UmengUtils.onEvent("Click_Resort_Combo");
				onShowPackageDetail(item);
				
			}
		});
	}

	/**
	 * Slide-up calendar popup and its dimmed background; a visible background means the popup is
	 * open, which onBackPressed and the calendar paths check.
	 */
	private View mVpop;
	private View mVbgPop;

	/**
	 * Set when a web view link is followed, so the delayed tap message does not also click the
	 * section.
	 */
	private boolean isGoToUrl = false;

	/**
	 * Touch-down position, compared on touch-up to tell a tap from a scroll.
	 */
	private float x;
	private float y;

	/**
	 * Video web view: page links load inside the same view (returning true after loadUrl),
	 * JavaScript and DOM storage are on for the embedded player, and the HTTP cache is off.
	 */
	private void onInitVideoWebView() {
		videoLinearLayout = (LinearLayout) findViewById(R.id.activity_hotel_detail_lv_videolayout);
		videoWebView = (WebView) findViewById(R.id.activity_hotel_detail_wv_videowebview);
		videocontentTextView = (TextView)findViewById(R.id.activity_hotel_detail_tv_videocontent);
		videoWebView.setWebViewClient(new WebViewClient() {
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
	            view.loadUrl(url);  
	            return true;  

	         }  
	    });  
		videoWebView.getSettings().setUseWideViewPort(false);
		videoWebView.getSettings().setSavePassword(true);
		videoWebView.getSettings().setSaveFormData(true);
		videoWebView.getSettings().setGeolocationEnabled(true); 
		videoWebView.getSettings().setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		videoWebView.getSettings().setDomStorageEnabled(true); 
		videoWebView.setFocusableInTouchMode(false); 
		videoWebView.setFocusable(false);
		videoWebView.setVerticalScrollBarEnabled(true); 
		videoWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		videoWebView.getSettings().setLoadWithOverviewMode(true);
		videoWebView.getSettings().setJavaScriptEnabled(true);
		videoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}

	/**
	 * Collapsed height of the detail text in pixels: the span of its first six lines plus the top
	 * padding; 0 until the layout listener has run.
	 */
	float mDetailHeightCollpse;

	private void onInitDetailWebView() {
		wv_detial = (TextView) findViewById(R.id.detial);
		mArrowImageView = (TextView) findViewById(R.id.detail_arrow);
		mArrowImageView.setOnClickListener(this);
		
		ViewTreeObserver viewTreeObserver = wv_detial.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int height = wv_detial.getMeasuredHeight();
						if(height!=0&&height > mWebViewHeight){
							mArrowImageView.setVisibility(View.VISIBLE);
							mIsExpand = false;
							wv_detial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							
							int totalLine = wv_detial.getLineCount();
							if (totalLine > 0) {
								int mCollpseLine = 6;
								int line = mCollpseLine>totalLine?totalLine:mCollpseLine;
								int bottomLine = line-1;
								Rect rect = new Rect();
								wv_detial.getLineBounds(0, rect);
								int top = rect.top;
								wv_detial.getLineBounds(bottomLine, rect);
								int bottom = rect.bottom;
								mDetailHeightCollpse = Math.abs(bottom - top) +wv_detial.getPaddingTop();
								wv_detial.getLayoutParams().height = (int)mDetailHeightCollpse;
								wv_detial.requestLayout();
								
							}
						}
					}
				});
		wv_detial.setFocusableInTouchMode(false);
		wv_detial.setFocusable(false);
		wv_detial.setVerticalScrollBarEnabled(true);
		wv_detial.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExpandDetailWebView();
			}
		});
	}

	/**
	 * The page counter uses the position modulo the image count; with 4 images, position 1201
	 * shows "2/4". The first swipe records an analytics event once per screen.
	 */
	private void onInitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mCurrentPagerNum = (TextView) findViewById(R.id.pic_count);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (!mIsScrolledImgUmeng) {
					UmengUtils.onEvent(HotialDetialActivity_V42.this,
							"scollHeadViewOfProductDetailPage");
				}
				mIsScrolledImgUmeng = true;
				int indext_size = mHotelInfo.getImageList().size();
				mCurrentPagerNum.setText(((arg0 % indext_size) + 1) + "/"
						+ indext_size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private int mWebViewHeight;
	private boolean mIsScrolledImgUmeng = false;
	/**
	 * Runs posted work when the UI is idle; used to open the calendar and booking screens after
	 * the popup has started closing.
	 */
	private final DeferredHandler mDeferredHandler = new DeferredHandler();

	/**
	 * The address row shows only when the address is not null, not the text "null" and not empty.
	 * Weather comes from the first city and its first day. The line is hidden when the weather
	 * list is missing or its first city is null, and left as it was when that city has no day
	 * data.
	 */
	private void setData() {

		if (mHotelInfo.getAddress() != null
				&& !"null".equals(mHotelInfo.getAddress())
				&& !"".equals(mHotelInfo.getAddress())) {
			mTvAddress.setText(mHotelInfo.getAddress());
			
			if(mHotelInfo.getWeatherInfo() != null &&mHotelInfo.getWeatherInfo().size() > 0) {
				WeatherInfoBaidu.CityWeather cityWeather = mHotelInfo.getWeatherInfo().get(0);
				if (cityWeather == null) {
					mTvTemp.setVisibility(View.GONE);
					
				} else {
					StringBuffer sbTemp = new StringBuffer();
					if (cityWeather.getWeather_data() != null
							 && cityWeather.getWeather_data().size() > 0) {
						WeatherInfoBaidu.OneDayWeather oneDayWeather = cityWeather.getWeather_data().get(0);
						sbTemp.append(YcfDateUtils.formatMonthDate(new Date())+ "      ");
						sbTemp.append(oneDayWeather.getTemperature()+ "      ");
						sbTemp.append(oneDayWeather.getWeather());
						
						mTvTemp.setVisibility(View.VISIBLE);
						mTvTemp.setText(sbTemp.toString());
					}
				}
			} else {
				mTvTemp.setVisibility(View.GONE);
			}
			field_addr.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(mHotelInfo.getPackageDetial())) {
			// Bold tags are dropped and h5 becomes p before the style block is removed and the
			// HTML converted for the TextView.
			String data = (STYLE_CSS_START + mHotelInfo.getPackageDetial() + STYLE_CSS_END)
					.replace("<strong>", "")
					.replace("</strong>", "")
					.replace("<h5>", "<p>")
					.replace("</h5>", "</p>");
			wv_detial.setText(Html.fromHtml(delFirstStyle(data)));
			field_detial.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(mHotelInfo.getRecommendTripStr())) {
			field_route.setVisibility(View.VISIBLE);
		}
		// The web view's tag is the promise section, which stays hidden until the page finishes;
		// initWebView's client then shows it 300 ms later.
		if (mHotelInfo.getCancelPolicy() != null && !"".equals(mHotelInfo.getCancelPolicy())) {
			wv_promise.setTag(field_promise);
			wv_promise.loadDataWithBaseURL(null,
					STYLE_CSS_START
							+ STYLE_CSS_START1
							+ mHotelInfo.getCancelPolicy()
							+ STYLE_CSS_END1
							+ STYLE_CSS_END, "text/html", "UTF-8",
					null);
		}
	}

	/**
	 * Used for the cancel-policy web view. Its tag must be a View set before loading, because
	 * onPageFinished shows it and a tap message clicks it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView wv) {
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mUiHandler.postDelayed(new Runnable() {
					public void run() {
						((View) view.getTag()).setVisibility(View.VISIBLE);
					}
				}, 300);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Returns true for every URL, so the web view never navigates itself. Links with the
			// package prefix yield an id from the part after the prefix up to the first "&":
			// "88&x=1" gives 88, and unparseable text gives 0. Other links open
			// BannerWebViewActivity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				isGoToUrl = true;
				String flag = "http://www.travel-shop.example/package/";
				if (url.startsWith(flag)) {
					String[] st_result = url.split(flag);
					String id_str = "0";
					if (st_result.length == 2) {
						String[] ids_result = st_result[1].split("&");
						if (ids_result != null && ids_result.length > 0) {
							id_str = ids_result[0];
						}

					}
					long id = 0;
					try {
						id = Long.parseLong(id_str);
					} catch (NumberFormatException e) {
					}
					loadOtherDetial(id, null);
				} else {
					Intent intent = new Intent(HotialDetialActivity_V42.this,
							BannerWebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}

				return true;

			}
		});
		wv.setFocusableInTouchMode(false);
		wv.setFocusable(false);
		wv.setVerticalScrollBarEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setJavaScriptEnabled(true);

		// Touch-down records the position, clears isGoToUrl and tints the background, except on
		// the detail view. Touch-up within 5 px on both axes counts as a tap and posts
		// MSG_CLICK_WEBVIEW after 400 ms, which gives a link navigation time to set isGoToUrl
		// first. Returning false lets the web view still handle the event.
		wv.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();
					isGoToUrl = false;
					if(v.getId() != R.id.detial){
						v.setBackgroundColor(Color.parseColor("#fafafa"));
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (Math.abs(event.getX() - x) <= 5 && Math.abs(event.getY() - y) <= 5) {
						Message msg = new Message();
						msg.what = MSG_CLICK_WEBVIEW;
						msg.obj = (v.getTag());
						sendUiMessageDelayed(msg, 400);
					}

					v.setBackgroundColor(Color.parseColor("#ffffff"));
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				return false;
			}
		});
	}
	
	/**
	 * Back first closes the calendar popup. Otherwise it opens the main tab screen when this is
	 * the only activity in the task, then finishes.
	 */
	@Override
	public void onBackPressed() {
		if (mVbgPop.getVisibility() == View.VISIBLE) {
			dropDown();
		} else {
			startMyTabActivity();
			this.finish();
		}
	}

	/**
	 * Opens another product by re-entering through the promotion action with a detail URI built
	 * from the id, handled by receiveData's deep-link branch; the current product's id is ignored.
	 */
	public void loadOtherDetial(long res, ProductData data) {
		if (res != mResortId) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.view.promotion");
			if (data != null) {
				intent.putExtra("item", data);
			}
			intent.setData(Uri.parse("sollavex://detail/" + res));
			startActivity(intent);
		}
	}

	/**
	 * Called on every resume. Back from a login started by the star, it performs the pending add
	 * or remove, flips the star optimistically and broadcasts the change. Otherwise, when logged
	 * in, it fetches the favorite state only if the user's phone changed since the last fetch.
	 * When logged out, the star is shown only when a summary exists.
	 */
	private void checkFavorite() {
		if (UserInfoOperation.getInstance().isLogin()) {
			if (mIsGoLogin) {// 登陆回来后
				mIsGoLogin = false;
				if (mAddStar.isSelected()) {// 取消收藏
					APIRestClient.getResortFavorite_v42(
							this,
							UserInfoOperation.getInstance().getUserIdtoString(),
							mResortId, UserInfoOperation.getInstance()
									.getSecurityKey(), "del", new FavoriteHandler(
									FA_DEL));
				} else {// 添加收藏
					APIRestClient.getResortFavorite_v42(this,
							UserInfoOperation.getInstance().getUserIdtoString(),
							mResortId, UserInfoOperation.getInstance()
									.getSecurityKey(), "add", new FavoriteHandler(
									FA_ADD));
				}
				mAddStar.setSelected(!mAddStar.isSelected());
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						new Intent("com.sollavex.favoritechange"));
			} else {
				// 每次发生改变时才检查状态
				String phone = UserInfoOperation.getInstance().getCellPhone();
				// 获取收藏状态
				if (!TextUtils.isEmpty(phone) && !phone.equals(crphone)) {
					APIRestClient.getResortFavorite_v42(
							this,
							UserInfoOperation.getInstance().getUserIdtoString(),
							mResortId, UserInfoOperation.getInstance()
									.getSecurityKey(), "get", new FavoriteHandler(
									FA_GET));
					crphone = phone;
				}
			}

		} else {
			if (mProductData != null) {
				mAddStar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The video web view is resumed and paused through reflection; any exception is printed and
	 * ignored. Each resume also clears the calendar model's reduction-disable list.
	 */
	@Override
	protected void onResume() {
		try {
			videoWebView.getClass().getMethod("onResume").invoke(videoWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		checkFavorite();
		
		new CalendarModelImpl(this).clearReductionDisableList();
		UmengUtils.onEventWithLoginState(this, "enterProductDetailPage");
	}

	@Override
	protected void onPause() {
		try {
			videoWebView.getClass().getMethod("onPause").invoke(videoWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Detail request handler: onStart hides the retry label and starts the loading animation, and
	 * onFinish stops it. On success the page scrolls to the top and the detail is bound before the
	 * package list is requested, so getComboList can fall back to the detail's channel link id.
	 */
	private AsyncHttpResponseHandler getHotelDetailAHRHandler = new NCustomObjectHttpResponseHandler<HotelInfoDetail_V42>(
			HotelInfoDetail_V42.class) {
		@Override
		public void onStart() {
			badnet.setVisibility(View.GONE);
			loaddingView.setVisibility(View.VISIBLE);
			((AnimationDrawable) ((ImageView) findViewById(R.id.anim_car))
					.getDrawable()).start();
		}

		@Override
		public void onFinish() {
			loaddingView.setVisibility(View.GONE);
			((AnimationDrawable) ((ImageView) findViewById(R.id.anim_car))
					.getDrawable()).stop();
		}

		@Override
		public void onFailure(int statusCode, String responseString, int code,
				String message) {
			badNet(STATUS_BAD_NET);
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int code, String message,
				HotelInfoDetail_V42 response) {
			mScrollView.scrollTo(0, 0);
			mHotelInfo = response;
			bindDataViews();
			getComboList(mStartDate);
		}
	};
	
	private void getHotelDetail() {
		APIRestClient.getProductInfoById(this, mResortId, getHotelDetailAHRHandler);
	}

	/**
	 * Shows the label if hidden, then sets its text from the status; any other status keeps the
	 * previous text.
	 */
	private void badNet(int Status) {
		if (badnet.getVisibility() == View.GONE) {
			badnet.setVisibility(View.VISIBLE);
		}
		switch (Status) {
		case STATUS_BAD_NET:
			badnet.setText(R.string.load_fail_agin);
			break;
		case STATUS_SERVER_ERR:
			badnet.setText(R.string.server_error);

			break;
		}
	}
	
	/**
	 * Removes the first style block, matching any attributes, case-insensitively and across line
	 * breaks; on an exception it logs and returns an empty string.
	 */
	public String delFirstStyle(String inputString) {
        String htmlStr = inputString; 
        String textStr ="";
        java.util.regex.Pattern p_style; 
       try {
           String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; 
           p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
           htmlStr= p_style.matcher(htmlStr).replaceFirst("");
           textStr = htmlStr;
       } catch (Exception e) {
           System.err.println("Html2Text: " + e.getMessage());
       }
       return textStr;
   }

	/** 绑定界面所有的基本数据 */
	private void bindDataViews() {
		if (mHotelInfo != null) {
			if (mHotelInfo.getVideoList() != null
					&& mHotelInfo.getVideoList().size() > 0) {
				videoLinearLayout.setVisibility(View.VISIBLE);
				String info = mHotelInfo.getVideoList().get(0).getHtmlForIos();
				int width =  UIHelper.px2dip(HotialDetialActivity_V42.this, UIHelper.getDisplayWidth(HotialDetialActivity_V42.this));
				info = info.replace("style=\"width:100%;\"", "style=\"width:" + width
						+ "px;height:270px\"");
				this.videoWebView.loadDataWithBaseURL(null, info,
						"text/html", "UTF-8", null);
				this.videocontentTextView.setText(mHotelInfo.getVideoList().get(0).getVideoTitle());
			}
			// Builds a browse-history record from the detail only when none was stored from the
			// launch summary, and stores it only for a non-zero product id.
			if (!mIsOnlyHaveResortId) { // 如果已经有item的情况下就不存
				ProductData productData = new ProductData();
				productData.setProductId(mHotelInfo.getProductId());
				productData.setCityName(mHotelInfo.getCityName());
				productData.setPrice(mHotelInfo.getSellPrice());
				productData.setProductName(mHotelInfo.getProductName());
				productData.setRetailPrice(mHotelInfo.getRetailPrice());
				productData.setSaledCount(mHotelInfo.getSaledCount());
				productData.setProductTitleContent(mHotelInfo.getAppSubTitle());
				productData.setmImageUrl(mHotelInfo.getShareImgUrl());
				
				//首次插入酒店的部分浏览信息
				if (productData != null && productData.getProductId() != 0) {
					BrowseHistoryRecordOperator.getInstance().insertRecord(
							productData);
				}
			}
			
			doneGetDetails();
		} else {
			badNet(STATUS_SERVER_ERR);
		}
	}

	/**
	 * Needs a network connection. When logged in it sends del or add according to the current star
	 * state, then flips the star at once and broadcasts the change; FavoriteHandler restores the
	 * star if the request fails. When logged out it marks the toggle as pending and opens login.
	 */
	private void addStar() {
		if (NetworkUtils.isNetworkConnected(this)) {
			if (UserInfoOperation.getInstance().isLogin()) {
				if (mAddStar.isSelected()) {// 取消收藏
					APIRestClient.getResortFavorite_v42(
							this,
							UserInfoOperation.getInstance().getUserIdtoString(),
							mResortId, UserInfoOperation.getInstance()
									.getSecurityKey(), "del", new FavoriteHandler(
									FA_DEL));
				} else {// 添加收藏
					UmengUtils.onEvent("Click_Resort_collect_Button");
					APIRestClient.getResortFavorite_v42(this,
							UserInfoOperation.getInstance().getUserIdtoString(),
							mResortId, UserInfoOperation.getInstance()
									.getSecurityKey(), "add", new FavoriteHandler(
									FA_ADD));
				}
				mAddStar.setSelected(!mAddStar.isSelected());
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						new Intent("com.sollavex.favoritechange"));
			} else {
				Toast.makeText(this, R.string.not_login_text,
						Toast.LENGTH_SHORT).show();
				mIsGoLogin  = true;
				LoginActivity_v1.start(this);
			}
		} else {
			Toast.makeText(this, R.string.network_error_hints_text,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty latitude or longitude is sent as 0.
	 */
	private void toAddr() {

		UmengUtils.onEvent(this, "clickAddressOfProdctDetailPage");

		intent = new Intent(this, AddressDetialActivity.class);
		intent.putExtra("latitude", Double
				.valueOf(TextUtils.isEmpty(mHotelInfo.getLatitude()) ? "0"
						: mHotelInfo.getLatitude()));
		intent.putExtra("longitude", Double
				.valueOf(TextUtils.isEmpty(mHotelInfo.getLongitude()) ? "0"
						: mHotelInfo.getLongitude()));
		intent.putExtra("name", mHotelInfo.getProductName());
		intent.putExtra("addr", mHotelInfo.getAddress());
		intent.putExtra("productId", mResortId);
		startActivity(intent);
	}

	private TextView mArrowImageView;
	private LinearLayout mVCalendars;
	private View mVBlank;
	/* package */static final int MSG_PREPARE = 17767;
	/**
	 * Written on the background thread in handleBackgroundMessage and read on the UI thread once
	 * MSG_PREPARE arrives; entry i of months matches entry i of mMonthData.
	 */
	private List<MonthDescriptor> months;

	private List<List<List<MonthCellDescriptor>>> mMonthData;

	/**
	 * Comments open only when the detail is loaded and has at least one comment.
	 */
	private void toComment() {
		if (mHotelInfo != null && mHotelInfo.getCommentCount() != 0) {

			startActivity(new Intent(this, CommentActivity.class).putExtra(
					"rid", mResortId));
		}
	}

	@Override
	protected void sendBackgroundMessage(Message msg) {
		super.sendBackgroundMessage(msg);

	}

	private void toRotate() {

		TravelRecommendActivity.startTravelRecommendActivity(this,
				mHotelInfo.getRecommendTripStr(), mHotelInfo.getProductId());

	}

	/**
	 * The blank area and the top image both close the popup. The share tap hands the current
	 * detail to the share helper each time before sharing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.hotel_add_star:
			addStar();
			break;
		case R.id.bt_share:
			UmengUtils.onEvent("Click_Resort_Share_Button");
			shareBs.setShareData(mHotelInfo);
			shareBs.share();
			break;
		case R.id.field_commentMain:
			UmengUtils.onEvent("Click_Resort_Evaluation_Button");
			toComment();
			break;
		case R.id.field_addr:
			UmengUtils.onEvent("Click_Resort_Address");
			toAddr();
			break;
		case R.id.field_start_date:
			onStartDateOfTravelForResult();
			UmengUtils
					.onEventWithLoginState(this, "clickBookingDayOfProductDetailPage");
			UmengUtils.onEvent("Click_Resort_Date");
			break;
		case R.id.detail_arrow:
			isExpandDetailWebView();
			break;
		
		case R.id.field_route:
			UmengUtils.onEvent("Click_Resort_Introduction_Button");
			toRotate();
			break;
		case R.id.blank:
		case R.id.imv_top:
			dropDown();
			break;
		case R.id.tips:
			toMoreCalendar();
			break;
		}
	}

	/**
	 * Passes the current selection, which may be null, to the date picker; the result arrives in
	 * onResultFromDateOfTravel.
	 */
	private void onStartDateOfTravelForResult() {
		Intent intent = new Intent(this, DateOfTravelActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("select_date", mSelectDate);
		intent.putExtras(data);
		startActivityForResult(intent, REQUEST_CODE_DATE_OF_TRAVEL);
	}
	
	private void onShowHotelDialog(){
		HDShareVideoDialog dialog = new HDShareVideoDialog(this, mHotelInfo, new HDShareVideoDialog.CallBack() {
			
			@Override
			public void onCallBack() {
				onShareToSinaWeibo();
			}
		});
		dialog.show();
	}
	
	/**
	 * The current time in milliseconds is the transaction id; the outcome comes back through
	 * onResponse.
	 */
	private void onShareToSinaWeibo(){
		// 创建微博消息
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getVideoObject();
		
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * Switches between the collapsed height and WRAP_CONTENT (-2) and swaps the arrow icon; the
	 * analytics event fires only on expand.
	 */
	private void isExpandDetailWebView() {
		if (mIsExpand) {
			wv_detial.getLayoutParams().height = (int)mDetailHeightCollpse;
			wv_detial.requestLayout();
			mArrowImageView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.around_down_icon, 0);
		} else {
			UmengUtils.onEvent("Click_Resort_Instructions_Button");
			wv_detial.getLayoutParams().height = -2;
			wv_detial.requestLayout();
			mArrowImageView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.around_up_icon, 0);
		}

		mIsExpand = !mIsExpand ? true : false;
	}

    /**
     * The date result counts only with RESULT_OK; the album result (code 1001) also needs the
     * "pager_position" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DATE_OF_TRAVEL) {
        	if (RESULT_OK == resultCode) {
				onResultFromDateOfTravel(data);
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK && data != null && data.hasExtra("pager_position")) {
			onChangeViewPager(data.getIntExtra("pager_position", 0));
		}
    }

	/**
	 * Ignored until the detail has loaded. A null calendar means the selection was cleared: the
	 * label resets and the list reloads from today.
	 */
	private void onResultFromDateOfTravel(Intent data) {
		if (data != null && mHotelInfo != null) {
			Calendar calendar = (Calendar) data.getSerializableExtra("select_date");
			mSelectDate = calendar;
			if (calendar != null) {
				mIsSelectDate = true;
				mSelectDateTextView.setTextColor(getResources().getColorStateList(R.color.cm_50));
				mSelectDateTextView.setText(Utilites.patternDate("yyyy-MM-dd E", calendar.getTime()));
				refreshCommonPackages(calendar);
			} else {
				mIsSelectDate = false;
				mSelectDateTextView.setTextColor(getResources().getColorStateList(R.color.t3_50));
				mSelectDateTextView.setText(getString(R.string.no_selected));
				refreshCommonPackages(YcfDateUtils.getCalendarInstance());
			}
		}
	}

	/**
	 * Moves the window start to the check-in date, recomputes the end as the last day of the
	 * following month, clips it to the product end date and reloads the package list.
	 */
	private void refreshCommonPackages(Calendar checkInDate) {
		if (checkInDate != null) {
			mIsRefreshComboList = true;
			mStartCalendar = checkInDate;
			mStartDate = YcfDateUtils.getCalendarString(
					"yyyy-MM-dd", checkInDate);
			onInitEndDate();
			String endDate = mHotelInfo.getEndDate();
			if (TextUtils.isEmpty(endDate)) {
				endDate = YcfDateUtils.getDateString("yyyy-MM-dd",
						new Date());
			}
			checkEndDate(endDate);
			getComboList(mStartDate);
		}
	}

	/**
	 * Only ever moves forward, so the looping pager animates one way. With 5 images and current
	 * item 1502 (index 2), target 0 gives a difference of 5 + 0 − 2 = 3, i.e. item 1505; target 4
	 * gives 2, i.e. item 1504.
	 */
	private void onChangeViewPager(int position) {
		if (mHotelInfo != null) {
			int currentPosition = mViewPager.getCurrentItem() % mHotelInfo.getImageList().size();
			if (position != currentPosition) {
				int difference;
				if (position > currentPosition) {
					difference = position - currentPosition;
				} else {
					difference = mHotelInfo.getImageList().size() + position - currentPosition;
				}
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + difference);
			}
		}
	}

	/**
	 * Slides the popup up from one own-height below over 300 ms and fades in the background; does
	 * nothing if already visible. The blank area's click listener is set here.
	 */
	private void dropUp() {
		if (mVpop.getVisibility() != View.VISIBLE) {
			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(300);
			mVpop.setAnimation(anim);
			mVpop.setVisibility(View.VISIBLE);

			Animation animBg = AnimationUtils.loadAnimation(this,
					R.anim.drop_down);
			mVbgPop.setAnimation(animBg);
			mVbgPop.setVisibility(View.VISIBLE);
			mVBlank.setOnClickListener(this);
		}
	}
	/**
	 * Reverse of dropUp, with a 500 ms background animation; does nothing if the popup is already
	 * gone.
	 */
	private void dropDown() {
		if (mVpop.getVisibility() != View.GONE) {

			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
			anim.setDuration(300);
			mVpop.setAnimation(anim);
			mVpop.setVisibility(View.GONE);

			Animation animBg = AnimationUtils.loadAnimation(this,
					R.anim.drop_up);
			animBg.setDuration(500);
			mVbgPop.setAnimation(animBg);
			mVbgPop.setVisibility(View.GONE);
		}
	}

	/**
	 * A stack count of 1 means nothing lies beneath this screen, as after a deep link, so the main
	 * tabs are opened before finishing.
	 */
	private void startMyTabActivity() {
		if (OsUtils.getActivityStackCount(this) == 1) {
			Intent start = new Intent(this, MainTabActivity.class);
			start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start);
		}
	}

	/**
	 * Sets the initial window start to today.
	 */
	private void initProductDate() {
		mStartCalendar = YcfDateUtils.getCalendarInstance();
		mStartDate = YcfDateUtils.getCalendarString(
				"yyyy-MM-dd", mStartCalendar);
		onInitEndDate();
	}

	/**
	 * First day of the start month, plus two months, minus one day gives the last day of the
	 * following month; a start on the 15th of month three ends on the last day of month four.
	 */
	private void onInitEndDate() {
		Calendar firstDayCalendar = YcfDateUtils
				.getCalendarInstance(mStartCalendar);
		firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
		firstDayCalendar = YcfDateUtils.addMothsLater(firstDayCalendar, 2);
		firstDayCalendar.add(Calendar.DAY_OF_MONTH, -1);
		mEndCalendar = firstDayCalendar;
		mEndDate = YcfDateUtils.getCalendarString(
				"yyyy-MM-dd", mEndCalendar);
	}
	
	private long mLastDetailClickTimeStamp;
	/**
	 * Time of the newest package-info request; ProductInfoHandler drops any response from an older
	 * one.
	 */
	private long mLastRequestProductTimeStamp;
	
	/**
	 * Queries package info from today, not from mStartDate, to the window end.
	 */
	private void loadProductInfo(ComboItem_V42 item){
		mLastRequestProductTimeStamp = System.currentTimeMillis();
					
		String startDate = YcfDateUtils.getCalendarString(
				"yyyy-MM-dd", YcfDateUtils.getCalendarInstance());

		APIRestClient.getOrderPackageInfos(this, mCurrentPackageId, mResortId,
				startDate, mEndDate, mLinkId, new ProductInfoHandler(
						item, mLastRequestProductTimeStamp));
	}
	
	/**
	 * Requests 35 days from the start; a start on the 1st of a 31-day month ends on the 5th of the
	 * next month. An empty start date sends nothing.
	 */
	private void getComboList(String startDate) {
		if (!TextUtils.isEmpty(startDate)) {
			Calendar endCal = YcfDateUtils
					.parse2calendar("yyyy-MM-dd",
							startDate);
			int days = 35;
			endCal.add(Calendar.DAY_OF_YEAR, days);
			String endDate = YcfDateUtils.getCalendarString(
					"yyyy-MM-dd", endCal);
			if (mLinkId == 0) {
				if(mHotelInfo != null ){
					mLinkId = mHotelInfo.getChannelLinkId();
				}
			}
			loadPackageList(startDate, endDate);
		}
	}
	
	private void loadPackageList(String startDate, String endDate) {
		APIRestClient.getCommonPackagesByLinkIdV424(this, mLinkId, startDate, endDate, mIsSelectDate, getNewPackageHandler);
	}
	
	/**
	 * Package list handler: the view group shows its loading state on start and a retry state on
	 * failure; the first success also decides whether the date field appears.
	 */
	private AsyncHttpResponseHandler getNewPackageHandler = new NCustomArrayHttpResponseHandler<NewHotelPackageInfo>(NewHotelPackageInfo.class) {
		@Override
		public void onFinish() {
			mIsRefreshComboList = false;
		}
		
		@Override
		public void onStart() {
			mPackageViewGroup.onStart();
		}
		
		@Override
		public void onFailure(int statusCode, String responseString, int code, String message) {
			mPackageViewGroup.onShowErrorNet();
		}
		
		@Override
		public void onSuccess(int statusCode, String responseString, boolean success, int code, String message, List<NewHotelPackageInfo> response) {
			if (mIsFirstLoadPackageList) {
				isShowSelectDate(response);
				mIsFirstLoadPackageList = false;
			}
			mPackageViewGroup.setData(response, mIsSelectDate);
		}
	};
	
	/** 只要有一个组团不是免预约，就显示选择日期 */
	private void isShowSelectDate(List<NewHotelPackageInfo> response) {
		boolean isHideSelectDate = true;
		NewHotelPackageInfo info;
		List<List<ComboItem_V42>> list;
		List<ComboItem_V42> comboItemList;
		for (int i = 0; i < response.size() && isHideSelectDate; i++) {
			info = response.get(i);
			list = info.getPackageList();
			for (int j = 0; j < list.size() && isHideSelectDate; j++) {
				comboItemList = list.get(j);
				for (int k = 0; k < comboItemList.size(); k++) {
					ComboItem_V42 item = comboItemList.get(k);
					if (item.getIsFreeBooking() == false) {
						isHideSelectDate = false;
						break;
					}
				}
			}
		}
		if (isHideSelectDate == false) {
			findViewById(R.id.field_start_date).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Records the chosen package before the package-info request, which reads mCurrentPackageId.
	 */
	protected void showBookingView(ComboItem_V42 item) {
		mCurrentPackageId = item.getProductPackageId();
		loadProductInfo(item);
	}
	
	/**
	 * Needs at least one common package; caches the raw response, then opens booking with the
	 * first package's minimum and maximum counts.
	 */
	private void onStartNBookingActivity(ComboItem_V42 item) {
		if (mPackageInfo != null && mPackageInfo.getCommonPackage() != null && !mPackageInfo.getCommonPackage().isEmpty()) {
			mCacheBookingDataDao.clean();
			mCacheBookingDataDao.insertCacheData(mResponseData);
			NBookingActivity.startNBookingActivity(this, mSelectDate,
					mHotelInfo.getAppMainTitle(),
					mLinkId,
					item.getProductPackageId(),
					mResortId, mLimitEndCalendar,
					mEndCalendar, mStartCalendar,
					item.getIsFreeBooking(),
					mPackageInfo
							.getCommonPackage().get(0)
							.getMinimumCount(),
					mPackageInfo
							.getCommonPackage().get(0).getMaxCount(),
							mResponseData);
		}
	}
	
	private void onShowPackageDetail(ComboItem_V42 item) {
		HDPackageDetailDialog dialog = new HDPackageDetailDialog(this, item, mIsSelectDate);
		dialog.setCallBack(new HDPackageDetailDialog.onCallBack() {
			
			@Override
			public void onBook(ComboItem_V42 item) {
				showBookingView(item);
			}
		});
		dialog.show();
		
	}

	/**
	 * Called from bindDataViews only when the detail is non-null.
	 */
	private void doneGetDetails() {
		initTitleViews();
	}

	/**
	 * The count text and its colour change only when there are comments; the rating is always set.
	 * The right arrow and click handling appear only with comments.
	 */
	private void showComment() {
		if (mHotelInfo.getCommentCount() != 0) {
			commentNum.setText(String.format(getString(R.string.comment_num),
					mHotelInfo.getCommentCount()));
			commentNum.setTextColor(getResources().getColor(R.color.t2_50));
		}
		rating.setRating(mHotelInfo.getGoodRate());

		if (mHotelInfo.getCommentCount() != 0) {
			field_commentMain.setClickable(true);
			findViewById(R.id.right).setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Clicks the section view held in the web view's tag, unless the tap followed a link.
	 */
	private void clickOnWebview(View v) {
		if (!isGoToUrl) {
			v.performClick();
		}
	}

	/**
	 * Closes the popup if open, then on idle opens the full booking calendar with the window
	 * dates, package ids, product end date and cancel policy; the detail must be loaded.
	 */
	private void toMoreCalendar() {
		if(mVbgPop.getVisibility()==View.VISIBLE){
			dropDown();
		}
		mDeferredHandler.postIdle(new Runnable() {
			@Override
			public void run() {
				Bundle data = new Bundle();
				data.putLong("channelLinkId", mLinkId);
				data.putLong("packageId", mCurrentPackageId);
				data.putLong("productId", mResortId);
				data.putSerializable("startDate", mStartCalendar);
				data.putSerializable("endDate", mEndCalendar);	
				data.putSerializable("limitEndDate", mLimitEndCalendar);
				data.putString("cancelRegulation", mHotelInfo.getCancelPolicy());
				data.putInt("intentAction", 3);
				data.putString("packageName", mHotelInfo.getAppMainTitle());
				toActivityForResult(MoreBookingCalendarActivity_v42.class, data, REQUEST_CODE_MORE_CALENDAR);
			}
		});
	}

	/**
	 * MSG_PREPARE replaces the popup's month views with one MonthView per prepared month, then
	 * opens the popup; dropUp runs even when no month data exists.
	 */
	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_CLICK_WEBVIEW:
			View v = (View) msg.obj;
			clickOnWebview(v);
			break;
		case MSG_PREPARE:
			if(mMonthData!=null){
				mVCalendars.removeAllViews();
				for (int i = 0; i < mMonthData.size(); i++) {
					MonthView mv = MonthView.create(
							mVCalendars,
							getLayoutInflater(),
							mMonthViewListener, false);
					mv.init(months.get(i), mMonthData.get(i),
							MonthView.TYPE_NBOOK);
					mVCalendars.addView(mv);
				}
			}
			dropUp();
			break;
		}
	}
	
	/**
	 * Tapping a day closes the popup and, once idle, opens booking with that day as the first date
	 * plus the window calendars and the tapped cell.
	 */
	private MonthView.Listener mMonthViewListener = new MonthView.Listener() {

		@Override
		public void handleClick(final MonthCellDescriptor cell) {
			if(mVbgPop.getVisibility()==View.VISIBLE){
				dropDown();
			}
			mDeferredHandler.postIdle(new Runnable() {

				@Override
				public void run() {
					UmengUtils.onEventWithLoginState(HotialDetialActivity_V42.this, "clickCalendarOfFloatingLayer");
					Calendar calendar = YcfDateUtils.getCalendarInstance();
					calendar.setTime(cell.getDate());
					Bundle data = new Bundle();
					data.putSerializable(FIRST_DATE, calendar);
					data.putString(CANCELREGULATION, mHotelInfo.getCancelPolicy());
					data.putLong("channelLinkId", mLinkId);
					data.putLong("packageId", mCurrentPackageId);
					data.putLong("productId", mResortId);
					data.putSerializable("startDate", mStartCalendar);
					data.putSerializable("endDate", mEndCalendar);
					data.putSerializable("limitEndDate", mLimitEndCalendar);
					data.putSerializable("selectMonthCell", cell);
					data.putString("packageName", mHotelInfo.getAppMainTitle());
					data.putLong("channelLinkId", mLinkId);
					toActivity(NBookingActivity.class, data);
				}
			});

		}
	};

	/**
	 * Runs on the background thread. It caches the response, preprocesses the first common
	 * package, and finds how many days after the selected date (or today) the first bookable day
	 * lies; an offset of 3 starts the calendar three days later. It then builds up to three months
	 * of descriptors and cells and signals the UI thread with MSG_PREPARE.
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_PREPARE_ROOM_DATA:
			if (mPackageInfo != null && mPackageInfo.getCommonPackage() != null && !mPackageInfo.getCommonPackage().isEmpty()) {
				// 缓存日历数据
				mCacheBookingDataDao.clean();
				mCacheBookingDataDao.insertCacheData(mResponseData);
				
				ProductPackageInfo pkgInfo = mPackageInfo.getCommonPackage().get(0);
				
				BookingCalendarDataHandler bcdHandler = new BookingCalendarDataHandler();
				
				// 预处理数据
				bcdHandler.preProcessingData(pkgInfo);
				
				int offset_day = mHotailBs.searchFirstDayToBuy(pkgInfo, mSelectDate);
				Calendar early_start_calendar ;
				if(mSelectDate!=null){
					early_start_calendar = YcfDateUtils.getCalendarInstance(mSelectDate);
				}else{
					early_start_calendar = YcfDateUtils.getCalendarInstance();
				}
				
				early_start_calendar.add(Calendar.DAY_OF_YEAR, offset_day);
				MonthLimitWrap limtWrap = YcfDateUtils.getMonthCount(early_start_calendar, 3);
				months = mHotailBs.getMonthDescriptors(
						early_start_calendar, limtWrap.getMonthcount());
				mMonthData = mHotailBs.getHotialMonthCells(months,
						null, HolidayOperator.getInstance(getBaseContext()),
						limtWrap, pkgInfo, new CalendarModelImpl(this));
				sendEmptyUiMessage(MSG_PREPARE);
			}
			break;
		}
	}
	

	/**
	 * Success, cancel and failure each show a toast, the failure with the SDK's message; other
	 * codes are ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, 
					"分享失败" + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Response handler for one favorite request; the type chosen at construction decides its
	 * behaviour. The star is hidden only while a GET runs, and onFinish shows it again for every
	 * type.
	 */
	class FavoriteHandler extends NCustomObjectHttpResponseHandler<Boolean> {
		private int type;

		FavoriteHandler(int tp) {
			super(Boolean.class);
			this.type = tp;
		}

		@Override
		public void onStart() {
			super.onStart();
			switch (type) {
			case FA_GET:
				mAddStar.setVisibility(View.INVISIBLE);
				break;
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			mAddStar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, String responseString, int code,
				String message) {
			// Failures undo the optimistic toggle: a failed add leaves the star unselected, a
			// failed delete leaves it selected, and a failed GET shows it unselected.
			switch (type) {
			case FA_GET:
				mAddStar.setSelected(false);
				break;
			case FA_ADD:
				Toast.makeText(HotialDetialActivity_V42.this,
						"网络有点问题,收藏失败,请重试", Toast.LENGTH_SHORT).show();
				mAddStar.setSelected(false);
				break;
			case FA_DEL:
				Toast.makeText(HotialDetialActivity_V42.this,
						"网络有点问题,取消收藏失败,请重试", Toast.LENGTH_SHORT).show();
				mAddStar.setSelected(true);
				break;
			}
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int code, String message, Boolean response) {
			switch (type) {
			case FA_ADD:
				if (mHotelInfo != null) {
					Toast.makeText(
							HotialDetialActivity_V42.this,
							"\""
									+ mHotelInfo.getProductName() + "\""
									+ "加入我的收藏", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HotialDetialActivity_V42.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case FA_DEL:
				if (mHotelInfo != null) {
					Toast.makeText(HotialDetialActivity_V42.this,
							"取消收藏" + "\""
									+ mHotelInfo.getProductName() + "\"",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HotialDetialActivity_V42.this, "取消收藏",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// A GET sets the star from the server's answer, with null treated as not favorited.
			case FA_GET:
				if (response != null) {
					mAddStar.setSelected(response);
				} else {
					mAddStar.setSelected(false);
				}
				break;
			}
		}
	}
	
	/**
	 * Carries the tapped combo item and its request time. On success, stale replies are dropped:
	 * if A and then B are tapped quickly, A's late reply fails the timestamp check.
	 */
	class ProductInfoHandler extends
			NCustomObjectHttpResponseHandler<PackageInfo> {
		long requestTimeStamp;
		ComboItem_V42 item;

		public ProductInfoHandler(ComboItem_V42 item, long requestTimeStamp) {
			super(PackageInfo.class);
			this.requestTimeStamp = requestTimeStamp;
			this.item = item;
		}

		@Override
		public void onStart() {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString, int code,
				String message) {
			Toast.makeText(HotialDetialActivity_V42.this,
					getString(R.string.network_error_hints_text), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int code, String message, PackageInfo response) {
			if (success && response != null && requestTimeStamp == mLastRequestProductTimeStamp) {
				mResponseData = responseString;
				mPackageInfo = response;
				// A combo that needs booking and is not for today goes through the background
				// calendar preparation; otherwise booking opens directly.
				if (!item.getIsFreeBooking() && !item.getIsToday()) {
					// 在后台线程缓存数据并准备月历
					sendEmptyBackgroundMessage(MSG_PREPARE_ROOM_DATA);
				} else {
					onStartNBookingActivity(item);
				}
			}
		}

		@Override
		public void onFinish() {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Sizes the image view to screen width while keeping the bitmap's aspect ratio; an 800×600
	 * image on a 1080 px screen gets a height of 600 × 1080 / 800 = 810.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					int width = Utilites.requestScreenWidth(HotialDetialActivity_V42.this);
					int height = loadedImage.getHeight() * width / loadedImage.getWidth();
					ViewGroup.LayoutParams params = view.getLayoutParams();
					params.width = width;
					params.height = height;
				imageView.requestLayout();
			}
		}
	}
}
