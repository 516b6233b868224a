/*
 * Drives the payment result screen from a ReceiverEntity read out of the launching Intent:
 * onCreate picks the success or failure layout and builds the header, order-number and point text
 * for IPaymentResultView. For unpaid orders, startCountDown and handleUiMessage run a one-second
 * UI message loop that counts down to the order's dieTime. The loop is gated by mCountDownFlag so
 * stopCountDown can end it. The click handlers send the user home, to the matching order detail
 * screen, or to login, depending on orderType and login state. onCreate must run before any other
 * method, since they all read mData.
 */
package com.sollavex.app.booking.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.sollavex.app.MainTabActivity;
import com.sollavex.app.OrderDetailActivity_v42;
import com.sollavex.app.PanicOrderDetailActivity;
import com.sollavex.app.R;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.base.BasePresenter;
import com.sollavex.app.booking.view.IPaymentResultView;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.operation.UserInfoOperation;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 支付结果页
 * 
 */
public class PaymentResultPresenter extends BasePresenter{
	/**倒计时*/
	public static final int MSG_COUNTDOWN = 1;
	/**
	 * view
	 */
	private IPaymentResultView mView;
	/**
	 * 界面数据
	 */
	private ReceiverEntity mData;
	/**
	 * ctx
	 */
	private Context mctx;


