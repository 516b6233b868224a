/*
 * Drives a password-reset screen. It collects the phone number, SMS code and the new password
 * typed twice, checks them, and sends a code request with purpose "pwd" and then the reset through
 * AccountRestClient. Replies come back as EventBus events on "tag_getSecurityCodeForModPwd" and
 * "tag_resetPwd" and are handled by the private @Subscriber methods. After a successful code
 * request, a SecondCounter holds the get-code button until it finishes. onCreate must register
 * before replies can be received; onDestroy unregisters, stops the counter and sets the flag that
 * every handler checks first.
 */
package com.sollavex.app.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.account.rest.AccountRestClient;
import com.sollavex.app.account.utils.IViewUtils;
import com.sollavex.app.account.view.IModPwdView;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.utils.NetworkUtils;
import com.sollavex.utils.SecondCounter;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public final class ModPwdPresenterImpl implements IModPwdPresenter {

	private static final int MAX_COUNTING_SECONDS = 60;

	/**
	 * A phone of 11 or more characters enables the get-code button and a shorter one disables it;
	 * the real validation is IViewUtils.verifyPhoneNum.
	 */
	private static final int VALID_PHONE_NUM_LEN = 11;

	/**
	 * Ticks go to the view; when the counter finishes, the button state is worked out again from
	 * the current mPhoneNum.
	 */
	private final SecondCounter.Callback mySecondCounterCallback = new SecondCounter.Callback() {

		@Override
		public void onFinished() {
			updateRegCodeBtnStatus();
		}

		@Override
		public void onCount(int Total) {
			if (mViewCallback != null) {
				mViewCallback.onShowCountingMsg(Total);
			}
		}
	};

	private final Context mContext;

	private final SecondCounter mCounter;

	private String mPhoneNum;

	private String mCode;

	private String mPasswd;

	private String mPasswdAgain;

	/**
	 * Set in onDestroy so that handlers running after teardown return without touching the view.
	 */
	private boolean mIsDetroyed;

	public ModPwdPresenterImpl(Context context) {
		mContext = context;
		mCounter = new SecondCounter(mySecondCounterCallback);
	}

	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		mCounter.stop();
		mIsDetroyed = true;
	}

	/** 关于界面回调 */
	private IModPwdView mViewCallback;

	@Override
	public final void setCallback(IModPwdView cb) {
		mViewCallback = cb;
		// Pulls the phone number already shown so the button starts in the right state.
		if (mViewCallback != null) {
			String phone = mViewCallback.onGetPhoneNumber();
			inputPhoneNumber(phone);
		}
	}

	@Override
	public void inputPhoneNumber(String phoneNumStr) {
		mPhoneNum = phoneNumStr;
		// Skipped while counting so that input cannot re-enable the button before the counter
		// finishes.
		if (!mCounter.isCounting()) {
			updateRegCodeBtnStatus();
		}
	}

	private final void updateRegCodeBtnStatus() {
		if (mViewCallback != null) {
			if (!TextUtils.isEmpty(mPhoneNum)
					&& mPhoneNum.length() >= VALID_PHONE_NUM_LEN) {
				mViewCallback.onEnableGetSecurityCodeBtn();
			} else {
				mViewCallback.onDisableGetSecurityCodeBtn();
			}
		}
	}

	@Override
	public void inputSecurityCode(String code) {
		mCode = code;
	}

	@Override
	public void inputPasswd(String passwd) {
		mPasswd = passwd;
	}

	@Override
	public void inputPasswdAgain(String passwd) {
		mPasswdAgain = passwd;
	}

	/**
	 * Network and phone checks come first and return early on failure. The button is disabled and
	 * the loading dialog shown only after both checks pass.
	 */
	@Override
	public void getSecurityCode() {

		if (mViewCallback != null) {

			if (!NetworkUtils.isNetworkConnected(mContext)) {
				mViewCallback.onShowToast("无法连接互联网，请检查网络设置");
				return;
			}

			// 验证手机号码
			if (!IViewUtils.verifyPhoneNum(mContext, mPhoneNum, mViewCallback)) {
				return;
			}

			mViewCallback.onDisableGetSecurityCodeBtn();
			mViewCallback.onShowLoadingDlg("", "正在获取验证码...");
		}

		AccountRestClient.getSecurityCodeS(mContext, mPhoneNum,
				"pwd");
	}

	/**
	 * Checks in this order: network, phone, code, new password, then confirmation. The first
	 * failure shows its own message and stops, so the user sees one problem at a time.
	 */
	@Override
	public void modPwd() {
		if (mViewCallback != null) {
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				mViewCallback.onShowToast("无法连接互联网，请检查网络设置");
				return;
			}
			// 验证手机号码
			if (!IViewUtils.verifyPhoneNum(mContext, mPhoneNum, mViewCallback)) {
				return;
			}

			if (TextUtils.isEmpty(mCode)) {
				mViewCallback.onShowToast("请输入短信验证码");
				return;
			}

			// The code must be 1 to 4 characters, so "12345" is refused here.
			if (mCode.length() > 4) {
				mViewCallback.onShowToast("请输入正确的验证码");
				return;
			}

			// 验证新密码
			if (!IViewUtils.verifyNewPasswd(mContext, mPasswd, mViewCallback)) {
				return;
			}
			if (TextUtils.isEmpty(mPasswdAgain)) {
				mViewCallback.onShowToast("请再次填写密码");
				return;
			}

			// Compared only after both fields are known to be filled: "abc1" against "abc2" is
			// refused, while identical strings go on to the reset.
			if (!mPasswd.equals(mPasswdAgain)) {
				mViewCallback.onShowToast("两次填写的密码不一致！");
				return;
			}

			mViewCallback.onDisableModBtn();
			mViewCallback.onShowLoadingDlg("", "正在重置密码...");

		}
		AccountRestClient.resetPasswd(mContext, mCode, mPasswd, mPhoneNum);
	}

	/**
	 * 接受服务器发回的获取验证码成功消息
	 * 
	 * @param obj
	 */
	@Subscriber(tag = "tag_getSecurityCodeForModPwd")
	private void onGetSecurityCodeSuc(EmptyEntity obj) {
		if (mIsDetroyed) {
			return;
		}
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onShowToast(obj.getMessage());
		}
		// On success the counter starts and the button stays disabled; on failure it is re-enabled
		// so the user can ask again.
		if (obj.isSuccess()) {
			mCounter.start(MAX_COUNTING_SECONDS);
		} else {
			if (mViewCallback != null) {
				mViewCallback.onEnableGetSecurityCodeBtn();
			}
		}
	}

	/**
	 * 接受服务器发回的获取验证码失败消息
	 * 
	 * @param errorEntity
	 */
	@Subscriber(tag = "tag_getSecurityCodeForModPwd")
	private void onGetSecurityCodeErr(ErrorEntity errorEntity) {
		if (mIsDetroyed) {
			return;
		}
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableGetSecurityCodeBtn();
			mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
		}
	}

	/**
	 * 接受服务器发回的修改或重置密码成功消息
	 * 
	 * @param obj
	 */
	@Subscriber(tag = "tag_resetPwd")
	private void onResetPwdSuc(EmptyEntity obj) {
		if (mIsDetroyed) {
			return;
		}
		// Re-enables the button and shows the server text whatever the outcome; onModSuccess is
		// called only when isSuccess holds.
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableModBtn();
			mViewCallback.onShowToast(obj.getMessage());
		}
		if (obj.isSuccess()) {
			if (mViewCallback != null) {
				mViewCallback.onModSuccess();
			}
		}
	}

	/**
	 * 接受服务器发回的修改或重置密码失败消息
	 * 
	 * @param errorEntity
	 */
	@Subscriber(tag = "tag_resetPwd")
	private void onResetPwdErr(ErrorEntity errorEntity) {
		if (mIsDetroyed) {
			return;
		}
		// Failure event from the reset request: the button comes back and a generic retry message
		// replaces the server text.
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableModBtn();
			mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
		}
	}
	
}
