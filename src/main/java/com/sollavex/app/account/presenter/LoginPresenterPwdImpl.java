/*
 * Checks the phone number and password taken from the view, then sends a password login request
 * whose result returns over EventBus under the tag "loginByPwd". onCreate must register the
 * presenter before a result can arrive. onDestroy unregisters it and marks it destroyed, so late
 * results are dropped. On success the user, phone number and password mode are saved through the
 * model and the view is told.
 */
package com.sollavex.app.account.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.account.model.ILoginModel;
import com.sollavex.app.account.rest.AccountRestClient;
import com.sollavex.app.account.utils.IViewUtils;
import com.sollavex.app.account.view.ILoginViewPwd;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.LoginUserInfoEntity;
import com.sollavex.model.entity.LoginUserInfo_v42;
import com.sollavex.utils.NetworkUtils;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

/**
 * 类说明：密码登陆 presenter 实现，登录结果通过EventBus回调
 */
public final class LoginPresenterPwdImpl implements ILoginPresenterPwd {
	private final Context mContext ;
	private final ILoginModel mModel ;
	private ILoginViewPwd mViewCallback ;
	
	private String mPhoneNum ;
	private String mPasswd ;
	private boolean mIsDetroyed ;
	private static final int VALID_PHONE_NUM_LEN = 11 ;
	
	
	public LoginPresenterPwdImpl(Context context,ILoginModel model){
		mContext = context ;
		mModel = model ;
	}
	
	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		mIsDetroyed = true ;
	}

	@Override
	public void setCallback(ILoginViewPwd cb) {
		mViewCallback = cb ;
		if (null!=mViewCallback) {
			// Seeds the stored phone number with what the view already shows, so login has a
			// number even if no edit event came later.
			String curPhone = mViewCallback.onGetPhoneNumber();
			inputPhoneNumber(curPhone);
		}
	}

	@Override
	public void inputPhoneNumber(String phoneNumStr) {
		mPhoneNum = phoneNumStr ;
	}

	@Override
	public void inputPasswd(String passwd) {
		mPasswd = passwd ;
	}

	@Override
	public void login() {
		// Checks run in this order: network, phone number, empty password, then length, stopping
		// at the first failure with a toast; with no view attached they are skipped and the
		// request is still sent.
		if (null!=mViewCallback) {
			if (!NetworkUtils.isNetworkConnected(this.mContext)) {
				mViewCallback.onShowToast("无法连接互联网，请检查网络设置");
				return ;
			}
			if(!IViewUtils.verifyPhoneNum(mContext, mPhoneNum, mViewCallback)){
				return ;
			}
			if(TextUtils.isEmpty(mPasswd)){
				mViewCallback.onShowToast("请输入密码");
				return ;
			}
			// Example: a five-character password is rejected, while six or more characters pass.
			if(mPasswd.length()<6){
				mViewCallback.onShowToast("请输入正确的密码");
				return ;
			}
			mViewCallback.onDisableLoginBtn();
			mViewCallback.onShowLoadingDlg("", "正在登录...");
		}
		
		/*总是真实的网络请求*/
		AccountRestClient.loginByPwdS(this.mContext, this.mPhoneNum, this.mPasswd, null, null, true);
	}

	/**
	 * Both subscribers share this tag; EventBus picks one by the event's type, LoginUserInfoEntity
	 * for a reply and ErrorEntity for a failure.
	 */
	@Subscriber(tag="loginByPwd")
	private void onLoginSuc(LoginUserInfoEntity loginUserInfoEntity){
		Log.w("", "onLoginSuc");
		if (mIsDetroyed) {
			return ;
		}
		if (null!=mViewCallback) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableLoginBtn();
			// The server message is shown whether or not the login succeeded.
			mViewCallback.onShowToast(loginUserInfoEntity.getMessage());
		}
		LoginUserInfo_v42 userInfo = loginUserInfoEntity.getData();
		// Nothing is saved unless the reply reports success and carries user data.
		if(loginUserInfoEntity.isSuccess() && userInfo!=null){
			mModel.onSaveLoginedUserInfo(userInfo);
			mModel.onSavePhoneNumber(mPhoneNum);
			mModel.setLoginMode(ILoginModel.LOGIN_MODE_PWD);
			if (null!=mViewCallback) {
				mViewCallback.onLoginSuccess();
			}
		}
	}
	
	@Subscriber(tag="loginByPwd")
	private void onLoginErr(ErrorEntity errorEntity){
		if (mIsDetroyed) {
			return ;
		}
		if (null!=mViewCallback) {
			mViewCallback.onHideLoadingDlg();
			mViewCallback.onEnableLoginBtn();
			mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
		}
	}
	
}
