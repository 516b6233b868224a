/*
 * Runs the detail screen for one timed flash-sale product, reading its id from a deep link or
 * extras and then requesting the product's base data and its package list in parallel. The two
 * responses can arrive in either order: flags and shared fields let whichever comes second reveal
 * the content and load the recommendation list. Base data starts a one-second countdown on the UI
 * handler, driven by an offset between device and server clocks, which moves the screen through
 * its not-started, selling and ended states. Tapping a package loads its date stock into a
 * calendar. Confirming a date sends a queue request that may be retried, then opens the payment
 * screen.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ext.CustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.entity.DateStore;
import com.sollavex.app.entity.GroupBuyPrice;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.entity.Package;
import com.sollavex.app.entity.PanicbuyingInfo;
import com.sollavex.app.entity.PanicbuyingInfo.ImageUrl;
import com.sollavex.app.entity.TeamResponse;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.ImageList;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panic.presenter.RecommendListWidgetPresenter;
import com.sollavex.app.panic.widget.RecommendListWidget;
import com.sollavex.app.product.view.adapter.HotelDetailImageAdapter;
import com.sollavex.app.widget.CalendarOfLimitedSaleView;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.ObservableScrollView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Serves as its own click listener and as the image pager's page listener, so onClick and
 * onPageSelected dispatch by view id and page index.
 */
