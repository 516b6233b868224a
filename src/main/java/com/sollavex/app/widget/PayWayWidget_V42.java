/*
 * Builds a vertical list of payment-method rows from stored configuration, choosing the flash-sale
 * list or the normal one, and keeps exactly one row marked as the current choice. toPay sends the
 * chosen type code to the server, and PayResHandler passes the returned parameters to the Alipay,
 * WeChat or UnionPay SDK. Alipay and UnionPay outcomes come back through handleAlipayResult and
 * handleUmpayResult. These, and any failed request, end in paySuccess or payFailed, which open the
 * result screen and post a message to the caller's Handler. toPay must run before any response or
 * result handling, because it sets the Handler, order and deadline those paths read.
 */
package com.sollavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.sollavex.app.R;
import com.sollavex.app.alipay.Result;
import com.sollavex.app.booking.view.PaymentResultActivity;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.entity.PayType;
import com.sollavex.app.entity.booking.PayInfo_V42;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.WXPayOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener of every row it creates, so any row tap turns into a checkPayItem
 * call.
 */
public class PayWayWidget_V42 extends LinearLayout implements View.OnClickListener {

    /**
     * 支付宝
     */
    public static final String PAY_TYPE_ALIPAY = "112";
    /**
     * 微信支付(旧)
     */
    public static final String PAY_TYPE_WEIXIN_OLD = "114";
    /**
     * 微信支付(新)
     */
    public static final String PAY_TYPE_WEIXIN_NEW = "1142";

    /**
     * 银联
     */
    public static final String PAY_TYPE_UPPAY = "117";

    /**
     * 支付开始
     */
    public static final int MSG_REQ_PAY_ONSTART = 16;
    /**
     * 支付网络请求失败
     */
    public static final int MSG_REQ_PAY_NETERROR = 17;
    /**
     * 支付下单成功
     */
    public static final int MSG_PAY_ORDER_SUCCESS = 3;
    /**
     * 订单状态重定向成功
     */
    public static final int MSG_REDIRECT_SUCCESS = 19;
    /**
     * 订单状态重定向失败
     */
    public static final int MSG_REDIRECT_FAIL = 20;
    /**
     * Holds the selected type code as a decimal string. It stays null until a row matches in
     * checkPayItem and keeps its last value when a later call matches nothing.
     */
    private String mtype;
    private List<PaymentItemView> mItemViews;
    private IWXAPI api;
    private Context mctx;
    /**
     * Set only in toPay; sendMsg and every success or failure path go through it.
     */
    private Handler mHanlder;
    /**
     * Set in toPay and read by paySuccess, payFailed, saveOrderInfoToFile and the
     * unsuccessful-response branches.
     */
    private OrderInfo mOrderInfo;
    /**
     * 订单截止时间
     */
    private Calendar mOrderDeadDate;
    /**
     * 奖励积分
     */
    private int mCredits;
    private onPayTypeChangeListener mPayChangeListner;
    /**
     * Filled from a successful server response and passed on to both result screens and the saved
     * WeChat order data.
     */
    private int mConsumptionValue;
    private String mConsumptionTip;
    /**
     * Decides which stored pay-method list init loads, so it must be settled before init runs.
     */
    private boolean mIsFlashBuy;

    /**
     * A hosting Context that implements this overrides the XML attribute with its own flash-buy
     * answer.
     */
    public interface onRequestBuyType {
        public boolean isFlashBuy();
    }

    /**
     * The order matters: the styled attribute is read first, the host interface may then override
     * it, and only then does init load the list that depends on mIsFlashBuy.
     */
    public PayWayWidget_V42(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.PayWidget, 0, 0);
            try {
                // Index 0 of the PayWidget styleable; a missing attribute gives false.
                mIsFlashBuy = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
        if (context instanceof onRequestBuyType) {
            mIsFlashBuy = ((onRequestBuyType) context).isFlashBuy();
        }
        init(context);
    }

