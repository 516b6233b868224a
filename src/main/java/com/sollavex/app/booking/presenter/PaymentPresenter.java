/*
 * Runs the payment screen for a submitted order: it fills the view with the order's packages and
 * price rows, counts down the payment deadline and sends the chosen payment to Alipay, UnionPay or
 * WeChat. initData must be called first. With source 1 it uses the OrderViewInfo it is given; with
 * source 2 it fetches the order detail and binds it when the response arrives. Both paths fill the
 * shared package lists and deadline fields before bingPackageAndPriceInfo draws the view. pay()
 * asks the server for payment parameters, and the result callbacks open PaymentResultActivity with
 * the stored order state.
 */
package com.sollavex.app.booking.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sollavex.app.AppContext;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.base.BasePresenter;
import com.sollavex.app.booking.model.IPaymentModel;
import com.sollavex.app.booking.model.PaymentModel;
import com.sollavex.app.booking.payhandler.AlipayHandler;
import com.sollavex.app.booking.payhandler.IPayHandler;
import com.sollavex.app.booking.payhandler.UpPayHandler;
import com.sollavex.app.booking.payhandler.WXPayHandler;
import com.sollavex.app.booking.view.IPaymentView;
import com.sollavex.app.booking.view.PaymentResultActivity;
import com.sollavex.app.business.impl.ComfirmAndPayBusiness_V42;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.entity.PayType;
import com.sollavex.app.entity.booking.PayInfo_V42;
import com.sollavex.app.entity.order_v42.CouponInfo_v42;
import com.sollavex.app.entity.order_v42.OrderDetailEntity_v42;
import com.sollavex.app.entity.order_v42.OrderFeeInfo_v42;
import com.sollavex.app.entity.order_v42.OrderPackageReductionInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.operation.WXPayOperator;
import com.sollavex.model.entity.booking.OrderInfo;
import com.sollavex.model.entity.booking.OrderViewInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 订单支付
 * <p/>
 * 订单提交成功后显示的界面，用户选择支付类型，倒计时支付时间及支付结果的处理
 */
public class PaymentPresenter extends BasePresenter implements UpPayHandler.UPayResultHandler {
    /**
     * Payment type codes compared with the strings mModel.getPayType returns, in both pay() and
     * PayResponseHandelr.
     */
    public static final String PAY_TYPE_ALIPAY = "112";
    public static final String PAY_TYPE_UPPAY = "117";
    public static final String PAY_TYPE_WEIXIN_NEW = "1142";

    /**
     * 银联支付请求码
     */
    public static final int UPPAY_REQUEST_CODE = 10;

    /**
     * UI message codes; each one is posted by this class and handled in handleUiMessage.
     */
    public static final int MSG_COUNTDOWN = 1;// 计时器
    public static final int MSG_SHOWTIP = 2;// 显示提示框
    public static final int MSG_HIDETIP = 3;// 隐藏提示框
    public static final int MSG_AUTOEXIT = 4;// 超时自动退出

    private Context mCtx;
    private IPaymentView mView;
    private IPaymentModel mModel;
    private RequestHandle mPayRequestHandler;
    private RequestHandle mOrderDetailHandler;
    private ComfirmAndPayBusiness_V42 mComfirmBusiness;

    /**
     * 标准购详情输入对象 ，自由行的直接存储值
     **/
    private OrderViewInfo mOrderViewInfo;

    /**
     * 显示来源
     **/
    private int mFromType;

    /**
     * 预约电话号码
     **/
    private String mPhoneNumber;

    /**
     * 预约积分数
     **/
    private int mPointValue;

    /**
     * Payment window length in hours, read from the model in initData; also the countdown length
     * when the source is 1.
     */
    private int mOrderOutOfTimeHour;

    /**
     * 订单预约结束
     **/
    private Calendar mDieDate;

    /**
     * 订单号
     **/
    private String mOrderNo;

    /**
     * 是否免预约
     **/
    private boolean mIsFreebooking;

