/*
 * Shows one flash-sale order and lets the user pay for it, edit it or cancel it. receiveData takes
 * the order id either from the last path segment of a "view.promotion" intent or from the extras.
 * initView hides the content, and getOrderDetail then asks the server for the order. On success,
 * orderDetailHandler stores the order in mOrderDetailInfo, sets the payment deadline and calls
 * initViewData to fill the product, order, traveller, payment, voucher and weather sections.
 * Clicks, the network handlers and the share presenter callbacks all read that shared field, so
 * most of them assume the first load has succeeded. Paying runs through PayWayWidget, and when the
 * contact fields have been edited, an update request is sent first and pay() runs only after it
 * succeeds.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.ext.CustomNullHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.entity.PanicEbTickInfo;
import com.sollavex.app.entity.PanicOrderDetail;
import com.sollavex.app.entity.PanicOrderShareInfo;
import com.sollavex.app.entity.ResponseInfo;
import com.sollavex.app.entity.UserOrderInfo;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.OrderDetailOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panicshare.ShareDialogActivity;
import com.sollavex.app.panicshare.presenter.PanicSharePresenterImp;
import com.sollavex.app.panicshare.view.IPanicShareView;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.ExpandTextView;
import com.sollavex.app.widget.PayWayWidget;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 特卖订单详情
 */
public class PanicOrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        IPanicShareView {

    public static int RESULT_CODE = 0x110;

    /**
     * 特卖跳转携带的附加信息（String）
     */
    public static final String EXTRA_PANIC_ADDITION = "addition";

    /**
     * 详情数据
     */
    private UserOrderInfo mUserOrderInfo;
    /**
     * 支付信息
     */
    private PayWayWidget mPaywayWidget;

    /**
     * Assigned in initData, not at construction; the handler fields below are built before
     * onCreate, so they read this field only when their callbacks fire.
     */
    private Context mContext;

    /**
     * Filled by receiveData and sent by getOrderDetail; it stays null when the intent has no
     * usable id or URI.
     */
    private String mOrderId;

    /**
     * Null until orderDetailHandler gets a code-1000 response, and cleared again in onDestroy; the
     * click and presenter callbacks dereference it without checking.
     */
    private PanicOrderDetail mOrderDetailInfo;

    /**
     * Holds the server pay type as a string, or the type the user last picked in PayWayWidget
     * through the change listener set in initViewData.
     */
    private String mPayType;

    /**
     * Set only by the PayWayWidget change listener, so it stays null until the user changes the
     * selection; pay() shows it in mTvPayName.
     */
    private String mPayName;

    private TextView mTvPayName;

    private TextView mTvPayStatus;

    private ClearEditText mEtRemark;

    private PopupWindow mPopWindow;

    /**
     * Becomes true after a successful update, a cancel or a positive comment result, and is
     * returned to the caller as "isRefresh" in onBackPressed.
     */
    private boolean mIsRefresh = false;

    /**
     * True only when the launcher passed an order object together with ordertype 4; it switches
     * the price label and keeps the contact fields read-only.
     */
    private boolean mIsPayed;

    /**
     * Server creation time in yyyyMMddHHmmss form, copied in initViewData and read by
     * getExpireTime.
     */
    private String mOrderTime;

    /**
     * Starts at 10 minutes and is overwritten in initData with the configured value, with no
     * fallback for zero; setOrderDeadDate keeps its own fallback.
     */
    private int mExpireTime = 10;

    /** Loading的dialog */
    private YCFProgressDialog mLoadingDialog;

    /**
     * True when no "orderinfoitem" extra was supplied; onBackPressed then opens
     * PanicCenterActivity instead of returning a result.
     */
    private boolean mIsFromPayResult = false;

    // 是否已经取消过
    private boolean mIsCancel;

    /**
     * Last weather response; kept only so the success callback can inspect it.
     */
    private WeatherInfoBaidu mWeatherInfo;

    /**
     * Shown or hidden by the share presenter through isShareRewardVisible, and its image is
     * replaced by the action icon in getShareInfo.
     */
    private ImageView mShareBtn;
    /**
     * Created in initData; its view is attached in initData and onResume and detached in onPause.
     */
    private PanicSharePresenterImp shareP;
    /**
     * Rule action id from the loaded order, or 0 when the order has no rule; it is passed to
     * PayWayWidget.toPay.
     */
    private int mActId;

    /**
     * Set by getShareInfo and passed to ShareDialogActivity; it stays null if no share info has
     * arrived yet.
     */
    private PanicOrderShareInfo.ActionInfo mShareInfo;

    /**
     * Starts as the current time; setOrderDeadDate replaces it with creation time plus the valid
     * minutes before pay() hands it to the widget.
     */
    private Calendar mOrderDeadDate = Calendar.getInstance();

    /**
     * The call order matters: receiveData must set mOrderId before getOrderDetail sends it,
     * initView must look up mTvPayName, mPaywayWidget, mShareBtn and progressDialog before the
     * handlers use them, and initData must create shareP before initViewData calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_order_detial_v41);
        receiveData();
        initView();
        initData();
        getOrderDetail();
    }

    /**
     * 接收订单信息的方法。
     */
    private void receiveData() {
        // Two launch routes are handled: a view intent carrying a URI, or explicit extras holding
        // either a serialized order or a bare order id.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();

            // 接收意图则从意图中获得所有数据。
            if (action != null && action.equals("android.intent.action.view.promotion")) {
                // If the intent has no data, getLastPathSegment fails on the null URI; the catch
                // swallows it and mOrderId stays null.
                Uri uri = intent.getData();
                try {
                    mOrderId = uri.getLastPathSegment();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                /**
                 * 存储订单信息
                 */
                if (intent != null && intent.hasExtra("orderinfoitem")) {
                    mUserOrderInfo = (UserOrderInfo)intent
                            .getSerializableExtra("orderinfoitem");
                    // Any ordertype other than 4, including the default 3 when the extra is
                    // absent, leaves mIsPayed false.
                    mIsPayed = intent.getIntExtra("ordertype", 3) == 4;
                }

                // Without a serialized order, only the "orderid" extra is available, and the
                // activity is treated as opened from a payment result.
                if (mUserOrderInfo == null) {
                    mOrderId = intent.getStringExtra("orderid");
                    mIsFromPayResult = true;
                } else {
                    mOrderId = mUserOrderInfo.getPanicOrderId();
                }
            }

        }
    }

