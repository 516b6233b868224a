/*
 * Drives a phone-number and SMS-code login screen. It stores the phone number and code the view
 * passes in, checks them, and asks AccountRestClient for a code or a login. Replies arrive as
 * EventBus events on "tag_getSecurityCodeForLogin" and "loginByReg" and are handled by the private
 * @Subscriber methods. Those methods update the view and, after a successful login, write the user
 * data to the ILoginModel. onCreate registers for events; onDestroy unregisters, stops the counter
 * and mutes any handler still running.
 */
package com.sollavex.app.account.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.account.model.ILoginModel;
import com.sollavex.app.account.rest.AccountRestClient;
import com.sollavex.app.account.utils.IViewUtils;
import com.sollavex.app.account.view.ILoginViewReg;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.LoginUserInfoEntity;
import com.sollavex.model.entity.LoginUserInfo_v42;
import com.sollavex.utils.NetworkUtils;
import com.sollavex.utils.SecondCounter;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public final class LoginPresenterRegImpl implements ILoginPresenterReg {

	private static final int MAX_COUNTING_SECONDS = 60;
	
	/**
	 * Minimum length that enables the get-code button: a 10-character number leaves it disabled,
	 * while 11 or more enables it; the full check is left to IViewUtils.verifyPhoneNum.
	 */
	private static final int VALID_PHONE_NUM_LEN = 11;

	/**
	 * Each tick forwards its value to the view; when the counter finishes, the button is
	 * recomputed from the phone number current at that moment.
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
	
	private final ILoginModel mModel;
	
	private final SecondCounter mCounter;
	
	private String mPhoneNum;
	

	private String mRegCode;
	
	/**
	 * Set last in onDestroy, and checked first by every handler so that an event delivered after
	 * teardown touches neither view nor model.
	 */
	private boolean mIsDetroyed;

	
	public LoginPresenterRegImpl(Context context, ILoginModel model) {

		mContext = context;
		mModel = model;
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
	private ILoginViewReg mViewCallback;
	/**
	 * 动理设置关于界面回调
	 * <br>并获取初始化手机号码
	 */
	@Override
	public void setCallback(ILoginViewReg cb) {
		mViewCallback = cb;
		// Reads back a number already on screen so the get-code button matches it straight away.
		if (mViewCallback != null) {
			String curPhone = mViewCallback.onGetPhoneNumber();
			inputPhoneNumber(curPhone);
		}
	}

	@Override
	public void inputPhoneNumber(String phoneNumStr) {
		mPhoneNum = phoneNumStr;
		// While the counter runs the button keeps its state, so typing cannot re-enable it
		// mid-count.
		if (!mCounter.isCounting()) {
			updateRegCodeBtnStatus();
		}
	}

	private final void updateRegCodeBtnStatus() {
		if (mViewCallback != null) {
			if (!TextUtils.isEmpty(mPhoneNum)
					&&mPhoneNum.length() >= VALID_PHONE_NUM_LEN) {
				mViewCallback.onEnableGetRegCodeBtn();
			} else {
				mViewCallback.onDisableGetRegCodeBtn();
			}
		}
	}
	
	@Override
	public void inputRegCode(String code) {
		mRegCode = code;
	}

	/**
	 * Checks the network first, then the phone number through IViewUtils, which reports to the
	 * view itself; any failed check returns before a request is made. The purpose string "login"
	 * picks the kind of code asked for.
	 */
	@Override
	public void getRegCode() {

		if (mViewCallback != null) {
			
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				mViewCallback.onShowToast("无法连接互联网，请检查网络设置");
				return;
			}
			
			// 验证手机号码 
			if (!IViewUtils.verifyPhoneNum(
					mContext, mPhoneNum, mViewCallback)) {
				return;
			}
			
			mViewCallback.onDisableGetRegCodeBtn();
			mViewCallback.onShowLoadingDlg("", "正在获取验证码...");
		}
		
		AccountRestClient.getSecurityCodeS(mContext, mPhoneNum, "login");
	}
	
	@Override
	public void login() {
		if (mViewCallback != null) {
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				mViewCallback.onShowToast("无法连接互联网，请检查网络设置");
				return;
			}
			// 验证手机号码
			if (!IViewUtils.verifyPhoneNum(
					mContext, mPhoneNum, mViewCallback)) {
				return;
			}

			if (TextUtils.isEmpty(mRegCode)) {
	        	mViewCallback.onShowToast("请输入验证码");
	        	return;
			}
			
			// "12345" is rejected here; "1234" or a shorter non-empty code passes.
			if (mRegCode.length() > 4) {
	        	mViewCallback.onShowToast("请输入正确的验证码");
	        	return;
			}

			mViewCallback.onDisableLoginBtn();
			mViewCallback.onShowLoadingDlg("", "正在登录...");
		}
		AccountRestClient.loginByRegS(mContext, mPhoneNum, mRegCode, 
				null, null, true);
	}
	
	
	
	/**
	 * Hides the dialog and shows the server message in both cases. On success it starts the
	 * counter and leaves the button disabled as getRegCode set it; on failure it re-enables the
	 * button at once.
	 */
	@Subscriber(tag = "tag_getSecurityCodeForLogin")
	private void onGetSecurityCodeSuc(EmptyEntity obj) {
		if (mIsDetroyed) {
			return;
		}
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onShowToast(obj.getMessage());
		}
		if (obj.isSuccess()) { 
			mCounter.start(MAX_COUNTING_SECONDS);
		} else {
			if (mViewCallback != null) {
				mViewCallback.onEnableGetRegCodeBtn();
			}
		}
	}
	
	@Subscriber(tag = "tag_getSecurityCodeForLogin")
	private void onGetSecurityCodeErr(ErrorEntity errorEntity) {
		if (mIsDetroyed) {
			return;
		}
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableGetRegCodeBtn();
			mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
		}
	}
	
	/**
	 * Restores the login button and shows the message before success is checked, so a rejected
	 * login leaves the form usable.
	 */
	@Subscriber(tag = "loginByReg")
	private void onLoginSuc(LoginUserInfoEntity obj) {
		Log.w("","onLoginSuc");
		if (mIsDetroyed) {
			return;
		}
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableLoginBtn();
			mViewCallback.onShowToast(obj.getMessage());
		}
		LoginUserInfo_v42 info = obj.getData();
		// Persists only a successful reply that carries data. The phone saved is mPhoneNum as it
		// stands when the reply arrives.
		if (obj.isSuccess() && info != null) {
			// 保存登录信息
			mModel.onSaveLoginedUserInfo(info);
			// 保存登录手机
			mModel.onSavePhoneNumber(mPhoneNum);
			// 设置登录模式
			mModel.setLoginMode(1);
			if (mViewCallback != null) {
				mViewCallback.onLoginSuccess();
			}
		}
	}
	
	@Subscriber(tag = "loginByReg")
	private void onLoginErr(ErrorEntity errorEntity) {
		if (mIsDetroyed) {
			return;
		}
		if (mViewCallback != null) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableLoginBtn();
			mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
		}
	}
	
}