    // 再次支付的款项
    private float mPayAgainAmount;

    /**
     * 订单状态码
     **/
    private String mOrderStatusCode;

    /**
     * WX pay
     **/
    private IWXAPI api;

    /**
     * 倒计时剩余时间
     **/
    private long mRemainTimeSecond;

    /**
     * Result of collecting the order's packages into the four lists below. The package views are
     * bound only when this is true.
     */
    private boolean mIsCollectItemSuccess;

    /**
     * Filled by collectPackages (source 1) or adtpterOrderDetailInfo (source 2).
     * loadingOrderDetail clears them so a reload does not add the entries twice.
     */
    private List<OrderViewInfo.OrderViewPackage> mPackageCombo = new ArrayList<OrderViewInfo.OrderViewPackage>();
    private List<OrderViewInfo.OrderViewItem> mItemContinute = new ArrayList<OrderViewInfo.OrderViewItem>();
    private List<OrderViewInfo.OrderViewItem> mItemAdd = new ArrayList<OrderViewInfo.OrderViewItem>();
    private List<OrderViewInfo.OrderViewPackage> mPackageChoice = new ArrayList<OrderViewInfo.OrderViewPackage>();

    /**
     * 是否关闭倒计时
     */
    private boolean mIsCountDownOff;

    /**
     * Values from the last successful pay response, passed on to the result page and to the WeChat
     * pay info.
     */
    private int mConsumptionValue;
    private String mConsumptionTip;
    private List<CouponInfo_v42> mCouponInfo;
    /**
     * Fee rows from the order detail response; they are shown only when the source is 2.
     */
    private List<OrderFeeInfo_v42> mOrderFeeInfo;


    /**
     * Builds its own model and business helpers; the view and context are kept for every later
     * callback.
     */
    public PaymentPresenter(IPaymentView value, Context ctx) {
        mCtx = ctx;
        mView = value;
        mModel = new PaymentModel();
        mComfirmBusiness = new ComfirmAndPayBusiness_V42();
    }

    /**
     * MSG_COUNTDOWN re-posts itself every second while countDown returns true. When time runs out
     * it shows zero, disables paying and exits to the main tab 2 seconds later. MSG_SHOWTIP hides
     * the tip again after 3 seconds.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (MSG_COUNTDOWN == msg.what) {
            boolean flag = countDown();
            if (flag) {
                sendEmptyUiMessageDelayed(MSG_COUNTDOWN, 1000);
            } else {
                mView.updateOderOutOfTime(Utilites.secondFormat(0));
                mView.closePayButton();

                sendEmptyUiMessageDelayed(MSG_AUTOEXIT, 2000);
            }
        } else if (MSG_SHOWTIP == msg.what) {
            mView.showTip();
            sendEmptyUiMessageDelayed(MSG_HIDETIP, 3000);
        } else if (MSG_HIDETIP == msg.what) {
            mView.hideTip();
        } else if (MSG_AUTOEXIT == msg.what) {
            goIndex(mCtx);
        }
    }

    /**
     * from 2 fetches the order by number and ignores order, phone, point and amount. from 1 uses
     * the passed order and sets the deadline to now plus mOrderOutOfTimeHour. Any other value only
     * sets the source, number, deadline start and window hours.
     */
    public void initData(int from, OrderViewInfo order, String orderNo,
                         String phone, int point, float amount) {
        mDieDate = Calendar.getInstance();
        mFromType = from;
        mOrderNo = orderNo;
        mOrderOutOfTimeHour = mModel.getOrderOutOfDateHour();
        if (2 == from) {
            loadingOrderDetail();
        } else if (1 == from) {
            // 从订单创建流程跳转过来
            mOrderViewInfo = order;

            // A positive amount overrides the order's pay price; zero or a negative amount keeps
            // the price stored in the order.
            if (amount > 0) {
                mOrderViewInfo.setPayPrice(amount);
            }

            mDieDate.add(Calendar.HOUR, mOrderOutOfTimeHour);
            // mDieDate is passed as its own argument here, so setOrderInfo copies its time onto
            // itself and the deadline computed above stays.
            setOrderInfo(phone, point, mOrderViewInfo.isFreeBooking(), mDieDate);
            mIsCollectItemSuccess = mComfirmBusiness.collectPackages(mOrderViewInfo.getPackages(), mPackageCombo,
                    mItemContinute, mPackageChoice, mItemAdd);
            bingPackageAndPriceInfo();
            // The tip appears 600 ms after binding and, through MSG_SHOWTIP, hides 3 seconds after
            // that.
            sendEmptyUiMessageDelayed(MSG_SHOWTIP, 600);
        }
    }