    /**
     * 初始化视图，数据加载前先隐藏内容。
     */
    private void initView() {
        // Content, bottom bar and error view stay hidden until initViewData or the failure handler
        // shows the right one.
        findViewById(R.id.panic_content).setVisibility(View.GONE);
        findViewById(R.id.bottom_views).setVisibility(View.GONE);
        findViewById(R.id.empty_badnet).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.text_title)).setText(getString(R.string.order_detail_text));

        findViewById(R.id.product_name).setVisibility(View.GONE);
        findViewById(R.id.time_value_l).setVisibility(View.GONE);
        findViewById(R.id.time_value).setVisibility(View.GONE);
        findViewById(R.id.time_value_r).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.count)).setText("x 1");
        findViewById(R.id.panic_order_no_c).setVisibility(View.VISIBLE);

        findViewById(R.id.field_input).setVisibility(View.GONE);
        findViewById(R.id.field_show).setVisibility(View.GONE);

        // Caps the remark box at two lines; this box is the one compared against the server note
        // in isEditHasChange.
        mEtRemark = (ClearEditText)findViewById(R.id.order_remark);
        mEtRemark.setMaxLineCount(2);
        findViewById(R.id.bottom_views).setVisibility(View.GONE);

        findViewById(R.id.title_back).setOnClickListener(this);
        mTvPayStatus = (TextView)findViewById(R.id.tv_pay_status);
        mPaywayWidget = (PayWayWidget)findViewById(R.id.paywg);
        mTvPayName = (TextView)findViewById(R.id.payway);
        mShareBtn = (ImageView)findViewById(R.id.btn_share_gift);
        mShareBtn.setOnClickListener(this);
        // This dialog serves only the share presenter through isShowLoading; the network handlers
        // use mLoadingDialog instead.
        progressDialog = new YCFProgressDialog(this);
    }

    private void initData() {
        mContext = this;
        mIsRefresh = false;
        // Read here for getExpireTime; setOrderDeadDate reads the same setting again and applies a
        // 10-minute fallback.
        mExpireTime = AppConfigurationOperator.getInstance().getFlashSaleOrderValidMinutes();

        // The presenter reports back through the IPanicShareView callbacks at the end of this
        // class.
        shareP = new PanicSharePresenterImp(this);
        shareP.setShareRewardView(this);
    }

    /**
     * Called only after a code-1000 detail response, so mOrderDetailInfo is non-null here. When
     * the order has no rule, no share content is requested and mActId keeps its previous value.
     */
    private void initViewData() {
        if(null!=mOrderDetailInfo.getRule()){
            mActId =  mOrderDetailInfo.getRule().getAction();
            shareP.requestShareContent(mOrderDetailInfo.getRule().getAction() + "");
        }

        findViewById(R.id.panic_content).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_views).setVisibility(View.VISIBLE);
        findViewById(R.id.empty_badnet).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.text_title)).setText(getString(R.string.order_detail_text));

        EditText edt = (EditText)findViewById(R.id.order_remark);

        // On the first load the remark box is empty, so the pay type comes from the server. On a
        // reload after setUserInfo has filled the box, the type last chosen in the widget is kept.
        if (edt.getText().toString().length() == 0) {
            mPayType = "" + mOrderDetailInfo.getPayType();
        }
        if (mPaywayWidget == null) {
            mPaywayWidget = (PayWayWidget)findViewById(R.id.paywg);
        }

        // Keeps mPayType and mPayName in step with the user's choice, so pay() and later
        // re-renders use the current selection.
        mPaywayWidget.setPayChangeListner(new PayWayWidget.onPayTypeChangeListener() {

            @Override
            public void onChange(String payType, String payName) {
                mPayType = payType;
                mPayName = payName;
            }
        });
        // The widget must select the type before getPayWay can return the display name used for
        // mTvPayName.
        mPaywayWidget.setPayWay(mPayType);
        mTvPayName.setText(mPaywayWidget.getPayWay(mPayType));

        mOrderTime = mOrderDetailInfo.getOrderTime();

        // The trace link is wired only for statuses 1101, 1104 and 1105 and only when a non-empty
        // ycf order id exists; otherwise it keeps its layout visibility and has no click listener.
        if ((mOrderDetailInfo.getStatus() == 1101 || mOrderDetailInfo.getStatus() == 1104 || mOrderDetailInfo
                .getStatus() == 1105)
                && !TextUtils.isEmpty(mOrderDetailInfo.getYcfOrderId())) {
            findViewById(R.id.gotrace).setOnClickListener(this);
            findViewById(R.id.gotrace).setVisibility(View.VISIBLE);

        }
        // setProductInfo ends by starting the weather request, so the weather text arrives after
        // the rest of the page is drawn.
        setProductInfo();
        setOrderInfo();

        setUserInfo();// 旅客信息

        findViewById(R.id.callservice).setOnClickListener(this);
        // The cancel policy is HTML and is rendered with Html.fromHtml; a null or empty policy
        // hides the row and both of its dividers.
        String temp = mOrderDetailInfo.getCancelPolicy();

        if (temp == null || "".equals(temp)) {
            findViewById(R.id.back).setVisibility(View.GONE);
            findViewById(R.id.back_devider_b).setVisibility(View.GONE);
            findViewById(R.id.back_devider_t).setVisibility(View.GONE);
        } else {
            ((ExpandTextView)findViewById(R.id.back)).setText(Html.fromHtml(mOrderDetailInfo.getCancelPolicy()));
        }
        // 支付状态
        setPayStatus();
        // setPayStatus runs before this call, so the bottom bar and pay widget are already in
        // their final state when the voucher block is drawn.
        setFreeBookingView();
        // 有效期
        setExpireTime((TextView)findViewById(R.id.hotel_detail_expire_time));
    }

    /**
     * The voucher block appears only when the order has a ticket with a non-empty booking number.
     * An active ticket gets normal colours, the arrow and code views, and a click that opens its
     * URL. An inactive one is greyed, struck through and not clickable.
     */
    private void setFreeBookingView() {

        PanicEbTickInfo ebinfo = mOrderDetailInfo.getTicket();
        View freebkcontainer = findViewById(R.id.freebkcontainer);
        if (ebinfo != null && !TextUtils.isEmpty(ebinfo.getEbookingNum())) {
            freebkcontainer.setVisibility(View.VISIBLE);
            // 标题
            TextView tvebtitle = (TextView)findViewById(R.id.clu_fb_ebtitle);

            // 日期部分
            View vdatecontainer = findViewById(R.id.clu_fb_limitdate);
            vdatecontainer.setVisibility(View.VISIBLE);
            TextView limitdate = (TextView)findViewById(R.id.clu_fb_dateinfo);
            limitdate.setText(ebinfo.getValidTime());

            // 优惠券的编号信息
            TextView ebNum = (TextView)findViewById(R.id.clu_fb_ebnum);
            ebNum.setText(ebinfo.getEbookingNum());

            // 使用信息
            TextView usage = (TextView)findViewById(R.id.clu_fb_usageinfo);
            usage.setText(ebinfo.getUsage());

            // 右箭头
            int visiblestaus;
            int titleColor;
            int usageColor;
            int numColor;
            if (ebinfo.isActive()) {// confirm status
                // can select
                visiblestaus = View.VISIBLE;
                titleColor = R.color.t1_50;
                usageColor = R.color.t2_50;
                numColor = R.color.cm_50;
                // setFlags replaces the whole flag set, so 0 clears strike-through together with
                // any other paint flags on these views.
                usage.getPaint().setFlags(0);
                ebNum.getPaint().setFlags(0);
                freebkcontainer.setOnClickListener(this);
            } else {
                visiblestaus = View.GONE;
                titleColor = R.color.t3_50;
                usageColor = R.color.t3_50;
                numColor = R.color.t3_50;
                usage.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ebNum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Removing the listener keeps a ticket that was active in an earlier render from
                // staying clickable.
                freebkcontainer.setOnClickListener(null);
            }

            findViewById(R.id.clu_fb_arrright).setVisibility(visiblestaus);
            findViewById(R.id.clu_fb_code).setVisibility(visiblestaus);

            tvebtitle.setTextColor(getResources().getColor(titleColor));
            usage.setTextColor(getResources().getColor(usageColor));
            ebNum.setTextColor(getResources().getColor(numColor));
            limitdate.setTextColor(getResources().getColor(titleColor));

            // 下拉隐藏菜单
            View freebookgone = findViewById(R.id.freebook_gone);
            // The drop-down part of the block is always collapsed here.
            freebookgone.setVisibility(View.GONE);
        } else {
            freebkcontainer.setVisibility(View.GONE);
        }

    }

    /**
     * 查看天气信息
     */
    private void setWeatherInfo() {

        // The travel date is passed as both start and end, so controlWeatherInfo tests a single
        // day.
        long productId = mOrderDetailInfo.getProductId();
        if (controlWeatherInfo(mOrderDetailInfo.getTravelDate(),
                mOrderDetailInfo.getTravelDate())) {

            APIRestClient.getWeatherInfoBaidu(mContext, productId, "", getWeatherResponseHandler);
        } else {
            findViewById(R.id.weather_value).setVisibility(View.GONE);
        }
    }

    /**
     * 获取天气信息的返回结果
     */
    private AsyncHttpResponseHandler getWeatherResponseHandler = new NCustomObjectHttpResponseHandler<WeatherInfoBaidu>(
            WeatherInfoBaidu.class) {

        @Override
        public void onSuccess(int statusCode, String rawJsonResponse, boolean isSuccess, int code,
                String message, WeatherInfoBaidu response) {
            // Only the first city's first day is used. Every other outcome sets the same "no
            // forecast" text: a non-zero error, an empty list or a thrown exception.
            mWeatherInfo = response;
            // 按照规则处理异常
            try {
                if (mWeatherInfo != null && mWeatherInfo.getError() == 0) {
                    List<WeatherInfoBaidu.CityWeather> wList = mWeatherInfo.getResults();
                    if (wList != null && wList.size() > 0) {
                        List<WeatherInfoBaidu.OneDayWeather> dList = wList.get(0).getWeather_data();
                        if (dList != null && dList.size() > 0) {
                            WeatherInfoBaidu.OneDayWeather oneDayWeather = dList.get(0); // 今天的天气信息
                            // 刷新显示数据
                            String weather = oneDayWeather.getWeather() == null ? ""
                                    : oneDayWeather.getWeather(); // 天气状况
                            String temp = oneDayWeather.getTemperature() == null ? ""
                                    : oneDayWeather.getTemperature(); // 温度
                            // 格式化温度
                            temp = Utilites.formatTemperature(temp);

                            // The label shows today's date formatted as MM月dd日, not the travel
                            // date.
                            String date = Utilites.patternDate("MM月dd日", new Date());
                            ((TextView)findViewById(R.id.weather_value)).setText(date + " " + temp
                                    + " " + weather); // 天气状况 高低气温
                        } else {
                            ((TextView)findViewById(R.id.weather_value)).setText("暂无天气预报信息");
                        }
                    } else {
                        ((TextView)findViewById(R.id.weather_value)).setText("暂无天气预报信息");
                    }
                } else {
                    ((TextView)findViewById(R.id.weather_value)).setText("暂无天气预报信息");
                }
            } catch (Exception e) {
                ((TextView)findViewById(R.id.weather_value)).setText("暂无天气预报信息");
            }

        }

        // A network failure leaves the same "no forecast" text as an empty response.
        @Override
        public void onFailure(int statusCode, String rawJsonResponse, int code, String message) {
            ((TextView)findViewById(R.id.weather_value)).setText("暂无天气预报信息");
        }

    };

    /*
     * 控制是否显示天气预报：今天不在入住期间内，且入住日期在两天之内时显示。
     */
    private boolean controlWeatherInfo(String checkInDate, String checkOutDate) {
        // Returns true when today is outside the range and today plus two days reaches the start
        // date. With a single travel day: tomorrow gives true, today gives false because today is
        // inside the range, three days ahead gives false, and any past date gives true because
        // today already exceeds the start. Empty input gives false.
        boolean isVisible = false;
        if (!TextUtils.isEmpty(checkInDate) && !TextUtils.isEmpty(checkOutDate)) {
            Date date = new Date();
            String todayStr = Utilites.patternDate("yyyyMMdd", date);
            // Formatting and parsing again truncates today to midnight, so it compares equal to a
            // travel date of today.
            long today = Utilites.transDate("yyyyMMdd", todayStr).getTime();
            long startTime = Utilites.transDate("yyyyMMdd", checkInDate).getTime();
            long endTime = Utilites.transDate("yyyyMMdd", checkOutDate).getTime();

            // With equal start and end dates, only a travel date of exactly today falls in this
            // branch.
            if (today >= startTime && today <= endTime) {
                isVisible = false;
            } else {

                // 下面的代码，是保证有天气信息的时候，才显示出来
                // 其他的时候不显示
                if (today + server_deletime >= startTime) {
                    isVisible = true;
                }
            }
        }
        return isVisible;
    }

    /*
     * 旅客信息
     */
    private void setUserInfo() {
        // The read-only views are filled first on every call. Then editable inputs are shown only
        // for status 1100 when the order is neither paid nor cancelled here, and the read-only
        // block is shown otherwise.
        LinearLayout vshow = (LinearLayout)findViewById(R.id.field_show);
        LinearLayout vinput = (LinearLayout)findViewById(R.id.field_input);

        if (TextUtils.isEmpty(mOrderDetailInfo.getNote())) {
            findViewById(R.id.remark_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.remark_row).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mOrderDetailInfo.getUserName())) {
            ((TextView)findViewById(R.id.name)).setText(mOrderDetailInfo.getUserName());
        }
        if (!TextUtils.isEmpty(mOrderDetailInfo.getPhone())) {
            ((TextView)findViewById(R.id.phone)).setText(mOrderDetailInfo.getPhone() + "");
        }
        if (!TextUtils.isEmpty(mOrderDetailInfo.getNote())) {
            ((TextView)vshow.findViewById(R.id.remark)).setText(mOrderDetailInfo.getNote());
        }
        // After a successful cancel, mIsCancel turns this false and the form switches to
        // read-only.
        if (!(mIsPayed || mIsCancel) && mOrderDetailInfo.getStatus() == 1100) {
            vshow.setVisibility(View.GONE);
            vinput.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mOrderDetailInfo.getUserName())) {
                ((EditText)findViewById(R.id.order_user_name)).setText(mOrderDetailInfo
                        .getUserName());
            }
            if (!TextUtils.isEmpty(mOrderDetailInfo.getPhone())) {
                ((EditText)findViewById(R.id.order_phone)).setText(mOrderDetailInfo.getPhone()
                        + "");
            }
            EditText edt = (EditText)findViewById(R.id.order_remark);
            // The note is copied into the remark box only while the box is empty, so text the user
            // typed survives a reload.
            if (!TextUtils.isEmpty(mOrderDetailInfo.getNote())
                    && edt.getText().toString().trim().length() == 0) {
                edt.setText(mOrderDetailInfo.getNote());
            }

        } else {
            vshow.setVisibility(View.VISIBLE);
            vinput.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mOrderDetailInfo.getNote())) {
                ((TextView)vshow.findViewById(R.id.remark)).setText(mOrderDetailInfo.getNote());
            }
            if (!TextUtils.isEmpty(mOrderDetailInfo.getUserName())) {
                ((TextView)findViewById(R.id.name)).setText(mOrderDetailInfo.getUserName());
            }
            if (!TextUtils.isEmpty(mOrderDetailInfo.getPhone())) {
                ((TextView)findViewById(R.id.phone)).setText(mOrderDetailInfo.getPhone() + "");
            }
        }
    }

    /*
     * 订单信息
     */

    private void setOrderInfo() {

        // 初始化订单状态颜色
        TextView statusTex = (TextView)findViewById(R.id.field_value1);
        // Status 1101 is green, 1100 orange-red, and every other status dark grey;
        // setOrderInfoStatus repeats the same rule.
        if (mOrderDetailInfo.getStatus() == 1101) {
            statusTex.setTextColor(Color.parseColor("#6ab94e"));
        } else if (mOrderDetailInfo.getStatus() == 1100) {
            statusTex.setTextColor(Color.parseColor("#ff4500"));
        } else {
            statusTex.setTextColor(Color.parseColor("#494238"));
        }
        statusTex.setText(mOrderDetailInfo.getOrderStatus());

        // Both the paid and unpaid layouts hold the ycf order id row, and both are shown or hidden
        // together.
        String ycfOrderId = mOrderDetailInfo.getYcfOrderId();
        if (TextUtils.isEmpty(ycfOrderId)) {
            findViewById(R.id.order_id_container).setVisibility(View.GONE);
            findViewById(R.id.order_id_container_unpay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.order_id_container).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.field_value2)).setText(mOrderDetailInfo.getYcfOrderId());
            findViewById(R.id.order_id_container_unpay).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.field_value2_unpay)).setText(mOrderDetailInfo
                    .getYcfOrderId());
        }

        // The check fails only when the id turns into an empty string, so this row is shown for
        // any real id.
        String panicNo = "" + mOrderDetailInfo.getOrderId();
        if (!TextUtils.isEmpty(panicNo)) {
            findViewById(R.id.panic_order_no_c).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.panic_order_no)).setText(panicNo);
            findViewById(R.id.panic_order_no_c_unpay).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.panic_order_no_unpay)).setText(panicNo);
        }

        ((TextView)findViewById(R.id.field_value3)).setText(Utilites.patternDate(
                "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", mOrderDetailInfo.getOrderTime()));
        ((TextView)findViewById(R.id.field_value3_unpay)).setText(Utilites.patternDate(
                "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", mOrderDetailInfo.getOrderTime()));
        String price;
        // Whole prices drop the decimal part: 99.0 becomes "99", while 99.5 stays "99.5" because
        // truncating to int changes the value.
        if ((int)mOrderDetailInfo.getCurrentPrice() != mOrderDetailInfo.getCurrentPrice()) {
            price = "" + mOrderDetailInfo.getCurrentPrice();
        } else {
            price = "" + ((int)mOrderDetailInfo.getCurrentPrice());

        }
        ((TextView)findViewById(R.id.price)).setText("¥" + price);

        // The label depends only on the launch extra, not on the loaded status.
        if (mIsPayed) {
            mTvPayStatus.setText(getString(R.string.have_payed_money));
        } else {
            mTvPayStatus.setText(getString(R.string.should_pay_money));
        }


        // The book button either pays directly or updates first; see the R.id.book branch in
        // onClick.
        findViewById(R.id.book).setOnClickListener(this);

    }

    /**
     * 主要是显示商品的基本信息.包括酒店的地址等。
     */
    private void setProductInfo() {
        // Re-shows the name row that initView hid.
        findViewById(R.id.product_name).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.product_name)).setText(mOrderDetailInfo.getTitle());

        String packageDetail = mOrderDetailInfo.getMainTitle();
        if (!TextUtils.isEmpty(packageDetail)) {
            ((TextView)findViewById(R.id.room_name)).setText(packageDetail);
        }

        ((TextView)findViewById(R.id.address_value)).setText(mOrderDetailInfo.getAddress());

        // Type 2 is labelled "使用日期" and hides the three time views; every other type is labelled
        // "入住日期" and shows them.
        if (mOrderDetailInfo.getType() == 2) {
            ((TextView)findViewById(R.id.start_date)).setText("" + Utilites.patternDate("MM月dd日",
                    "yyyyMMdd",
                    "" + mOrderDetailInfo.getTravelDate()));

            ((TextView)findViewById(R.id.label_start_date)).setText("使用日期");
            findViewById(R.id.time_value_l).setVisibility(View.GONE);
            findViewById(R.id.time_value).setVisibility(View.GONE);
            findViewById(R.id.time_value_r).setVisibility(View.GONE);

        } else {
            ((TextView)findViewById(R.id.start_date)).setText(Utilites.patternDate("MM月dd日",
                    "yyyyMMdd",
                    mOrderDetailInfo.getTravelDate())
                    + " ");

            ((TextView)findViewById(R.id.label_start_date)).setText("入住日期");
            findViewById(R.id.time_value_l).setVisibility(View.VISIBLE);
            findViewById(R.id.time_value).setVisibility(View.VISIBLE);
            findViewById(R.id.time_value_r).setVisibility(View.VISIBLE);
        }

        ((TextView)findViewById(R.id.count)).setText("x 1");

        // Tapping the product opens the flash-sale product page; see onClick.
        findViewById(R.id.pod_p_o).setOnClickListener(this);

        // Must run after mOrderDetailInfo is set, because it reads the product id and travel date.
        setWeatherInfo();
    }

    // 显示天气预报的提前时间：两天
    private static final long server_deletime = 1000 * 60 * 60 * 24 * 2;

    /**
     * Only status 1100 shows the bottom bar, the cancel button and the "应付金额" price. Other
     * statuses hide them and drop the cancel listener. Both paths end in setOrderInfoStatus, which
     * is how the status text is refreshed after a local cancel.
     */
    private void setPayStatus() {
        if (mOrderDetailInfo != null && mOrderDetailInfo.getStatus() == 1100) {
            if (mOrderDetailInfo != null) {
                TextView textView = (TextView)findViewById(R.id.hotel_detail_current_price);
                findViewById(R.id.bottom_views).setVisibility(View.VISIBLE);

                findViewById(R.id.cancel_order).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel_order).setOnClickListener(this);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.t1_50));
                String price;
                if ((int)mOrderDetailInfo.getCurrentPrice() != mOrderDetailInfo.getCurrentPrice()) {
                    price = "应付金额:¥" + mOrderDetailInfo.getCurrentPrice();
                } else {
                    price = "应付金额:¥" + ((int)mOrderDetailInfo.getCurrentPrice());

                }
                // For "应付金额:¥99", indices 0 to 5 cover the five-character label, which gets the
                // colour and 16dp size. Index 5 is "¥", shrunk to 70%. Bold runs from 5 to the
                // end, 8 here.
                SpannableStringBuilder ssb = new SpannableStringBuilder(price);
                ssb.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 5, price.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan((float)0.7), 5, 5 + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(ssb); // 现价

            } else {
                findViewById(R.id.bottom_views).setVisibility(View.GONE);

                findViewById(R.id.cancel_order).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.cancel_order).setVisibility(View.GONE);
            findViewById(R.id.cancel_order).setOnClickListener(null);
            findViewById(R.id.bottom_views).setVisibility(View.GONE);
        }

        // The cancel handler calls setPayStatus but not setOrderInfo, so this call updates the
        // status text and colour after a cancel.
        setOrderInfoStatus();
    }

    /**
     * 首次显示的时候一般显示在订单状态这个地方。
     */
    private void setOrderInfoStatus() {
        // 初始化订单状态,根据数据的获取情况，显示最新的订单状态。
        TextView statusTex = (TextView)findViewById(R.id.field_value1);
        if (mOrderDetailInfo != null && mOrderDetailInfo.getStatus() == 1101) {
            statusTex.setTextColor(Color.parseColor("#6ab94e"));
        } else if (mOrderDetailInfo.getStatus() == 1100) {
            statusTex.setTextColor(Color.parseColor("#ff4500"));
        } else {
            statusTex.setTextColor(Color.parseColor("#494238"));
        }
        statusTex.setText(mOrderDetailInfo.getOrderStatus());

        // 待支付订单显示支付状态以及支付方式显示，非待支付订单显示支付方式
        if (mOrderDetailInfo.getStatus() == 1100) {// 待支付状态
            // Status 1100 always shows the selectable widget.
            if (mOrderDetailInfo != null) {
                mPaywayWidget.setVisibility(View.VISIBLE);
            }
        } else {
            if (mOrderDetailInfo != null) {
                // Concatenation always gives a non-null string, so the widget's visibility is
                // decided by checkPayTypeInAll.
                mPayType = "" + mOrderDetailInfo.getPayType();

                if (mPayType != null) {
                    // A known type is shown as a fixed choice; an unknown one, which after a local
                    // cancel is "0", hides the widget.
                    if (mPaywayWidget.checkPayTypeInAll(mPayType)) {
                        mPaywayWidget.setPayTypeShow(mPayType);
                        mPaywayWidget.setVisibility(View.VISIBLE);
                    } else {
                        mPaywayWidget.setVisibility(View.GONE);
                        if (mOrderDetailInfo.getPayType() == 0) {

                        }
                    }

                } else {
                    mPaywayWidget.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Delegates the time text to OrderDetailOperator using the valid minutes and creation time; an
     * empty result leaves the expiry label blank instead of showing "订单将在过期".
     */
    private String getExpireTime() {

        OrderDetailOperator operator = new OrderDetailOperator();
        String time = operator.getPanicTime(this, mExpireTime, mOrderTime);

        return !TextUtils.isEmpty(time) ? "订单将在" + time + "过期" : "";
    }

    private void setExpireTime(TextView textView) {
        textView.setText(getExpireTime());
    }

    /**
     * Uses the widget's chosen type, not mPayType, for the checks. toPay receives the order id,
     * security key, a minimal OrderInfo, the deadline from setOrderDeadDate, mUiHandler and
     * mActId.
     */
    private void pay() {
        // An empty chosen type stops before any request.
        if ("".equals(mPaywayWidget.getChosePayType())) {
            showToast("请选择支付方式");
            return;
        }
        // 未安装微信，却选择微信支付
        if (("1142".equals(mPaywayWidget.getChosePayType()) || "114".equals(mPaywayWidget
                .getChosePayType())) && !mPaywayWidget.isWeiXinSupport()) {
            showToast("您没安装微信或版本不支持");
            return;
        }

        // Shows the name last reported by the widget listener, which is null if the user never
        // changed the selection.
        if (mTvPayName != null) {
            mTvPayName.setText(mPayName);
        }

        OrderInfo orderinfo = new OrderInfo();
        // resource id
        orderinfo.setRsId(mOrderDetailInfo.getProductId());
        // 特卖的订单号
        orderinfo.setOrderId(mOrderDetailInfo.getOrderId());
        // The flash-sale order id is used as both id and order number.
        orderinfo.setOrderNo(mOrderDetailInfo.getOrderId());
        // 创建时间
        orderinfo.setCreatedDate(mOrderDetailInfo.getOrderTime());
        // The phone is read from the editable field even when the read-only block is showing; that
        // field still holds whatever setUserInfo put there.
        orderinfo.setUserPhone(((EditText)findViewById(R.id.order_phone)).getText().toString());

        mPaywayWidget.toPay(String.valueOf(mOrderDetailInfo.getOrderId()),
                UserInfoOperation.getInstance().getSecurityKey(),
                orderinfo,
                true,
                this.mOrderDeadDate,
                mUiHandler,
                mActId);

    }

    /**
     * 打电话弹出窗
     */
    private void showPopCallWindow() {
        // A new content view is inflated on every call, while the PopupWindow is created once and
        // reused.
        View popView = View.inflate(getApplicationContext(), R.layout.pop_call_layout, null);
        Button btn_address = (Button)popView.findViewById(R.id.call_us_bt);
        btn_address.setOnClickListener(this);

        Button btn_cancel = (Button)popView.findViewById(R.id.cancle_call);
        btn_cancel.setOnClickListener(this);

        // 弹出的动画效果
        popView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.call_bottom_pop_out));
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(this);
            // 设置宽高
            mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置背景透明色
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 获取焦点
            mPopWindow.setFocusable(true);

        }
        // The fresh view replaces the old one, so its listeners and entry animation apply each
        // time the popup opens.
        mPopWindow.setContentView(popView);

        // The call-service row only supplies the window token; Gravity.BOTTOM with zero offsets
        // places the popup at the bottom of the screen.
        mPopWindow.showAtLocation((View) findViewById(R.id.callservice), Gravity.BOTTOM, 0, 0);

        mPopWindow.update();
    }

    /**
     * Created in initView; package-private and separate from mLoadingDialog.
     */
    YCFProgressDialog progressDialog;

    /**
     * 访问服务器拿取数据。
     */
    private void getOrderDetail() {

        // Also called by the error-view retry and when an update returns code 1001; each call
        // shows its own loading dialog through orderDetailHandler.
        APIRestClient.getPanicOrderDetail(this,
                mOrderId,
                "1",
                UserInfoOperation.getInstance().getSecurityKey(),
                orderDetailHandler);

    }

    private AsyncHttpResponseHandler orderDetailHandler = new CustomObjectHttpResponseHandler<PanicOrderDetail>(
            PanicOrderDetail.class) {

        @Override
        public void onStart() {
            // Each request creates a new dialog in the shared field, so whichever handler started
            // last owns mLoadingDialog.
            mLoadingDialog = new YCFProgressDialog(mContext);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                int code, String message, PanicOrderDetail response) {
            // Only code 1000 with a parsed body counts as success. Anything else is routed into
            // onFailure with a 500 status, so a server error and a network error look the same to
            // the user.
            if (code == 1000 && response != null) {
                mOrderDetailInfo = response;
                // 则从订单时间转换出系统时间。
                setOrderDeadDate(mOrderDetailInfo.getOrderTime());
                initViewData();
                // Applies mPayType to the widget again after every section has been drawn.
                mPaywayWidget.setPayWay(mPayType);
            } else {
                onFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR, null, "", null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {

            // The error view is shown over whatever is visible; after a failed reload, earlier
            // content stays visible behind it.
            findViewById(R.id.empty_badnet).setVisibility(View.VISIBLE);

            // The retry listener is set again on each failure, which replaces the previous one.
            findViewById(R.id.empty_badnet).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getOrderDetail();
                }
            });

            showToast(getString(R.string.network_error_hints_text));
        }

        @Override
        public void onFinish() {
            // Checked before cancelling because the dialog may already be gone.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }

    };

    /**
     * Parses the body itself with Gson into ResponseInfo. Code 1000 flags a refresh and moves
     * straight on to payment. Code 1001 reloads the order and shows the server message. Any other
     * code only shows the message or a default text.
     */
    AsyncHttpResponseHandler getUpdateOrderDetailHandler = new TextHttpResponseHandler() {

        public void onStart() {
            mLoadingDialog = new YCFProgressDialog(PanicOrderDetailActivity.this);
            mLoadingDialog.setMessage("更新订单信息中...");
            mLoadingDialog.show();
        };

        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            Gson gson = new Gson();

            // Gson returns null for an empty body, which leads to the network-error toast;
            // malformed JSON throws instead.
            ResponseInfo response = gson.fromJson(result, ResponseInfo.class);
            String errorMsg = "更新订单信息失败,请重试!";
            if (response != null) {// 请求成功
                if (response.getCode() == 1000) {
                    // The flag is set before pay() so the caller refreshes even if payment is
                    // abandoned.
                    mIsRefresh = true;
                    pay();
                } else {
                    if (response.getCode() == 1001) {

                        getOrderDetail();

                    }
                    showToast(response.getMessage() != null ? response.getMessage() : errorMsg);
                }
            } else {
                showToast(R.string.network_error_hints_text);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            showToast(R.string.network_error_hints_text);
        }

        public void onFinish() {
            // Dismisses the dialog created in onStart above.
            mLoadingDialog.dismiss();
        };
    };

    /**
     * Repeats pay()'s pay-type checks so a bad selection is rejected before the update request. It
     * sends the order's server pay type, while the chosen type is used afterwards by pay(). The
     * remark comes from the edit box for status 1100 and from the read-only view otherwise, the
     * same sources isEditHasChange compares.
     */
    private void updateOrderDetial() {

        if ("".equals(mPaywayWidget.getChosePayType())) {
            showToast("请选择支付方式");
            return;
        }
        // 未安装微信，却选择微信支付
        if (("1142".equals(mPaywayWidget.getChosePayType()) || "114".equals(mPaywayWidget
                .getChosePayType())) && !mPaywayWidget.isWeiXinSupport()) {
            showToast("您没安装微信或版本不支持");
            return;
        }

        String userName = ((EditText)findViewById(R.id.order_user_name)).getText().toString();
        String phone = ((EditText)findViewById(R.id.order_phone)).getText().toString();
        String mark;
        String note = mOrderDetailInfo.getNote();
        if (mOrderDetailInfo.getStatus() == 1100) {
            mark = ((EditText)findViewById(R.id.order_remark)).getText().toString();
        } else {
            mark = ((TextView)findViewById(R.id.remark)).getText().toString();
        }

        APIRestClient.postUpdateOrder(mContext,
                String.valueOf(mOrderDetailInfo.getOrderId()),
                phone,
                userName,
                String.valueOf(mOrderDetailInfo.getPayType()),
                mark,
                UserInfoOperation.getInstance().getSecurityKey(),
                getUpdateOrderDetailHandler);

    }

    @Override
    public void onClick(View v) {

        // Several of these ids have their listeners set only under certain conditions, so a case
        // runs only when its view was wired up.
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            // When any contact field differs from the server copy and passes validation, the
            // update request runs and pay() follows in the update handler. Invalid input only
            // shows a toast.
            case R.id.book:
                /* 如果编辑框的内容改变了，则先提交编辑框的内容然后再支付 */
                if (isEditHasChange()) {
                    if (checkInput()) {
                        updateOrderDetial();
                    }
                } else {
                    pay();
                }
                break;
            // Passes coordinate, address, title and product id to the address screen.
            case R.id.address_value:
                Intent to = new Intent(this, AddressDetialActivity.class);
                to.putExtra("coordinate", mOrderDetailInfo.getCoordinate());
                to.putExtra("addr", mOrderDetailInfo.getAddress());
                to.putExtra("name", mOrderDetailInfo.getTitle());
                to.putExtra("productId", mOrderDetailInfo.getProductId());
                startActivity(to);
                break;

            case R.id.callservice:
                showPopCallWindow();
                break;
            // Logged-out users get no response. The presenter reports back through createSuccess
            // or createFailed, and this path expects the order to have a rule.
            case R.id.btn_share_gift: // 分享赚钱
                // 查看是否已经登陆
                if (UserInfoOperation.getInstance().isLogin()) {
                    shareP.generateGiftPackage(mOrderDetailInfo.getRule().getAction() + "",
                            mOrderDetailInfo.getProductId() + "");
                }
                break;
            // Request code 51; onActivityResult tests resultCode against 34 and 51, not the
            // request code.
            case R.id.gotrace: {
                // 跳转到追踪订单的界面。（订单物流信息）
                Intent traceIntent = new Intent(this, OrderTraceActivity.class);
                traceIntent.putExtra("orderno", mOrderDetailInfo.getYcfOrderId());
                startActivityForResult(traceIntent, 51);
                break;
            }
            case R.id.toevaluate: {
                // 跳转到评价的界面。（只是一个入口）
                Intent intent = new Intent(this, EvaluateActivity.class);
                // The id must be numeric for Long.valueOf, and "1" is used when it is empty. The
                // round trip drops leading zeros, so "007" is sent as "7".
                intent.putExtra("orderno", String.valueOf(Long.valueOf(TextUtils.isEmpty(mOrderDetailInfo
                        .getYcfOrderId()) ? "1" : mOrderDetailInfo.getYcfOrderId())));
                startActivityForResult(intent, 34);
                break;
            }
            case R.id.pod_p_o:
            // 跳转到特卖的商品详情界面。
            {
                Intent it = new Intent(this, PanicbuyingActivity.class);
                it.putExtra("panic_resrotid", mOrderDetailInfo.getProductId());
                // The addition extra is attached only when non-empty, so the product page can tell
                // it is absent.
                if (null != mOrderDetailInfo && !TextUtils.isEmpty(mOrderDetailInfo.getAddition())) {
                    it.putExtra(EXTRA_PANIC_ADDITION, mOrderDetailInfo.getAddition());
                }
                startActivity(it);
                break;
            }
            // Reachable only for an active ticket, because setFreeBookingView removes this
            // listener otherwise.
            case R.id.freebkcontainer: {
                // 跳转到免费订产品的页面即可
                Utilites.toBannerWebView(this, mOrderDetailInfo.getTicket().getUrl(),
                        BannerWebViewActivity.BannerType.NORMAL);
            }
                break;
            // The request is sent only from the positive button; "点错了" just closes the dialog.
            case R.id.cancel_order: {
                new CustomDialog.Builder(mContext)
                        .setTitle("取消订单")
                        .setMessage("您确定取消这张订单么？")
                        .setNegativeButton("点错了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("取消订单", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The result is handled by getCancelOrderAHRHandler, which updates
                                // the page locally instead of reloading.
                                APIRestClient.getCanclePanicOrder(PanicOrderDetailActivity.this,
                                        mOrderDetailInfo.getOrderId(),
                                        UserInfoOperation.getInstance().getSecurityKey(),
                                        getCancelOrderAHRHandler);
                            }
                        }).show();
            }

                break;
            case R.id.call_us_bt:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                mPopWindow.dismiss();
                break;
            case R.id.cancle_call:
                if (mPopWindow != null) {
                    // Null-checked because this popup may not have been created yet.
                    mPopWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Each StringUtils check returns null for valid input and a message otherwise. The phone is
     * checked only after the name passes, so at most one toast is shown.
     */
    private boolean checkInput() {
        boolean isValid = true;
        String tipstr;
        if ((tipstr = StringUtils.VerifyName(((EditText)findViewById(R.id.order_user_name))
                .getText().toString())) != null) {
            isValid = false;
            showToast(tipstr);
        } else if ((tipstr = StringUtils.VerifyPhone(((EditText)findViewById(R.id.order_phone))
                .getText().toString())) != null) {
            isValid = false;
            showToast(tipstr);
        }

        return isValid;
    }

    /**
     * Compares remark, name and phone with the server copy and returns true at the first
     * difference. A null server value counts as different even from an empty box: a null note
     * against an empty remark gives "".equals(null) false, so an update is sent.
     */
    private boolean isEditHasChange() {

        if (mOrderDetailInfo == null)
            return false;

        String mark = null;
        String note = null;

        // Status 1100 reads the editable remark box; other statuses read the read-only remark
        // view.
        if (mOrderDetailInfo.getStatus() == 1100) {// 待支付才有此edittext
            mark = ((EditText)findViewById(R.id.order_remark)).getText().toString();
            note = mOrderDetailInfo.getNote();

            if (!mark.equals(note)) {
                return true;
            }
        } else {
            mark = ((TextView)findViewById(R.id.remark)).getText().toString();
            note = mOrderDetailInfo.getNote();
            if (!mark.equals(note)) {
                return true;
            }
        }

        // The name and phone are always read from the editable inputs, whichever block is visible.
        String username = ((EditText)findViewById(R.id.order_user_name)).getText().toString();
        String useraccount = mOrderDetailInfo.getUserName();
        if (!username.equals(useraccount)) {
            return true;
        }
        String phone = ((EditText)findViewById(R.id.order_phone)).getText().toString();
        String useraccount1 = mOrderDetailInfo.getPhone();
        if (!phone.equals(useraccount1)) {
            return true;
        }
        return false;
    }

    /**
     * Holds a direct reference to the activity and drives its loading dialog from message codes:
     * 16 creates and shows a new dialog, while 20, 17 and 3 dismiss the current one. Any other
     * code is only logged.
     */
    static class MyHandler extends Handler {

        PanicOrderDetailActivity mActivity;

        MyHandler(PanicOrderDetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("TAG", msg.what + " wo le ge wu");
            switch (msg.what) {
                case 16:
                    // A fresh dialog replaces the field each time, so a dismiss code closes only
                    // the newest one.
                    mActivity.mLoadingDialog = new YCFProgressDialog(mActivity);
                    mActivity.mLoadingDialog.setMessage("跳转支付中...");
                    mActivity.mLoadingDialog.show();
                    break;

                case 20:
                    // Expects a dialog to exist already, as created by code 16 or a network
                    // handler.
                    mActivity.mLoadingDialog.dismiss();
                    break;

                case 17:

                    mActivity.mLoadingDialog.dismiss();
                    break;
                case 3:
                    mActivity.mLoadingDialog.dismiss();

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a payment result, there is no caller waiting for a result, so the order
        // list is started directly with the paid flag and this screen is finished.
        if (mIsFromPayResult) {
            Intent intent = new Intent(this, PanicCenterActivity.class);
            intent.putExtra("isPaid", mIsPayed);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
            finish();
        } else {
            // The launching intent is returned as the result data, so its original extras go back
            // with "isRefresh"; result code 257 is what the caller receives.
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent(this, PanicCenterActivity.class);
            }
            intent.putExtra("isRefresh", mIsRefresh);
            setResult(257, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A positive "status" from the comment or trace screen hides the comment row and marks the
        // list for refresh.
        if (resultCode == 34 || resultCode == 51) {// 当点击立即评论回到了订单了状态
            if (data != null) {
                boolean status = data.getBooleanExtra("status", false);
                if (status) {// 成功对评论回复
                    // 那么应该把评论隐藏
                    findViewById(R.id.field_to_comment).setVisibility(View.GONE);
                    findViewById(R.id.comment_line_).setVisibility(View.GONE);
                    mIsRefresh = true;
                }
            }

        } else {
            // Request code 211 with a loaded order is consumed here with no action; every other
            // request is passed to the widget's payment result handling.
            if (211 == requestCode && mOrderDetailInfo != null) {

            } else {
                mPaywayWidget.handleUmpayResult(requestCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the order references and destroys the presenter.
        super.onDestroy();
        mUserOrderInfo = null;
        mOrderDetailInfo = null;
        shareP.onDestroy();
    }

    /**
     * 检查是否分享赚钱的页面
     */
    @Override
    public void isShareRewardVisible(boolean content) {
        // Called by the share presenter to show or hide the share button.
        if (content) {
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Expects non-null content; the button image is replaced only when an icon URL is present.
     */
    @Override
    public void getShareInfo(PanicOrderShareInfo.ActionInfo content) {
        this.mShareInfo = content;
        if (!TextUtils.isEmpty(content.getActIcon()))
            YcfImageLoaderUtils.displayImage(content.getActIcon(), mShareBtn);
    }

    /**
     * Both outcomes open the same share dialog and differ only in the final flag; the dialog
     * receives mShareInfo even if it is still null.
     */
    @Override
    public void createFailed(String msg) {
        ShareDialogActivity.startActivity(this,
                mShareInfo,
                mOrderDetailInfo.getRule().getAction() + "",
                mOrderDetailInfo.getProductId() + "",
                false);
    }

    @Override
    public void createSuccess(String data) {
        ShareDialogActivity.startActivity(this,
                mShareInfo,
                mOrderDetailInfo.getRule().getAction() + "",
                mOrderDetailInfo.getProductId() + "",
                true);

    }

    @Override
    public void isShowLoading(boolean content) {
        // Uses the dialog created in initView, so it works only after initView has run.
        if (content) {
            progressDialog.setMessage("请稍候...");
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * 取消订单的handler。
     */
    private AsyncHttpResponseHandler getCancelOrderAHRHandler = new CustomNullHttpResponseHandler() {

        // Shares mLoadingDialog with the other handlers; the dialog created here is dismissed in
        // onFinish.
        public void onStart() {
            mLoadingDialog = new YCFProgressDialog(mContext);
            mLoadingDialog.setMessage("取消订单中...");
            mLoadingDialog.show();
        };

        public void onFinish() {
            mLoadingDialog.dismiss();
        };

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            showToast("抱歉,网络错误,请稍候重试.");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code,
                String message) {
            // Code 1000 sets status 1102 and pay type 0 locally instead of reloading, then
            // re-renders the payment area. Any other code is shown as the expiry message, whatever
            // the server said.
            if (code == 1000) {
                showToast(message == null ? "" : message);

                // 直接设置当前状态和支付状态
                mOrderDetailInfo.setStatus(1102);
                mOrderDetailInfo.setPayType(0);
                mIsRefresh = true;

                setPayStatus();

                // 旅客信息可操作变成不可操作
                mIsCancel = true;// 已经取消过
                setUserInfo();// 旅客信息

            } else {
                showToast("很抱歉，订单已过期");
            }

        }
    };

    // 设置订单的截止支付时间
    // 订单创建时间（yyyyMMddHHmmss）
    private void setOrderDeadDate(String createTime) {
        // The creation time is parsed as yyyyMMddHHmmss, and the configured minutes are added,
        // with 10 used when the setting is zero or negative. For example, 12:00:00 with 15 minutes
        // gives 12:15:00, and with 0 it gives 12:10:00.
        this.mOrderDeadDate.setTime(YcfDateUtils.parse2calendar("yyyyMMddHHmmss", createTime).getTime());
        // 有效期获取
        int mFlashBuyOrderValidMinutes = AppConfigurationOperator.getInstance()
                .getFlashSaleOrderValidMinutes();
        this.mOrderDeadDate.add(Calendar.MINUTE,
                mFlashBuyOrderValidMinutes > 0 ? mFlashBuyOrderValidMinutes : 10);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the view so presenter callbacks do not touch the UI while the screen is paused.
        shareP.setShareRewardView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the view detached in onPause.
        shareP.setShareRewardView(this);
    }
}
