/*
 * Shows a flash-sale order taken from the intent, collects the contact name, phone and pay type,
 * and hands the order to PayWayWidget for payment. initData reads the extras before the layout is
 * set, and initViews then fills each section through the binding methods. The widget reports back
 * through mUiHandler, whose messages enable or disable the pay button or close the screen. The
 * contact picker and the bank-card pay result both return through onActivityResult.
 */
package com.sollavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.controller.ConfirmAndPayController;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.GroupBuyPrice;
import com.sollavex.app.entity.OrderInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.PayWayWidget;

import java.util.Calendar;
import java.util.List;

/**
 * 抢购订单：确认订单信息并支付
 * 由 PanicbuyingActivity 带 "OrderInfo"、"panicbuy"、"panicbuy_activity" 打开
 */
public class ConfirmAndPayOrderActivity extends BaseFragmentActivity implements ConfirmAndPayController,
		View.OnClickListener, PayWayWidget.onRequestBuyType {

	public static final int REQUEST_CODE_PICK_CONTACT = 0x1202;
	public static final int REQUEST_CODE_UPPAY = 10;

	private OrderInfo mOrderInfo;
	private boolean mIsPanicBuy;
	private int mActId;
	/**
	 * Deadline passed to the payment: the moment initData runs plus the configured number of
	 * minutes. For example, it is 15 minutes after opening if the configuration gives 15.
	 */
	private Calendar mOrderDeadDate;

	private EditText mEtName;
	private EditText mEtPhone;
	private PayWayWidget mPayWayWidget;
	private View mBtnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.activity_confirm_and_pay_order);
		initViews();
	}

	@Override
	public boolean isFlashBuy() {
		return mIsPanicBuy;
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		mOrderInfo = (OrderInfo) intent.getSerializableExtra(OrderInfo.SERIALIZABLE_TAG);
		mIsPanicBuy = intent.getBooleanExtra("panicbuy", false);
		mActId = intent.getIntExtra("panicbuy_activity", -1);
		mOrderDeadDate = Calendar.getInstance();
		// 抢购订单的保留时间（分钟）来自配置
		mOrderDeadDate.add(Calendar.MINUTE, AppConfigurationOperator.getInstance().getFlashSaleOrderValidMinutes());
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.text_title)).setText("确认订单");
		findViewById(R.id.title_back).setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_contact_name);
		mEtPhone = (EditText) findViewById(R.id.et_contact_phone);
		findViewById(R.id.btn_select_contact).setOnClickListener(this);
		mPayWayWidget = (PayWayWidget) findViewById(R.id.paywg);
		mBtnPay = findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);
		// Listeners are attached first. With no order in the intent the screen closes before any
		// binding method reads mOrderInfo.
		if (mOrderInfo == null) {
			finish();
			return;
		}
		bindingComboViews();
		bindingInfoViews();
		bindingPriceViews();
		bindingAddViews();
		bindingChoiceViews();
		bindingContinuousViews();
		didComboVisible();
	}

	/** 产品和套餐 */
	@Override
	public void bindingComboViews() {
		((TextView) findViewById(R.id.tv_product_title)).setText(mOrderInfo.get_title());
		((TextView) findViewById(R.id.tv_package_name)).setText(mOrderInfo.get_name());
	}

	/** 日期和数量 */
	@Override
	public void bindingInfoViews() {
		String checkIn = mOrderInfo.getCheckInDateCal() == null ? ""
				: YcfDateUtils.getCalendarString("yyyy-MM-dd", mOrderInfo.getCheckInDateCal());
		TextView tvDate = (TextView) findViewById(R.id.tv_checkin_date);
		TextView tvCount = (TextView) findViewById(R.id.tv_count);
		// Tickets show a use date and a count in portions. Rooms show a check-in date with rooms
		// and nights, e.g. 2 rooms for 3 nights.
		if (mOrderInfo.isTicket()) {
			tvDate.setText("使用日期：" + checkIn);
			tvCount.setText("数量：" + mOrderInfo.getRoomsCount() + "份");
		} else {
			tvDate.setText("入住日期：" + checkIn);
			tvCount.setText(mOrderInfo.getRoomsCount() + "间 " + mOrderInfo.getNightsCount() + "晚");
		}
		String policy = mOrderInfo.getCancelPolicytxt();
		// 退改说明是服务器给的 HTML（<p>…</p>）
		((TextView) findViewById(R.id.tv_cancel_policy)).setText(TextUtils.isEmpty(policy) ? "" : Html.fromHtml(policy).toString().trim());
	}

	/** 总价 */
	@Override
	public void bindingPriceViews() {
		// A missing total price is shown as ¥0.
		GroupBuyPrice total = mOrderInfo.getTotalPrice();
		((TextView) findViewById(R.id.tv_total_price)).setText("¥" + formatPrice(total == null ? 0 : total.getMoney()));
	}

	/** 附加项目（抢购订单没有） */
	@Override
	public void bindingAddViews() {
		findViewById(R.id.lny_add_items).setVisibility(mOrderInfo.isHasBuyItems() ? View.VISIBLE : View.GONE);
	}

	/** 每天的价格 */
	@Override
	public void bindingChoiceViews() {
		LinearLayout dayPrices = (LinearLayout) findViewById(R.id.lny_day_prices);
		dayPrices.removeAllViews();
		List<GroupBuyPrice> gridPrices = mOrderInfo.getGridPrice();
		// Without prices or a check-in date, the list stays empty after the clear above.
		if (gridPrices == null || mOrderInfo.getCheckInDateCal() == null) {
			return;
		}
		// A clone is advanced, so the order's check-in calendar is left unchanged. Row i shows the
		// check-in day plus i, so three prices give three consecutive days.
		Calendar day = (Calendar) mOrderInfo.getCheckInDateCal().clone();
		for (GroupBuyPrice price : gridPrices) {
			TextView tv = new TextView(this);
			tv.setText(YcfDateUtils.getCalendarString("MM-dd", day) + "  ¥" + formatPrice(price.getMoney()));
			dayPrices.addView(tv);
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/** 连住信息 */
	@Override
	public void bindingContinuousViews() {
		// The text is set even when hidden; the row shows only for stays of more than one night.
		findViewById(R.id.tv_continuous).setVisibility(mOrderInfo.getNightsCount() > 1 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_continuous)).setText("连住" + mOrderInfo.getNightsCount() + "晚");
	}

	@Override
	public void didComboVisible() {
		findViewById(R.id.tv_package_name).setVisibility(TextUtils.isEmpty(mOrderInfo.get_name()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void toSelectContact() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. Name and phone are written
	 * into the order only when all checks pass, so a failed check leaves the order unchanged.
	 */
	@Override
	public boolean checkInputInfos() {
		String name = mEtName.getText().toString().trim();
		String phone = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请填写联系人姓名");
			return false;
		}
		// Accepts exactly eleven digits starting with 1, after trimming.
		if (!phone.matches("1\\d{10}")) {
			showToast("请输入正确的手机号码");
			return false;
		}
		if (TextUtils.isEmpty(mPayWayWidget.getChosePayType())) {
			showToast("请选择支付方式");
			return false;
		}
		mOrderInfo.setUserName(name);
		mOrderInfo.setUserPhone(phone);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_select_contact:
			toSelectContact();
			break;
		case R.id.btn_pay:
			if (checkInputInfos()) {
				// Payment starts only after the input check passes. The widget receives the user's
				// security key, the deadline and mUiHandler for its progress messages.
				mPayWayWidget.toPay(mOrderInfo.getOrderId(), UserInfoOperation.getInstance().getSecurityKey(),
						mOrderInfo, mIsPanicBuy, mOrderDeadDate, mUiHandler, mActId);
			}
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		// The button is disabled while a pay request runs and enabled again after a network error
		// or a paid order, which blocks double submission.
		case PayWayWidget.MSG_REQ_PAY_ONSTART:
			mBtnPay.setEnabled(false);
			break;
		case PayWayWidget.MSG_REQ_PAY_NETERROR:
		case PayWayWidget.MSG_PAY_ORDER_SUCCESS:
			mBtnPay.setEnabled(true);
			break;
		// Either redirect outcome ends this screen.
		case PayWayWidget.MSG_REDIRECT_SUCCESS:
		case PayWayWidget.MSG_REDIRECT_FAIL:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICK_CONTACT) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				// The picked row comes from the phone data table, which carries both the contact's
				// display name and the number.
				android.database.Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
				if (c != null) {
					if (c.moveToFirst()) {
						mEtName.setText(c.getString(c.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME)));
						String phone = c.getString(c.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Spaces and hyphens are removed so the number can pass the 11-digit
						// check; "138 0000-0000" becomes "13800000000".
						mEtPhone.setText(phone == null ? "" : phone.replace(" ", "").replace("-", ""));
					}
					c.close();
				}
			}
		} else if (data != null && data.getExtras() != null && data.getExtras().containsKey("pay_result")) {
			// 银联支付结果
			mPayWayWidget.handleUmpayResult(resultCode, data);
		}
	}

	/**
	 * Whole prices drop the decimals and others keep two places: 120.0f gives "120" and 99.5f
	 * gives "99.50".
	 */
	private static String formatPrice(float price) {
		return price == (int) price ? String.valueOf((int) price) : String.format("%.2f", price);
	}
}