    /**
     * A null dieDate keeps the current mDieDate instead of replacing it.
     */
    private void setOrderInfo(String phone, int point, boolean isFreeBook,
                              Calendar dieDate) {
        mPhoneNumber = phone;
        mPointValue = point;
        mIsFreebooking = isFreeBook;
        if (dieDate != null) {
            mDieDate.setTime(dieDate.getTime());
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with the "indexpage" extra returns to an existing main tab screen,
     * and the payment view is then closed.
     */
    public void goIndex(Context ctx) {
        Intent intent = new Intent(ctx, MainTabActivity.class);
        intent.putExtra("indexpage", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
        mView.onFinish();
    }

    /**
     * 倒计时
     */
    private boolean countDown() {
        // Shows the current value before decrementing. Example: starting at 2 it shows 2, 1 and 0
        // and returns true, true, true; the next tick shows -1's predecessor step as 0 → -1 and
        // returns false, so the handler then shows zero and closes paying.
        mView.updateOderOutOfTime(Utilites.secondFormat(mRemainTimeSecond));
        mRemainTimeSecond = mRemainTimeSecond - 1;
        return mRemainTimeSecond >= 0;
    }

    /**
     * Stops only pending ticks; mRemainTimeSecond keeps its value.
     */
    public void cancelCountDown() {
        removeMessages(MSG_COUNTDOWN);
    }

    public void cancelPayRequest() {
        if (null != mPayRequestHandler) {
            mPayRequestHandler.cancel(true);
        }
    }

    public void cancelOrderDetailRequest() {
        if (null != mOrderDetailHandler) {
            mOrderDetailHandler.cancel(true);
        }
    }

    /**
     * Cancels the countdown, both HTTP requests and any pending tip messages, so no callback
     * updates a view that is going away.
     */
    public void cancelAllResouce() {
        cancelCountDown();
        cancelPayRequest();
        cancelOrderDetailRequest();
        removeMessages(MSG_SHOWTIP);
        removeMessages(MSG_HIDETIP);
    }

    /**
     * 返回产品详情
     */
    public void backToProductDetail(Context ctx, Class pClass, Activity activity) {
        activity.finish();
    }

    /**
     * 套餐，包场项目，可选，可加项目，价格数据，及显示
     */
    public void bingPackageAndPriceInfo() {
        if (null != mOrderViewInfo) {
            mView.onShowMainContenView();

            if (mIsCollectItemSuccess) {
                bindingComboViews();// 套餐
                bindingChoiceViews();// 可选
                bindingContinuousViews();// 包场
                bindingAddViews();// 可加
            }

            bindingPriceViews();
            bindingInfoViews();
            mView.bindPointView(mPointValue);
            mView.bindOrderOutOfDateTip(mOrderOutOfTimeHour);

            if (mFromType == 1) {
                mRemainTimeSecond = Utilites.hour2Second(mOrderOutOfTimeHour);
            } else if (mFromType == 2) {
                // For a loaded order the remaining time is measured from now to the server
                // deadline stored in mDieDate, not taken from the window length.
                mRemainTimeSecond = YcfDateUtils.subTime(Calendar.getInstance(),
                        mDieDate);
            }

            List<PayType> data = mModel.requestNormalPayListData();
            mView.setPayViewData(data);
            String payType = new GeneralDao(AppContext.getAppContext())
                    .getRecentPayType();
            // The type saved by the last pay() call is looked up in the list, so the user's
            // previous choice is selected again.
            int index = mModel.findPayTypeIndex(payType);
            mView.selectPayTypeByIndex(index);

            // 从下单流程进入的，直接进行倒计时操作
            if (mFromType == 1) {
                sendEmptyUiMessage(MSG_COUNTDOWN);
            } else {
                // When the source is not 1, the countdown runs only for status "created".
                // "payagain" turns it off, and this flag is passed to the result page. Any other
                // status leaves the timer neither started nor hidden.
                if ("created"
                        .equalsIgnoreCase(mOrderStatusCode)) {
                    sendEmptyUiMessage(MSG_COUNTDOWN);
                } else if ("payagain".equalsIgnoreCase(mOrderStatusCode)) {
                    mIsCountDownOff = true;
                    mView.hideTimeTips();
                }
            }
        }
    }

    private void bindingInfoViews() {
        if (null != mOrderViewInfo) {
            String name = mOrderViewInfo.getTitleName();
            if (!TextUtils.isEmpty(name)) {
                mView.setTitleName(name);
            }

            // The use-date row is always hidden on this screen.
            mView.setUseDateVisibleStatus(View.GONE);
        }
    }

    /**
     * Adds panel rows in this order: discounts (source 1) or off price, coupons, points and
     * reduction (source 2); then the final and total prices, fee rows, and finally the pay price.
     * Discount rows carry a leading "-". Fee rows do not, because they add to the price.
     */
    private void bindingPriceViews() {
        if (null != mOrderViewInfo) {
            if (1 == mFromType) {
                List<OrderInfo.OrderDiscountInfo> list = mOrderViewInfo
                        .getOrderDiscountInfos();
                // The raw Iterator needs the cast below. Entries with a null title are skipped.
                if (list != null) {
                    for (Iterator iterator = list.iterator(); iterator
                            .hasNext(); ) {
                        OrderInfo.OrderDiscountInfo info = (OrderInfo.OrderDiscountInfo) iterator
                                .next();
                        if (null != info.getTitle()) {
                            mView.addItemView2Panel(info.getTitle(), "-"
                                    + StringUtils.floatToString(info.getAmount()));
                        }
                    }
                }
            } else if (2 == mFromType) {
                // Zero amounts are left out so no "-0" rows appear; the reduction row needs a
                // strictly positive amount.
                if (0 != mOrderViewInfo.getOffPrice()) {
                    mView.addItemView2Panel(
                            mCtx.getString(R.string.app_off_price_key),
                            "-"
                                    + mCtx.getString(
                                    R.string.comfirm_price,
                                    StringUtils.floatToString(mOrderViewInfo.getOffPrice())));
                }

                if (null != mCouponInfo) {
                    for (CouponInfo_v42 coupon : mCouponInfo) {
                        if (!TextUtils.isEmpty(coupon.getName())) {
                            mView.addItemView2Panel(
                                    coupon.getName(),
                                    "-"
                                            + mCtx.getString(
                                            R.string.comfirm_price,
                                            StringUtils.floatToString(coupon.getAmount())));
                        }
                    }
                }

                if (0 != mOrderViewInfo.getIntegralPrice()) {
                    mView.addItemView2Panel(
                            mCtx.getString(R.string.integral_price_key),
                            "-"
                                    + mCtx.getString(
                                    R.string.comfirm_price,
                                    StringUtils.floatToString(mOrderViewInfo.getIntegralPrice())));
                }

                if (mOrderViewInfo.getReductionPrice() > 0) {
                    mView.addItemView2Panel(
                            mOrderViewInfo.getReductionStr(),
                            "-"
                                    + mCtx.getString(
                                    R.string.comfirm_price,
                                    StringUtils.floatToString(mOrderViewInfo
                                            .getReductionPrice())));
                }
            }

            // An order awaiting extra payment shows the outstanding amount from the detail
            // response instead of the order pay price. The equalsIgnoreCase call is false for a
            // null status, so source 1 always shows the pay price.
            if ("payagain".equalsIgnoreCase(mOrderStatusCode)) {
                mView.bindFinalPrice("待补款：", mPayAgainAmount);
            } else {
                mView.bindFinalPrice("订单总价：", mOrderViewInfo.getPayPrice());
            }

            mView.bindTotalPrice(mCtx.getString(R.string.comfirm_price, StringUtils.floatToString(mOrderViewInfo.getTotlePrice())));

            if (mOrderFeeInfo != null && mOrderFeeInfo.size() > 0) {
                for (OrderFeeInfo_v42 feeInfo : mOrderFeeInfo) {
                    if (!TextUtils.isEmpty(feeInfo.getFeeTypeName())) {
                        mView.addItemView2Panel(feeInfo.getFeeTypeName(), mCtx.getString(R.string.comfirm_price, StringUtils.floatToString(feeInfo.getAmount())));
                    }
                }
            }

            mView.addItemView2Panel(mCtx.getString(R.string.pay_price_key),
                    mCtx.getString(R.string.comfirm_price,
                            StringUtils.floatToString(mOrderViewInfo.getPayPrice())));
        }
    }

    /**
     * These three binders skip the view call when their list is empty.
     */
    private void bindingAddViews() {
        int count = mItemAdd.size();
        if (count != 0) {
            mView.bindingAddViews(count, mItemAdd);
        }
    }

    private void bindingContinuousViews() {
        int count = mItemContinute.size();
        if (count != 0) {
            mView.bindingContinuousViews(count, mItemContinute);
        }
    }

    private void bindingChoiceViews() {
        int count = mPackageChoice.size();
        if (count != 0) {
            mView.bindingChoiceViews(count, mPackageChoice);
        }
    }

    /**
     * Expects collection to have put at least one package in mPackageCombo whenever it reported
     * success, since get(0) throws on an empty list. The combo is bound only when that package has
     * items.
     */
    private void bindingComboViews() {
        OrderViewInfo.OrderViewPackage pack = mPackageCombo.get(0);
        List<OrderViewInfo.OrderViewItem> items = pack.getOrderViewItems();
        int itemcount = items.size();
        if (itemcount != 0) {
            mView.bindingComboViews(pack.getPackageName(),
                    pack.getPackagePrice(), pack.getPackageCount(), itemcount,
                    items);
        }
    }

    /**
     * 加载确认订单获取所有的数据
     */
    public void loadingOrderDetail() {
        // A null or non-numeric order number leaves the request id at 0 instead of failing here.
        long orderID = 0;
        try {
            orderID = Long.parseLong(mOrderNo);
        } catch (NumberFormatException ne) {
        }

        //清空显示数据
        mPackageCombo.clear();
        mItemContinute.clear();
        mItemAdd.clear();
        mPackageChoice.clear();

        mView.onLoadingOrderDetailView();

        String secrityKey = UserInfoOperation.getInstance().getSecurityKey();
        // The handle is kept so cancelOrderDetailRequest can abort the request when the screen
        // closes.
        mOrderDetailHandler = APIRestClient.getOrderDetail_v42(mCtx, orderID,
                secrityKey, new PaymentOrderDetailHandler());
    }

    /**
     * Turns the detail response into the presenter's state, then binds the view through the same
     * bingPackageAndPriceInfo path that source 1 uses.
     */
    private class PaymentOrderDetailHandler extends
            NCustomObjectHttpResponseHandler<OrderDetailEntity_v42> {

        public PaymentOrderDetailHandler() {
            super(OrderDetailEntity_v42.class);
        }

        @Override
        public void onFailure(int errorcode, String message, int statuscode,
                              String statusmessage) {
            mView.onNetBadView();
        }

        @Override
        public void onSuccess(int errorcode, String message, boolean status,
                              int statuscode, String statusmessage, OrderDetailEntity_v42 result) {
            // A missing or unsuccessful result counts as a network problem; the server message is
            // shown when present.
            if (status && null != result) {
                // An order that can no longer be paid shows the timeout dialog and binds nothing.
                if (result.isCanPay()) {
                    OrderPackageReductionInfo reductionInfo = new OrderPackageReductionInfo();
                    ComfirmAndPayBusiness_V42.WarpAdapterResult mWrapResult = mComfirmBusiness.adtpterOrderDetailInfo(result, mPackageCombo, mItemContinute
                            , mPackageChoice, mItemAdd, reductionInfo);
                    mIsFreebooking = result.isFreeBook();
                    mIsCollectItemSuccess = mWrapResult.isAdapterOK;
                    // A new OrderViewInfo is built from the response. The reduction, status,
                    // coupons, fees, pay-again amount and deadline must all be set before binding,
                    // because bingPackageAndPriceInfo reads every one of them.
                    if (mIsCollectItemSuccess) {
                        mOrderViewInfo = new OrderViewInfo();
                        mOrderViewInfo.setReductionPrice(reductionInfo.getReductionPrice());
                        mOrderViewInfo.setReductionStr(reductionInfo.getReductionDesc());
                        mOrderStatusCode = result.getOrderStatusCode();
                        mComfirmBusiness.adapterOrderViewInfo(mOrderViewInfo, result);
                        mCouponInfo = result.getCouponInfo();
                        mOrderFeeInfo = result.getOrderFeeInfo();
                        mPayAgainAmount = (float) result.getPayAgainAmount();
                        // Without a deadline in the response the deadline defaults to now, so the
                        // countdown length for source 2 comes out at about zero.
                        Calendar pCalendar = Calendar.getInstance();
                        if (result.getDeadLineDate() != null) {
                            String strtime = result.getDeadLineDate();
                            pCalendar = YcfDateUtils.parse2calendar("yyyy-MM-dd HH:mm", strtime);
                        }
                        setOrderInfo(result.getUserPhone(), result.getPresentIntegral(), false, pCalendar);// 设置Payment需要显示的初始化数据
                        //设置视图显示数据
                        bingPackageAndPriceInfo();
                    }
                } else {
                    mView.showOutOfTimeDialog();
                }
            } else {
                mView.onNetBadView();
                if (!TextUtils.isEmpty(statusmessage)) {
                    mView.showToast(statusmessage);
                }
            }
        }
    }

    /**
     * 支付的实现
     */
    public void pay(Activity activity) {
        // -1 means no type is selected; the request is not sent.
        int index = mView.getSelectPayTypeIndex();
        if (-1 == index) {
            mView.showToast("请选择支付方式");
            return;
        }

        String payType = mModel.getPayType(index);

        // The WeChat API object is created once and reused. The install and support check happens
        // before any server request, so an unusable WeChat never reaches the payment call.
        if (PAY_TYPE_WEIXIN_NEW.equals(payType)) {
            if (null == api) {
                api = WXAPIFactory.createWXAPI(mCtx, null);
            }
            if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
                mView.showToast("您没安装微信或版本不支持");
                return;
            }
        }

        // The type is saved before the request, so it is preselected next time even if this
        // payment fails.
        GeneralDao dao = new GeneralDao(AppContext.getAppContext());
        dao.saveRecentPayType(payType);

        mView.showLoadingDialog();

        mPayRequestHandler = APIRestClient.getPaymentPay_v42(AppContext
                        .getAppContext(), mOrderNo, payType,
                new PayResponseHandelr(payType, activity));
    }

    /**
     * Keeps the pay type and activity from the moment pay() ran. The response is then routed to
     * the matching SDK handler even if the selection has changed since.
     */
    private class PayResponseHandelr extends
            NCustomObjectHttpResponseHandler<PayInfo_V42> {

        private String mPayType;
        private Activity mActivity;

        public PayResponseHandelr(String payType, Activity activity) {
            super(PayInfo_V42.class);
            mPayType = payType;
            mActivity = activity;
        }

        @Override
        public void onFailure(int errorcode, String message, int statuscode,
                              String statusmessage) {
            mView.showToast("网络错误,请稍候重试");
            mView.dimissLoadingDialog();
        }

        @Override
        public void onSuccess(int httpcode, String message, boolean status,
                              int code, String description, PayInfo_V42 payInfo) {
            // The loading dialog opened in pay() is closed in both onSuccess and onFailure.
            mView.dimissLoadingDialog();

            if (status && null != payInfo) {
                IPayHandler handler = null;
                if (PAY_TYPE_ALIPAY.equals(mPayType)) {
                    handler = new AlipayHandler(mActivity,
                            new AlipayPaymentListenre());
                } else if (PAY_TYPE_UPPAY.equals(mPayType)) {
                    handler = new UpPayHandler(mActivity);
                } else if (PAY_TYPE_WEIXIN_NEW.equals(mPayType)) {
                    // The app id and order state are stored before the WeChat handler starts.
                    saveWxPayInfo(payInfo.getAppId());
                    handler = new WXPayHandler(api, new WxPaymentListenre());
                }

                // A code without a matching handler shows a toast and starts nothing.
                if (null != handler) {
                    mConsumptionValue = payInfo.getConsumptionValue();
                    mConsumptionTip = payInfo.getConsumptionTip();

                    handler.doPay(payInfo);
                } else {
                    mView.showToast("该支付方式无效,请重新选择");
                }
            } else if (!TextUtils.isEmpty(description)) {
                mView.showToast(description);
            } else {
                mView.showToast("网络错误,请稍候重试");
            }
        }
    }

    public interface PayListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Alipay reports both outcomes here, and each one opens the result page.
     */
    private class AlipayPaymentListenre implements PayListener {

        @Override
        public void onSuccess() {
            toPayReuslt(true);

        }

        @Override
        public void onFailure() {
            toPayReuslt(false);
        }
    }

    /**
     * WeChat success does nothing here, and only failure opens the result page. saveWxPayInfo has
     * already stored the same order fields that toPayReuslt passes.
     */
    private class WxPaymentListenre implements PayListener {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
            toPayReuslt(false);
        }
    }

    /**
     * Reads the "pay_result" extra: "success" opens a success result, and "fail" and "cancel" both
     * open a failure result. Any other string is ignored, with no page opened.
     */
    @Override
    public void handlerUppayResult(Intent data) {
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            toPayReuslt(true);
        } else if (str.equalsIgnoreCase("fail")) {
            toPayReuslt(false);
        } else if (str.equalsIgnoreCase("cancel")) {
            toPayReuslt(false);
        }
    }