	/**
	 * Keeps only the view; the data and context are set later by onCreate.
	 */
	public PaymentResultPresenter(IPaymentResultView view) {
		mView = view;
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param ctx		
	 * @param data
	 */
	public void onCreate(Context ctx, Intent data) {
		mctx = ctx;
		// Reads the entity stored under the key "payment_result_data"; every other method
		// dereferences mData, so onCreate has to come first.
		mData = (ReceiverEntity) data.getSerializableExtra("payment_result_data");
		//支付成功
		if (mData.isPaySuccess) {
			mView.paySuccessView(mData);
			//商品图文
			mView.setSpokeVisible(true);
			mView.bindConsumptionValueInfo(mData.consumptionValue, mData.consumptionDesc);
		} else {
			mView.setSpokeVisible(false);
			mView.payFailureView(mData);
		}
		bindTitleDesc();
		// Passes the raw phone number, not the form produced by
		// StringUtils.replaceStartCharPhoneNum for the title, so the login hint shows it exactly
		// as received.
		bindOrderNoInfo(mData.phonenumber);
		mView.bindPointView(mData.point);

	}
	
	/**
	 * 绑定抬头文字
	 */
	private void bindTitleDesc() {
		// Both lines stay empty on payment failure and for an orderType other than 1 or 2, so the
		// view always gets two strings, possibly empty ones.
		StringBuilder desc_a = new StringBuilder();
		StringBuilder desc_b = new StringBuilder();
		if (mData.isPaySuccess) {
			String phoneNum = StringUtils.replaceStartCharPhoneNum(mData.phonenumber);
			// orderType 1 picks one of two SMS messages by isFreebooking and adds a resend hint as
			// the second line; orderType 2 fills only the first line.
			if (mData.orderType == 1) {
				if(mData.isFreebooking){
					desc_a.append("券号信息已发送到手机:").append(phoneNum);
				}else{
					desc_a.append("订单确认短信已发送至手机:").append(phoneNum);
				}
				desc_b.append("如长时间未收到短信,请至订单详情中重发短信");
			} else if (mData.orderType == 2) {
				desc_a.append("订单确认短信已发送至手机:").append(phoneNum);
			}
		} 
		mView.setTitleDesc(desc_a.toString(), desc_b.toString());
	}


	/**
	 * 绑定订单号
	 * 
	 * 抢购
	 * 	未支付 *抢购单号:1234567
	 * 		&nbsp;已保存在[我的-抢购订单-待付款]中
	 * 	已支付 &nbsp;* 抢购单号:1234567
	 *			&nbsp;订单已保存在[我的-抢购订单]中
	 */
	private void bindOrderNoInfo(String phoneNum) {
		StringBuilder stringBuilderDesc_a = new StringBuilder();
		StringBuilder stringBuilderDesc_b = new StringBuilder();
		// orderType 2 points to the panic-buy order list; every other type takes the regular order
		// branch, where an unpaid order from a logged-out user also names the phone number to log
		// in with.
		if(2 == mData.orderType){
			if(mData.isPaySuccess){
				stringBuilderDesc_a.append("订单已保存在[我的-抢购订单]中");
			}else{
				stringBuilderDesc_a.append("订单已保存在[我的-抢购订单-待付款]中");
			}
			stringBuilderDesc_b.append("*抢购单号: ").append(mData.orderNo);
		}else{
			if(mData.isPaySuccess){
				stringBuilderDesc_a.append("订单已保存在[我的-我的订单]中");
			}else{
				if(UserInfoOperation.getInstance().isLogin()){
					stringBuilderDesc_a.append("订单已保存在[我的-我的订单-待付款]");
				}else{
					stringBuilderDesc_a.append("订单已保存在[我的-我的订单-待付款]中,请使用 ").append(phoneNum).append("登录查看");
				}
			}
			stringBuilderDesc_b.append("*订单号: ").append(mData.orderNo);
		}
		mView.bindOrderNoInfo(stringBuilderDesc_a.toString(), stringBuilderDesc_b.toString());
	}

	/**
	 * 倒计时标识，true：开启定时器
	 */
	private boolean mCountDownFlag;
	/**
	 * 剩余时间
	 */
	private long mRemainTime;

	public void startCountDown() {
		// The flag is set before the first tick is posted so handleUiMessage does not drop that
		// tick.
		mCountDownFlag = true;
		// Recomputed from dieTime on every call, so restarting after stopCountDown resumes from
		// the real remaining time; countDown treats it as seconds, taking one off per 1000 ms
		// tick.
		mRemainTime = YcfDateUtils.subTime(Calendar.getInstance(), mData.dieTime);
		//倒计时结束 或者 支付成功不倒计时
		if(mData.isCountDownOff || mData.isPaySuccess){
			mView.setRemainTimeTxt("");
		}else{
			// Clearing any pending tick first stops a second call from starting a parallel chain
			// that would count down twice as fast.
			removeMessages(MSG_COUNTDOWN);
			sendEmptyUiMessage(MSG_COUNTDOWN);
		}
	}

	public void stopCountDown() {
		// Only clears the flag: a tick already queued is still delivered, but handleUiMessage then
		// skips countDown, so no next tick is posted and the chain ends.
		mCountDownFlag = false;
	}

	private void countDown() {
		// Example: with 2 left, ticks show 1 and then 0, and the tick after that finds 0 and shows
		// the closed text; a start value of 0 or below shows it on the first tick.
		if (mRemainTime > 0) {
			--mRemainTime;
			String secondText = Utilites.secondFormat(mRemainTime);
			mView.setRemainTimeTxt("订单还有" + secondText + "关闭，请尽快付款");
			sendEmptyUiMessageDelayed(MSG_COUNTDOWN, 1000);
		} else {
			// Nothing is re-posted here, so the countdown stays stopped until startCountDown is
			// called again.
			mView.setRemainTimeTxt("订单超时已关闭，如有需求请重新购买");
			//隐藏重新购买
			mView.hidePayAgainBtn();
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_COUNTDOWN:
			if (mCountDownFlag) {
				countDown();
			}
			break;
		}
	}

	public boolean isPaySuccess() {
		return mData.isPaySuccess;
	}
	//=========================== 点击事件区 ======================//
	/**	
	 * 回到首页
	 */
	public void goHomePage(Context ctx) {
		//MainTabActivity存在,则关闭支付成功页面显示首页
		Intent intent = new Intent(ctx, MainTabActivity.class);
		intent.putExtra("indexpage", true);
		// With CLEAR_TOP, an existing MainTabActivity in the task is brought forward and the
		// activities above it, this one included, are finished; the indexpage extra goes along
		// with it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	/**
	 * 订单详情
	 * @param act
	 */
	public void checkOrderDetail(Activity act){
		if (UserInfoOperation.getInstance().isLogin()) {
			goOrderDetail(act);
		} else {
			goLogin(act);
		}
	}
	
	/**
	 * 跳转订单详情页
	 * @param ctx
	 */
	private void goOrderDetail(Activity ctx){
		// The two detail screens take different extra keys (orderid versus orderId) and different
		// codes: ordertype 4/3 for a paid/unpaid panic-buy order, and 1/0 for a regular one.
		if(2 == mData.orderType){
			Intent intent = new Intent(ctx,PanicOrderDetailActivity.class);
			intent.putExtra("orderid", mData.orderNo);
			intent.putExtra("ordertype", mData.isPaySuccess?4:3);
			ctx.startActivity(intent);
		}else{
			//订单详情activity
			Intent orderDetailIntent = new Intent(ctx,OrderDetailActivity_v42.class);
			orderDetailIntent.putExtra("orderId", mData.orderNo);
			orderDetailIntent.putExtra("fromWhere", 1);
			orderDetailIntent.putExtra("ordertype", mData.isPaySuccess?1:0);
			ctx.startActivity(orderDetailIntent);
		}
		// The result screen closes after either launch, so pressing back does not return to it.
		ctx.finish();
	}
	
	/**
	 * 跳转登陆页
	 * @param ctx
	 */
	private void goLogin(Activity ctx){
		mView.showToast(R.string.not_login_text);
		// Shows the not-logged-in toast and then opens login through startForOrderCenter; this
		// screen stays open.
		LoginActivity_v1.startForOrderCenter(ctx);
	}

	
	/**
	 * 门票酒店订单关闭当前activity；其他订单登录后进入订单详情页，未登录则跳转登录
	 */
	public void payAgain(Activity ctx) {
		//门票酒店已存在订单中
		if(1 == mData.orderType){
			// For orderType 1, closing the screen is enough; any other type goes to the order
			// detail when logged in, and to login otherwise.
			ctx.finish();
		}else{
			if(UserInfoOperation.getInstance().isLogin()){
				goOrderDetail(ctx);
			}else{
				goLogin(ctx);
			}
		}
	}
	
	/**
	 * 接收参数
	 * 
	 */
	public static class ReceiverEntity implements Serializable {
		/** 是否支付成功 */
		public boolean isPaySuccess;
		public String phonenumber;
		/**订单Id*/
		public String orderNo;
		/**1:门票酒店 2:抢购*/
		public int orderType;
		public int fromType;
		/**现象： 消费价值*/
		public final int consumptionValue;
		/**现象：消费价值云说明*/
		public final String consumptionDesc;
		/**
		 * 订单失效时间
		 */
		public Calendar dieTime;
		/**
		 * 积分
		 */
		public int point;
		/**
		 * 直邮票
		 */
		public boolean isFreebooking;
		/**是否关闭倒计时*/
		public boolean isCountDownOff;
		/**抢购活动id*/
		public long panicActId;
		/**抢购productId*/
		public String panicProductId;
		
		/**
		 * The caller fills this in and sends it in the Intent as a Serializable extra, so every
		 * field type must stay serializable; consumptionValue and consumptionDesc can be set only
		 * here.
		 */
		public ReceiverEntity(boolean isPaySuccess, String phonenumber, int point, String orderNo, int orderType, int fromType, Calendar dieTime,
				boolean isFreebooking,boolean isCountDownOff,long panicActId,String panicProductId,int consumptionValue,String consumptionDesc) {
			this.isPaySuccess = isPaySuccess;
			this.phonenumber = phonenumber;
			this.point = point;
			this.orderNo = orderNo;
			this.orderType = orderType;
			this.fromType = fromType;
			this.dieTime = dieTime;
			this.isFreebooking = isFreebooking;
			this.isCountDownOff = isCountDownOff;
			this.panicActId = panicActId;
			this.panicProductId = panicProductId;
			this.consumptionValue = consumptionValue;
			this.consumptionDesc = consumptionDesc;
		}

	}

}
