/*
 * Loads one order by the id taken from the launching intent and fills an order detail screen from
 * the returned entity: status, product, packages, fees, invoice, contact and guest data, payment
 * bar, free-booking voucher and refund traces. getOrderDetail stores the response in mOrderDetail
 * and calls bindViews, which runs every set* method in a fixed order. Rows built at runtime carry
 * TAG_ADDED_ROW so a reload can strip them before rebuilding. For created or pay-again orders the
 * contact fields are editable; the book button validates them, posts the changes, and goes on to
 * payment when an EventBus event with tag "postUpdateContactInfo" arrives. Cancel results, the SMS
 * resend countdown and the share-gift flow come back through EventBus subscribers, the base class
 * UI message handler and the share presenter callbacks.
 */
package com.sollavex.app;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.entity.PanicOrderShareInfo;
import com.sollavex.app.entity.Refund_v42;
import com.sollavex.app.entity.Tran;
import com.sollavex.app.entity.Trans;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.entity.WeatherInfoBaidu.OneDayWeather;
import com.sollavex.app.entity.order_v42.CouponInfo_v42;
import com.sollavex.app.entity.order_v42.FreeBookInfo;
import com.sollavex.app.entity.order_v42.InvoiceInfo_v42;
import com.sollavex.app.entity.order_v42.OrderDetailEntity_v42;
import com.sollavex.app.entity.order_v42.OrderFeeInfo_v42;
import com.sollavex.app.entity.order_v42.OrderPackageDetailInfo_v42;
import com.sollavex.app.entity.order_v42.OrderPackageInfo_v42;
import com.sollavex.app.entity.order_v42.OrderPackageReductionInfo;
import com.sollavex.app.entity.order_v42.PriceRemarkInfo_v42;
import com.sollavex.app.entity.order_v42.UserCard_v42;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.OrderDetailOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.view.OrderEvaluationActivity_v1;
import com.sollavex.app.panicshare.ShareDialogActivity;
import com.sollavex.app.panicshare.presenter.PanicSharePresenterImp;
import com.sollavex.app.panicshare.view.IPanicShareView;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.ExpandTextView;
import com.sollavex.app.widget.KeyValueItemView;
import com.sollavex.app.widget.PayWayWidget_V42;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class OrderDetailActivity_v42 extends BaseWorkerFragmentActivity implements
        View.OnClickListener, IPanicShareView {
    /**
     * Status codes are compared with getOrderStatusCode() after it has been lower-cased in
     * bindViews, setPayInfo, setUserOrderInfo and setFees, so a constant only matches there if it
     * is written in lower case.
     */
    public final static String ORDER_STATUS_CREATED = "created";
    public final static String ORDER_STATUS_PAID = "paid";
    public final static String ORDER_STATUS_CANCELAPPLY = "cancelapply";
    public final static String ORDER_STATUS_CONFIRMED = "confirmed";
    public final static String ORDER_STATUS_FINISHED = "finished";
    public final static String ORDER_STATUS_COMMENTED = "commented";
    public final static String ORDER_STATUS_EXPIRED = "expired";
    public final static String ORDER_STATUS_CANCEL = "cancel";
    public final static String ORDER_STATUS_PAYAGAIN = "payagain";
    public final static String ORDER_STATUS_FREEBOOKINGEXPIRED = "FreeBookingExpired";

    /**
     * Used only by getExpireTime, which passes it mExpireTime and the order create date to build
     * the expiry text.
     */
    private OrderDetailOperator mOrderDetailOperator;
    private LinearLayout mLLFeesRoot;
    private Context mContext;
    private Button mSubmitButton;
    private TextView mTVCancelBtn;
    private LinearLayout mLLFailView;
    private PopupWindow mPopWindow;
    private ImageView mIVBackBtn;
    private TextView mTVTitle;
    private TextView mTVProductName;
    private TextView mTVAddress;
    private TextView mTVWeather;
    private KeyValueItemView mKVOrderState;
    private RelativeLayout mRLOrderTraceBtn;
    private LinearLayout mLLOrderTraceContainer;
    private RelativeLayout mRLEvaluateBtn;
    private RelativeLayout mRLSendBtn, mRLWaitBtn;
    /**
     * Last successful response from getOrderDetail. It is null until the first success; bindViews
     * checks for that, but the set* methods it calls and most click branches read it directly.
     */
    private OrderDetailEntity_v42 mOrderDetail;
    /**
     * Per-unit price of the type-1 package being rendered, rebuilt from zero for each such package
     * in setRegulerPackage by adding up its price remark sell prices.
     */
    private float mPrice;
    /**
     * Number of type-1 packages seen in the last setRegulerPackage pass; zero hides the normal
     * package section at the end of that pass.
     */
    private int mNorCount;
    /**
     * Item ids, as strings, of every detail row inside a type-1 package. setAddedItems checks this
     * list to decide which section an add-on row goes into. It is cleared at the start of each
     * setRegulerPackage pass.
     */
    private List<String> mAddedItemIds;
    /**
     * Package id of the last type-1 package in the list, because each one overwrites it. It is
     * passed to the trace screen and the evaluation screen.
     */
    private long mPackageId;
    /**
     * Counters set by setAddedItems. The room count and the element count decide whether the added
     * and chosen package sections and their dividers are shown.
     */
    private int mAddedRoomCount;
    private int mAddedTicketCount;
    private int mAddedEleCount;
    private LinearLayout mLLNormalPackageRoot;
    private LinearLayout mLLAddedPackageRoot;
    private LinearLayout mLLChosePackageRoot;
    /**
     * Price reductions above zero, collected from every package in setRegulerPackage and drawn by
     * setFees as extra minus rows. bindViews skips setRegulerPackage when refreshPackages is
     * false, and then setFees reuses the list from the previous pass.
     */
    private List<OrderPackageReductionInfo> mReductionList;
    private LinearLayout mLLInvoiceView, mLLUserOrderShowRoot,
            mLLUserOrderInputRoot;
    /**
     * Current payment choice. It is seeded from the order data and then kept up to date by the
     * pay-way widget listener set in setUserOrderInputInfo.
     */
    private String mPayType;
    private String mPayName;
    /**
     * Copied from the entity in bindViews and forwarded to OrderInfo in pay().
     */
    private boolean mIsFreeBooking;
    private View mLLLoadingView;
    private View mEbookingContainer;
    /**
     * Passed unchanged, together with the order create date, to OrderDetailOperator.getTime to
     * produce the expiry text.
     */
    private int mExpireTime = 2;
    private ImageView mArrowRight;
    private LinearLayout expiredGoneView;
    private View mReceiptArrow;
    /**
     * 2592000000 ms is 30 × 86,400,000 ms, that is 30 days. handleInvoiceClickEvent adds it to the
     * order creation time to decide whether an invoice may still be requested.
     */
    private long mExpirTime = 2592000000L;
    /**
     * Parsed from the response check-in date with mDateFormat. If parsing fails it keeps its old
     * value, or null, and the weather handler then drops into its catch branch and hides the
     * weather.
     */
    private Date mCheckInDate;
    private SimpleDateFormat mDateFormat;
    /**
     * Set to true after a cancel succeeds or a child screen reports a status change; onBackPressed
     * hands it back to the caller as the "isRefresh" extra.
     */
    private boolean mIsRefresh = false;
    /**
     * One dialog slot shared by order cancel, the contact update, the payment handler and the
     * presenter loading callback. Each dismiss acts on whichever dialog was stored last.
     */
    private YCFProgressDialog mLoadingDialog;
    /**
     * Given to the pay-way widget in pay(); its only job is to show or dismiss mLoadingDialog
     * according to the message code it receives.
     */
    private Handler mHandler = new MyHandler(OrderDetailActivity_v42.this);
    private PanicSharePresenterImp mPanicShareImp;

    private ImageView mShareBtn;

    /**
     * Filled by the presenter through getShareInfo. The share button branch of onClick and both
     * share dialog launches read it.
     */
    private PanicOrderShareInfo.ActionInfo mShareInfo;
    private long mOrderId;
    private String actId;

    /**
     * Message codes sent through the base class sendEmptyUiMessage/sendUiMessage and handled in
     * handleUiMessage to drive the SMS resend countdown.
     */
    private static final int MSG_COUNTING_BEGING = 19;
    private static final int MSG_COUNTING_FINISH = 20;
    private static final int MSG_COUNTING_ING = 21;
    /**
     * Marker put on inflated rows so removeTaggedRows can strip them before a rebuild while
     * leaving the rows that come from the layout file in place.
     */
    private static final String TAG_ADDED_ROW = "addedRow";

    /**
     * Weather response handler. It picks the forecast entry for the check-in day out of the first
     * result's day list and shows date, temperature and condition. Any failure hides the weather
     * view.
     */
    private AsyncHttpResponseHandler getWeatherResponseHandler = new NCustomObjectHttpResponseHandler<WeatherInfoBaidu>(
            WeatherInfoBaidu.class) {

        @Override
        public void onFailure(int statusCode, String responseString,
                              int errorCode, String message) {
            mTVWeather.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int statusCode, String responseString,
                              boolean succeed, int errorCode, String message,
                              WeatherInfoBaidu response) {
            Gson gson = new Gson();
            WeatherInfoBaidu weatherInfo;
            try {
                weatherInfo = response;

                System.out.println(weatherInfo.getResults().get(0)
                        .getWeather_data().get(0).getWeather());
                // The response carries its own "today" date string, parsed with the same
                // yyyy-MM-dd format as the check-in date, so both dates are midnight values in the
                // same zone.
                Date today = mDateFormat.parse(weatherInfo.getDate());

                List<OneDayWeather> dList = weatherInfo.getResults().get(0)
                        .getWeather_data();
                // Whole days from the response date to check-in: for check-in three days later the
                // difference is 259,200,000 ms, divided by 86,400,000 this gives 3, and entry 3 is
                // used. A past check-in or one beyond the list gives an index that dList.get
                // rejects, and the catch below hides the weather.
                int days = (int) ((mCheckInDate.getTime() - today.getTime()) / 86400000L);
                System.out.println("vvv "
                        + (mCheckInDate.getTime() - today.getTime())
                        / 86400000L);
                OneDayWeather oneDayWeather = dList.get(days);
                String weather_today = oneDayWeather.getWeather() == null ? ""
                        : oneDayWeather.getWeather();
                String temperature = oneDayWeather.getTemperature() == null ? ""
                        : oneDayWeather.getTemperature();

                // The label reads as the check-in date in month/day form, then the formatted
                // temperature, then the condition, each separated by a space; a null temperature
                // or condition has already been replaced by an empty string.
                String wa = Utilites.formatTemperature(temperature);
                String title = Utilites.patternDate("MM月dd日", mCheckInDate);
                mTVWeather.setText(title + " " + wa + " " + weather_today);
                mTVWeather.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                mTVWeather.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

    };
    /**
     * Callback for the confirmation SMS request started from the send button. It shows a progress
     * dialog while the request runs, puts back the click listener when the request ends, and
     * starts the 60-second countdown only when the server reports success.
     */
    private AsyncHttpResponseHandler mSendMSMCallback = new NCustomNullHttpResponseHandler() {
        private YCFProgressDialog pd;

        @Override
        public void onFailure(int statusCode, String responseString,
                              int errorCode, String message) {
            showToast(getString(R.string.network_error_hints_text));

        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onClick removes this listener when the request is sent so repeated taps cannot send
            // again; putting it back in onFinish re-enables the button whether the request
            // succeeded or failed.
            mRLSendBtn.setOnClickListener(OrderDetailActivity_v42.this);
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        }

        @Override
        public void onStart() {
            // A new dialog is made for each request and kept in pd so onFinish can cancel the same
            // instance.
            pd = new YCFProgressDialog(OrderDetailActivity_v42.this);
            pd.setMessage(getString(R.string.loading_text));
            pd.setCanceledOnTouchOutside(false);
            if (pd != null && !pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        public void onSuccess(int statusCode, String responseString,
                              boolean succeed, int errorCode, String message) {
            String tipMsg = message;
            // Both branches show the server message in the same dialog; the only difference is
            // that success also starts the resend countdown.
            if (!succeed) {
                new CustomDialog.Builder(mContext).setTitle("提示信息").setMessage(tipMsg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                new CustomDialog.Builder(mContext).setTitle("提示信息").setMessage(tipMsg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                counting();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_activity_v42);
        this.mContext = OrderDetailActivity_v42.this;
        mOrderDetailOperator = new OrderDetailOperator();
        // The presenter is given this activity as its view here and again in onResume, and loses
        // it in onPause, so share callbacks reach the screen only while it is in the foreground.
        mPanicShareImp = new PanicSharePresenterImp(this);
        mPanicShareImp.setShareRewardView(this);
        mAddedItemIds = new ArrayList<String>();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mReductionList = new ArrayList<OrderPackageReductionInfo>();
        receiveData();
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Sets mOrderId from the intent. A promotion action reads it from the data URI path, and any
     * other launch reads the "orderId" string extra. With no intent, mOrderId keeps its default of
     * 0.
     */
    private void receiveData() {
        Intent i = getIntent();
        if (null != i) {
            String action = i.getAction();
            if (null != action && action.equals("android.intent.action.view.promotion")) {
                Uri uri = i.getData();
                try {
                    // A path such as "/12345" becomes "12345" after dropping the leading slash. A
                    // missing URI or a non-numeric path is caught, and mOrderId stays 0.
                    String promPathId = uri.getPath().substring(1);
                    mOrderId = Long.parseLong(promPathId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A missing extra becomes "0", so the request is sent for id 0. Non-numeric text
                // makes Long.valueOf throw NumberFormatException, and nothing in this method
                // catches it.
                String orderId = i.getStringExtra("orderId");
                if (null == orderId) {
                    orderId = "0";
                }
                mOrderId = Long.valueOf(orderId);
            }



        }
    }

    /**
     * Looks up and wires the fixed views, shows the loading view and starts the detail request.
     * onActivityResult calls it again to reload everything, so every statement here must be safe
     * to repeat.
     */
    private void initViews() {
        mIVBackBtn = (ImageView) findViewById(R.id.title_back);
        mTVTitle = (TextView) findViewById(R.id.text_title);
        mTVCancelBtn = (TextView) findViewById(R.id.cancel_order);
        mIVBackBtn.setOnClickListener(this);
        mTVTitle.setText(getString(R.string.order_detail_text));
        mTVCancelBtn.setOnClickListener(this);
        mTVCancelBtn.setVisibility(View.GONE);

        mTVProductName = (TextView) findViewById(R.id.product_name);
        mTVAddress = (TextView) findViewById(R.id.address_value);
        mTVWeather = (TextView) findViewById(R.id.weather_value);
        mKVOrderState = (KeyValueItemView) findViewById(R.id.order_state);
        mRLOrderTraceBtn = (RelativeLayout) findViewById(R.id.order_trace_btn);
        mLLOrderTraceContainer = (LinearLayout) findViewById(R.id.order_trace_container);
        mRLEvaluateBtn = (RelativeLayout) findViewById(R.id.order_evaluate_btn);
        mRLSendBtn = (RelativeLayout) findViewById(R.id.order_msm_send_btn);
        mRLWaitBtn = (RelativeLayout) findViewById(R.id.order_msm_wait_btn);

        mLLNormalPackageRoot = (LinearLayout) findViewById(R.id.package_normal_root);
        mLLAddedPackageRoot = (LinearLayout) findViewById(R.id.pacakge_added_root);
        mLLChosePackageRoot = (LinearLayout) findViewById(R.id.pacakge_chose_root);
        mLLFeesRoot = (LinearLayout) findViewById(R.id.fees);
        mLLInvoiceView = (LinearLayout) findViewById(R.id.field_fapiao);
        mLLUserOrderShowRoot = (LinearLayout) findViewById(R.id.field_show);
        mLLUserOrderInputRoot = (LinearLayout) findViewById(R.id.field_input);

        // Loading is shown and the failure view hidden until the request callbacks switch them.
        // Tapping the failure view goes to onClick, which retries with getOrderDetail(true).
        mLLLoadingView = findViewById(R.id.loading_view);
        mLLLoadingView.setVisibility(View.VISIBLE);
        mLLFailView = (LinearLayout) findViewById(R.id.empty_badnet);
        mLLFailView.setOnClickListener(OrderDetailActivity_v42.this);
        mLLFailView.setVisibility(View.GONE);

        mSubmitButton = (Button) findViewById(R.id.book);
        mArrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
        mEbookingContainer = findViewById(R.id.ebcontainer);
        expiredGoneView = (LinearLayout) findViewById(R.id.pacakge_expired_gone);
        mReceiptArrow = findViewById(R.id.receipt_arrow);

        mShareBtn = (ImageView) findViewById(R.id.btn_share_gift);
        mShareBtn.setOnClickListener(this);
        getOrderDetail(true);
        findViewById(R.id.callservice).setOnClickListener(this);
    }

    /**
     * The status argument is not used: whether the cancel button shows depends only on the server
     * flag isCancelUnsubscribe.
     */
    private boolean cancelble(String orderStatusCode) {
        return mOrderDetail.isCancelUnsubscribe();
    }

    /**
     * Pushes mOrderDetail into every section and does nothing while it is null. The status is
     * compared in lower case, and a null code turns into the string "null", which matches no
     * constant. refreshPackages controls whether package rows, and with them the reduction list,
     * are rebuilt.
     */
    private void bindViews(boolean refreshPackages) {
        if (mOrderDetail != null) {
            String orderStatusCode = mOrderDetail.getOrderStatusCode() + "";
            mIsFreeBooking = mOrderDetail.isFreeBook();
            orderStatusCode = orderStatusCode.toLowerCase();
            if (mIsFreeBooking) {
                findViewById(R.id.show_tb_name).setVisibility(View.GONE);
                findViewById(R.id.input_tb_name).setVisibility(View.GONE);
            }
            if (cancelble(orderStatusCode)) {
                mTVCancelBtn.setVisibility(View.VISIBLE);
                mTVCancelBtn.setText("取消订单");
            } else {
                mTVCancelBtn.setVisibility(View.GONE);
            }
            // With no product name the whole product block is hidden. Otherwise one tag label is
            // chosen, and the share-give label wins when both the share-give and free-booking
            // flags are set. When neither flag is set the label keeps its layout state.
            if (TextUtils.isEmpty(mOrderDetail.getProductName())) {
                findViewById(R.id.od_p_o).setVisibility(View.GONE);
            } else {
                TextView tv_name_tag = (TextView) findViewById(R.id.activity_order_detail_lpp);
                if (mOrderDetail.isShareGiveTicket()) {
                    tv_name_tag.setVisibility(View.VISIBLE);
                    tv_name_tag.setText("礼品票");
                    tv_name_tag.setBackgroundResource(R.drawable.corner_share_giveticket);
                } else if (mOrderDetail.isFreeBook()) {
                    tv_name_tag.setVisibility(View.VISIBLE);
                    tv_name_tag.setText("免预约");
                    tv_name_tag.setBackgroundResource(R.drawable.corner_mianyuyuebg);
                }
                setTextViewText(mTVProductName,
                        mOrderDetail.getProductName() + "");
                setTextViewText(mTVAddress,
                        mOrderDetail.getProductAddress() + "");
                String coordinate = mOrderDetail.getProductCoordinate();
                long productId = mOrderDetail.getProductId();
                // A weather request goes out on every bind; getWeatherResponseHandler fills or
                // hides mTVWeather later.
                setWeatherInfo(productId);

                // For group purchases the product row is clickable only when the coordinate has at
                // least two comma-separated parts: "23.1,113.2" keeps the click, "23.1" removes it
                // and hides the arrow. Non-group orders always open product detail on click.
                if (mOrderDetail.isGroupPurchase()) {
                    if (TextUtils.isEmpty(coordinate)) {
                        findViewById(R.id.od_p_o).setOnClickListener(null);
                        mArrowRight.setVisibility(View.GONE);
                    } else {
                        String[] coordinatearray = coordinate.split(",");
                        if (coordinatearray != null
                                && coordinatearray.length > 1) {
                            findViewById(R.id.od_p_o).setOnClickListener(this);
                        } else {
                            findViewById(R.id.od_p_o).setOnClickListener(null);
                            mArrowRight.setVisibility(View.GONE);
                        }
                    }
                } else {
                    findViewById(R.id.od_p_o).setOnClickListener(this);
                }
            }

            // The status text colour depends on the status code: confirmed, created and pay-again
            // each have their own colour, and every other status shares one.
            if (ORDER_STATUS_CONFIRMED.equals(orderStatusCode)) {
                mKVOrderState.setValueColor(Color.parseColor("#6ab94e"));
            } else if (ORDER_STATUS_CREATED.equals(orderStatusCode)) {
                mKVOrderState.setValueColor(Color.parseColor("#ff4500"));
            } else if (ORDER_STATUS_PAYAGAIN.equals(orderStatusCode)) {
                mKVOrderState.setValueColor(getResources().getColor(R.color.cm_50));
            } else {
                mKVOrderState.setValueColor(Color.parseColor("#7f7469"));
            }
            mKVOrderState.setmValue(mOrderDetail.getOrderStatus());
            // The trace and SMS area is shown only for paid, confirmed, finished and commented
            // orders. Inside it, the status decides whether the send-SMS button or the evaluate
            // button is shown and whether it can be clicked.
            if (ORDER_STATUS_PAID.equals(orderStatusCode)
                    || ORDER_STATUS_CONFIRMED.equals(orderStatusCode)
                    || ORDER_STATUS_FINISHED.equals(orderStatusCode)
                    || ORDER_STATUS_COMMENTED.equals(orderStatusCode)) {
                findViewById(R.id.order_trace_msm).setVisibility(View.VISIBLE);
                mRLOrderTraceBtn.setOnClickListener(this);
                if (ORDER_STATUS_CONFIRMED.equals(orderStatusCode)) {
                    mRLEvaluateBtn.setVisibility(View.GONE);
                    mRLSendBtn.setVisibility(View.VISIBLE);
                    // Both the send and the evaluate buttons hold two child views: child 0 is
                    // shown in the clickable state and child 1 in the disabled state.
                    // onActivityResult follows the same convention when it disables the evaluate
                    // button.
                    mRLSendBtn.getChildAt(1).setVisibility(View.GONE);
                    mRLSendBtn.getChildAt(0).setVisibility(View.VISIBLE);
                    mRLSendBtn.setClickable(true);
                    mRLWaitBtn.setVisibility(View.GONE);
                    mRLEvaluateBtn.setVisibility(View.GONE);
                    mRLSendBtn.setOnClickListener(this);
                    // setSendMsm then overrides the visibility from the confirm-message flag: if
                    // sending is not allowed it shows the evaluate button and hides both SMS
                    // buttons.
                    setSendMsm(mOrderDetail.isConfirmMsg());
                } else if (ORDER_STATUS_PAID.equals(orderStatusCode)
                        || ORDER_STATUS_PAYAGAIN.equals(orderStatusCode)) {
                    mRLEvaluateBtn.setVisibility(View.GONE);
                    mRLSendBtn.setVisibility(View.VISIBLE);
                    mRLSendBtn.getChildAt(0).setVisibility(View.GONE);
                    mRLSendBtn.getChildAt(1).setVisibility(View.VISIBLE);
                    mRLSendBtn.setClickable(false);
                    mRLSendBtn
                            .setBackgroundResource(R.drawable.item_order_detail_click_dis);
                    mRLWaitBtn.setVisibility(View.GONE);
                    mRLEvaluateBtn.setVisibility(View.GONE);
                    mRLSendBtn.setOnClickListener(null);
                } else if (ORDER_STATUS_FINISHED.equals(orderStatusCode)) {
                    mRLEvaluateBtn.setVisibility(View.VISIBLE);
                    mRLEvaluateBtn.setOnClickListener(this);
                    mRLSendBtn.setVisibility(View.GONE);
                    mRLWaitBtn.setVisibility(View.GONE);
                    mRLEvaluateBtn.setClickable(true);
                    mRLEvaluateBtn.getChildAt(0).setVisibility(View.VISIBLE);
                    mRLEvaluateBtn.getChildAt(1).setVisibility(View.GONE);
                } else if (ORDER_STATUS_COMMENTED.equals(orderStatusCode)) {
                    mRLEvaluateBtn.setVisibility(View.VISIBLE);
                    mRLSendBtn.setVisibility(View.GONE);
                    mRLWaitBtn.setVisibility(View.GONE);
                    mRLEvaluateBtn.setClickable(false);
                    mRLEvaluateBtn
                            .setBackgroundResource(R.drawable.item_order_detail_click_dis);
                    mRLEvaluateBtn.setOnClickListener(null);
                    mRLEvaluateBtn.getChildAt(0).setVisibility(View.GONE);
                    mRLEvaluateBtn.getChildAt(1).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.order_trace_msm).setVisibility(View.GONE);
            }
            // Expired orders hide two package-area blocks from the layout; no other status shows
            // them again here.
            if (ORDER_STATUS_EXPIRED.equals(orderStatusCode)) {
                expiredGoneView.setVisibility(View.GONE);
                findViewById(R.id.pacakge_expired_gone1).setVisibility(View.GONE);
            }
            // Refund traces are fetched again on each bind. getRefundTransCallback clears the old
            // trace rows before it adds new ones, so repeated binds do not stack rows.
            getSetRefundTrans();

            // Order matters below: setRegulerPackage fills mReductionList before setFees reads it,
            // and setOtherFees removes and re-adds its tagged rows before setFees fills the fixed
            // rows of the same container.
            if (refreshPackages) {
                setRegulerPackage(mOrderDetail.getOrderPackageInfo());
            }
            setOtherFees(mOrderDetail.getOrderFeeInfo());
            setFees();
            setReceipt();
            setUserOrderInfo();
            setPayInfo();
            setFreeBookingView();
        }
    }

    /**
     * Shows the free-booking voucher block only when the order has a voucher number. It writes
     * counts and the ticket status into the rows, and draws active vouchers in normal colours with
     * a click-through, while inactive ones are greyed and struck through.
     */
    private void setFreeBookingView() {
        FreeBookInfo fbInfo = mOrderDetail.getFreeBookingInfo();
        if (fbInfo == null
                || TextUtils.isEmpty(fbInfo.getFreeBookingTicketNo())) {
            findViewById(R.id.ebcontent_line).setVisibility(View.GONE);
            return;
        }

        mEbookingContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.clu_fb_limitdate).setVisibility(View.GONE);
        TextView tvebtitle = (TextView) findViewById(R.id.clu_fb_ebtitle);
        TextView tvEbNum = (TextView) findViewById(R.id.clu_fb_ebnum);
        tvEbNum.setText(fbInfo.getFreeBookingTicketNo());
        TextView tvUsage = (TextView) findViewById(R.id.clu_fb_usageinfo);
        tvUsage.setText("含" + fbInfo.getTotalCount() + "张，可用"
                + fbInfo.getCanUseCount() + "张");
        // A non-empty ticket status replaces both the key and the value of the order status row,
        // so for vouchers the status row shows the ticket status instead of the order status.
        if (fbInfo.getTicketStatus() != null
                && fbInfo.getTicketStatus().length() > 0) {
            mKVOrderState.setMkey("券的状态");
            mKVOrderState.setmValue(fbInfo.getTicketStatus());
        }
        int visiblestaus = View.GONE;
        int titleColor;
        int usageColor;
        int numColor;
        if (fbInfo.isActive()) {
            String orderStatusCode = mOrderDetail.getOrderStatusCode() + "";
            orderStatusCode = orderStatusCode.toLowerCase();

            visiblestaus = View.VISIBLE;
            titleColor = R.color.t1_50;
            usageColor = R.color.t2_50;
            numColor = R.color.cm_50;
            // Paint.setFlags replaces the whole flag set, so 0 here removes a strike-through left
            // by an earlier inactive bind, and the inactive branch sets STRIKE_THRU_TEXT_FLAG as
            // the only flag.
            tvUsage.getPaint().setFlags(0);
            tvEbNum.getPaint().setFlags(0);
            mEbookingContainer.setOnClickListener(this);
        } else {
            titleColor = R.color.t3_50;
            usageColor = R.color.t3_50;
            numColor = R.color.t3_50;
            tvUsage.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvEbNum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mEbookingContainer.setOnClickListener(null);
        }
        // The arrow and the code view are shown only for an active voucher, matching the click
        // listener that only the active branch installs; a click opens the voucher URL in onClick.
        findViewById(R.id.clu_fb_arrright).setVisibility(visiblestaus);
        findViewById(R.id.clu_fb_code).setVisibility(visiblestaus);
        tvebtitle.setTextColor(getResources().getColor(titleColor));
        tvUsage.setTextColor(getResources().getColor(usageColor));
        tvEbNum.setTextColor(getResources().getColor(numColor));
    }

    /**
     * Builds the bottom bar: created and pay-again orders get an amount label and a pay or submit
     * button, expired orders get a rebuy button, and every other status or a missing order hides
     * the bar.
     */
    private void setPayInfo() {
        if (mOrderDetail != null) {
            String orderStatusCode = mOrderDetail.getOrderStatusCode() + "";
            orderStatusCode = orderStatusCode.toLowerCase();
            if (ORDER_STATUS_CREATED.equals(orderStatusCode)) {

                findViewById(R.id.bottom_views).setVisibility(View.VISIBLE);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.t1_50));
                float receivableAmount = mOrderDetail.getReceivableAmount();
                String price;
                if (receivableAmount > 0) {
                    price = "应付金额:¥" + StringUtils.floatToString(receivableAmount);
                } else {
                    price = "应付金额:" + mOrderDetail.getGroupPruchaseTiket() + "张券";
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(price);
                // "应付金额:" is five characters, so spans 0–5 colour and size the label, index 5 is
                // the currency sign, and the bold span covers the sign and the amount. With an
                // amount of 88 the text is the label, "¥" and the formatted 88, and the 0.7 span
                // shrinks only the "¥". With a zero amount the text ends in a ticket count, and
                // the bold from 5 covers that count instead.
                builder.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 5, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (receivableAmount > 0) {
                    builder.setSpan(new RelativeSizeSpan(0.7f), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((TextView) findViewById(R.id.hotel_detail_current_price)).setText(builder);

                // Only non-group orders show an expiry countdown text; group orders keep the space
                // with INVISIBLE so the layout does not shift.
                if (!mOrderDetail.isGroupPurchase()) {
                    setExpireTime((TextView) findViewById(R.id.hotel_detail_expire_time));
                } else {
                    findViewById(R.id.hotel_detail_expire_time).setVisibility(View.INVISIBLE);
                }
                mSubmitButton.setOnClickListener(this);
                // A positive amount labels the button as a payment; otherwise it reads as an order
                // submission. Either way the click goes to the book branch of onClick.
                if (receivableAmount > 0) {
                    mSubmitButton.setText("立即付款");
                } else {
                    mSubmitButton.setText("提交订单");
                }
            } else if (ORDER_STATUS_PAYAGAIN.equals(orderStatusCode)) {
                findViewById(R.id.bottom_views).setVisibility(View.VISIBLE);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.t1_50));
                // Here the label "应付款:" is four characters: the colour covers 0–4, the 16dp size
                // covers 0–5 (label plus "¥"), the 0.9 span shrinks only the "¥" at index 4, and
                // the bold covers the amount from index 5.
                String price = "应付款:¥" + mOrderDetail.getPayAgainAmount();
                try {
                    SpannableStringBuilder builder = new SpannableStringBuilder(price);
                    builder.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 5, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.9f), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) findViewById(R.id.hotel_detail_current_price)).setText(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                findViewById(R.id.hotel_detail_expire_time).setVisibility(View.INVISIBLE);
                mSubmitButton.setOnClickListener(this);
                if (mOrderDetail.getPayAgainAmount() > 0) {
                    mSubmitButton.setText("立即支付");
                } else {
                    mSubmitButton.setText("提交订单");
                }
            } else if (ORDER_STATUS_EXPIRED.equals(orderStatusCode)) {
                // Expired orders hide the part of the bar marked bottom_gone, stretch the button
                // to fill the bar with small dp margins, clear the bar background and hide the
                // cancel button.
                findViewById(R.id.bottom_gone).setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.leftMargin = UIHelper.dip2px(this, 15);
                params.rightMargin = UIHelper.dip2px(this, 15);
                params.topMargin = UIHelper.dip2px(this, 2);
                params.bottomMargin = UIHelper.dip2px(this, 2);
                mSubmitButton.setLayoutParams(params);
                mSubmitButton.setText("重新购买");
                findViewById(R.id.bottom_views).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mTVCancelBtn.setVisibility(View.GONE);
                // This replaces the activity as the button's click listener, so on an expired
                // order the book branch of onClick is never reached and a tap reopens the product
                // detail screen instead.
                mSubmitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsClient.getInstance().onEvent(34, 20, 129, 0, "");
                        HotelDetailActivity.startActivityWithSingleID(mContext, mOrderDetail.getProductId(), mOrderDetail.getChannelLinkId(), 20);
                    }
                });
            } else {
                // Paid, confirmed and the other remaining statuses need no action bar, so it is
                // hidden.
                findViewById(R.id.bottom_views).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.bottom_views).setVisibility(View.GONE);
        }


    }

    private void setExpireTime(TextView textView) {
        textView.setText(getExpireTime());
    }

    /**
     * Returns "订单将在" + time + "过期" when the operator produces a time text, and an empty string
     * otherwise, so setExpireTime then shows blank text.
     */
    private String getExpireTime() {
        String time = mOrderDetailOperator.getTime(this, mExpireTime,
                mOrderDetail.getCreateDate());
        if (!TextUtils.isEmpty(time)) {
            return "订单将在" + time + "过期";
        }
        return "";
    }

    /**
     * Created and pay-again orders get the editable contact form, and every other status gets the
     * read-only table; exactly one of the two roots is visible afterwards.
     */
    private void setUserOrderInfo() {
        String orderStatusCode = mOrderDetail.getOrderStatusCode() + "";
        orderStatusCode = orderStatusCode.toLowerCase();
        if (ORDER_STATUS_CREATED.equals(orderStatusCode)
                || ORDER_STATUS_PAYAGAIN.equals(orderStatusCode)) {
            setUserOrderInputInfo();
        } else {
            setUserOrderShowInfo();
        }
    }

    /**
     * Fills the read-only table. Empty names, phones, order numbers or create dates leave the
     * layout text in place, while an empty remark or pay name hides the whole row.
     */
    private void setUserOrderShowInfo() {
        mLLUserOrderShowRoot.setVisibility(View.VISIBLE);
        mLLUserOrderInputRoot.setVisibility(View.GONE);
        TextView tVUsername = (TextView) mLLUserOrderShowRoot
                .findViewById(R.id.name);
        TextView tVUserPhone = (TextView) mLLUserOrderShowRoot
                .findViewById(R.id.phone);
        TextView tVRemark = (TextView) mLLUserOrderShowRoot
                .findViewById(R.id.remark);
        TextView tVPayWay = (TextView) mLLUserOrderShowRoot
                .findViewById(R.id.pay_payway);
        TextView tVOrderNo = (TextView) mLLUserOrderShowRoot
                .findViewById(R.id.field_value2);
        TextView tVCreateTime = (TextView) mLLUserOrderShowRoot
                .findViewById(R.id.field_value3);

        if (!TextUtils.isEmpty(mOrderDetail.getUserName())) {
            tVUsername.setText(mOrderDetail.getUserName());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getUserPhone())) {
            tVUserPhone.setText(mOrderDetail.getUserPhone());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getUserRemark())) {
            tVRemark.setText(mOrderDetail.getUserRemark());
        } else {
            findViewById(R.id.remark_row).setVisibility(View.GONE);
        }
        // The pay row is hidden for share-give tickets even when a pay name exists. Otherwise
        // mPayName and mPayType are taken from the order so later code sees the pay method used.
        if (!TextUtils.isEmpty(mOrderDetail.getPayTypeName())
                && !mOrderDetail.isShareGiveTicket()) {
            mPayName = mOrderDetail.getPayTypeName();
            mPayType = mOrderDetail.getPayTypeId();
            tVPayWay.setText(mPayName);
        } else {
            findViewById(R.id.payway_row).setVisibility(View.GONE);
        }
        // Guest rows from an earlier bind carry TAG_ADDED_ROW and are removed here, so a reload
        // does not repeat them.
        removeTaggedRows((TableLayout) mLLUserOrderShowRoot.findViewById(R.id.show_table));
        if (mOrderDetail.getUserCards() != null
                && mOrderDetail.getUserCards().size() > 0) {
            for (int i = 0; i < mOrderDetail.getUserCards().size(); i++) {
                UserCard_v42 guest = mOrderDetail.getUserCards().get(i);
                View guestItemView = View.inflate(this,
                        R.layout.show_guest_item, null);
                // Each row is inserted at index 2, which pushes earlier rows down: with guests A
                // then B, A goes in at 2, then B goes in at 2 and A moves to 3, so the table lists
                // guests in reverse order.
                guestItemView.setId(i + 7);
                guestItemView.setTag(TAG_ADDED_ROW);
                if (!TextUtils.isEmpty(guest.getUserName())) {
                    ((TextView) guestItemView.findViewById(R.id.identity_name))
                            .setText(guest.getUserName());
                }
                if (!TextUtils.isEmpty(guest.getCardNo())) {
                    ((TextView) guestItemView.findViewById(R.id.identity_no))
                            .setText(guest.getCardNo());
                }
                ((TableLayout) mLLUserOrderShowRoot.findViewById(R.id.show_table))
                        .addView(guestItemView, 2);
            }
        }
        if (!TextUtils.isEmpty(mOrderDetail.getOrderNo())) {
            tVOrderNo.setText(mOrderDetail.getOrderNo());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getCreateDate())) {
            tVCreateTime.setText(mOrderDetail.getCreateDate());
        }
    }

    /**
     * Fills the editable form. These fields are what isEditHasChange, checkInput and
     * updateOrderDetial later read back and compare with mOrderDetail.
     */
    private void setUserOrderInputInfo() {
        mLLUserOrderShowRoot.setVisibility(View.GONE);
        mLLUserOrderInputRoot.setVisibility(View.VISIBLE);
        ClearEditText cETUsername = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_user_name);
        ClearEditText cRTPhone = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_phone);
        ClearEditText cETRemark = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_remark);
        TextView tVPayTitle = (TextView) mLLUserOrderInputRoot
                .findViewById(R.id.pay_title);
        PayWayWidget_V42 paywayWidget = (PayWayWidget_V42) mLLUserOrderInputRoot
                .findViewById(R.id.paywg);
        TextView tVOrderNo = (TextView) mLLUserOrderInputRoot
                .findViewById(R.id.field_value2_unpay);
        TextView tVCreateTime = (TextView) mLLUserOrderInputRoot
                .findViewById(R.id.field_value3_unpay);

        if (!TextUtils.isEmpty(mOrderDetail.getUserName())) {
            cETUsername.setText(mOrderDetail.getUserName());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getUserPhone())) {
            cRTPhone.setText(mOrderDetail.getUserPhone());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getUserRemark())) {
            cETRemark.setText(mOrderDetail.getUserRemark());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getOrderNo())) {
            tVOrderNo.setText(mOrderDetail.getOrderNo());
        }
        if (!TextUtils.isEmpty(mOrderDetail.getCreateDate())) {
            tVCreateTime.setText(mOrderDetail.getCreateDate());
        }
        // Keeps mPayType and mPayName in step with the user's selection; pay() itself asks the
        // widget for the chosen type instead of reading these fields.
        paywayWidget
                .setPayChangeListner(new PayWayWidget_V42.onPayTypeChangeListener() {

                    @Override
                    public void onChange(String payType, String payName) {
                        mPayType = payType;
                        mPayName = payName;
                    }
                });

        // A zero receivable hides the widget, but the block below shows it again when the order
        // already carries both a pay type name and id. The pay title is hidden on every path.
        if (mOrderDetail.getReceivableAmount() == 0) {
            paywayWidget.setVisibility(View.GONE);
            tVPayTitle.setVisibility(View.GONE);
        }
        tVPayTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mOrderDetail.getPayTypeName())
                && !TextUtils.isEmpty(mOrderDetail.getPayTypeId())) {
            mPayType = mOrderDetail.getPayTypeId();
            mPayName = mOrderDetail.getPayTypeName();
            paywayWidget.setVisibility(View.VISIBLE);
            paywayWidget.setPayWay(mPayType);
        }
        // Each guest row is inserted at index 7, so later guests come before earlier ones. Unlike
        // the read-only rows, these rows get no TAG_ADDED_ROW.
        if (mOrderDetail.getUserCards() != null
                && mOrderDetail.getUserCards().size() > 0) {
            for (int i = 0; i < mOrderDetail.getUserCards().size(); i++) {
                UserCard_v42 guest = mOrderDetail.getUserCards().get(i);
                View guestItemView = View.inflate(this, R.layout.guest_item,
                        null);
                // guest rows get id i + 7 so they can be looked up again when editing
                guestItemView.setId(i + 7);
                ((EditText) guestItemView.findViewById(R.id.identity_name))
                        .setText(guest.getUserName());
                ((EditText) guestItemView.findViewById(R.id.identity_no))
                        .setText(guest.getCardNo());
                ((TableLayout) mLLUserOrderInputRoot
                        .findViewById(R.id.input_table)).addView(guestItemView,
                        7);
            }
        }
    }

    /**
     * The invoice row and its three dividers always change visibility together so no lone divider
     * remains.
     */
    private void setInvoiceContainerVisibility(int visibility) {
        findViewById(R.id.field_fapiao).setVisibility(visibility);
        findViewById(R.id.devider_hf).setVisibility(visibility);
        findViewById(R.id.field_fapiao_devider_t).setVisibility(visibility);
        findViewById(R.id.field_fapiao_devider_b).setVisibility(visibility);
    }

    /**
     * Invoice open type 0 hides the section. Type 1 makes it editable and labels it by whether
     * invoice info exists. Type 2 shows the server's invoice text read-only, with the arrow hidden
     * and no click. Any other value leaves the section as it was.
     */
    private void setReceipt() {
        if (mOrderDetail.getInvoiceOpenType() == 0) {
            setInvoiceContainerVisibility(View.GONE);
        } else if (1 == mOrderDetail.getInvoiceOpenType()) {
            setInvoiceContainerVisibility(View.VISIBLE);
            if (mOrderDetail.getInvoiceInfo() != null && mOrderDetail.getInvoiceInfo().size() > 0) {

                setTextViewText((TextView) findViewById(R.id.fapiao_tips),
                        "修改发票信息");
            } else {
                setTextViewText((TextView) findViewById(R.id.fapiao_tips),
                        "未填写发票信息");
            }
            mLLInvoiceView.setOnClickListener(this);
        } else if (2 == mOrderDetail.getInvoiceOpenType()) {
            setInvoiceContainerVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOrderDetail.getInvoiceContent())) {
                setTextViewText((TextView) findViewById(R.id.fapiao_tips),
                        mOrderDetail.getInvoiceContent());
            }
            mReceiptArrow.setVisibility(View.INVISIBLE);
            mLLInvoiceView.setOnClickListener(null);
        }
    }

    /**
     * Fills the fixed fee rows (points deducted, paid or payable amount, total, points earned),
     * then rebuilds the coupon container with coupon rows followed by package reduction rows.
     */
    private void setFees() {
        KeyValueItemView pointsDeducted = (KeyValueItemView) mLLFeesRoot
                .findViewById(R.id.points_deducted);
        // Zero deducted points hide the row; otherwise it reads "- ¥" and the formatted amount.
        if (mOrderDetail.getIntegralAmount() == 0) {
            pointsDeducted.setVisibility(View.GONE);
        } else {
            pointsDeducted.setmValue("- " + "¥"
                    + StringUtils.floatToString(mOrderDetail.getIntegralAmount()));
        }
        KeyValueItemView payPrice = (KeyValueItemView) mLLFeesRoot
                .findViewById(R.id.pay_price);
        String orderStatusCode = mOrderDetail.getOrderStatusCode() + "";
        orderStatusCode = orderStatusCode.toLowerCase();
        // Unpaid-like statuses (created, expired, cancel, pay again) label the amount as payable,
        // and all others as paid.
        if (ORDER_STATUS_CREATED.equalsIgnoreCase(orderStatusCode)
                || ORDER_STATUS_EXPIRED.equals(orderStatusCode)
                || ORDER_STATUS_CANCEL.equals(orderStatusCode)
                || ORDER_STATUS_PAYAGAIN.equals(orderStatusCode)) {
            payPrice.setMkey("应付金额");
        } else {
            payPrice.setMkey("实付金额");
        }
        KeyValueItemView totalPrice = (KeyValueItemView) mLLFeesRoot
                .findViewById(R.id.total_price);

        // Group purchase mixes tickets and cash: 2 tickets and 30 give "2张券 + ¥30…", 0 tickets and
        // 30 give " + ¥30…" with a leading space, and both zero give an empty value. Pay and total
        // rows show the same text.
        if (mOrderDetail.isGroupPurchase()) {
            String price = "";

            int groupPruchaseTiket = mOrderDetail.getGroupPruchaseTiket();
            if (groupPruchaseTiket > 0) {
                price = groupPruchaseTiket + "张券";
            }
            float receivableAmount = mOrderDetail.getReceivableAmount();
            if (receivableAmount > 0) {
                price = price + " + ¥" + StringUtils.floatToString(receivableAmount);

            }
            payPrice.setmValue(price);
            totalPrice.setmValue(price);
        } else {

            if (ORDER_STATUS_PAYAGAIN.equals(orderStatusCode)) {

                // For a received amount of 100 and an extra 20.0 the text is "¥" + formatted 100 +
                // "+" + 20.0. bstart is the index of "+", so the colour and the 16dp size cover
                // the received part, and bold plus the 0.9 scale cover "+20.0". The extra amount
                // is added as is, without floatToString.
                String str = "¥" + StringUtils.floatToString(mOrderDetail.getReceivedAmount()) + "+" + mOrderDetail.getPayAgainAmount();
                int bstart = str.indexOf("+");
                int bend = str.length();
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.cm_50));
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(span, 0, bstart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(16, true), 0, bstart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), bstart, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(0.9f), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                payPrice.setmValue(builder);

                KeyValueItemView add = (KeyValueItemView) mLLFeesRoot
                        .findViewById(R.id.pay_price_add);
                // The extra row is only made visible in the pay-again branch; no other path here
                // hides it again.
                add.setVisibility(View.VISIBLE);
                add.setmValue("+ ¥" + mOrderDetail.getPayAgainAmount());
            } else if (ORDER_STATUS_CREATED.equalsIgnoreCase(orderStatusCode)
                    || ORDER_STATUS_EXPIRED.equals(orderStatusCode)
                    || ORDER_STATUS_CANCEL.equals(orderStatusCode)) {
                // Unpaid-like statuses show the receivable amount, and the rest show the amount
                // actually received; the total row always shows the total amount.
                payPrice.setmValue("¥"
                        + StringUtils.floatToString(mOrderDetail
                        .getReceivableAmount()));
            } else {
                payPrice.setmValue("¥"
                        + StringUtils.floatToString(mOrderDetail
                        .getReceivedAmount()));
            }
            totalPrice.setmValue("¥"
                    + StringUtils.floatToString(mOrderDetail.getTotalAmount()));

        }


        KeyValueItemView getPoints = (KeyValueItemView) mLLFeesRoot
                .findViewById(R.id.get_points);
        // Zero earned points hide both the row and its divider.
        if (mOrderDetail.getPresentIntegral() == 0) {
            getPoints.setVisibility(View.GONE);
            findViewById(R.id.get_points_devicesss).setVisibility(View.GONE);
        } else {
            getPoints.setmValue(""
                    + StringUtils.floatToString(mOrderDetail.getPresentIntegral()));
        }
        LinearLayout couponRootView = (LinearLayout) mLLFeesRoot
                .findViewById(R.id.coupon_root);
        // The coupon container holds only rows added at runtime, so it is emptied completely
        // rather than by tag before coupons and then reductions are appended.
        couponRootView.removeAllViews();
        if (mOrderDetail.getCouponInfo() != null) {
            if (mOrderDetail.getCouponInfo().size() > 0) {
                for (int i = 0; i < mOrderDetail.getCouponInfo().size(); i++) {
                    CouponInfo_v42 couponInfo_v42 = mOrderDetail
                            .getCouponInfo().get(i);
                    LinearLayout coupponParent = (LinearLayout) LayoutInflater
                            .from(mContext).inflate(R.layout.item_coupon_view, null);
                    KeyValueItemView keyValueItemView = (KeyValueItemView) coupponParent
                            .findViewById(R.id.item);
                    keyValueItemView.setMkey(couponInfo_v42.getName());
                    keyValueItemView.setmValue("- "
                            + "¥"
                            + StringUtils.floatToString(couponInfo_v42.getAmount()));
                    couponRootView.addView(coupponParent);
                }
            }
        }
        // Reduction rows come from mReductionList, which setRegulerPackage filled earlier in
        // bindViews, and are drawn like coupons as "- ¥" amounts.
        for (int i = 0; i < mReductionList.size(); i++) {
            OrderPackageReductionInfo perRedInfo = mReductionList.get(i);
            LinearLayout coupponParent = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.item_coupon_view, null);
            KeyValueItemView keyValueItemView = (KeyValueItemView) coupponParent
                    .findViewById(R.id.item);
            keyValueItemView.setMkey(perRedInfo.getReductionDesc());
            keyValueItemView.setmValue("- "
                    + "¥"
                    + StringUtils.floatToString(perRedInfo.getReductionPrice()));
            couponRootView.addView(coupponParent);
        }
    }

    /**
     * Removes earlier fee rows by tag, then adds one row per fee with its name, "¥" amount and
     * remark. An empty or null list just leaves the container without extra rows.
     */
    private void setOtherFees(List<OrderFeeInfo_v42> orderFeeInfo_v42) {
        removeTaggedRows(mLLFeesRoot);
        if (orderFeeInfo_v42 == null || orderFeeInfo_v42.size() < 1) {
            return;
        }
        for (int i = 0; i < orderFeeInfo_v42.size(); i++) {
            OrderFeeInfo_v42 feeItem = orderFeeInfo_v42.get(i);
            LinearLayout otherFeesParent = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.item_other_fee, null);
            otherFeesParent.setTag(TAG_ADDED_ROW);
            KeyValueItemView keyValueItemView = (KeyValueItemView) otherFeesParent
                    .findViewById(R.id.item);
            TextView infoView = (TextView) otherFeesParent
                    .findViewById(R.id.item_info);
            keyValueItemView.setMkey(feeItem.getFeeTypeName());
            keyValueItemView
                    .setmValue("¥" + StringUtils.floatToString(feeItem.getAmount()));
            setTextViewText(infoView, feeItem.getRemark());
            try {
                // Inserting at i + 1 keeps the fees after the container's first child and in list
                // order. addView throws IndexOutOfBoundsException when the index is past the child
                // count, and the catch then appends at the end.
                mLLFeesRoot.addView(otherFeesParent, i + 1);
            } catch (Exception e) {
                mLLFeesRoot.addView(otherFeesParent);
            }
        }
    }

    /**
     * Rebuilds the package rows. Type-1 packages become normal rows with their detail items,
     * type-2 packages are passed to setAddedItems, and reductions from all packages are collected.
     * The counters then decide which of the three sections stay visible.
     */
    private void setRegulerPackage(List<OrderPackageInfo_v42> orderPackageInfos) {
        // An empty or null list hides all three sections and their dividers and returns before the
        // reduction list and counters are reset, so setFees still sees the previous reductions.
        if (orderPackageInfos == null || orderPackageInfos.size() <= 0) {
            mLLNormalPackageRoot.setVisibility(View.GONE);
            findViewById(R.id.pacakge_added_root_devider).setVisibility(
                    View.GONE);
            mLLAddedPackageRoot.setVisibility(View.GONE);
            findViewById(R.id.pacakge_chose_root_devider).setVisibility(
                    View.GONE);
            mLLChosePackageRoot.setVisibility(View.GONE);

            findViewById(R.id.devider_jksdfjksdfs).setVisibility(View.GONE);
            findViewById(R.id.sdfsdafdsadfewfe).setVisibility(View.GONE);
            return;
        }
        mLLNormalPackageRoot.setVisibility(View.VISIBLE);
        findViewById(R.id.pacakge_added_root_devider).setVisibility(
                View.VISIBLE);
        mLLAddedPackageRoot.setVisibility(View.VISIBLE);
        findViewById(R.id.pacakge_chose_root_devider)
                .setVisibility(View.VISIBLE);
        mLLChosePackageRoot.setVisibility(View.VISIBLE);
        findViewById(R.id.devider_jksdfjksdfs).setVisibility(View.VISIBLE);
        findViewById(R.id.sdfsdafdsadfewfe).setVisibility(View.VISIBLE);

        // Shared state is reset before the loop, because setAddedItems adds to the same counters
        // and checks mAddedItemIds while the loop runs.
        mReductionList.clear();
        removeTaggedRows(mLLNormalPackageRoot);
        removeTaggedRows(mLLAddedPackageRoot);
        removeTaggedRows(mLLChosePackageRoot);
        mAddedItemIds.clear();
        mNorCount = 0;
        mAddedRoomCount = 0;
        mAddedTicketCount = 0;
        mAddedEleCount = 0;
        for (OrderPackageInfo_v42 orderPackageInfo : orderPackageInfos) {
            // Application type 1 is a normal package and 2 an add-on package; packages of any
            // other type only add to the reduction list below.
            if (orderPackageInfo.getApplicationType() == 1) {
                mNorCount++;
                mPackageId = orderPackageInfo.getProductPackageId();
                mPrice = 0;
                List<PriceRemarkInfo_v42> prices = orderPackageInfo
                        .getPriceRemarkInfo();
                if (prices != null && prices.size() > 0) {
                    for (PriceRemarkInfo_v42 priceItemValue : prices) {
                        // Subtracting the negated price is the same as adding it, done through
                        // BigDecimal strings: for prices 99.9 and 50.1, mPrice goes from 0 to 99.9
                        // and then to 150.0, and the result is converted back to float after each
                        // step.
                        BigDecimal singleSellPrice = new BigDecimal(-priceItemValue.getSellPrice() + "");
                        BigDecimal sellPrice = new BigDecimal(mPrice + "");
                        mPrice = sellPrice.subtract(singleSellPrice).floatValue();
                    }
                }

                LinearLayout parentView = (LinearLayout) LayoutInflater.from(
                        mContext).inflate(R.layout.item_package_element, null);
                parentView.setTag(TAG_ADDED_ROW);
                KeyValueItemView packageView = (KeyValueItemView) parentView
                        .findViewById(R.id.item);
                mLLNormalPackageRoot.addView(parentView, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                if (mOrderDetail.isShareGiveTicket()) {
                    // Share-give tickets prefix "【礼品票】" to the package name, and the same prefix
                    // goes on the ticket and room items below.
                    packageView.setMkey("【礼品票】".concat(orderPackageInfo.getProductPackageName()));
                } else {
                    packageView.setMkey(orderPackageInfo.getProductPackageName());
                }
                // The value reads "¥" + unit price + " x " + count + "份", for example 150 and 2
                // give "¥150 x 2份".
                packageView.setmValue("¥" + StringUtils.floatToString(mPrice)
                        + " x " + orderPackageInfo.getPackageCount() + "份");
                List<OrderPackageDetailInfo_v42> orderPackageDetailInfos = orderPackageInfo
                        .getOrderPackageDetailInfo();
                if (orderPackageDetailInfos != null
                        && orderPackageDetailInfos.size() > 0) {
                    for (OrderPackageDetailInfo_v42 packageItemValue : orderPackageDetailInfos) {
                        // Recording each detail id here is what lets setAddedItems find add-on
                        // items that also belong to a normal package; only packages that come
                        // earlier in the list have been recorded.
                        mAddedItemIds.add(packageItemValue.getItemId() + "");
                        LinearLayout parentView_1 = (LinearLayout) LayoutInflater
                                .from(mContext).inflate(
                                        R.layout.item_package_element, null);
                        KeyValueItemView packageItemView = (KeyValueItemView) parentView_1
                                .findViewById(R.id.item);
                        LinearLayout parentView_2 = (LinearLayout) LayoutInflater
                                .from(mContext).inflate(
                                        R.layout.item_package_date, null);
                        KeyValueItemView dateItemView = (KeyValueItemView) parentView_2
                                .findViewById(R.id.item);

                        // "票" items show their count with "张", "房" items show rooms with "间" and
                        // nights in the date row, and any other type shows its count with "张" and
                        // no share-give prefix.
                        if ("票".equals(packageItemValue.getItemType())) {
                            if (mOrderDetail.isShareGiveTicket()) {
                                packageItemView.setMkey("【礼品票】".concat(packageItemValue.getItemName()));
                            } else {
                                packageItemView.setMkey(packageItemValue
                                        .getItemName());
                            }
                            packageItemView.setmValue(packageItemValue
                                    .getItemCount() + "张");
                        } else if ("房".equals(packageItemValue.getItemType())) {
                            if (mOrderDetail.isShareGiveTicket()) {
                                packageItemView.setMkey("【礼品票】".concat(packageItemValue.getItemName()));
                            } else {
                                packageItemView.setMkey(packageItemValue
                                        .getItemName());
                            }
                            packageItemView.setmValue(packageItemValue
                                    .getItemCount() + "间");
                            dateItemView.setmValue(packageItemValue
                                    .getNightCount() + "晚");
                        } else {
                            packageItemView.setMkey(packageItemValue
                                    .getItemName());
                            packageItemView.setmValue(packageItemValue
                                    .getItemCount() + "张");
                        }
                        // The date row's key is set by setItemUseDate from the item's free-booking
                        // range or its check-in date; its value is only filled for room items.
                        setItemUseDate(dateItemView, packageItemValue);
                        parentView_1.setTag(TAG_ADDED_ROW);
                        parentView_2.setTag(TAG_ADDED_ROW);
                        mLLNormalPackageRoot.addView(parentView_1,
                                new LayoutParams(LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT));
                        mLLNormalPackageRoot.addView(parentView_2,
                                new LayoutParams(LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT));
                    }
                }
                // The cancel policy section follows whichever type-1 package is processed last,
                // since each one shows or hides the same layout views; the policy text is rendered
                // as HTML.
                if (TextUtils.isEmpty(orderPackageInfo.getCancelPolicy())) {
                    findViewById(R.id.back_margin).setVisibility(View.GONE);
                    findViewById(R.id.back_devider_t).setVisibility(View.GONE);
                    findViewById(R.id.back_devider_b).setVisibility(View.GONE);
                    findViewById(R.id.back).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.back_margin).setVisibility(View.VISIBLE);
                    findViewById(R.id.back_devider_t).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.back_devider_b).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.back).setVisibility(View.VISIBLE);
                    ExpandTextView tv_policy = (ExpandTextView) findViewById(R.id.back);
                    tv_policy.setText(Html.fromHtml(orderPackageInfo
                            .getCancelPolicy()));
                }
            } else if (orderPackageInfo.getApplicationType() == 2) {
                setAddedItems(orderPackageInfo.getOrderPackageDetailInfo());
            }
            // Only reductions with a positive price are kept, from packages of any application
            // type.
            OrderPackageReductionInfo redInfo = orderPackageInfo
                    .getPriceReductionInfo();
            if (redInfo != null && redInfo.getReductionPrice() > 0) {
                mReductionList.add(redInfo);
            }
        }
        // Final visibility comes from the counters, overriding the blanket VISIBLE set before the
        // loop; the normal section needs at least one type-1 package.
        if (mNorCount > 0) {
            mLLNormalPackageRoot.setVisibility(View.VISIBLE);
        } else {
            mLLNormalPackageRoot.setVisibility(View.GONE);
        }
        if (mAddedRoomCount > 0) {
            findViewById(R.id.pacakge_added_root_devider).setVisibility(
                    View.VISIBLE);
            mLLAddedPackageRoot.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pacakge_added_root_devider).setVisibility(
                    View.GONE);
            mLLAddedPackageRoot.setVisibility(View.GONE);
        }

        if (mAddedEleCount > 0) {
            findViewById(R.id.pacakge_chose_root_devider).setVisibility(
                    View.VISIBLE);
            mLLChosePackageRoot.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pacakge_chose_root_devider).setVisibility(
                    View.GONE);
            mLLChosePackageRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Free-booking items show "使用期限:" followed by their start and end dates converted from
     * yyyy-MM-dd to yyyy.MM.dd, with " - " only after a start date. Other items show a check-in
     * prefix for "房" and a usage prefix for everything else, followed by the raw check-in date.
     */
    private void setItemUseDate(KeyValueItemView dateview,
                                OrderPackageDetailInfo_v42 itemInfo) {
        boolean isRoomType = "房".equals(itemInfo.getItemType());
        if (itemInfo.isFreeBooking()) {
            StringBuilder frbookusedate = new StringBuilder("使用期限:");
            if (!TextUtils.isEmpty(itemInfo.getFreeBookingStartDate())) {
                frbookusedate.append(YcfDateUtils
                        .formateDate2Str("yyyy-MM-dd", "yyyy.MM.dd",
                                itemInfo.getFreeBookingStartDate()));
                frbookusedate.append(" - ");
            }
            if (!TextUtils.isEmpty(itemInfo.getFreeBookingEndDate())) {
                frbookusedate.append(YcfDateUtils
                        .formateDate2Str("yyyy-MM-dd", "yyyy.MM.dd",
                                itemInfo.getFreeBookingEndDate()));
            }
            dateview.setMkey(frbookusedate.toString());
        } else {
            String pre_title;
            if (isRoomType) {
                pre_title = "入住日期:";
            } else {
                pre_title = "使用日期:";
            }
            dateview.setMkey(pre_title + itemInfo.getCheckinDate());
        }
    }

    /**
     * Renders the detail rows of one add-on package and sorts each row pair into one of the three
     * package sections, updating the counters that setRegulerPackage uses for visibility.
     */
    private void setAddedItems(
            List<OrderPackageDetailInfo_v42> orderPackageDetailInfos) {
        if (orderPackageDetailInfos != null && orderPackageDetailInfos.size() > 0) {
            for (OrderPackageDetailInfo_v42 packageItemValue : orderPackageDetailInfos) {
                LinearLayout parentView_1 = (LinearLayout) LayoutInflater
                        .from(mContext).inflate(
                                R.layout.item_package_element, null);
                KeyValueItemView packageItemView = (KeyValueItemView) parentView_1
                        .findViewById(R.id.item);
                LinearLayout parentView_2 = (LinearLayout) LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.item_package_date, null);
                KeyValueItemView dateItemView = (KeyValueItemView) parentView_2
                        .findViewById(R.id.item);
                // A "餐" item gets its count with "份"; an item of any other unlisted type keeps the
                // empty layout key and value.
                if ("票".equals(packageItemValue.getItemType())) {
                    packageItemView.setMkey(packageItemValue.getItemName());
                    packageItemView.setmValue(packageItemValue.getItemCount()
                            + "张");
                } else if ("房".equals(packageItemValue.getItemType())) {
                    packageItemView.setMkey(packageItemValue.getItemName());
                    packageItemView.setmValue(packageItemValue.getItemCount()
                            + "间");
                    dateItemView
                            .setmValue(packageItemValue.getNightCount() + "晚");
                } else if ("餐".equals(packageItemValue.getItemType())) {
                    packageItemView.setMkey(packageItemValue.getItemName());
                    packageItemView.setmValue(packageItemValue.getItemCount()
                            + "份");
                }
                setItemUseDate(dateItemView, packageItemValue);
                parentView_1.setTag(TAG_ADDED_ROW);
                parentView_2.setTag(TAG_ADDED_ROW);
                // Ids already seen in a normal package decide the section: a matching "票" item
                // goes to the normal section, a matching "房" item to the added section, and every
                // non-matching item, whatever its type, goes to the chosen section and counts as
                // an element.
                if (mAddedItemIds.contains(packageItemValue.getItemId() + "")
                        && "票".equals(packageItemValue.getItemType())) {
                    mAddedTicketCount++;
                    mLLNormalPackageRoot.addView(parentView_1, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    mLLNormalPackageRoot.addView(parentView_2, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                } else if (mAddedItemIds.contains(packageItemValue.getItemId()
                        + "") && "房".equals(packageItemValue.getItemType())) {
                    mAddedRoomCount++;
                    mLLAddedPackageRoot.addView(parentView_1, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    mLLAddedPackageRoot.addView(parentView_2, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                } else {
                    mAddedEleCount++;
                    mLLChosePackageRoot.addView(parentView_1, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    mLLChosePackageRoot.addView(parentView_2, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * True shows the send button and hides the wait and evaluate buttons, looking the button views
     * up again and re-attaching the send listener. False shows the evaluate button and hides both
     * SMS buttons.
     */
    private void setSendMsm(boolean enable) {
        if (enable) {
            findViewById(R.id.order_evaluate_btn).setVisibility(View.GONE);
            findViewById(R.id.order_msm_send_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.order_msm_wait_btn).setVisibility(View.VISIBLE);
            mRLWaitBtn = (RelativeLayout) findViewById(R.id.order_msm_wait_btn);
            mRLWaitBtn.setVisibility(View.GONE);
            mRLSendBtn = (RelativeLayout) findViewById(R.id.order_msm_send_btn);
            mRLSendBtn.setVisibility(View.VISIBLE);
            mRLSendBtn.setOnClickListener(this);
        } else {
            findViewById(R.id.order_evaluate_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.order_msm_send_btn).setVisibility(View.GONE);
            findViewById(R.id.order_msm_wait_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the wait button at once, then a background thread sleeps one second 60 times and posts
     * the remaining seconds 59, 58, … 0 to the UI handler. The finish message restores the send
     * button.
     */
    private void counting() {
        sendEmptyUiMessage(MSG_COUNTING_BEGING);
        new Thread() {
            int count = 60;

            public void run() {
                try {
                    while (count > 0) {
                        // The message is taken from mUiHandler before the sleep but filled and
                        // sent after it, so each tick carries the count that has just been
                        // reduced.
                        Message msg = mUiHandler.obtainMessage();
                        msg.what = MSG_COUNTING_ING;
                        Thread.sleep(1000);
                        count--;
                        msg.arg1 = count;
                        sendUiMessage(msg);
                    }
                } catch (InterruptedException e) {
                } finally {
                    // Sent in finally so the send button comes back even when the thread is
                    // interrupted before the countdown ends.
                    sendEmptyUiMessage(MSG_COUNTING_FINISH);
                }
            }
        }.start();
    }

    /**
     * Parses the refund trace response with Gson and adds one clickable row per non-empty refund.
     * Failed requests and unparseable JSON leave the container unchanged, or only cleared if
     * parsing got past fromJson.
     */
    private AsyncHttpResponseHandler getRefundTransCallback = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            if (responseString != null) {
                try {
                    Gson gson = new Gson();
                    Refund_v42 refund = gson.fromJson(responseString,
                            Refund_v42.class);
                    // Earlier trace rows are removed before new ones are added, which keeps
                    // repeated binds from stacking rows.
                    removeTaggedRows(mLLOrderTraceContainer);
                    if (refund != null) {
                        List<List<Tran>> outerList = refund.getData();
                        if (outerList != null && outerList.size() > 0) {
                            for (int i = 0; i < outerList.size(); i++) {
                                List<Tran> innerList = outerList.get(i);
                                if (innerList != null && innerList.size() > 0) {
                                    // Labels use the outer index, so empty inner lists still use
                                    // up a number: with lists of sizes 2, 0 and 1 the rows read
                                    // "退款单1" and "退款单3".
                                    LinearLayout tranItemView = (LinearLayout) LayoutInflater
                                            .from(mContext).inflate(
                                                    R.layout.refund_item, null).findViewById(
                                                    R.id.item_refund);
                                    tranItemView.setTag(TAG_ADDED_ROW);
                                    mLLOrderTraceContainer.addView(tranItemView,
                                            new LayoutParams(
                                                    LayoutParams.MATCH_PARENT,
                                                    LayoutParams.WRAP_CONTENT));
                                    ((TextView) tranItemView
                                            .findViewById(R.id.tran_id))
                                            .setText("退款单" + (i + 1) + " ");
                                    ((TextView) tranItemView
                                            .findViewById(R.id.tran_name))
                                            .setText("详情");
                                    // Each row keeps its own list; a click wraps it in a Trans and
                                    // passes it to RefundTraceActivity as the "trans" extra.
                                    final List<Tran> trans = innerList;
                                    tranItemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Trans t = new Trans();
                                            t.setTrans(trans);
                                            Intent intent = new Intent(mContext, RefundTraceActivity.class);
                                            intent.putExtra("trans", t);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JsonParseException e) {
                }
            }
        }
    };

    private void getSetRefundTrans() {
        // Requests refunds for the current order number with the user's security key; the result
        // is drawn by getRefundTransCallback.
        APIRestClient.getOrderCancelTrans(this, mOrderDetail.getOrderNo(),
                UserInfoOperation.getInstance().getSecurityKey(), getRefundTransCallback);
    }

    /**
     * Sets text only when both view and text are present, so null or empty values leave whatever
     * the layout or an earlier bind showed.
     */
    private void setTextViewText(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Walks from the last child down so that removing a child never shifts the index of a child
     * not yet checked.
     */
    private void removeTaggedRows(ViewGroup parent) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (TAG_ADDED_ROW.equals(parent.getChildAt(i).getTag())) {
                parent.removeViewAt(i);
            }
        }
    }

    private void setWeatherInfo(long productId) {
        // The product id is the only query input besides an empty string;
        // getWeatherResponseHandler does all of the handling.
        APIRestClient.getWeatherInfoBaidu(mContext, productId, "",
                getWeatherResponseHandler);
    }

    /**
     * Fetches the order by mOrderId. On success it stores the entity, parses the check-in date,
     * binds all views and, for paid, confirmed, finished or commented orders, asks the presenter
     * for share content. Failures show the retry view and a toast.
     */
    private void getOrderDetail(final boolean refreshPackageList) {
        APIRestClient
                .getOrderDetail_v42(
                        this,
                        mOrderId,
                        UserInfoOperation.getInstance().getSecurityKey(),
                        new NCustomObjectHttpResponseHandler<OrderDetailEntity_v42>(
                                OrderDetailEntity_v42.class) {
                            @Override
                            public void onFailure(int statusCode, String responseString,
                                                  int errorCode, String message) {
                                mLLFailView.setVisibility(View.VISIBLE);
                                mLLLoadingView.setVisibility(View.GONE);
                                showToast("网络连接失败");
                            }

                            @Override
                            public void onSuccess(int statusCode, String responseString,
                                                  boolean succeed, int errorCode, String message,
                                                  OrderDetailEntity_v42 response) {
                                if (succeed) {
                                    mOrderDetail = response;
                                    try {
                                        // A parse failure is printed and ignored; mCheckInDate
                                        // keeps its previous value and the weather handler copes
                                        // through its catch.
                                        mCheckInDate = mDateFormat.parse(response.getCheckInDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bindViews(refreshPackageList);
                                    // This check uses the raw codes with exact capitalisation
                                    // ("Paid", "Confirmed" and so on), unlike the lower-cased
                                    // comparisons in bindViews.
                                    if (mOrderDetail.getOrderStatusCode().equals("Paid") || mOrderDetail.getOrderStatusCode().equals("Confirmed")
                                            || mOrderDetail.getOrderStatusCode().equals("Finished") || mOrderDetail.getOrderStatusCode().equals("Commented")) {
                                        mPanicShareImp.requestNormalShareContent(mOrderDetail.getOrderNo());
                                    }
                                } else {
                                    showToast("网络连接失败");
                                    mLLFailView.setVisibility(View.VISIBLE);
                                }
                                // Runs for both success and server-side failure so the loading
                                // view never stays up after a response.
                                mLLLoadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onStart() {
                                mLLLoadingView.setVisibility(View.VISIBLE);
                                mLLFailView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
    }

    /**
     * Drives the SMS button pair: begin swaps send for wait, each tick updates the seconds label,
     * and finish swaps back and resets the label to 60 seconds for the next round.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNTING_BEGING:
                mRLSendBtn.setVisibility(View.GONE);
                mRLWaitBtn.setVisibility(View.VISIBLE);
                break;

            case MSG_COUNTING_FINISH:
                mRLSendBtn.setVisibility(View.VISIBLE);
                ((TextView) mRLWaitBtn.findViewById(R.id.counting))
                        .setText("60s后重发");
                mRLWaitBtn.setVisibility(View.GONE);
                break;
            case MSG_COUNTING_ING:
                ((TextView) mRLWaitBtn.findViewById(R.id.counting))
                        .setText(msg.arg1 + "s后重发");
        }
    }

    @Override
    public void onBackPressed() {
        // Launched with fromWhere 1, the screen starts the order center fresh and finishes itself.
        // Otherwise it returns result code 257 with the "isRefresh" flag so the caller can reload
        // its list.
        int fromWhere = getIntent().getIntExtra("fromWhere", -1);
        if (fromWhere == 1) {
            Intent intent = new Intent(this, OrderCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("fromMysFragment", true);
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(this, OrderCenterActivity.class);
            intent.putExtra("isRefresh", mIsRefresh);
            setResult(257, intent);
            finish();
        }
    }

    /**
     * Routes every click to its action by comparing the view with stored fields or by view id.
     * Most branches read mOrderDetail, so they depend on listeners that are only set after a
     * successful load.
     */
    @Override
    public void onClick(View v) {
        if (v == mRLOrderTraceBtn) {
            StatisticsClient.getInstance().onEvent(34, 20, 127, 0, "");
            Intent intent = new Intent(this, OrderTraceActivity.class);
            intent.putExtra("orderId", mOrderDetail.getOrderId() + "");
            intent.putExtra("orderno", mOrderDetail.getOrderNo());
            intent.putExtra("orderStatus", mOrderDetail.getOrderStatusCode());
            intent.putExtra("packageId", mPackageId + "");
            intent.putExtra("productId", mOrderDetail.getProductId() + "");
            // The trace screen is started with request code 51; onActivityResult checks 34 and 51
            // against the result code, not the request code, to decide on a reload.
            startActivityForResult(intent, 51);
        } else if (v == mRLSendBtn) {
            StatisticsClient.getInstance().onEvent(34, 20, 130, 0, "");
            APIRestClient
                    .getSendConfirmationSms(mContext, mOrderDetail.getOrderNo(),
                            UserInfoOperation.getInstance().getSecurityKey(),
                            mSendMSMCallback);
            // Removing the listener blocks repeat sends while the request is running;
            // mSendMSMCallback.onFinish puts it back.
            this.mRLSendBtn.setOnClickListener(null);
        } else if (v == mRLEvaluateBtn) {
            OrderEvaluationActivity_v1.startForResult(this,
                    mOrderDetail.getProductId(), mPackageId,
                    mOrderDetail.getOrderId());
        } else if (v == mLLInvoiceView) {
            handleInvoiceClickEvent();
        } else if (v == mTVCancelBtn) {
            StatisticsClient.getInstance().onEvent(34, 20, 128, 0, "");
            new CustomDialog.Builder(mContext).setTitle("取消订单").setMessage("是否取消订单？")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mLoadingDialog = new YCFProgressDialog(mContext);
                    mLoadingDialog.setMessage("取消订单中...");
                    mLoadingDialog.show();

                    // Only starts the request; the outcome arrives through EventBus to
                    // onCancelOrderSuc or onCancelOrderErr (tag "cancelOrder"), which close the
                    // dialog shown above.
                    APIRestClient.cancelOrderS(OrderDetailActivity_v42.this, mOrderDetail.getOrderNo(), UserInfoOperation.getInstance().getSecurityKey());

                }
            }).show();
        } else if (v == mLLFailView) {
            getOrderDetail(true);
        } else if (v == mIVBackBtn) {
            onBackPressed();
        } else if (v.getId() == R.id.book) {
            // Edited contact or guest fields must be validated and saved first, and pay() then
            // runs from the success subscriber. Without edits payment starts at once.
            if (isEditHasChange()) {
                if (checkInput()) {
                    updateOrderDetial();
                }
            } else {
                pay();
            }
        } else if (v.getId() == R.id.od_p_o) {
            // Group purchases open the map screen with the coordinate split as latitude,longitude,
            // so "23.1,113.2" gives 23.1 and 113.2; an empty coordinate sends 0 and 0. Other
            // orders open product detail.
            if (mOrderDetail.isGroupPurchase()) {
                String coordinate = mOrderDetail.getProductCoordinate();
                double latitude = 0;
                double longitude = 0;
                if (!TextUtils.isEmpty(coordinate)) {
                    String[] coordinatearray = coordinate.split(",");
                    latitude = Double.parseDouble(coordinatearray[0]);
                    longitude = Double.parseDouble(coordinatearray[1]);
                }
                Intent intent = new Intent(this, AddressDetialActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("addr", mOrderDetail.getProductAddress());
                intent.putExtra("name", mOrderDetail.getProductName());
                intent.putExtra("coordinate", mOrderDetail.getProductCoordinate());
                startActivity(intent);
            } else {
                HotelDetailActivity.startActivityWithSingleID(this, mOrderDetail.getProductId(), mOrderDetail.getChannelLinkId(), 20);
            }
        } else if (v.getId() == R.id.callservice) {
            showPopCallWindow();
        } else if (v.getId() == R.id.call_us_bt) {
            StatisticsClient.getInstance().onEvent(34, 20, 131, 0, "");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
            startActivity(intent);
            // The popup is dismissed after the dial intent starts, so it is gone when the user
            // comes back to this screen.
            mPopWindow.dismiss();
        } else if (v.getId() == R.id.cancle_call) {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        } else if (v.getId() == R.id.ebcontainer) {
            // Only an active voucher installs this click listener (in setFreeBookingView), so
            // free-booking info is present when this branch runs.
            Utilites.toBannerWebView(this, mOrderDetail.getFreeBookingInfo().getVoucherUrl(), BannerWebViewActivity.BannerType.NORMAL);
        } else if (v == mShareBtn && UserInfoOperation.getInstance().isLogin()) {
            if (mShareInfo.getType() == 1) {
                mPanicShareImp.generateNormalGiftPackage(mShareInfo.getActId(), mOrderId + "");
            } else if (mShareInfo.getType() == 2) {
                String url = mPanicShareImp.buildNormalShareUrl(mShareInfo.getShareUrl(), mOrderId + "", mShareInfo.getActId());
                Log.i("test", url);
                BannerWebViewActivity.startBannerWebViewActivity(this, mShareInfo.getShareTitle(), url);
            }
        }
    }

    /**
     * Inflates a new call sheet each time but creates the PopupWindow only once and reuses it;
     * focusable with a transparent background so it can be closed by touching outside or by the
     * cancel button.
     */
    private void showPopCallWindow() {
        View view = View.inflate(getApplicationContext(), R.layout.pop_call_layout, null);
        Button button = (Button) view.findViewById(R.id.call_us_bt);
        button.setOnClickListener(this);
        Button button1 = (Button) view.findViewById(R.id.cancle_call);
        button1.setOnClickListener(this);

        Animation animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_bottom_pop_out);
        view.startAnimation(animation_in);

        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(this);
            mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopWindow.setFocusable(true);
        }
        mPopWindow.setContentView(view);
        mPopWindow.showAtLocation((View) findViewById(R.id.callservice), Gravity.BOTTOM, 0, 0);
        mPopWindow.update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four cases in order: a status-change result from the trace or other child
        // screens reloads everything, the invoice screen's request code 211 updates invoice info,
        // 43265 marks the evaluation as done, and every other result goes to the pay-way widget.
        super.onActivityResult(requestCode, resultCode, data);
        if (34 == resultCode || 51 == resultCode) {
            if (null != data && data.getBooleanExtra("status", false)) {
                // initViews re-runs the detail request, so the whole screen is rebuilt from fresh
                // server data, and mIsRefresh tells the caller on back.
                initViews();
                mIsRefresh = true;
            }
        } else if (211 == requestCode && mOrderDetail != null) {
            if (data != null && data.hasExtra("invoice")) {

                List<InvoiceInfo_v42> invoiceInfoV42s = new ArrayList<>();
                // The returned invoice replaces the whole invoice list with a single converted
                // entry, which handleInvoiceClickEvent will read as entry 0 next time.
                InvoiceInfo_v42 invoiceInfoV42 = (InvoiceInfo_v42.wrapToInvoiceInfo_v42((InvoiceInfo) data.getSerializableExtra("invoice")));
                invoiceInfoV42s.add(invoiceInfoV42);
                mOrderDetail.setInvoiceInfo(invoiceInfoV42s);


                // The label switches to the edit text only when the first entry has a non-null
                // status; a converted entry without a status leaves the label unchanged.
                if (invoiceInfoV42 != null
                        && mOrderDetail.getInvoiceInfo().size() > 0) {
                    InvoiceInfo_v42 invoiceInfo_v42 = mOrderDetail
                            .getInvoiceInfo().get(0);
                    if (invoiceInfo_v42 != null
                            && invoiceInfo_v42.getInvoiceStatus() != null) {

                        setTextViewText(
                                (TextView) findViewById(R.id.fapiao_tips),
                                "修改发票信息");
                    }
                } else {
                    setTextViewText(
                            (TextView) findViewById(R.id.fapiao_tips),
                            "未填写发票信息");
                }
            }
        } else if (requestCode == 43265) {
            // A successful evaluation turns the evaluate button into the same disabled state
            // bindViews uses for commented orders, without reloading.
            if (resultCode == Activity.RESULT_OK) {
                mRLEvaluateBtn.setClickable(false);
                mRLEvaluateBtn
                        .setBackgroundResource(R.drawable.item_order_detail_click_dis);
                mRLEvaluateBtn.setOnClickListener(null);
                mRLEvaluateBtn.getChildAt(0).setVisibility(View.GONE);
                mRLEvaluateBtn.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            // Remaining request codes come from payment flows started by the widget, which reads
            // the result itself.
            PayWayWidget_V42 paywayWidget = (PayWayWidget_V42) mLLUserOrderInputRoot
                    .findViewById(R.id.paywg);
            paywayWidget.handleUmpayResult(requestCode, data);
        }

    }

    /**
     * Checks the widget's chosen pay type, then builds an OrderInfo from the current order and
     * asks the widget to pay, with mHandler receiving progress messages.
     */
    private void pay() {
        PayWayWidget_V42 paywayWidget = (PayWayWidget_V42) mLLUserOrderInputRoot
                .findViewById(R.id.paywg);
        // An empty choice and two specific pay-type codes that need isWeiXinSupport stop here with
        // a toast, and no payment starts.
        if ("".equals(paywayWidget.getChosePayType())) {
            showToast("请选择支付方式");
        } else if (("1142".equals(paywayWidget.getChosePayType())
                || "114".equals(paywayWidget.getChosePayType()))
                && !paywayWidget.isWeiXinSupport()) {
            showToast("您没安装微信或版本不支持");
        } else {
            if (mOrderDetail.getReceivableAmount() == 0) {
            }
            OrderInfo orderinfo = new OrderInfo();
            orderinfo.set_name(mOrderDetail.getProductName());
            orderinfo.setOrderNo(mOrderDetail.getOrderNo());
            orderinfo.setOrderId(Long.toString(mOrderDetail.getOrderId()));
            orderinfo.setCreatedDate(mOrderDetail.getCreateDate());
            orderinfo.setFromWhere(1);
            orderinfo.setGroup(mOrderDetail.isGroupPurchase());
            orderinfo.setUserPhone(mOrderDetail.getUserPhone());
            // Pay-again orders, matched case-insensitively, turn the countdown off in the order
            // info passed to payment.
            orderinfo.setCountDownOff(ORDER_STATUS_PAYAGAIN.equalsIgnoreCase(mOrderDetail.getOrderStatusCode()));
            orderinfo.setIsFreeBooking(this.mIsFreeBooking);
            // Without a deadline the calendar stays at the current time; with one it is parsed
            // with the pattern yyyy-MM-dd HH:mm.
            Calendar orderdeaddate = Calendar.getInstance();
            if (mOrderDetail.getDeadLineDate() != null) {
                orderdeaddate = YcfDateUtils.parse2calendar("yyyy-MM-dd HH:mm", mOrderDetail.getDeadLineDate());
            }
            paywayWidget.toPay(mOrderDetail.getOrderNo(),
                    orderinfo, orderdeaddate, mHandler);
        }
    }

    /**
     * Presenter callback that shows or hides the share button.
     */
    @Override
    public void isShareRewardVisible(boolean isShow) {
        if (isShow) {
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the share action for later clicks and loads its icon into the share button when an
     * icon URL is present.
     */
    @Override
    public void getShareInfo(PanicOrderShareInfo.ActionInfo shareInfo) {
        mShareInfo = shareInfo;
        if (!TextUtils.isEmpty(shareInfo.getActIcon())) {
            YcfImageLoaderUtils.displayImage(shareInfo.getActIcon(), mShareBtn);
        }
    }

    /**
     * Both create callbacks open the same share dialog with the stored action and order id; only
     * the success flag differs.
     */
    @Override
    public void createFailed(String message) {
        ShareDialogActivity.startActivity(this, mShareInfo,
                mOrderId + "", false);
    }

    @Override
    public void createSuccess(String message) {
        ShareDialogActivity.startActivity(this, mShareInfo,
                mOrderId + "", true);
    }

    /**
     * Showing always makes a new dialog in the shared mLoadingDialog slot, and hiding dismisses
     * whatever dialog that slot holds at that moment.
     */
    @Override
    public void isShowLoading(boolean isShow) {
        if (isShow) {
            mLoadingDialog = new YCFProgressDialog(mContext);
            mLoadingDialog.setMessage("请稍候...");
            mLoadingDialog.show();
        } else {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Receives payment progress from the pay-way widget: code 16 opens a progress dialog on the
     * activity, and codes 3, 17 and 20 dismiss the one in mLoadingDialog. Other codes are ignored.
     */
    static class MyHandler extends Handler {
        OrderDetailActivity_v42 mActivity;

        MyHandler(OrderDetailActivity_v42 activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    mActivity.mLoadingDialog.dismiss();
                    break;
                case 16:
                    mActivity.mLoadingDialog = new YCFProgressDialog(mActivity);
                    mActivity.mLoadingDialog.setMessage("跳转支付中...");
                    mActivity.mLoadingDialog.show();
                    break;
                case 17: {
                    mActivity.mLoadingDialog.dismiss();
                    break;
                }
                case 20:
                    mActivity.mLoadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-checks the pay type the same way pay() does, so no update is sent for a choice that could
     * not be paid. It then collects contact fields and guest rows and posts them, and the result
     * arrives at the "postUpdateContactInfo" subscribers.
     */
    private void updateOrderDetial() {
        PayWayWidget_V42 paywayWidget = (PayWayWidget_V42) mLLUserOrderInputRoot
                .findViewById(R.id.paywg);
        if ("".equals(paywayWidget.getChosePayType())) {
            showToast("请选择支付方式");
            return;
        } else if (("1142".equals(paywayWidget.getChosePayType())
                || "114".equals(paywayWidget.getChosePayType()))
                && !paywayWidget.isWeiXinSupport()) {
            showToast("您没安装微信或版本不支持");
            return;
        } else {
            List<UserCard_v42> send = new ArrayList<UserCard_v42>();
            boolean userCardChange = false;
            if (mOrderDetail.getUserCards() != null
                    && mOrderDetail.getUserCards().size() > 0) {
                for (int i = 0; i < mOrderDetail.getUserCards().size(); i++) {
                    UserCard_v42 orig = mOrderDetail.getUserCards().get(i);
                    UserCard_v42 temp = new UserCard_v42();
                    // Guest rows are found by the ids i + 7 given in setUserOrderInputInfo, so the
                    // row count must equal the guest list size or findViewById returns null.
                    temp.setCardNo(((EditText) findViewById(i + 7).findViewById(
                            R.id.identity_no)).getText().toString());
                    temp.setUserName(((EditText) findViewById(i + 7)
                            .findViewById(R.id.identity_name)).getText()
                            .toString());
                    send.add(temp);
                    // A card counts as changed when its toString differs from that of a card built
                    // only from the edited name and number.
                    if (!orig.toString().equals(temp.toString())) {
                        userCardChange = true;
                    }
                }
            }
            // With no guest change the list is sent as null rather than as the unchanged rows.
            if (!userCardChange) {
                send = null;
            }
            ClearEditText cETUsername = (ClearEditText) mLLUserOrderInputRoot
                    .findViewById(R.id.order_user_name);
            ClearEditText cRTPhone = (ClearEditText) mLLUserOrderInputRoot
                    .findViewById(R.id.order_phone);
            ClearEditText cETRemark = (ClearEditText) mLLUserOrderInputRoot
                    .findViewById(R.id.order_remark);

            mLoadingDialog = new YCFProgressDialog(OrderDetailActivity_v42.this);
            mLoadingDialog.setMessage("更新订单信息中...");
            mLoadingDialog.show();
            APIRestClient
                    .postUpdateContactInfoS(OrderDetailActivity_v42.this,
                            UserInfoOperation.getInstance().getSecurityKey(),
                            mOrderDetail.getOrderNo(), cETUsername.getText()
                                    .toString(), cRTPhone.getText().toString(),
                            cETRemark.getText().toString(), send);
        }
    }

    /**
     * A successful update continues straight to payment; a failed one shows the server message, or
     * the generic network text when there is none.
     */
    @Subscriber(tag = "postUpdateContactInfo")
    private void onPostUpdateContactInfoSuc(EmptyEntity obj) {
        mLoadingDialog.dismiss();
        if (obj.isSuccess()) {
            pay();
        } else {
            String message = obj.getMessage();
            if (message == null) {
                message = getString(R.string.network_error_hints_text);
            }
            showToast(message);
        }
    }

    /**
     * Transport failures close the dialog but only show a toast when a response body came back.
     */
    @Subscriber(tag = "postUpdateContactInfo")
    private void onPostUpdateContactInfoErr(ErrorEntity errorEntity) {
        mLoadingDialog.dismiss();
        if (errorEntity.getResponseString() != null) {
            showToast(R.string.network_error_hints_text);
        }
    }

    /**
     * Returns true when the name, phone or remark text differs from the order, or any guest row
     * differs. A null remark counts as "", but a null name or phone never equals the field text
     * and so always counts as changed.
     */
    private boolean isEditHasChange() {
        if (mOrderDetail == null) {
            return false;
        }
        ClearEditText cETUsername = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_user_name);
        ClearEditText cRTPhone = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_phone);
        ClearEditText cETRemark = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_remark);

        if (!cETUsername.getText().toString()
                .equals(mOrderDetail.getUserName())
                || !cRTPhone.getText().toString().equals(
                mOrderDetail.getUserPhone())
                || !cETRemark.getText().toString().equals(
                mOrderDetail.getUserRemark() != null ? mOrderDetail
                        .getUserRemark() : "") || isChange()) {
            return true;
        }
        return false;
    }

    /**
     * Compares each guest's name and card number with the edit rows found by id i + 7 and stops at
     * the first difference.
     */
    private boolean isChange() {
        if (mOrderDetail.getUserCards() != null
                && mOrderDetail.getUserCards().size() > 0) {
            for (int i = 0; i < mOrderDetail.getUserCards().size(); i++) {
                if (!mOrderDetail
                        .getUserCards()
                        .get(i)
                        .getUserName()
                        .equals(
                                ((EditText) findViewById(i + 7).findViewById(
                                        R.id.identity_name)).getText()
                                        .toString())) {
                    return true;
                }
                if (!mOrderDetail
                        .getUserCards()
                        .get(i)
                        .getCardNo()
                        .equals(
                                ((EditText) findViewById(i + 7).findViewById(
                                        R.id.identity_no)).getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each StringUtils check returns null for valid input and a message otherwise. The first
     * message is shown and validation stops, checking name, phone, then each guest's name and id
     * number in order.
     */
    private boolean checkInput() {
        ClearEditText cETUsername = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_user_name);
        ClearEditText cRTPhone = (ClearEditText) mLLUserOrderInputRoot
                .findViewById(R.id.order_phone);
        String tipstr = StringUtils.VerifyName(cETUsername.getText().toString());
        if (tipstr != null) {
            showToast(tipstr);
            return false;
        }
        tipstr = StringUtils.VerifyPhone(cRTPhone.getText().toString());
        if (tipstr != null) {
            showToast(tipstr);
            return false;
        } else {
            for (int i = 0; mOrderDetail.getUserCards() != null && i < mOrderDetail.getUserCards().size(); i++) {
                tipstr = StringUtils
                        .VerifyIdentityName(((EditText) findViewById(i + 7)
                                .findViewById(R.id.identity_name)).getText()
                                .toString());
                if (tipstr != null) {
                    showToast(tipstr);
                    return false;
                }
                tipstr = StringUtils
                        .verifyIdentity(((EditText) findViewById(i + 7)
                                .findViewById(R.id.identity_no)).getText()
                                .toString());
                if (tipstr != null) {
                    showToast(tipstr);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Blocks invoice editing for orders whose status text is "已付款" once 30 days from creation have
     * passed; otherwise it opens the invoice screen with request code 211, sending the current
     * invoice, an editable flag and a price.
     */
    private void handleInvoiceClickEvent() {
        long currTime = System.currentTimeMillis();
        long orderTime = 0;

        // If the create date fails to parse, orderTime stays 0, so the 30-day window counts from
        // the epoch and has always passed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date date = sdf.parse(mOrderDetail.getCreateDate());
            orderTime = date.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Created at time T, an order is refused once the current time is past T + 2,592,000,000
        // ms; orders with any other status text always go through.
        if ("已付款".equals(mOrderDetail.getOrderStatus())
                && currTime > mExpirTime + orderTime) {
            new CustomDialog.Builder(mContext).setTitle("提示信息").setMessage("订单已经超过开具发票时间")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {

            double gprice = 0;
            double couponMount = 0;
            List<CouponInfo_v42> couponInfo_v42s = mOrderDetail.getCouponInfo();
            if (null != couponInfo_v42s) {
                for (CouponInfo_v42 info_v : couponInfo_v42s) {
                    couponMount += info_v.getAmount();
                }
            }
            // Group purchases subtract points and coupons from the receivable amount: 200 less 10
            // points less coupons of 20 and 5 gives 165. Other orders pass the receivable amount
            // unchanged.
            if (mOrderDetail.isGroupPurchase()) {
                gprice = mOrderDetail.getReceivableAmount()
                        - mOrderDetail.getIntegralAmount() - couponMount;
            } else {
                gprice = mOrderDetail.getReceivableAmount();
            }

            Intent intent2 = new Intent(this, ReceiptActivity_V42.class);
            intent2.putExtra("orderid", mOrderDetail.getOrderNo());
            InvoiceInfo invoiceInfo = null;
            if (mOrderDetail.getInvoiceInfo() != null && mOrderDetail.getInvoiceInfo().size() > 0) {
                invoiceInfo = InvoiceInfo_v42.wrapToInvoiceInfo(mOrderDetail.getInvoiceInfo().get(0));
            }
            intent2.putExtra("invoice", invoiceInfo);

            // With no invoice yet the screen opens editable; otherwise the invoice's own canEdit
            // flag decides.
            intent2.putExtra("canedit", invoiceInfo != null ? invoiceInfo.isCanEdit() : true);
            intent2.putExtra("price", 1.0 * gprice);
            startActivityForResult(intent2, 211);
        }
    }

    /**
     * Detaching the view stops presenter callbacks from touching this screen while it is paused;
     * onResume attaches it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPanicShareImp.setShareRewardView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPanicShareImp.setShareRewardView(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register in onCreate, so EventBus stops calling the
        // subscribers here; the presenter is then told to clean up.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPanicShareImp.onDestroy();
    }

    /**
     * Cancel succeeded: the refresh flag is set for the caller, the server message (or an empty
     * string) is shown, and the order is reloaded without rebuilding packages, so package rows and
     * reductions stay as they were.
     */
    @Subscriber(tag = "cancelOrder")
    private void onCancelOrderSuc(EmptyEntity obj) {
        mLoadingDialog.dismiss();
        mIsRefresh = true;
        String message = obj.getMessage();
        if (message == null) {
            message = "";
        }
        showToast(message);
        getOrderDetail(false);
    }

    /**
     * Cancel failed: the dialog is closed and the error message, or a fixed network-error text
     * when there is none, is shown; the order is not reloaded.
     */
    @Subscriber(tag = "cancelOrder")
    private void onCancelOrderErr(ErrorEntity errorEntity) {
        mLoadingDialog.dismiss();
        String message = errorEntity.getMessage();
        if (message == null) {
            message = "抱歉,网络错误,请稍候重试.";
        }
        showToast(message);
    }
}