    /**
     * 根据来源对返回操作做不同的响应
     */
    public void clickBack(Activity activity) {
        if (1 == mFromType) {
            mView.showCofirmExitDialog();
        } else if (2 == mFromType) {
            activity.finish();
        } else {
            activity.finish();
        }
    }

    /**
     * The deadline is stored as text in the "yyyy-MM-dd HH:mm" pattern, the same pattern used to
     * parse the server deadline.
     */
    private void saveWxPayInfo(String payId) {
        WXPayOperator.sAppid(payId);
        WXPayOperator.sInfos(mPhoneNumber, mPointValue, mOrderNo,
                1, 1,
                YcfDateUtils.getCalendarString("yyyy-MM-dd HH:mm", mDieDate),
                mIsFreebooking, mIsCountDownOff, mConsumptionValue,
                mConsumptionTip);
    }

    /**
     * 支付结果跳转支付结果页面
     *
     * @param isSuccess 是否支付成功
     */
    private void toPayReuslt(boolean isSuccess) {
        PaymentResultActivity.startPaymentResultForNormalBuy(mCtx, isSuccess,
                mPhoneNumber, mPointValue, mOrderNo, 1,
                1, mDieDate, mIsFreebooking,
                mIsCountDownOff, mConsumptionValue, mConsumptionTip);
    }

}