public class PanicbuyingActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * 详情
	 */
	private WebView wv_detial, wv_promise;

	/**
	 * 购买日历 cover
	 */
	private View cover;

	private ViewPager mViewPager;

	private TextView mTvPicCountDesc;

	/**
	 * Created only after base data succeeds, because its image list comes from mInfo.
	 */
	private HotelDetailImageAdapter mImageAdapter;

	private LinearLayout packContent;

	private RecommendListWidget mCenterRecommendListWidget;

	private RecommendListWidget mBottomRecommendListWidget;

	/**
	 * Comes from recieveData; stays 0 when the intent carries no usable id, and every request and
	 * loadOtherDetial compare against it.
	 */
	private long mResrotId;

	/**
	 * Derived once in timeShulder as server time minus device time; adding it to
	 * System.currentTimeMillis gives "now" on the server clock for every countdown and status
	 * check.
	 */
	private long offset;// 本地时间和服务器的偏移值

	private View mLoadingView, mBadNet;

	/**
	 * These containers are switched between VISIBLE, INVISIBLE and GONE by the three status views
	 * to show either a day count, a clock or the sold-out banner.
	 */
	private View mFieldTimeContainer, mCountDownContainer, mStartDayTipContainer,
			mEndDayTipContainer, fieldDetial;

	/**
	 * Assigned from the base response even when its result code is not 1000, so a non-null value
	 * alone does not mean the load succeeded.
	 */
	private PanicbuyingInfo mInfo;

	/**
	 * Each index equals the tag on its inflated row, which is how click handlers and status
	 * updates find a package's view.
	 */
	private List<Package> mPackages;

	/**
	 * Parsed from the yyyyMMddHHmmss start string; falls back to the device time when the string
	 * is empty or unparseable.
	 */
	private long mStartTimeMill; // 开始时间

	/**
	 * Parsed the same way from the time-out limit string that timeShulder reads as the end time.
	 */
	private long mEndTimeMill; // 结束时间

	private String mStartTime;

	private TextView mTvStartDayValue, mTvEndDayValue, tVhour, tVmin, tVsec,
			mTitleTv, mTvCountDownTitle, mTvSaleOut, mTvStatusTitle;

	private CalendarOfLimitedSaleView calendarView;

	private ObservableScrollView mObservableScrollView;
	
	private View mTopBar;


	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private String mActivityInfo; // 抢购活动信息

	private String mEndTime;

	private String mTimeOutLimit;

	/**
	 * Server time in milliseconds, kept only to derive offset.
	 */
	private long currentMill = 0; // 服务器时间

	/**
	 * When true, queued timer messages are dropped, so the one-second chain stops; set by onPause
	 * and when the sale ends, and reset to isOver in onResume.
	 */
	private boolean isPause = false;

	/**
	 * Set when the waiting dialog is dismissed, so a delayed queue retry that fires afterwards
	 * does nothing; cleared before each deliberate queue request.
	 */
	private boolean isClickClose = false;

	/**
	 * True only when every package reports status 1303, which this class treats as sold out; an
	 * empty package list also leaves it true.
	 */
	private boolean isOver; // 是否结束

	/**
	 * Message id for the self-rescheduling countdown tick handled in handleUiMessage.
	 */
	private static final int MSG_TIMMER = 9;

	/**
	 * Message id for the delayed login prompt posted from doneGetBaseData.
	 */
	private static final int MSG_LOGIN = 7;

	/**
	 * Used as the modulus and total in the "n/total" image counter.
	 */
	private int mPicTotalSize;

	private ImageView mBackBtn;

	/**
	 * Reset to null whenever a fresh date stock arrives, so confirm requires a new pick for the
	 * current package.
	 */
	private Date currentChoiceDate; // 当前订的时间

	/**
	 * Set when a package row is tapped, and read by the date, queue, retry and payment paths.
	 */
	private Package currentChoicePkg;

	private DisplayImageOptions options;

	private DisplayImageOptions options_package;

	/**
	 * Pattern matches the 14-character server timestamps; parsing uses the device default time
	 * zone.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Handle of the latest queue request, cancelled when the waiting dialog is cancelled.
	 */
	private RequestHandle mToTeamHandle;

	/**
	 * Handle of the latest date-stock request; loadDateStore cancels it before starting another,
	 * and the progress dialog's cancel listener also cancels it.
	 */
	private RequestHandle mLoadHandle;

	private YCFProgressDialog mProgressDialog;

	/**
	 * isLoadBase and isLoadPackageList let whichever response finishes second show the scroll
	 * view, and mListIsOk gates the recommendation load until packages are in.
	 */
	private boolean isLoadBase, isLoadPackageList, mListIsOk;

	/**
	 * The waiting dialog shown during queuing; it is built once and reused, and set to null by its
	 * close button so the next request rebuilds it.
	 */
	private CustomDialog dialog;

	/**
	 * Built on first use and then only re-shown, so the login prompt is never stacked.
	 */
	private CustomDialog loginDialog;

	private RecommendListWidgetPresenter mCenterRecommendListPresenter;

	private RecommendListWidgetPresenter mBottomRecommendListPresenter;

	/**
	 * Id of the package whose dates were requested last; DateStoreResponseHandler ignores replies
	 * for any other id, so a slow earlier reply cannot overwrite a newer selection.
	 */
	private volatile int mCurrentLoadPackageId;

	/**
	 * The server's HTML fragments for details and cancel policy are placed between these two
	 * strings before loading into the WebViews, giving them margins, colours and image width
	 * limits.
	 */
	private static final String STYLE_CSS_START = "<head><style>body{margin-left:3%;margin-right:2%;font-size:0.9em;color: #7f7469;width: 95%;}"
			+ "ul li{text-decoration: none;list-style: disc;}ul{padding-left:1.1em} li{margin-top:0.9em} img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{max-width: 95%}</style></head>";
	private static final String STYLE_CSS_END = "</body>";
	// 控制重新排队弹框的刷新
	private boolean isRefresh = false;

	/**
	 * Counts retries after result 1107; reset by any other result and when the waiting dialog is
	 * dismissed.
	 */
	private int retryTimes = 0;
	
	private Display mDisplay;

	/**
	 * Queue-request callbacks: start shows the waiting dialog, a parsed reply goes to
	 * doneGetIntoTeam, and a network failure closes the dialog and offers to queue again.
	 */
	private AsyncHttpResponseHandler responseHandlerToTeam = new CustomObjectHttpResponseHandler<TeamResponse>(
			TeamResponse.class) {
		public void onStart() {
			waittingDialog();
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message,
				final TeamResponse response) {

			doneGetIntoTeam(code, message, response);

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			if (dialog != null) {
				dialog.dismiss();
			}

			alertOneMoreDialog(getString(R.string.network_error_hints_text));
		}
	};

	/**
	 * Base-data callbacks: start swaps the error view for the full-screen loading view, and any
	 * network failure goes to the shared onFailure.
	 */
	private AsyncHttpResponseHandler responseHandlerBase = new CustomObjectHttpResponseHandler<PanicbuyingInfo>(
			PanicbuyingInfo.class) {
		public void onStart() {
			mBadNet.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2,
				int resultCode, String resultMsg, PanicbuyingInfo response) {

			doneGetBaseData(resultCode, response);
		}

		@Override
		public void onFailure(int i, Header[] h, String s, Throwable throwable) {
			PanicbuyingActivity.this.onFailure(FailType.normalErr);
		}
	};

	/**
	 * Package-list callbacks; this request runs in parallel with the base request, and the
	 * progress dialog it may show is always dismissed in onFinish.
	 */
	private AsyncHttpResponseHandler responseHandlerPackage = new CustomArrayHttpResponseHandler<Package>(
			Package.class) {
		@Override
		public void onSuccess(int i, Header[] h, String t, int resultCode,
				String resultMsg, List<Package> response) {
			doneGetPackageList(resultCode, response);
		}

		@Override
		public void onFailure(int i, Header[] h, String s, Throwable throwable) {
			PanicbuyingActivity.this.onFailure(FailType.normalErr);
		}
		
		public void onStart() {
		
			
			mBadNet.setVisibility(View.GONE);
			// The loading view is GONE only after an earlier attempt has finished, for example a
			// retry from the error view, so a progress dialog stands in for it.
			if (mLoadingView.getVisibility() == View.GONE) {
				mProgressDialog.show();
			}
			
		};
		@Override
		public void onFinish() {
			mProgressDialog.dismiss();
		};
	};

	/**
	 * Order matters: both image options and sdf must exist before callbacks use them, and
	 * recieveData must set mResrotId before the two requests. The response handlers touch views
	 * found in initVIew, so they rely on callbacks being delivered after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panicbuying);
		WindowManager manage = this.getWindowManager();
		mDisplay = manage.getDefaultDisplay();
		// Plain options, used only to request package images without a target view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(500)).build(); // 创建配置过得DisplayImageOption对象

		// Rounded, stretched options used to display package thumbnails in their rows.
		options_package = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(false)
				.displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true).build();

		sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);

		recieveData();

		loadResortData();

		loadPackageList();

		initVIew();

	}

	/**
	 * Only raises the pause flag; the next queued tick sees it and stops rescheduling, and
	 * onResume restarts the chain.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	/**
	 * Turns a 14-digit yyyyMMddHHmmss string into epoch milliseconds. Empty or unparseable input
	 * yields the current device time, so a missing start time makes the sale look as if it had
	 * just begun.
	 */
	long parseToTimeMillisTime(String time) {
		long parseToTime;

		if (TextUtils.isEmpty(time)) {
			parseToTime = System.currentTimeMillis();

		} else {
			try {
				parseToTime = sdf.parse(time).getTime();
			} catch (ParseException e) {
				parseToTime = System.currentTimeMillis();
			}
		}

		return parseToTime;
	}

	/**
	 * Fades the top bar in as the content scrolls. With a bar height of 100 px, scroll positions
	 * below 50 give a transparent bar, a hidden title and the white back icon; positions of 50 and
	 * above give a white bar, a dark title and the dark back icon.
	 */
	private void setScrollViewScrollEvent() {
		mObservableScrollView
				.setListener(new ObservableScrollView.ScrollChangedListener() {

					@Override
					public void onScroll(int l, int t, int oldl, int oldt) {
						if (t >= mTopBar.getMeasuredHeight() / 2
								&& t <= mTopBar.getMeasuredHeight()) {
							mTopBar.setBackgroundResource(R.drawable.bg_white_bottom_line);
							mTitleTv.setTextColor(0xff333333);
							mTitleTv.setVisibility(View.VISIBLE);
							mTitleTv.setText("抢购详情");
							mBackBtn.setImageResource(R.drawable.nav_bar_back_icon);
						} else if (t < mTopBar.getMeasuredHeight() / 2) {
							mTopBar.setBackgroundColor(0x00000000);
							mTitleTv.setVisibility(View.INVISIBLE);
							mTitleTv.setText("抢购详情");
							mBackBtn.setImageResource(R.drawable.nav_bar_back_white_icon);
						} else {
							mBackBtn.setImageResource(R.drawable.nav_bar_back_icon);
							mTitleTv.setVisibility(View.VISIBLE);
							mTopBar.setBackgroundResource(R.drawable.bg_white_bottom_line);
							mTitleTv.setText("抢购详情");
							mTitleTv.setTextColor(0xff333333);
						}

					}
				});

	}

	/**
	 * Binds views and listeners, and creates both recommendation presenters and the progress
	 * dialog that the request callbacks later use.
	 */
	@SuppressLint({ "CutPasteId", "ResourceAsColor", "NewApi" })
	private void initVIew() {

		mBackBtn = (ImageView) findViewById(R.id.title_back);
		mTvPicCountDesc = (TextView) findViewById(R.id.pic_count);
		mCenterRecommendListWidget = (RecommendListWidget) findViewById(R.id.center_reclist);
		mBottomRecommendListWidget = (RecommendListWidget) findViewById(R.id.bottom_reclist);
		mCenterRecommendListPresenter = new RecommendListWidgetPresenter(
				mCenterRecommendListWidget);
		mBottomRecommendListPresenter = new RecommendListWidgetPresenter(
				mBottomRecommendListWidget);

		mTvStartDayValue = (TextView) findViewById(R.id.tv_startdayvalue);
		mTvEndDayValue = (TextView) findViewById(R.id.tv_enddayvalue);
		mStartDayTipContainer = findViewById(R.id.startday_tip_container);
		mEndDayTipContainer = findViewById(R.id.endday_tip_container);
		mFieldTimeContainer = findViewById(R.id.field_times);
		mCountDownContainer = findViewById(R.id.field_panic);
		mTvCountDownTitle = (TextView) findViewById(R.id.tv_countdown_title);
		mTvSaleOut = (TextView) findViewById(R.id.tv_saleouttip);
		mTvStatusTitle = (TextView) findViewById(R.id.tv_status_title);

		mTitleTv = (TextView) findViewById(R.id.text_title);
		mTopBar = findViewById(R.id.head);
		mObservableScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		setScrollViewScrollEvent();
		findViewById(R.id.field_addr).setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		mViewPager.addOnPageChangeListener(this);
		mViewPager.setOnClickListener(this);

		// Must follow finding mViewPager, because it resizes the pager's layout params.
		calculateCoverWH(this);

		// 数据
		wv_detial = (WebView) findViewById(R.id.detial);
		wv_promise = (WebView) findViewById(R.id.promise);

		fieldDetial = findViewById(R.id.field_detial);
		// Both WebViews share one client setup; only wv_detial later gets a tag, so only it
		// reveals a section when its page finishes.
		initWebView(wv_detial);
		initWebView(wv_promise);

		calendarView = (CalendarOfLimitedSaleView) findViewById(R.id.bottom);

		cover = findViewById(R.id.cover);
		cover.setOnClickListener(this);
		// Calendar callbacks control the slide-up panel, its dim cover, date selection and the
		// confirm step that starts queuing.
		calendarView
				.setmListener(new CalendarOfLimitedSaleView.OperateListener() {

					@SuppressLint("InlinedApi")
					public void readyUI() {
						// Slides the calendar up from one full height below its place to its
						// resting position over 300 ms.
						TranslateAnimation anim = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 1,
								Animation.RELATIVE_TO_SELF, 0);
						anim.setDuration(300);
						calendarView.startAnimation(anim);
						calendarView.setVisibility(View.VISIBLE);
						cover.setVisibility(View.VISIBLE);
					};

					// A date is required first. Logged-in users queue at once, with isClickClose
					// cleared so later retries are allowed; others are sent to login instead.
					public void clickConfirm() {
						if (currentChoiceDate == null) {
							showToast("请先选择日期");
							return;
						}

						if (UserInfoOperation.getInstance().isLogin()) {
							isClickClose = false;
							loadIntoTeam(currentChoicePkg.getPackageId(),
									currentChoiceDate);
						} else {
							toLogin();
						}

					}

					public void clickClose() {
						calendarView.setVisibility(View.GONE);
						cover.setVisibility(View.GONE);
						// Hiding the calendar also cancels this activity's outstanding API
						// requests.
						APIRestClient.cancelRequest(PanicbuyingActivity.this);
					};

					@Override
					public void onSelectDate(Date s) {
						currentChoiceDate = s;
					}
				});

		packContent = (LinearLayout) findViewById(R.id.field_packages);

		mBackBtn.setOnClickListener(this);

		mBadNet = findViewById(R.id.empty_badnet);
		mBadNet.setOnClickListener(this);

		mLoadingView = findViewById(R.id.loading_view);
		mProgressDialog = new YCFProgressDialog(this);
		// Cancelling the progress dialog aborts the pending date-stock load and tells the calendar
		// to cancel as well.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mLoadHandle != null) {
					mLoadHandle.cancel(true);
				}
				if (calendarView != null) {
					calendarView.cancel();
				}
			}
		});
		mProgressDialog.setMessage(getString(R.string.loading_text));
		

	}

	/**
	 * Restarts the countdown unless the sale has ended, and re-checks login on each resume because
	 * the user may return from the login screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPause = isOver;
		if (mInfo != null) {
			sendEmptyUiMessage(MSG_TIMMER);
		}
		LinearLayout loginTip = (LinearLayout) findViewById(R.id.logintip_container);
		if (!UserInfoOperation.getInstance().isLogin()) {
			loginTip.setOnClickListener(this);
			loginTip.setVisibility(View.VISIBLE);
		} else {
			loginTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Accepts two intent shapes. A promotion deep link carries "/id&info" as its path, so
	 * "/123&abc" gives id 123 and info "abc". Otherwise the values come from the panic_resrotid
	 * and addition extras, with addition URL-decoded. A non-numeric id or a short path is caught
	 * and leaves the fields as they were.
	 */
	private void recieveData() {

		Intent out = getIntent();
		if (out != null) {
			String action = out.getAction();
			if (action != null && action.equals("android.intent.action.view.promotion")) {
				Uri uri = out.getData();
				try {
					String[] ids = uri.getPath().substring(1).split("&");
					for (int i = 0, idslen = ids.length; i < idslen; i++) {

						switch (i) {
						case 0:
							mResrotId = Long.valueOf(ids[0]);
							break;
						case 1:
							mActivityInfo = ids[1];
							break;
						}

					}

				} catch (NumberFormatException e) {
				} catch (IndexOutOfBoundsException e) {
				}
			} else {
				if (out.hasExtra("panic_resrotid")) {
					mResrotId = out.getLongExtra(
							"panic_resrotid", 0);
				}
					if (out
							.hasExtra("addition")) {
						mActivityInfo = out
								.getStringExtra("addition");
						if (!TextUtils.isEmpty(mActivityInfo)) {
							try {
								mActivityInfo = URLDecoder.decode(mActivityInfo,
										"UTF-8");
							} catch (UnsupportedEncodingException e) {
								mActivityInfo = "";
							}
						}
					}
			}
		}

	}

	/**
	 * Requests the product's base data for mResrotId.
	 */
	private void loadResortData() {
		APIRestClient.getRestortDetail(this, mResrotId, responseHandlerBase);
	}

	/**
	 * Requests the product's package list for mResrotId.
	 */
	private void loadPackageList() {
		APIRestClient.getPackageList(this, mResrotId, responseHandlerPackage);
	}

	/**
	 * The id is recorded before cancelling and requesting, so the new handler's replies match
	 * mCurrentLoadPackageId and any reply still in flight for an old id is ignored.
	 */
	private void loadDateStore(int packageId) {
		mCurrentLoadPackageId = packageId;
		if (mLoadHandle != null) {
			mLoadHandle.cancel(true);
		}
		mLoadHandle = APIRestClient.getDateStore(this, packageId, mResrotId,
				new DateStoreResponseHandler(packageId));
	}

	/**
	 * Logged-out users send an empty security key, and a null day sends an empty date; otherwise
	 * the day is sent as yyyy-MM-dd, together with the activity info and city codes.
	 */
	private void loadIntoTeam(int packageId, Date day) {
		String securityKey = "";
		String datestr = "";
		if (UserInfoOperation.getInstance().isLogin()) {
			securityKey = UserInfoOperation.getInstance().getSecurityKey();
		}

		if (day != null) {
			datestr = YcfDateUtils.getDateString(
					"yyyy-MM-dd", day);
		}
		mToTeamHandle = APIRestClient.getIntoTeamSafe(this, mResrotId, packageId,
				datestr, securityKey, mActivityInfo,
				CityInfoOperation.getInstance().getCurrentCityCode(), CityInfoOperation.getInstance().getProvinceCode(),
				responseHandlerToTeam);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The modulus keeps the counter in range if the adapter reports more positions than
		// images: position 7 with 5 images shows "3/5".
		mTvPicCountDesc.setText(arg0 % mPicTotalSize + 1 + "/" + mPicTotalSize);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Handles the queue reply. Result 1108 opens payment, 1107 waits and retries, 1110, 1001 and
	 * 1003 offer to queue again, and anything else shows a failure dialog. Every result except
	 * 1107 clears the retry count.
	 */
	private void doneGetIntoTeam(int resultCode, String resultMsg,
			TeamResponse entity) {

		if (resultCode != 1107) {
			retryTimes = 0; // 重置次数
		}

		switch (resultCode) {
		case 1108: // 直接向支付页跳转，信息在entity中
			if (dialog != null) {
				dialog.dismiss();
			}
			if (entity != null) {
				if (entity.getRule() != null) {
					// The rule's action, or -1 when there is no rule, is passed to payment as
					// panicbuy_activity.
					toPay(entity.getOrderId() + "", entity.getRule().getAction());
				} else {
					toPay(entity.getOrderId() + "", -1);
				}
			}
			break;
		case 1107:
			// Waits the server-given number of seconds, or 3 when the reply has no body. With
			// retryTimes at 0 and then 1, two re-requests are made; a third 1107 reply shows the
			// "too many people queuing" failure and resets the count. Nothing runs if the user has
			// closed the waiting dialog.
			int sleep = 3;
			if (entity != null) {
				sleep = entity.getSleep();
			}

			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isClickClose) {
						if (retryTimes < 2) {
							loadIntoTeam(currentChoicePkg.getPackageId(),
									currentChoiceDate);
							retryTimes++;
						} else {
							dialog.dismiss();
							alertFailDialog("抱歉，当前排队人数过多，请稍候再试！");
							retryTimes = 0;
						}
					}

				}
			}, sleep * 1000);
			break;
		// These results keep the user in the flow by offering "queue again" with the server
		// message.
		case 1110:
		case 1001:
		case 1003:
			if (dialog != null) {
				dialog.dismiss();
			}
			if (resultMsg == null) {
				resultMsg = "";
			}
			alertOneMoreDialog(resultMsg);
			break;
		// Any other result shows a one-button failure dialog whose dismissal reloads the package's
		// dates.
		default:
			if (dialog != null) {
				dialog.dismiss();
			}
			if (resultMsg == null) {
				resultMsg = "";
			}
			alertFailDialog(resultMsg);
			break;
		}
	}

	/**
	 * Clears the previous pick before rebinding, so confirm cannot reuse a date that belonged to
	 * another package or to stale stock.
	 */
	private void doneGetDate(List<DateStore> dateStores) {
		// 选择的日期置为null
		currentChoiceDate = null;
		calendarView.bindView(mInfo, currentChoicePkg, dateStores);
	}

	/**
	 * Fills address and hotel name only when the server sent them, keeping layout defaults
	 * otherwise.
	 */
	private void bindAddressInfo() {
		if (!TextUtils.isEmpty(mInfo.getAddr())) {
			((TextView) findViewById(R.id.detail_address)).setText(mInfo
					.getAddr());
		}
		if (!TextUtils.isEmpty(mInfo.getMainTitle())) {
			((TextView) findViewById(R.id.tv_hotel_name)).setText(mInfo
					.getMainTitle());
		}
	}

	/**
	 * Needs both base data and packages, so it is called from both completion paths and runs in
	 * whichever finishes second. Before the sale ends on the server clock, results go to the
	 * bottom widget; after it ends or sells out, they go to the centre widget.
	 */
	private void loadNetRecommdListData() {
		if (mInfo != null && mListIsOk) {
			List<Long> netProductIds = mInfo.getNetProductIds();
			long currentTimeMill = System.currentTimeMillis() + offset;
			if (currentTimeMill < mEndTimeMill && !isOver) {
				mBottomRecommendListPresenter.loadNetProducts(netProductIds);
			} else {
				mCenterRecommendListPresenter.loadNetProducts(netProductIds);
			}
		}
	}

	/**
	 * On result 1000 with a body it fills the header, WebViews, gallery and countdown; any other
	 * outcome is handled as a server error.
	 */
	private void doneGetBaseData(int resultCode, final PanicbuyingInfo response) {
		mInfo = response;
		if (resultCode == 1000 && mInfo != null) {
			isLoadBase = true;
			List<ImageUrl> imageurls = mInfo.getImageUrl();
			if (imageurls != null) {
				mPicTotalSize = imageurls.size();
				mTvPicCountDesc.setText("1/" + mPicTotalSize);
			}
			mTvPicCountDesc.setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.name)).setText(mInfo.getMainTitle());
			TextView tv_subtitle = (TextView) findViewById(R.id.content);
			// subtitle
			if (TextUtils.isEmpty(mInfo.getSubTitle())) {
				tv_subtitle.setVisibility(View.GONE);
			} else {
				tv_subtitle.setVisibility(View.VISIBLE);
				tv_subtitle.setText(mInfo.getSubTitle());
			}

			tVhour = (TextView) findViewById(R.id.tv_hour);
			tVmin = (TextView) findViewById(R.id.tv_min);
			tVsec = (TextView) findViewById(R.id.tv_sec);

			// Must run before the between calculation below, because it sets mStartTimeMill and
			// offset and starts the timer.
			timeShulder();
			wv_detial.loadDataWithBaseURL(null, STYLE_CSS_START
					+ mInfo.getPackageDetail() + STYLE_CSS_END, "text/html",
					"UTF-8", null);
			wv_promise.loadDataWithBaseURL(null, STYLE_CSS_START
					+ mInfo.getCancelPolicy() + STYLE_CSS_END, "text/html",
					"UTF-8", null);

			// The tag is the section view that the WebViewClient makes visible 300 ms after this
			// page finishes loading.
			wv_detial.setTag(fieldDetial);

			bindAddressInfo();
			mImageAdapter = new HotelDetailImageAdapter(this, collectImages());
			mImageAdapter
					.setOnItemClickListener(new HotelDetailImageAdapter.onItemClickListener() {
						public void onItemClick(int position) {
							toImagePager();
						}
					});
			mViewPager.setAdapter(mImageAdapter);

			findViewById(R.id.field_route).setOnClickListener(this);
			// Shows content only if packages are already loaded; otherwise doneGetPackageList does
			// it.
			if (isLoadPackageList) {
				mObservableScrollView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
			}
			hideViews();

			// Milliseconds until start on the server clock; this value is negative once the sale
			// has begun.
			long between = mStartTimeMill
					- (System.currentTimeMillis() + offset);
			// Prompts a logged-out user once the start is at most 10 minutes (600000 ms) away,
			// including after the start, and never twice while loginDialog exists; the 350 ms
			// delay goes through the UI handler.
			if (loginDialog == null && !UserInfoOperation.getInstance().isLogin() && between <= 10 * 60 * 1000) {
				sendEmptyUiMessageDelayed(MSG_LOGIN, 350);
			}

			loadNetRecommdListData();
		} else {
			onFailure(FailType.serException);
		}
	}

	/**
	 * Hides the address and route rows when their text is empty, so taps on them never open empty
	 * screens.
	 */
	private void hideViews() {
		View addr = findViewById(R.id.field_addr);
		if (TextUtils.isEmpty(mInfo.getAddr())) {
			addr.setVisibility(View.GONE);
		} else {
			addr.setVisibility(View.VISIBLE);
		}

		View route = findViewById(R.id.field_route);
		if (TextUtils.isEmpty(mInfo.getRecommendTrip())) {
			route.setVisibility(View.GONE);
		} else {
			route.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps a package's queue status to the button text and background: 1301 upcoming, 1302 buying,
	 * 1303 sold out. Any other value keeps the upcoming look.
	 */
	private void buttonStatus(Package pack, View item) {
		String tips = "即将开始";
		Button btn = (Button) item.findViewById(R.id.btn);
		int bg = R.drawable.panicbuy_todo;
		switch (pack.getQueueStatus()) {
		case 1301:
			tips = "即将开始";
			bg = R.drawable.panicbuy_todo;
			break;
		case 1302:
			tips = "抢 购";
			bg = R.drawable.panicbuy_ing;
			break;
		case 1303:
			tips = "已抢完";
			bg = R.drawable.panicbuy_done;
			break;
		}
		btn.setText(tips);
		btn.setBackgroundResource(bg);
	}

	/**
	 * Called when the local countdown passes the start time; it flips every package that is not
	 * sold out to the buying state without asking the server.
	 */
	private void localStartStatus() {
		Package pack;
		View item;
		if (mPackages != null) {
			for (int i = 0; i < mPackages.size(); i++) {
				item = packContent.findViewWithTag(i);
				pack = mPackages.get(i);
				if (pack.getQueueStatus() == 1303) {
					continue;
				}
				pack.setQueueStatus(1302);
				buttonStatus(pack, item);
			}
		}

	}

	/**
	 * Rebuilds every package row from scratch. isOver starts true and any package not in status
	 * 1303 clears it. A non-1000 code or a null body is treated as a server error.
	 */
	private void doneGetPackageList(int resultCode,
			List<Package> response) {

		if (response != null) {
			if (resultCode == 1000) {
				packContent.removeAllViews();
				mPackages = response;
				if (mPackages != null) {
					Package pack;
					View item;
					isLoadPackageList = true;
					isOver = true;
					for (int i = 0; i < mPackages.size(); i++) {
						pack = mPackages.get(i);
						if (pack.getQueueStatus() != 1303) {
							isOver = false;
						}
						item = View.inflate(this, R.layout.item_package, null);
						// The index tag is read back by the row's click handler and by
						// findViewWithTag in the status loops.
						item.setTag(i);
						item.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								currentChoicePkg = mPackages.get((Integer) v
										.getTag());
								loadDateStore(currentChoicePkg.getPackageId());
							}
						});
						ImageView icon = (ImageView) item
								.findViewById(R.id.icon);
						// Requests the image once with the plain options and no target, then
						// displays it in the row with the rounded options.
						imageLoader.loadImage(pack.getImageUrl(), options, null);
						imageLoader.displayImage(pack.getImageUrl(), icon,
								options_package);

						((TextView) item.findViewById(R.id.name)).setText(pack
								.getMainTitle());

						// string
						String price = getString(R.string.panic_price, ""
								+ StringUtils.floatToString(pack
										.getCurrentPrice()));

						// The last two characters get a colour and a 14 dp size, and characters
						// from index 1 up to the last two are bold; an 8-character string colours
						// indices 6 and 7 and bolds 1 to 5. The spans need the formatted string to
						// be at least three characters long.
						SpannableStringBuilder sb = new SpannableStringBuilder(
								price);

						sb.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.t3_50)), price.length() - 2,
								price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						sb.setSpan(new AbsoluteSizeSpan(14, true),
								price.length() - 2, price.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
						sb.setSpan(styleSpan, 1, price.length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						((TextView) item.findViewById(R.id.price))
								.setText(sb);

						buttonStatus(pack, item);

						packContent.addView(item);
						// Adds a 1 px inset divider between rows but not after the last one.
						if (i != mPackages.size() - 1) {
							View line = new View(this);
							LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 1);
							par.leftMargin = UIHelper.dip2px(this, 10);
							par.rightMargin = UIHelper.dip2px(this, 10);
							line.setLayoutParams(par);
							line.setBackgroundResource(R.color.cl_50);
							packContent.addView(line);
						}
					}
					mListIsOk = true;

					// When every package is sold out, the timer is stopped and the ended view
					// shown, whatever the clock says.
					if (isOver) {
						isPause = true;
						statusEndView();
					}

					loadNetRecommdListData();

					if (isLoadBase) {
						mObservableScrollView.setVisibility(View.VISIBLE);
						mLoadingView.setVisibility(View.GONE);
					}
				} else {
					onFailure(FailType.serException);
				}
			} else {
				onFailure(FailType.serException);
			}
		} else {
			onFailure(FailType.serException);
		}

	}

	/**
	 * One-button failure dialog; any dismissal reloads the current package's dates so the calendar
	 * shows fresh stock.
	 */
	private void alertFailDialog(String message) {

		if (!isFinishing()) {
			new CustomDialog.Builder(this)
					.setMessage(message)
					.setSecondTitle(getString(R.string.panic_fail_tips))
					.setSecondTitleIcon(R.drawable.buying_pop_fail_icon)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							loadDateStore(currentChoicePkg.getPackageId());
						}
					}).show();
		}
	}

	/**
	 * isRefresh is set true right after show, so back or cancel reloads dates on dismiss. "Queue
	 * again" clears it first, so dismissal skips the reload and the new request runs alone. While
	 * true, it also silences the date-stock network error toast.
	 */
	private void alertOneMoreDialog(String message) {
		if (!isFinishing()) {
			new CustomDialog.Builder(this)
					.setMessage(message)
					.setSecondTitle(getString(R.string.panic_fail_tips))
					.setSecondTitleIcon(R.drawable.buying_pop_fail_icon)
					.setPositiveButton("重新排队",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isRefresh = false;
									isClickClose = false;
									loadIntoTeam(
											currentChoicePkg.getPackageId(),
											currentChoiceDate);
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isRefresh = true;
									dialog.dismiss();
								}
							})
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (isRefresh) {
								loadDateStore(currentChoicePkg.getPackageId());
							}
						}
					}).show();
			isRefresh = true;
		}
	}

	/**
	 * Not cancelable, so the user must choose log in or cancel.
	 */
	private void alertLoginDialog() {
		if (!isFinishing()) {
			if (loginDialog == null) {
				loginDialog = new CustomDialog.Builder(this)
						.setMessage(getString(R.string.panic_login))
						.setPositiveButton(getString(R.string.panic_login_to),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										toLogin();
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.panic_login_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).setCancelable(false).show();
			} else {
				loginDialog.show();
			}

		}
	}

	/**
	 * Dismissing the waiting dialog marks it closed and clears retries, which stops any pending
	 * 1107 retry. Cancelling it also aborts the queue request in flight.
	 */
	private void waittingDialog() {
		if (!isFinishing()) {
			if (dialog == null) {
				View vv = View.inflate(this, R.layout.limited_by_dialog_bg,
						null);
				
				// The close button is handled in onClick, which also drops the dialog reference.
				vv.findViewById(R.id.dg_close).setOnClickListener(this);

				dialog = new CustomDialog.Builder(this).setView(
						vv).show();
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isClickClose = true;
						retryTimes = 0; // 关闭即重置重试次数
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mToTeamHandle != null) {
							mToTeamHandle.cancel(true);
						}
					}
				});
			} else {
				dialog.show();
			}

		}
	}

	/**
	 * Shows the error view only while content has never been shown, so a later failure leaves the
	 * loaded screen in place.
	 */
	private void onFailure(FailType failType) {
		if (mObservableScrollView.getVisibility() == View.GONE) {
			mBadNet.setVisibility(View.VISIBLE);
		}
		mLoadingView.setVisibility(View.GONE);

	}

	/**
	 * Detaches the page listener and releases both recommendation presenters before the activity
	 * is torn down.
	 */
	@Override
	protected void onDestroy() {
		mViewPager.removeOnPageChangeListener(this);
		mCenterRecommendListPresenter.onDestory();
		mBottomRecommendListPresenter.onDestory();
		super.onDestroy();
	}

	/**
	 * Passes location, address, name and product id to the address screen; it is reachable only
	 * when the address row is visible.
	 */
	private void toAddr() {
		Intent to = new Intent(this, AddressDetialActivity.class);
		to.putExtra("latitude", mInfo.getLatitude());
		to.putExtra("longitude", mInfo.getLongtitude());
		to.putExtra("addr", mInfo.getAddr());
		to.putExtra("name", mInfo.getMainTitle());
		to.putExtra("productId", mInfo.getProductId());
		startActivity(to);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.field_addr:
			toAddr();
			break;
		case R.id.field_route:
			TravelRecommendActivity.startTravelRecommendActivity(this,
					mInfo.getRecommendTrip(), 0);
			break;

		// Retries only what is missing: base data only if it never succeeded, and the package list
		// every time.
		case R.id.empty_badnet:
			if (!isLoadBase) {
				loadResortData();
			}
			loadPackageList();
			break;
		case R.id.logintip_container:
			toLogin();
			break;
		case R.id.cover: // 日历隐藏
			cover.setVisibility(View.GONE);
			calendarView.setVisibility(View.GONE);

			break;
		case R.id.dg_close: // dialog
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;

		}
	}

	/**
	 * Back first closes an open calendar; otherwise it leaves, opening the main tabs when this is
	 * the only activity in the stack.
	 */
	@Override
	public void onBackPressed() {
		if (cover.getVisibility() == View.VISIBLE) {
			calendarView.setVisibility(View.GONE);
			cover.setVisibility(View.GONE);
		} else {
			startMyTabActivity();
			finish();
		}

	}

	/**
	 * Uses OsUtils' stack count, so leaving a deep-linked screen does not exit the app; CLEAR_TOP
	 * reuses an existing tab activity.
	 */
	protected void startMyTabActivity() {
		if (OsUtils.getActivityStackCount(this) == 1) {
			Intent start = new Intent(this, MainTabActivity.class);
			start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start);
		}
	}

	private void toLogin() {
		LoginActivity_v1.start(this);
	}

	/**
	 * The end time is read from the time-out limit. A start string that is not exactly 14
	 * characters returns early, before offset is set or the timer starts, so no countdown runs. If
	 * server time is 5000 ms ahead of the device, offset is 5000.
	 */
	private void timeShulder() {

		mStartTime = mInfo.getStartTime();
		mEndTime = mInfo.getTimeOutLimit();

		mTimeOutLimit = mInfo.getTimeOutLimit();

		mStartTimeMill = parseToTimeMillisTime(mStartTime);
		mEndTimeMill = parseToTimeMillisTime(mEndTime);

		String currentTime = mInfo.getServerTime();

		if (mStartTime == null || mStartTime.length() != 14) {

			return;
		}

		currentMill = parseToTimeMillisTime(currentTime);

		offset = currentMill - System.currentTimeMillis();

		// Marks the first tick so statusBuyingView keeps the server's package statuses on that
		// tick.
		isFirstTimeLoad = true;
		sendEmptyUiMessage(MSG_TIMMER);
	}

	/**
	 * Splits the remaining milliseconds into parts: 3723500 ms gives day 0, hour 1, minute 2,
	 * second 3. If a day or more remains, only the day tip is shown, from offsetDay; otherwise a
	 * zero-padded clock is shown. The calendar gets a "DD天HH:MM:SS" string and the raw millisecond
	 * value.
	 */
	private void statusNoStartView(long between, int offsetDay) {

		mTvStatusTitle.setText("即将开始");
		mTvCountDownTitle.setText("距开始");
		mTvSaleOut.setVisibility(View.INVISIBLE);
		mCountDownContainer.setBackgroundResource(R.drawable.buying_detail_countdown_bg);
		mFieldTimeContainer.setVisibility(View.VISIBLE);

		long day, hour, min, sec;

		day = between / (24 * 60 * 60 * 1000);
		hour = (between / (60 * 60 * 1000) - day * 24);
		min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
		sec = (between / 1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

		mEndDayTipContainer.setVisibility(View.INVISIBLE);
		if (day > 0) {
			mStartDayTipContainer.setVisibility(View.VISIBLE);
			mTvStartDayValue.setText("" + offsetDay);
			mFieldTimeContainer.setVisibility(View.INVISIBLE);
		} else {
			mStartDayTipContainer.setVisibility(View.INVISIBLE);
			mFieldTimeContainer.setVisibility(View.VISIBLE);

			tVhour.setText(""
					+ (hour < 10 ? "0" + hour + "" : "" + hour + ""));
			tVmin.setText("" + (min < 10 ? "0" + min + "" : "" + min + ""));
			tVsec.setText("" + (sec < 10 ? "0" + sec + "" : "" + sec + ""));
		}

		if (calendarView != null) {
			String time = (day < 10 ? "0" + day : "" + day) + "天"
					+ (hour < 10 ? "0" + hour : "" + hour) + ":" + "" + ""
					+ (min < 10 ? "0" + min : "" + min) + ":"
					+ (sec < 10 ? "0" + sec : "" + sec);
			calendarView.setCurrentTime(time, between);
		}
	}

	/**
	 * During the sale, a day or more left shows the end-day tip, and less shows the clock. After
	 * the first tick, packages not sold out are switched to buying locally. The calendar is given
	 * zero remaining time.
	 */
	private void statusBuyingView(long between, int offsetDay) {

		mTvStatusTitle.setText("疯抢中");
		mTvCountDownTitle.setText("距结束");
		mTvSaleOut.setVisibility(View.INVISIBLE);
		mCountDownContainer
				.setBackgroundResource(R.drawable.buying_detail_countdown_bg);
		long day, hour, min, sec;

		day = between / (24 * 60 * 60 * 1000);
		mStartDayTipContainer.setVisibility(View.GONE);
		if (day > 0) {
			mTvEndDayValue.setText("" + offsetDay);
			mFieldTimeContainer.setVisibility(View.INVISIBLE);
			mEndDayTipContainer.setVisibility(View.VISIBLE);
		} else {
			mEndDayTipContainer.setVisibility(View.INVISIBLE);
			mFieldTimeContainer.setVisibility(View.VISIBLE);

			hour = (between / (60 * 60 * 1000) - day * 24);
			min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (between / 1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min
					* 60;
			tVhour.setText(""
					+ (hour < 10 ? "0" + hour + "" : "" + hour + ""));
			tVmin.setText("" + (min < 10 ? "0" + min + "" : "" + min + ""));
			tVsec.setText("" + (sec < 10 ? "0" + sec + "" : "" + sec + ""));
		}

		if (!isFirstTimeLoad) {
			localStartStatus();
		}

		if (calendarView != null) {
			calendarView.setCurrentTime("00天00时00分00秒", 0);
		}
	}

	/**
	 * Marks every package not already in status 1303 as sold out and restyles its button.
	 */
	private void closeAllPackageStatus() {
		Package pack;
		View item;
		if (mPackages != null) {
			for (int i = 0; i < mPackages.size(); i++) {
				item = packContent.findViewWithTag(i);
				pack = mPackages.get(i);
				if (pack.getQueueStatus() == 1303) {
					continue;
				}
				pack.setQueueStatus(1303);
				buttonStatus(pack, item);
			}
		}
	}

	/**
	 * Switches the header to the sold-out state and disables buying on all packages.
	 */
	private void statusEndView() {
		mTvStatusTitle.setText("");
		mCountDownContainer.setBackgroundResource(R.drawable.buying_detail_over_bg);
		mTvSaleOut.setVisibility(View.VISIBLE);
		mFieldTimeContainer.setVisibility(View.INVISIBLE);
		mStartDayTipContainer.setVisibility(View.INVISIBLE);
		mEndDayTipContainer.setVisibility(View.INVISIBLE);
		closeAllPackageStatus();
	}

	/**
	 * Chooses the state on the server clock and returns how long the work took. The 500 ms added
	 * before start rounds the shown seconds to the nearest second: 1400 ms left shows 1 second and
	 * 400 ms shows 0.
	 */
	private long onTimeShulder() {

		long s = System.currentTimeMillis();

		long currentTimeMillis = System.currentTimeMillis() + offset;
		if (currentTimeMillis < mStartTimeMill) {
			statusNoStartView(
					mStartTimeMill - currentTimeMillis + 500,
					YcfDateUtils
							.subTimeOfDay(currentTimeMillis, mStartTimeMill));
		} else if (currentTimeMillis >= mStartTimeMill
				&& currentTimeMillis < mEndTimeMill) {
			statusBuyingView(
					mEndTimeMill - currentTimeMillis,
					YcfDateUtils.subTimeOfDay(currentTimeMillis,
							mEndTimeMill));
		} else if (currentTimeMillis >= mEndTimeMill) {
			// Stops the timer chain, because the sale cannot go back to an earlier state.
			isPause = true;
			statusEndView();
		}

		return System.currentTimeMillis() - s;

	}

	/**
	 * Every link tap is handled here and returns true, so the WebViews never navigate. Links with
	 * the package prefix open that product's promotion screen, and all others open in
	 * BannerWebViewActivity.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView wv) {
		
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);

				// Only a view with a section tag reveals it; the 300 ms delay lets the content
				// render first.
				if (view.getTag() != null) {
					mUiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							((View) view.getTag()).setVisibility(View.VISIBLE);

						}
					}, 300);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String flag = "http://www.travel-shop.example/package/";
				if (url.startsWith(flag)) {
					// Splitting on the prefix leaves the id in the second part; a tail such as
					// "456&x" gives "456". A missing part or a non-numeric id falls back to 0.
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
					} catch (NumberFormatException ignore) {
					}
					
					loadOtherDetial(id);
				} else {
					Intent intent = new Intent(PanicbuyingActivity.this,
							BannerWebViewActivity.class);
					intent.putExtra("url", url);
					PanicbuyingActivity.this.startActivity(intent);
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
	}
	
	/**
	 * Uses the same action and "/id" path shape that recieveData parses, and does nothing for the
	 * product already shown.
	 */
	public void loadOtherDetial(long res) {
		if (res != mResrotId) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.view.promotion");
			intent.setData(Uri.parse("sollavex://detail/" + res));
			startActivity(intent);		
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		// A tick that arrives while paused is dropped without rescheduling, which ends the chain
		// until onResume sends a new one.
		case MSG_TIMMER:
			if (!isPause) {
				timeNext();
			}
			break;
		case MSG_LOGIN: // 登录提示
			alertLoginDialog();
			break;
		default:
			break;
		}
	}

	// 是否是第一次加载
	private boolean isFirstTimeLoad = true;

	/**
	 * 定时更新事件
	 */
	private void timeNext() {
	
		// Subtracts the tick's own work time so ticks stay about a second apart: 30 ms of work
		// schedules the next tick in 970 ms.
		long tt = onTimeShulder();
		isFirstTimeLoad = false;
		sendEmptyUiMessageDelayed(MSG_TIMMER, 1000 - tt);
	}

	// 跳转到支付页面
	private void toPay(String orderId, int actId) {
		// Builds a one-room, one-night order whose check-in and check-out are both the chosen
		// date, priced once at the package's current price. A package type of 2 marks the order as
		// a ticket.
		Intent orderIntent = new Intent(PanicbuyingActivity.this,
				ConfirmAndPayOrderActivity.class);

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setRsId(mInfo.getProductId());
		orderInfo.set_title(mInfo.getMainTitle());
		orderInfo.setOrderId(orderId);
		orderInfo.setOrderNo(orderId);
		orderInfo.set_name(currentChoicePkg.getMainTitle());
		orderInfo
				.setTicket(currentChoicePkg.getType() == 2);
		orderInfo.setRoomsCount(1); // 房间数
		orderInfo.setCancelPolicytxt(mInfo.getCancelPolicy());
		orderInfo.setNightsCount(1); // 天数

		// checkindate
		Calendar ckdate = Calendar.getInstance();
		ckdate.setTime(currentChoiceDate);
		orderInfo.setCheckInDateCal(ckdate);

		// checkoutdate
		orderInfo.setCheckOutDate(currentChoiceDate);

		orderInfo.setPackage(false); // 是否套餐

		// 每天价格
		List<GroupBuyPrice> gridPrices = new ArrayList<GroupBuyPrice>();

		// 总价
		GroupBuyPrice totalPrice = new GroupBuyPrice();
		float dayprice = currentChoicePkg.getCurrentPrice();
		// day
		GroupBuyPrice dprice = new GroupBuyPrice();
		dprice.addMoney(dayprice);
		gridPrices.add(dprice);

		totalPrice.addMoney(dayprice);

		orderInfo.setHasBuyItems(false);
		orderInfo.setTotalPrice(totalPrice);
		orderInfo.setPrimitivePrice(totalPrice);
		orderInfo.setGridPrice(gridPrices);

		orderIntent.putExtra("OrderInfo", orderInfo);
		orderIntent.putExtra("panicbuy", true);
		orderIntent.putExtra("panicbuy_activity", actId);

		startActivity(orderIntent);
	}

	private void toImagePager() {
		Intent intent = new Intent(PanicbuyingActivity.this,
				ImagePagerActivity.class);
		// Opens the full-screen gallery only when there is at least one image.
		if (mInfo.getImageUrl().size() != 0) {
			intent.putExtra("images", (Serializable) collectImages());
			intent.putExtra("proname", mInfo.getMainTitle());
			intent.putExtra("isPromotion", false);
			intent.putExtra("tent", mInfo.getSubTitle());
			intent.putExtra("price", mInfo.getCurrentPrice());
			startActivity(intent);
		}
	}

	/**
	 * Sizes the image pager to full screen width at 16:9: a 1080 px width gives 1080 × 9 / 16 =
	 * 607 px in integer maths.
	 */
	private final void calculateCoverWH(Context context) {
		int[] result = new int[2];
		int width_value = 16;
		int screen_width = UIHelper.getDisplayWidth(context);
		result[0] = screen_width;
		int height_value = 9;
		result[1] = result[0] * height_value / width_value;
		ViewGroup.LayoutParams par = mViewPager.getLayoutParams();
		par.width = screen_width;
		par.height = result[1];

		mViewPager.requestLayout();
	}

	/**
	 * Copies each server image entry into the gallery's item type; it returns null when the server
	 * sent no image list, and builds a new list on every call.
	 */
	@SuppressWarnings("deprecation")
	private List<ImageList> collectImages() {
		List<ImageList> infos = null;
		if (mInfo.getImageUrl() == null) {

		} else {
			infos = new ArrayList<HotelInfoDetail_V42.ImageList>();
			ImageList info = null;
			for (ImageUrl img : mInfo.getImageUrl()) {
				info = new ImageList();
				info.setDescription(img.getDescription());
				info.setTitle(img.getTitle());
				info.setUrl(img.getUrl());
				infos.add(info);
			}
		}

		return infos;
	}

	/**
	 * Binds the package id at creation so replies can be matched against mCurrentLoadPackageId.
	 */
	private class DateStoreResponseHandler extends CustomArrayHttpResponseHandler<DateStore> {

		private int pkgId;
		
		public DateStoreResponseHandler(int bindPackageId) {
			super(DateStore.class);
			pkgId = bindPackageId;
		}
		
		public void onStart() {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		};

		@Override
		public void onFinish() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int i, Header[] h, String t, int resultCode,
				String resultMsg, List<DateStore> response) {
			// A reply for any other package is ignored. A non-1000 code still binds the dates,
			// after showing the server message.
			if (pkgId == mCurrentLoadPackageId) {
				if (resultCode != 1000) { // 成功却有提示信息
					showToast(resultMsg);
					}
				doneGetDate(response);
			}
		}

		@Override
		public void onFailure(int i, Header[] h, String s, Throwable throwable) {
			// Silenced while isRefresh is set.
			if (!isRefresh) {
				showToast(R.string.network_error_hints_text);
			}
		}
	}

}
