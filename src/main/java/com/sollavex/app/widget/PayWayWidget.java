/*
 * Shows a vertical list of payment-method rows taken from stored app configuration, using the
 * flash-sale list when the flash-buy flag is set, and lets the user pick one. Picking a row sets
 * mtype. toPay sends mtype to the server to request a payment order, and PayResHandler uses it to
 * choose how to read the reply and whether to launch Alipay, WeChat or UnionPay. toPay also stores
 * the Handler, order, deadline and activity id that the callbacks and the result screens read, so
 * it must run before any response arrives. Each outcome starts PaymentResultActivity and posts a
 * MSG_ code to the caller's Handler.
 */
package com.sollavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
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
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.entity.PayInfo;
import com.sollavex.app.entity.PayType;
import com.sollavex.app.entity.UPPayInfo;
import com.sollavex.app.entity.WeiXinPayInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.WXPayOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWayWidget extends LinearLayout implements View.OnClickListener {

	private Context mctx;

	private onPayTypeChangeListener mPayChangeListner;
	private List<PaymentItemView> mItemViews;

	public final static String PAY_TYPE_ALIPAY = "112"; // 支付宝
	public final static String PAY_TYPE_WEIXIN_OLD = "114"; // 老版本微信
	public final static String PAY_TYPE_WEIXIN_NEW = "1142"; // 新版本微信
	public final static String PAY_TYPE_UPPAY = "117"; // 银联

	/**
	 * TYPE_ZFB, TYPE_WX and TYPE_YL are the integer forms of the Alipay, new WeChat and UnionPay
	 * string codes, which is the form row pay types use.
	 */
	public final static int TYPE_ZFB = 112;
	public final static int TYPE_WX = 1142;
	public final static int TYPE_YL = 117;
	public final static int TYPE_DQ = 116;

	private IWXAPI api;
	private String mConsumptionTip;
	private int mConsumptionValue;
	private int mCredits;
	private Handler mHanlder;
	private OrderInfo mOrderInfo;

	public interface onRequestBuyType {
		public boolean isFlashBuy();
	}

	private boolean mIsFlashBuy;
	private String mtype;

	private int mActId;
	private Calendar mOrderDeadDate;

	/**
	 * Codes posted to the Handler passed to toPay. MSG_PAY_ORDER_SUCCESS means the order reply was
	 * handled, not that money was paid. In the WeChat branch it is sent even after a refusal or an
	 * error.
	 */
	public final static int MSG_REQ_PAY_ONSTART = 16;
	public final static int MSG_REQ_PAY_NETERROR = 17;
	public final static int MSG_PAY_ERROR = 18;
	public final static int MSG_REDIRECT_SUCCESS = 19;
	public final static int MSG_REDIRECT_FAIL = 20;
	public final static int MSG_PAY_ORDER_SUCCESS = 3;

	/**
	 * Keeps the pay type that was chosen when the request was made, so changing the selection
	 * later does not change how this reply is parsed.
	 */
	private class PayResHandler extends TextHttpResponseHandler {

		private String paytype;

		public PayResHandler(String paytype) {
			this.paytype = paytype;
		}

		@Override
		public void onStart() {
			super.onStart();
			sendMsg(MSG_REQ_PAY_ONSTART);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			// An empty body counts as a failed payment.
			if (TextUtils.isEmpty(responseBody)) {
				payFailed();
				return;
			}

			if (PayWayWidget.PAY_TYPE_ALIPAY.equals(paytype)) {
				Gson gs = new Gson();
				final PayInfo pinfo = gs
						.fromJson(responseBody, PayInfo.class);
				if (pinfo.isSuccess()) {
					// Credits and consumption fields are stored before Alipay starts, because
					// paySuccess and payFailed pass them to the result screen.
					mCredits = pinfo.getCredits();

					mConsumptionValue = pinfo.getConsumptionValue();
					mConsumptionTip = pinfo.getConsumptionTip();

					// PayTask.pay blocks until Alipay finishes, so it runs on a worker thread.
					// handleAlipayResult, and with it the result screen and Handler message, are
					// therefore started from this thread.
					new Thread() {
						@Override
						public void run() {
							try {
								PayTask alipay = new PayTask(
										(Activity) mctx);
								String result = alipay.pay(pinfo.getInfo());
								handleAlipayResult(result);

								UmengUtils.onEvent(mctx,
										"successToPaymentPlatform");
							} catch (SecurityException se) {
								// A looper is prepared so the dialog can be built on this worker
								// thread. loop blocks, so the stack trace is printed only after
								// the looper quits.
								Looper.prepare();
								Utilites.singlePosTipsAlertDialog(
										(Activity) mctx,
										R.string.taobao_ex_info,
										new Utilites.AlertExcutor() {
											@Override
											public void beSure() {
												payFailed();
											}
										});
								Looper.loop();
								se.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								payFailed();
							}
						}
					}.start();
					// Sent right after the worker thread starts, before Alipay returns a result.
					Message message = mHanlder.obtainMessage(MSG_PAY_ORDER_SUCCESS);
					message.sendToTarget();
				} else {
					// Server refusal with no check-out date: post MSG_REQ_PAY_NETERROR and show
					// msg, or message when msg is empty, or no toast when both are empty. With a
					// check-out date, the failure result screen opens instead.
					if (mOrderInfo.getCheckOutDate() == null) {
						sendMsg(MSG_REQ_PAY_NETERROR);
						if (TextUtils.isEmpty(pinfo.getMsg())
								&& TextUtils.isEmpty(pinfo.getMessage()))
							;
						else {
							String msg = TextUtils.isEmpty(pinfo.getMsg()) ? pinfo
									.getMessage() : pinfo.getMsg();
							Toast.makeText(mctx, msg, Toast.LENGTH_SHORT).show();
						}
					} else
						payFailed();
				}
			} else if (PayWayWidget.PAY_TYPE_WEIXIN_NEW.equals(paytype)
					|| PayWayWidget.PAY_TYPE_WEIXIN_OLD.equals(paytype)) {
				PayReq req;
				Gson gs = new Gson();
				try {
					WeiXinPayInfo pinfo = gs.fromJson(responseBody,
							WeiXinPayInfo.class);
					if (!pinfo.isSuccess()) {
						// Same rule as the Alipay refusal, except that no MSG_REQ_PAY_NETERROR is
						// posted here.
						if (mOrderInfo.getCheckOutDate() == null) {
							if (TextUtils.isEmpty(pinfo.getMsg())
									&& TextUtils.isEmpty(pinfo.getMessage()))
								;
							else {
								String s = TextUtils.isEmpty(pinfo.getMsg()) ? pinfo
										.getMessage() : pinfo.getMsg();
								Toast.makeText(mctx, s, Toast.LENGTH_SHORT)
										.show();
							}
						} else
							payFailed();
					} else {
						req = new PayReq();
						mCredits = pinfo.getCredits();

						mConsumptionValue = pinfo.getConsumptionValue();
						mConsumptionTip = pinfo.getConsumptionTip();

						req.appId = pinfo.getAppId();
						// The app id is stored in WXPayOperator and also used below to register
						// the API object created in init with no app id.
						WXPayOperator.sAppid(pinfo.getAppId());
						req.partnerId = pinfo.getPartnerId();
						req.prepayId = pinfo.getPrepayId();
						req.nonceStr = pinfo.getNonceStr();
						req.timeStamp = pinfo.getTimeStamp();
						req.packageValue = pinfo.getPackage();
						req.sign = pinfo.getPaySignature();
						// checkArgs validates the request fields before anything is sent. The
						// order details are saved first because this class has no WeChat result
						// callback of its own.
						if (req.checkArgs()) {
							UmengUtils.onEvent(mctx, "successToPaymentPlatform");
							saveOrderInfoToFile();
							api.registerApp(pinfo.getAppId());
							api.sendReq(req);
						} else {
							Toast.makeText(mctx, "支付信息异常!",
									Toast.LENGTH_SHORT).show();
							payFailed();
						}
					}
					sendMsg(MSG_PAY_ORDER_SUCCESS);
				} catch (Exception e) {
					Toast.makeText(mctx, "支付信息异常!", Toast.LENGTH_SHORT).show();
					payFailed();
					sendMsg(MSG_PAY_ORDER_SUCCESS);
				}
			} else if (PayWayWidget.PAY_TYPE_UPPAY.equals(paytype)) {
				try {
					Gson gson = new Gson();
					UPPayInfo uppayInfo = gson.fromJson(responseBody,
							UPPayInfo.class);
					// Credits are read even when the reply is a refusal. The consumption fields
					// are read only when Data is present.
					mCredits = uppayInfo.getCredits();
					if (uppayInfo.getData() != null) {
						mConsumptionValue = uppayInfo.getData()
								.getConsumptionValue();
						mConsumptionTip = uppayInfo.getData()
								.getConsumptionTip();
					}

					if (uppayInfo.isSuccess()) {
						String info = null;
						if (uppayInfo.getData() != null) {
							info = uppayInfo.getData().getInfo();
						}
						// A successful reply with missing or empty info is still treated as a
						// failure.
						if (!TextUtils.isEmpty(info)) {
							UmengUtils.onEvent(mctx,
									"successToPaymentPlatform");
							payByUPPay((Activity) mctx, info);
						} else {
							payFailed();
						}
					} else {
						if (mOrderInfo.getCheckOutDate() == null) {
							sendMsg(MSG_REQ_PAY_NETERROR);
							showFailureToast(uppayInfo.getMsg());
						} else
							payFailed();
					}
				} catch (Exception e) {
					payFailed();
				}
			} else
				payFailed();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			// HTTP errors go straight to the failure result screen.
			payFailed();
		}
	}

	/**
	 * The flash-buy flag comes from styleable index 0 in XML, then is overridden when the hosting
	 * context implements onRequestBuyType. It must be settled before init, which picks the
	 * pay-method list from it.
	 */
	public PayWayWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
					R.styleable.PayWidget, 0, 0);

			try {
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
	 * Adds one PaymentItemView per PayType, skipping type "118", with this widget as each row's
	 * click listener. Whether a separator line follows a row depends on its index in payList, not
	 * on how many rows are actually shown.
	 */
	private void createPayListItemView(List<PayType> payList) {
		Context ctx = getContext();
		int marginvalue = UIHelper.dip2px(ctx, 10);
		int listsize = payList.size();
		int speatorlinecolor = ctx.getResources()
				.getColor(R.color.ftviewtxt);
		LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		layoutparam.setMargins(0, marginvalue, 0, marginvalue);
		mItemViews = new ArrayList<PaymentItemView>(listsize);

		for (int i = 0; i < listsize; i++) {
			PayType itembean = payList.get(i);
			if ("118".equals(itembean.getPayType())) {
			} else {
				PaymentItemView itemview = new PaymentItemView(ctx, itembean,
						this);
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
				addView(itemview, -1, -2);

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
		isInEditMode();
		// Created without an app id. The WeChat branch registers the id returned with each order.
		api = WXAPIFactory.createWXAPI(mctx, null);
		List<PayType> queryPayList;
		if (mIsFlashBuy)
			queryPayList = AppConfigurationOperator.getInstance()
					.getFlashSalePayMethod();
		else
			queryPayList = AppConfigurationOperator.getInstance()
					.getPayMethod();
		createPayListItemView(queryPayList);
	}

	/**
	 * Selects every row whose type equals type and deselects the rest. mtype becomes the matching
	 * type as a string, for example 1142 becomes "1142". If nothing matches, all rows are cleared
	 * but mtype keeps its old value while the listener gets an empty name. The loop runs in
	 * reverse, so if two rows share a type, the earlier row's name is kept.
	 */
	public void checkPayItem(int type) {
		String payName = null;
		//反向遍历
		for (int i = mItemViews.size() - 1; i >= 0; i--) {
			PaymentItemView itemview = mItemViews.get(i);
			boolean z = (itemview.getPayType() == type);
			itemview.setPaySelected(z);
			if (z) {
				mtype = itemview.getPayType() + "";
				payName = itemview.getPayName();
			}
		}

		if (mPayChangeListner != null)
			mPayChangeListner.onChange(getChosePayType(), payName == null ? ""
					: payName);
	}

	@Override
	public void onClick(View v) {
		// Only PaymentItemView rows register this listener, so the cast holds.
		PaymentItemView itemview = (PaymentItemView) v;
		checkPayItem(itemview.getPayType());
	}

	/**
	 * Returns null for any code other than the Alipay, WeChat and UnionPay ones.
	 */
	public String getPayWay(String paytype) {
		String payWayName = null;
		if (PAY_TYPE_ALIPAY.equals(paytype))
			payWayName = "支付宝支付";
		else if (PAY_TYPE_WEIXIN_NEW.equals(paytype)
				|| PAY_TYPE_WEIXIN_OLD.equals(paytype))
			payWayName = "微信支付";
		else if (PAY_TYPE_UPPAY.equals(paytype))
			payWayName = "银联支付";

		return payWayName;
	}

	public void setPayWay(String paytype) {
		if (!TextUtils.isEmpty(paytype)) {
			// A code that cannot be parsed stays -1, which matches no row, so every row is
			// deselected.
			int type = -1;
			try {
				type = Integer.parseInt(paytype);
			} catch (NumberFormatException e) {
			}
			checkPayItem(type);
		}
	}

	/**
	 * Needs mHanlder, which is first set by toPay. Calling it earlier throws a
	 * NullPointerException.
	 */
	private void sendMsg(int msgcod) {
		Message message = mHanlder.obtainMessage(msgcod);
		message.sendToTarget();
	}

	public boolean checkPayTypeInAll(String type) {
		return PAY_TYPE_ALIPAY.equals(type) || PAY_TYPE_WEIXIN_NEW.equals(type)
				|| PAY_TYPE_WEIXIN_OLD.equals(type)
				|| PAY_TYPE_UPPAY.equals(type);
	}

	// 保存订单相关信息
	private void saveOrderInfoToFile() {
		// Stores the order details in WXPayOperator, with the deadline formatted as "yyyy-MM-dd
		// HH:mm".
		WXPayOperator.sInfos(mOrderInfo.getUserPhone(), mCredits,
				mOrderInfo.getOrderNo(), 2, 2,
				YcfDateUtils.getCalendarString("yyyy-MM-dd HH:mm", mOrderDeadDate), false,
				mActId, mOrderInfo.getRsId() + "", mConsumptionValue,
				mConsumptionTip);
	}

	private final String getInfoFromResponseData(String rawJsonResponse) {
		String s = null;
		try {
			JSONObject jsonData = new JSONObject(rawJsonResponse)
					.getJSONObject("Data");
			if (jsonData != null)
				s = jsonData.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private void showFailureToast(String msg) {
		if (TextUtils.isEmpty(msg))
			Toast.makeText(mctx, "网络好像有问题哦,请稍候重试.", Toast.LENGTH_SHORT)
					.show();
		else
			Toast.makeText(mctx, msg, Toast.LENGTH_SHORT).show();
	}

	private void payByUPPay(Activity ctx, String orderInfo) {
		// Starts UnionPay with the server's info string. handleUmpayResult reads the outcome from
		// the pay_result extra of the returned Intent.
		UPPayAssistEx.startPayByJAR(ctx, PayActivity.class, null, null,
				orderInfo, "00");
	}

	public void toPay(String orderId, String skey, OrderInfo orderinfo,
			boolean isPanicBuy, Calendar orderDeadDate, Handler hanlder,
			int actId) {
		// Everything stored here is read by the response callbacks and by paySuccess and
		// payFailed.
		mOrderDeadDate = orderDeadDate;
		mHanlder = hanlder;
		mOrderInfo = orderinfo;
		mActId = actId;
		APIRestClient.getPayOrder(mctx, orderId, mtype, skey, new PayResHandler(
				mtype));
	}

	public void setPayChangeListner(onPayTypeChangeListener listener) {
		mPayChangeListner = listener;
	}

	public interface onPayTypeChangeListener {
		public void onChange(String payType, String PayName);
	}

	/**
	 * Returns "" rather than null when nothing has been chosen yet.
	 */
	public String getChosePayType() {
		return TextUtils.isEmpty(mtype) ? "" : mtype;
	}

	/**
	 * Opens the result screen in its success form, then posts MSG_REDIRECT_SUCCESS.
	 */
	private void paySuccess() {
		PaymentResultActivity.startPaymentResultForPaincBuy(mctx, true,
				mOrderInfo.getUserPhone(), mCredits, mOrderInfo.getOrderNo(),
				2, mOrderDeadDate, mActId, mOrderInfo.getRsId() + "",
				mConsumptionValue, mConsumptionTip);
		sendMsg(MSG_REDIRECT_SUCCESS);
	}

	/**
	 * Same as paySuccess but with the failure flag and MSG_REDIRECT_FAIL. It is the common exit
	 * for every error path.
	 */
	private void payFailed() {
		PaymentResultActivity.startPaymentResultForPaincBuy(mctx, false,
				mOrderInfo.getUserPhone(), mCredits, mOrderInfo.getOrderNo(),
				2, mOrderDeadDate, mActId, mOrderInfo.getRsId() + "",
				mConsumptionValue, mConsumptionTip);
		sendMsg(MSG_REDIRECT_FAIL);
	}

	public void handleAlipayResult(String res) {
		try {
			Result result = new Result(res);
			// Only result code "9000" counts as success. Any other code, or an exception while
			// parsing, goes to payFailed.
			if (result.getResultCode().equals("9000")) {
				paySuccess();
			} else
				payFailed();
		} catch (Exception e) {
			payFailed();
		}
	}

	public void handleUmpayResult(int code, Intent data) {
		// "cancel" is treated the same as "fail". Any other value starts no result screen and
		// posts nothing.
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
		// WeChat counts as supported only when the app is installed and supports the API.
		return api != null && api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
	}

	public void setPayTypeShow(String payType) {
		// Removes every child, separators included, then re-adds only the first matching row found
		// from the end. mItemViews still holds every row. If nothing matches, the widget is left
		// empty.
		removeAllViews();
		for (int i = mItemViews.size() - 1; i >= 0; i--) {
			PaymentItemView item = mItemViews.get(i);
			String itempaytype = Integer.toString(item.getPayType());
			if (itempaytype.equals(payType)) {
				addView(item, -1, -2);
				break;
			}
		}
	}

}