    /**
     * Adds one row per configured pay type, skipping code "118", with a thin separator line after
     * each kept row.
     */
    private void createPayListItemView(List<PayType> payList) {
        Context ctx = getContext();
        int marginvalue = UIHelper.dip2px(ctx, 10);
        int listsize = payList.size();
        int speatorlinecolor = ctx.getResources().getColor(R.color.ftviewtxt);
        // One LayoutParams is shared by all separators: 1 px tall with 10 dp above and below,
        // converted to pixels by dip2px.
        LayoutParams layoutparam = new LayoutParams(LayoutParams.MATCH_PARENT,
                1);
        layoutparam.setMargins(0, marginvalue, 0, marginvalue);
        mItemViews = new ArrayList<PaymentItemView>(listsize);

        for (int i = 0; i < listsize; i++) {
            PayType itembean = payList.get(i);
            if (!"118".equals(itembean.getPayType())) {
                // 从数据库获取支付方式时过滤到不需要的支付方式
                PaymentItemView itemview = new PaymentItemView(ctx, itembean,
                        PayWayWidget_V42.this);
                addView(itemview, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // The test uses the index in the source list, not the count of kept rows, so a row
                // whose list index is not the last gets a separator.
                if (i != listsize - 1) {
                    View speatorLine = new View(ctx);
                    speatorLine.setBackgroundColor(speatorlinecolor);
                    addView(speatorLine, layoutparam);
                }
                mItemViews.add(itemview);
            }
        }
    }

    private void init(Context ctx) {
        mctx = ctx;
        // Created without an app id; the id returned by the server is registered just before a
        // WeChat request is sent.
        api = WXAPIFactory.createWXAPI(mctx, null);
        List<PayType> queryPayList;
        if (mIsFlashBuy) {
            queryPayList = AppConfigurationOperator.getInstance()
                    .getFlashSalePayMethod();
        } else {
            queryPayList = AppConfigurationOperator.getInstance().getPayMethod();
        }
        createPayListItemView(queryPayList);
    }

    /**
     * Marks only the rows whose code equals type. For example, type -1 matches no row, so every
     * row is cleared, mtype keeps its old value and the listener gets an empty name. Because the
     * loop runs backwards, if two rows share a code, both are marked and the earlier row's name is
     * reported.
     */
    public void checkPayItem(int type) {
        String payName = null;
        for (int i = mItemViews.size() - 1; i >= 0; i--) {
            PaymentItemView itemview = mItemViews.get(i);
            boolean check = itemview.getPayType() == type;
            itemview.setPaySelected(check);
            if (check) {
                mtype = "" + itemview.getPayType();
                payName = itemview.getPayName();
            }
        }
        // The listener fires on every call, even when nothing matched.
        if (mPayChangeListner != null) {
            mPayChangeListner.onChange(getChosePayType(), payName == null
                    ? "" : payName);
        }
    }

    @Override
    public void onClick(View v) {
        // The row inflates its layout with attachToRoot true, so the view it registers for clicks
        // is the PaymentItemView itself, and this cast holds.
        PaymentItemView itemview = (PaymentItemView) v;
        checkPayItem(itemview.getPayType());
    }

    /**
     * A string that is not a number leaves type at -1, which clears the selection as described in
     * checkPayItem.
     */
    public void setPayWay(String paytype) {
        int type = -1;
        try {
            type = Integer.parseInt(paytype);
        } catch (NumberFormatException e) {

        }
        checkPayItem(type);
    }

    /**
     * Needs mHanlder, so it only works after toPay has stored the caller's Handler.
     */
    private void sendMsg(int msgcod) {
        Message message = mHanlder.obtainMessage(msgcod);
        message.sendToTarget();
    }

    /**
     * Keeps the pay type that was current when the request was made, so changing rows later does
     * not change how this response is handled.
     */
    private class PayResHandler extends
            NCustomObjectHttpResponseHandler<PayInfo_V42> {
        private String paytype;

        public PayResHandler(String paytype) {
            super(PayInfo_V42.class);
            this.paytype = paytype;
        }

        @Override
        public void onStart() {
            super.onStart();
            sendMsg(MSG_REQ_PAY_ONSTART);
        }

        @Override
        public void onFailure(int statusCode, String responseString, int code,
                String message) {
            // Every HTTP-level failure, whatever the pay type, leads to the failure screen.
            payFailed();
        }

        @Override
        public void onSuccess(int statusCode, String responseString,
                boolean success, int code, final String msg,
                final PayInfo_V42 pinfo) {
            if (success) {
                if (pinfo != null) {
                    // Stored before branching on the pay type, so every later result screen shows
                    // these values.
                    mConsumptionValue = pinfo.getConsumptionValue();
                    mConsumptionTip = pinfo.getConsumptionTip();
                }

                if (PAY_TYPE_ALIPAY.equals(paytype) && pinfo != null) {
                    mCredits = pinfo.getRewardIntegral();
                    // PayTask.pay waits for the Alipay flow to finish, so it runs on its own
                    // thread; handleAlipayResult, and through it paySuccess or payFailed, then
                    // also run on that thread.
                    Thread payThread = new Thread() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask((Activity) mctx);
                            String result = alipay.pay(pinfo.getInfo());
                            handleAlipayResult(result);
                            UmengUtils.onEventWithLoginState(mctx,
                                    "successToPaymentPlatform");
                        }
                    };
                    payThread.start();
                    // Sent right after the thread starts, before the Alipay outcome is known.
                    Message message = mHanlder.obtainMessage(MSG_PAY_ORDER_SUCCESS);
                    message.sendToTarget();

                } else if (PAY_TYPE_WEIXIN_NEW.equals(paytype)
                        || PAY_TYPE_WEIXIN_OLD.equals(paytype)) {
                    // pinfo is not null-checked in this branch; any exception, including one from
                    // a null pinfo, goes to the catch, which shows the toast and fails the
                    // payment.
                    try {
                        mCredits = pinfo.getRewardIntegral();
                        PayReq req = new PayReq();
                        req.appId = pinfo.getAppId();
                        WXPayOperator.sAppid(pinfo.getAppId());
                        req.partnerId = pinfo.getPartnerId();
                        req.prepayId = pinfo.getPrepayId();
                        req.nonceStr = pinfo.getNonceStr();
                        req.timeStamp = pinfo.getTimeStamp();
                        req.packageValue = pinfo.getPackage();
                        req.sign = pinfo.getPaySignature();
                        if (req.checkArgs()) {
                            UmengUtils.onEventWithLoginState(mctx,
                                    "successToPaymentPlatform");
                            // Order data is saved before sendReq because the WeChat outcome is
                            // handled outside this widget.
                            saveOrderInfoToFile();
                            api.registerApp(pinfo.getAppId());
                            api.sendReq(req);
                        } else {
                            Toast.makeText(mctx, "支付信息异常!", Toast.LENGTH_SHORT)
                                    .show();
                            payFailed();
                        }
                        // Sent on both the valid and the invalid path, so after a checkArgs
                        // failure the Handler receives MSG_REDIRECT_FAIL first and then
                        // MSG_PAY_ORDER_SUCCESS.
                        sendMsg(MSG_PAY_ORDER_SUCCESS);
                    } catch (Exception e) {
                        Toast.makeText(mctx, "支付信息异常!", Toast.LENGTH_SHORT)
                                .show();
                        payFailed();
                        sendMsg(MSG_PAY_ORDER_SUCCESS);
                    }
                } else if (PAY_TYPE_UPPAY.equals(paytype) && pinfo != null) {
                    mCredits = pinfo.getRewardIntegral();
                    String info = pinfo.getInfo();
                    // An empty order string from the server goes straight to the failure screen
                    // instead of opening UnionPay.
                    if (!TextUtils.isEmpty(info)) {
                        UmengUtils.onEventWithLoginState(mctx,
                                "successToPaymentPlatform");
                        payByUPPay((Activity) mctx, info);
                    } else {
                        payFailed();
                    }
                } else {
                    // Reached for an unknown pay type, or for Alipay or UnionPay with a null
                    // pinfo.
                    payFailed();
                }
            } else {
                // For an unsuccessful response, a null check-out date keeps the user on this
                // screen and shows the server message. Any other date opens the failure screen.
                // Only the Alipay and UnionPay branches also post MSG_REQ_PAY_NETERROR, and types
                // outside these three do nothing here.
                if (PAY_TYPE_ALIPAY.equals(paytype)) {
                    if (mOrderInfo.getCheckOutDate() == null) {
                        sendMsg(MSG_REQ_PAY_NETERROR);
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mctx, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        payFailed();
                    }
                } else if (PAY_TYPE_WEIXIN_NEW.equals(paytype)
                        || PAY_TYPE_WEIXIN_OLD.equals(paytype)) {
                    if (mOrderInfo.getCheckOutDate() == null) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mctx, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        payFailed();
                    }
                } else if (PAY_TYPE_UPPAY.equals(paytype)) {
                    if (mOrderInfo.getCheckOutDate() == null) {
                        sendMsg(MSG_REQ_PAY_NETERROR);
                        showFailureToast(msg);
                    } else {
                        payFailed();
                    }
                }
            }

        }
    }

    /**
     * 保存订单信息，用于微信支付中，支付成功后的界面跳转
     */
    private void saveOrderInfoToFile() {
        // Passes the same values the result screen gets, except that the deadline is formatted as
        // a "yyyy-MM-dd HH:mm" string.
        WXPayOperator.sInfos(mOrderInfo.getUserPhone(), mCredits,
                mOrderInfo.getOrderNo(), 1, 2,
                YcfDateUtils.getCalendarString("yyyy-MM-dd HH:mm",
                        mOrderDeadDate), mOrderInfo.isFreeBooking(),
                mOrderInfo.isCountDownOff(), mConsumptionValue, mConsumptionTip);
    }

    private void showFailureToast(String msg) {
        // An empty or null server message is replaced by a generic network message.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(mctx, "网络好像有问题哦,请稍候重试.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the UnionPay SDK's PayActivity with the server's order string; handleUmpayResult reads
     * the "pay_result" extra from the Intent that comes back.
     */
    private void payByUPPay(Activity ctx, String orderInfo) {
        UPPayAssistEx.startPayByJAR(ctx, PayActivity.class, null, null,
                orderInfo, "00");
    }

    /**
     * @param orderNo 需要支付的订单号
     */
    public void toPay(final String orderNo, final OrderInfo orderinfo,
            final Calendar orderdeadDate, final Handler hanlder) {
        // These are stored before the request starts because the response callbacks read them.
        mOrderDeadDate = orderdeadDate;
        mHanlder = hanlder;
        mOrderInfo = orderinfo;
        // mtype is sent as it is, so it is null when no row has been selected.
        APIRestClient.getPaymentPay_v42(mctx, orderNo, mtype,
                new PayResHandler(mtype));

    }

    public void setPayChangeListner(onPayTypeChangeListener listener) {
        this.mPayChangeListner = listener;
    }

    /**
     * Called from checkPayItem with the current code, or "", and the matched row's name, or "".
     */
    public interface onPayTypeChangeListener {
        public void onChange(String paytype, String payname);
    }

    /**
     * @category 获得当前选择的支付方式
     * @return "":未选择，其他 支付方式数字
     */
    public String getChosePayType() {
        // Maps null or empty to "", so callers can test against "" alone.
        return TextUtils.isEmpty(mtype) ? "" : mtype;
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        UmengUtils.onEventWithLoginState(mctx, "successToPaymentSuccessPage");
        // true marks the success outcome; this screen opens before the Handler is told about the
        // redirect.
        PaymentResultActivity.startPaymentResultForNormalBuy(mctx, true,
                mOrderInfo.getUserPhone(), mCredits, mOrderInfo.getOrderNo(),
                1, 2, mOrderDeadDate, mOrderInfo.isFreeBooking(),
                mOrderInfo.isCountDownOff(), mConsumptionValue,
                mConsumptionTip);
        // Because of this message, the Handler receives a success notice after the result screen
        // has been started.
        sendMsg(MSG_REDIRECT_SUCCESS);
    }

    /**
     * 支付失败
     */
    private void payFailed() {
        UmengUtils.onEventWithLoginState(mctx, "failToPaymentFailPage");
        // Same arguments as paySuccess except false, so the result screen shows the failure
        // outcome.
        PaymentResultActivity.startPaymentResultForNormalBuy(mctx, false,
                mOrderInfo.getUserPhone(), mCredits, mOrderInfo.getOrderNo(),
                1, 2, mOrderDeadDate, mOrderInfo.isFreeBooking(),
                mOrderInfo.isCountDownOff(), mConsumptionValue,
                mConsumptionTip);
        sendMsg(MSG_REDIRECT_FAIL);
    }

    public void handleAlipayResult(String res) {
        try {
            Result result = new Result(res);
            String resultCode = result.getResultCode();
            // Only code "9000" counts as success; any other code, or an exception while parsing,
            // leads to payFailed.
            if (resultCode.equals("9000")) {
                paySuccess();
            } else {
                payFailed();
            }
        } catch (Exception ecp) {
            Log.d("handleAlipayResult", "exception");
            ecp.printStackTrace();
            payFailed();
        }

    }

    /**
     * The "pay_result" extra is compared without regard to case: "success" opens the success
     * screen, "fail" and "cancel" open the failure screen, and any other value does nothing.
     */
    public void handleUmpayResult(int resultCode, Intent data) {
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            paySuccess();
        } else if (str.equalsIgnoreCase("fail")) {
            payFailed();
        } else if (str.equalsIgnoreCase("cancel")) {
            payFailed();
        }
    }

    public boolean isWeiXinSupport() {
        // Returns false when no API object exists; otherwise the app must be installed and its API
        // supported.
        boolean isSupport = null != api && api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        return isSupport;
    }

}
