/*
 * Shows the outcome of a payment (success or failure), with the order number, the points and
 * consumption value to be earned, a countdown and an optional share-reward entry. The static
 * starters pack their arguments into a serializable PaymentResultPresenter.ReceiverEntity under
 * EXTRA_DATA. onCreate binds the views, then lets PaymentResultPresenter read the intent and call
 * back into the bind and show methods here. handleIntent then asks PanicSharePresenterImp for
 * share content, which comes back through getShareInfo, isShareRewardVisible, isShowLoading and
 * createSuccess or createFailed. The countdown and the share-view link are active only between
 * onResume and onPause.
 */
package com.sollavex.app.booking.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.booking.presenter.PaymentResultPresenter;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.PanicOrderShareInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panicshare.ShareDialogActivity;
import com.sollavex.app.panicshare.presenter.PanicSharePresenterImp;
import com.sollavex.app.panicshare.view.IPanicShareView;
import com.sollavex.app.statistics.StatisticsClient;

import java.util.Calendar;

public class PaymentResultActivity extends BaseFragmentActivity implements IPaymentResultView, IPanicShareView,
        View.OnClickListener {
    /**
     * Intent extra key holding the ReceiverEntity; both handleIntent and the presenter read it
     * from the same intent.
     */
    public static final String EXTRA_DATA = "payment_result_data";
    public static final int FROM_ORDERDETAIL = 2;
    public static final int FROM_PAYPAGE = 1;
    /**
     * Decimal string form of panicActId, set only on the orderType 2 path; the share callbacks and
     * the fallback share branch in onClick reuse it.
     */
    private String actId;
    private Button mBtnContinue;
    private ImageView mIvSpokeImg;
    private LinearLayout mRlContainer_1;
    private RelativeLayout mRlSpokeContainer;
    private ImageView mShareBtn;
    /**
     * Filled only by getShareInfo, so it stays null until the share presenter answers; onClick and
     * the create callbacks read it.
     */
    private PanicOrderShareInfo.ActionInfo mShareInfo;
    private PanicSharePresenterImp mShareP;
    private TextView mTvConsumptionDesc;
    private TextView mTvConsumptionTitle;
    private TextView mTvCountDown;
    private TextView mTvDesc1;
    private TextView mTvDesc2;
    private TextView mTvOrderDesc1;
    private TextView mTvOrderDesc2;
    private TextView mTvPointDesc1;
    private TextView mTvPointDesc2;
    private TextView mTvResultDesc;
    private TextView mTvRightTitle;
    private TextView mTvTitle;
    private ViewGroup mVgConsumptionContainer;
    private ViewGroup mVgPointContainer;
    private PaymentResultPresenter mPresenter;
    private String orderNo;
    /**
     * Copied from the entity in handleIntent; 1 selects the order-number share path and 2 (always
     * passed by startPaymentResultForPaincBuy) the activity-id path.
     */
    private int orderType = 0;

    private String panicProductId;
    private YCFProgressDialog progressDialog;

    /**
     * Full-argument builder that every other starter funnels into; it only wraps the arguments in
     * a ReceiverEntity and hands off to the public Intent-based starter.
     */
    private static void startPaymentResultActvity(Context ctx, boolean isPaySuccess, String phonenumber, int pointvalue,
            String orderNo, int orderType, int fromType, Calendar dieTime, boolean isFreebooking,
            boolean isCountDownOff, long panicActId, String panicProductId, int consumptionValue, String consumptionTip) {
        PaymentResultPresenter.ReceiverEntity data = new PaymentResultPresenter.ReceiverEntity(isPaySuccess,
                phonenumber, pointvalue, orderNo, orderType, fromType, dieTime, isFreebooking, isCountDownOff,
                panicActId, panicProductId, consumptionValue, consumptionTip);
        startPaymentResultActvity(ctx, data);
    }

    @Override
    public void bindConsumptionValueInfo(int consumption_value, String consumption_desc) {
        // A value of zero or below hides the whole block; the description line is shown only when
        // non-empty, independently of the title.
        if (consumption_value > 0) {
            mVgConsumptionContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(consumption_desc)) {
                mTvConsumptionDesc.setText(consumption_desc);
                mTvConsumptionDesc.setVisibility(View.VISIBLE);
            } else {
                mTvConsumptionDesc.setVisibility(View.GONE);
            }
            // The builder records the offsets after each piece so the number alone can be colored.
            // For a value of 30, the 10-character prefix gives len_a 10, the two digits give len_b
            // 12 and the 3-character suffix gives len_c 15.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("订单出行后,您将获得");
            int len_a = stringBuilder.length();
            stringBuilder.append(consumption_value);
            int len_b = stringBuilder.length();
            stringBuilder.append("消费值");
            int len_c = stringBuilder.length();
            SpannableString spannableString = new SpannableString(stringBuilder.toString());

            // Three separate span objects are needed because setting the same span object on a
            // Spannable again only moves it, so one shared black span could not color both the
            // prefix and the suffix.
            ForegroundColorSpan span_balck = new ForegroundColorSpan(getResources().getColor(R.color.t2_50));
            ForegroundColorSpan span_org = new ForegroundColorSpan(getResources().getColor(R.color.cm_50));
            ForegroundColorSpan span_balck_b = new ForegroundColorSpan(getResources().getColor(R.color.t2_50));

            spannableString.setSpan(span_balck, 0, len_a, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span_org, len_a, len_b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span_balck_b, len_b, len_c, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvConsumptionTitle.setText(spannableString);
        } else {
            mVgConsumptionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindOrderNoInfo(String desc1, String desc2) {
        mTvOrderDesc1.setText(desc1);
        mTvOrderDesc2.setText(desc2);
    }

    @Override
    public void bindPointView(int pointvalue) {
        // Same colored-number layout as the consumption text. For 100 points the 11-character
        // prefix gives len_a 11, len_b 14 and len_c 16; zero or negative points hide the
        // container.
        if (pointvalue > 0) {
            mVgPointContainer.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("本次交易完成后可以获得");
            int len_a = stringBuilder.length();
            stringBuilder.append(pointvalue);
            int len_b = stringBuilder.length();
            stringBuilder.append("积分");
            int len_c = stringBuilder.length();
            SpannableString spannableString = new SpannableString(stringBuilder.toString());

            ForegroundColorSpan span_balck = new ForegroundColorSpan(getResources().getColor(R.color.t2_50));
            ForegroundColorSpan span_org = new ForegroundColorSpan(getResources().getColor(R.color.cm_50));
            ForegroundColorSpan span_balck_b = new ForegroundColorSpan(getResources().getColor(R.color.t2_50));

            spannableString.setSpan(span_balck, 0, len_a, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span_org, len_a, len_b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span_balck_b, len_b, len_c, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvPointDesc1.setText(spannableString);
            mTvPointDesc2.setText("*点击查看使用积分说明");
        } else {
            mVgPointContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only starts the share request and does no UI binding. Type 1 needs a paid order and a
     * logged-in user, type 2 asks regardless of payment result, and any other type sends no
     * request, leaving mShareInfo null.
     */
    private void handleIntent() {
        if (getIntent().hasExtra(EXTRA_DATA)) {
            PaymentResultPresenter.ReceiverEntity data = (PaymentResultPresenter.ReceiverEntity) getIntent()
                    .getSerializableExtra(EXTRA_DATA);
            orderType = data.orderType;
            orderNo = data.orderNo;
            if (data.orderType == 1 && data.isPaySuccess
                    && UserInfoOperation.getInstance().isLogin()) {

                mShareP.requestNormalShareContent(data.orderNo);

            } else if (data.orderType == 2) {
                // Appending to an empty string yields the decimal text of the long id; the
                // normal-buy starters pass -1 here.
                actId = data.panicActId + "";
                panicProductId = data.panicProductId;
                mShareP.requestShareContent(actId);
            }

        }
    }

    @Override
    public void hidePayAgainBtn() {
        mBtnContinue.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run before the presenter's onCreate, because the presenter's view callbacks write
     * straight into these fields.
     */
    private void initviews() {
        findViewById(R.id.title_back).setVisibility(View.GONE);
        mVgConsumptionContainer = (ViewGroup) findViewById(R.id.consumption_container);
        mTvConsumptionTitle = (TextView) findViewById(R.id.tv_consumption_title);
        mTvConsumptionDesc = (TextView) findViewById(R.id.tv_consumption_desc);

        mRlSpokeContainer = (RelativeLayout) findViewById(R.id.rl_containerspoke);
        mIvSpokeImg = (ImageView) findViewById(R.id.iv_spokeimg);
        mIvSpokeImg.setOnClickListener(this);

        mRlContainer_1 = (LinearLayout) findViewById(R.id.rl_container1);

        mTvTitle = (TextView) findViewById(R.id.text_title);

        mTvResultDesc = (TextView) findViewById(R.id.tv_resultdesc);
        mTvRightTitle = (TextView) findViewById(R.id.btn_secondbtn);

        mTvDesc1 = (TextView) findViewById(R.id.tv_desc1);
        mTvDesc2 = (TextView) findViewById(R.id.tv_desc2);

        mTvOrderDesc1 = (TextView) findViewById(R.id.order_desc1);
        mTvOrderDesc2 = (TextView) findViewById(R.id.order_desc2);

        mTvPointDesc1 = (TextView) findViewById(R.id.tv_pointdesc);
        mTvPointDesc2 = (TextView) findViewById(R.id.tv_pointdesc2);

        mBtnContinue = (Button) findViewById(R.id.btn_continue);
        mTvCountDown = (TextView) findViewById(R.id.tv_countdown);

        mBtnContinue.setOnClickListener(this);
        mVgPointContainer = (ViewGroup) findViewById(R.id.pointcontainer);
        mVgPointContainer.setOnClickListener(this);
        mTvRightTitle.setOnClickListener(this);
        mShareBtn = (ImageView) findViewById(R.id.btn_share_gift);
        mShareBtn.setOnClickListener(this);

        // Created once and reused by isShowLoading for every show and dismiss.
        progressDialog = new YCFProgressDialog(this);
    }

    /**
     * Success layout: green result text and icon, the continue button leads home and the right
     * title leads to the order.
     */
    @Override
    public void paySuccessView(PaymentResultPresenter.ReceiverEntity data) {
        mTvTitle.setText("支付成功");
        mBtnContinue.setText("继续逛逛");
        mRlContainer_1.setBackgroundResource(R.drawable.bg_payresult_success);
        // Padding is reapplied after the background because setting a background drawable can
        // replace the view's padding with the drawable's own.
        setContainer1Padding();

        mTvResultDesc.setText("支付成功");
        mTvResultDesc.setTextColor(getResources().getColor(R.color.cg_50));
        mTvResultDesc.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                R.drawable.order_payment_success_icon), null, null, null);
        mTvRightTitle.setText("查看订单");
        // Whichever of this and bindConsumptionValueInfo runs later decides the container's final
        // visibility.
        mVgConsumptionContainer.setVisibility(View.VISIBLE);
    }

    private void setContainer1Padding() {
        // Converts 12 dp and 15 dp to pixels, then applies 12 on the left, 15 top and bottom, and
        // nothing on the right.
        int pd12 = UIHelper.dip2px(this, 12);
        int pd15 = UIHelper.dip2px(this, 15);
        mRlContainer_1.setPadding(pd12, pd15, 0, pd15);
    }

    /**
     * Failure layout mirrors the success one, but the continue button reads as pay again and the
     * right title leads home.
     */
    @Override
    public void payFailureView(PaymentResultPresenter.ReceiverEntity data) {
        mTvTitle.setText("支付失败");
        mBtnContinue.setText("重新支付");
        mRlContainer_1.setBackgroundResource(R.drawable.bg_payresult_fail);
        setContainer1Padding();

        mTvResultDesc.setText("支付失败");
        mTvResultDesc.setTextColor(getResources().getColor(R.color.red_text_v3p2));

        mTvResultDesc.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                R.drawable.order_payment_fail_icon), null, null, null);
        mTvRightTitle.setText("回到首页");
        // INVISIBLE rather than GONE keeps the second line's space in the layout.
        mTvDesc2.setVisibility(View.INVISIBLE);
        mVgConsumptionContainer.setVisibility(View.GONE);

    }

    @Override
    public void setRemainTimeTxt(String timestr) {
        mTvCountDown.setText(timestr);
    }

    @Override
    public void setSpokeVisible(boolean isShow) {
        // The image is set only when shown; hiding leaves whatever image was last set.
        if (isShow) {
            mRlSpokeContainer.setVisibility(View.VISIBLE);
            mIvSpokeImg.setImageResource(R.drawable.spokesperson);
        } else {
            mRlSpokeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleDesc(String desc1, String desc2) {
        if (!TextUtils.isEmpty(desc1)) {
            mTvDesc1.setText(desc1);
            mTvDesc1.setVisibility(View.VISIBLE);
        } else {
            mTvDesc1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(desc2)) {
            mTvDesc2.setText(desc2);
            mTvDesc2.setVisibility(View.VISIBLE);
        } else {
            mTvDesc2.setVisibility(View.GONE);
        }
    }

    /**
     * The entity goes in as a Serializable extra, so every field it carries must survive
     * serialization.
     */
    public static void startPaymentResultActvity(Context ctx, PaymentResultPresenter.ReceiverEntity data) {
        Intent intent = new Intent(ctx, PaymentResultActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        ctx.startActivity(intent);
    }

    /**
     * Normal purchase: no panic activity, marked by id -1 and an empty product id, while the
     * caller chooses the countdown flag.
     */
    public static void startPaymentResultForNormalBuy(Context ctx, boolean isPaySuccess, String phonenumber,
            int pointvalue, String orderNo, int orderType, int fromType, Calendar dieTime, boolean isFreebooking,
            boolean isCountDownOff, int consumptionValue, String consumptionTip) {
        startPaymentResultActvity(ctx, isPaySuccess, phonenumber, pointvalue, orderNo, orderType, fromType, dieTime,
                isFreebooking, isCountDownOff, -1, "", consumptionValue, consumptionTip);
    }

    /**
     * Like the normal-buy starter, but the countdown-off flag is always false.
     */
    public static void startPaymentResultActvity(Context ctx, boolean isPaySuccess, String phonenumber, int pointvalue,
            String orderNo, int orderType, int fromType, Calendar dieTime, boolean isFreebooking,
            int consumptionValue, String consumptionTip) {
        startPaymentResultActvity(ctx, isPaySuccess, phonenumber, pointvalue, orderNo, orderType, fromType, dieTime,
                isFreebooking, false, -1, "", consumptionValue, consumptionTip);
    }

    /**
     * Panic purchase: orderType is fixed at 2, and free booking and countdown-off are both false.
     */
    public static void startPaymentResultForPaincBuy(Context ctx, boolean isPaySuccess, String phonenumber,
            int pointvalue, String orderNo, int fromType, Calendar dieTime, long paincActId, String panicProductId,
            int consumptionValue, String consumptionTip) {
        startPaymentResultActvity(ctx, isPaySuccess, phonenumber, pointvalue, orderNo, 2,
                fromType, dieTime, false, false, paincActId, panicProductId, consumptionValue, consumptionTip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentresult);
        initviews();
        // Both presenters must exist before the presenter's onCreate and handleIntent run, since
        // those calls use mPresenter and mShareP.
        mPresenter = new PaymentResultPresenter(this);
        mShareP = new PanicSharePresenterImp(this);
        mShareP.setShareRewardView(this);

        // The presenter parses the intent and drives the success or failure layout and the bind
        // callbacks.
        mPresenter.onCreate(this, getIntent());

        handleIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown runs only while the screen is in the foreground; onPause stops it.
        mPresenter.startCountDown();
        // Re-attaches the view that onPause detached, so share results after returning reach this
        // screen again.
        mShareP.setShareRewardView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopCountDown();
        // Detaching keeps share callbacks from touching the UI while paused.
        mShareP.setShareRewardView(null);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        // getId returns an int, widened here to long; comparing it with the int ids still matches.
        long vid = v.getId();
        if (R.id.btn_secondbtn == vid) {
            // Logs a click event tagged with the order number, then routes by payment result.
            StatisticsClient.getInstance().onEvent(29L, 31L, 133L, 0L, "" + orderNo);
            if (mPresenter.isPaySuccess()) {
                mPresenter.checkOrderDetail(this);
            } else {
                mPresenter.goHomePage(this);
            }
        } else if (R.id.btn_continue == vid) {
            // On success the continue button goes home; on failure it logs a further event and
            // restarts payment.
            StatisticsClient.getInstance().onEvent(29L, 31L, 132L, 0L, "" + orderNo);
            if (mPresenter.isPaySuccess()) {
                mPresenter.goHomePage(this);
            } else {
                StatisticsClient.getInstance().onEvent(29L, 31L, 126L, 0L, "" + orderNo);
                mPresenter.payAgain(this);
            }
        } else if (R.id.pointcontainer == vid) {
            // Opens the points explanation page in the in-app web view.
            Utilites.toBannerWebView(this, "http://m.travel-shop.example/faq.html?id=jifen",
                    BannerWebViewActivity.BannerType.FAQ);
        } else if (R.id.iv_spokeimg == vid) {
            Utilites.toBannerWebView(this, "http://m.travel-shop.example/active/daiyan",
                    BannerWebViewActivity.BannerType.NORMAL);
        } else if (R.id.btn_share_gift == vid) {
            // Dispatches on the share type. Type 1 builds a gift package only for a logged-in
            // user, and type 2 opens the share page with a URL built from the order. Any other
            // type falls back to a gift package keyed by actId from the panic path.
            if (mShareInfo.getType() == 1) {
                if (UserInfoOperation.getInstance().isLogin()) {
                    mShareP.generateNormalGiftPackage(mShareInfo.getActId(), orderNo);
                }

            } else if (mShareInfo.getType() == 2) {
                String url = mShareP.buildNormalShareUrl(mShareInfo.getShareUrl(), orderNo, mShareInfo.getActId());
                BannerWebViewActivity.startBannerWebViewActivity(this, mShareInfo.getShareTitle(), url);
            } else {
                mShareP.generateNormalGiftPackage(actId, orderNo);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share presenter once the activity is finished.
        mShareP.onDestroy();
    }

    @Override
    public void isShareRewardVisible(boolean isVisible) {

        if (isVisible) {
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void getShareInfo(PanicOrderShareInfo.ActionInfo content) {

        // Stored for later clicks and share dialogs; the icon is loaded only when a URL is
        // present, otherwise the button keeps its layout image.
        mShareInfo = content;
        if (!TextUtils.isEmpty(content.getActIcon())) {
            YcfImageLoaderUtils.displayImage(content.getActIcon(), mShareBtn);
        }
    }

    @Override
    public void createFailed(String msg) {

        // Even on failure the share dialog opens, with false as its last argument. Type 1 orders
        // are keyed by the order number, others by activity id and product id.
        if (orderType == 1) {
            ShareDialogActivity.startActivity(this, mShareInfo, orderNo, false);
        } else {
            ShareDialogActivity.startActivity(this, mShareInfo, actId, panicProductId, false);
        }

    }

    @Override
    public void createSuccess(String data) {

        // Same routing as createFailed, but the dialog is told creation succeeded.
        if (orderType == 1) {
            ShareDialogActivity.startActivity(this, mShareInfo, orderNo, true);
        } else {
            ShareDialogActivity.startActivity(this, mShareInfo, actId, panicProductId, true);
        }

    }

    @Override
    public void isShowLoading(boolean isShow) {

        // Shows the shared progress dialog with a fixed message, or dismisses it when loading
        // ends.
        if (isShow) {
            progressDialog.setMessage("请稍候...");
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }

    }
}
