/*
 * Drives a registration screen. It collects a phone number, SMS code and password, checks them,
 * and sends a code request and the registration through AccountRestClient. Replies arrive as
 * EventBus events on "getRegisterVerificationCode" and "register" and are handled by the private
 * @Subscriber methods. A successful registration stores the returned user data and the phone
 * number in the ILoginModel. Unlike the login and reset presenters, setCallback does not read a
 * phone number from the view; it just disables the get-code button until input arrives. The
 * lifecycle follows the same order: onCreate registers, and onDestroy unregisters, stops the
 * counter and sets mIsDetroyed, which every handler checks first.
 */
package com.sollavex.app.account.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.account.model.ILoginModel;
import com.sollavex.app.account.rest.AccountRestClient;
import com.sollavex.app.account.utils.IViewUtils;
import com.sollavex.app.account.view.IRegisterView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.IntEntity;
import com.sollavex.model.entity.LoginUserInfoEntity;
import com.sollavex.model.entity.LoginUserInfo_v42;
import com.sollavex.utils.NetworkUtils;
import com.sollavex.utils.SecondCounter;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public final class RegisterPresenterImpl implements IRegisterPresenter {

    /**
     * Passed to mCounter.start after an accepted code request; the counter's onFinished then works
     * out the button state again.
     */
    private static final int MAX_COUNTING_SECONDS = 60;

    /**
     * Gate for the get-code button only: "1380013800" (10 characters) keeps it disabled and 11
     * characters enable it.
     */
    private static final int VALID_PHONE_NUM_LEN = 11;

    /**
     * Forwards each tick to the view, and on finish re-enables or disables the button from the
     * phone number held at that time.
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

    private String mCode;

    private String mPasswd;

    /**
     * Lets handlers ignore an event delivered after onDestroy instead of updating a dismissed view
     * or saving to the model.
     */
    private boolean mIsDetroyed;

    public RegisterPresenterImpl(Context context, ILoginModel model) {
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

    /**
     * 关于界面回调
     */
    private IRegisterView mViewCallback;

    /**
     * 设置界面回调
     * <br>并禁用获取验证码按钮
     */
    @Override
    public void setCallback(IRegisterView cb) {
        mViewCallback = cb;
        // The button starts disabled because no phone number has been typed yet; the first
        // inputPhoneNumber call decides its state.
        if (mViewCallback != null) {
            mViewCallback.onDisableGetSecurityCodeBtn();
        }
    }

    @Override
    public void inputPhoneNumber(String phoneNumStr) {
        mPhoneNum = phoneNumStr;
        // While the counter runs the button state is frozen, so editing the number cannot
        // re-enable it early.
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

    /**
     * Unlike the other screens, this request goes through getRegisterVerificationCodeS, which
     * takes no purpose string. Network and phone checks return early, and the button is disabled
     * before the request so it cannot be sent twice while waiting.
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

        AccountRestClient.getRegisterVerificationCodeS(mContext, mPhoneNum);
    }

    /**
     * Checks network, phone, code and then password, each returning on its first failure. The
     * password is checked once only, since this screen has no confirmation field.
     */
    @Override
    public void register() {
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

            // An empty code was rejected above, so this leaves codes of 1 to 4 characters; "12345"
            // stops here.
            if (mCode.length() > 4) {
                mViewCallback.onShowToast("请输入正确的验证码");
                return;
            }

            // 验证新密码
            if (!IViewUtils.verifyNewPasswd(mContext, mPasswd, mViewCallback)) {
                return;
            }

            // The button stays disabled until a "register" event re-enables it, whether that event
            // reports success or failure.
            mViewCallback.onDisableRegBtn();
            mViewCallback.onShowLoadingDlg("", "正在注册...");

        }

        AccountRestClient.registerS(mContext, mPhoneNum, mPasswd, mCode);
    }

    /**
     * 接受服务器发回的获取验证码成功消息
     *
     * @param obj
     */
    @Subscriber(tag = "getRegisterVerificationCode")
    private void onGetSecurityCodeSuc(IntEntity obj) {
        if (mIsDetroyed) {
            return;
        }
        if (mViewCallback != null) {
            mViewCallback.onHideLoadingDlg();
        }
        // The success message is shown only when the counter starts. On failure the button is
        // re-enabled, and the code in getData picks the reaction.
        if (obj.isSuccess()) {
            mCounter.start(MAX_COUNTING_SECONDS);
            if (mViewCallback != null) {
                mViewCallback.onShowToast(obj.getMessage());
            }
        } else {
            if (mViewCallback != null) {
                mViewCallback.onEnableGetSecurityCodeBtn();
                // 重复注册错误
                if (obj.getData() == -100) {
                    mViewCallback.onDumplicateRegister();
                } else {
                    mViewCallback.onShowToast(obj.getMessage());
                }
            }
        }
    }

    /**
     * 接受服务器发回的获取验证码失败消息
     *
     * @param errorEntity
     */
    @Subscriber(tag = "getRegisterVerificationCode")
    private void onGetSecurityCodeErr(ErrorEntity errorEntity) {
        if (mIsDetroyed) {
            return;
        }
        // Failure event for the code request: the button is restored and a generic retry message
        // shown, without the server text.
        if (mViewCallback != null) {
            mViewCallback.onHideLoadingDlg();
            mViewCallback.onEnableGetSecurityCodeBtn();
            mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
        }
    }

    /**
     * 接受服务器发回的注册成功消息
     *
     * @param obj
     */
    @Subscriber(tag = "register")
    private void onRegisterSuc(LoginUserInfoEntity obj) {
        Log.w("", "onRegisterSuc");
        if (mIsDetroyed) {
            return;
        }
        // The dialog, button and server message are handled before success is checked, so a
        // rejected registration still leaves the form usable.
        if (mViewCallback != null) {
            mViewCallback.onHideLoadingDlg();
            mViewCallback.onEnableRegBtn();
            mViewCallback.onShowToast(obj.getMessage());
        }
        LoginUserInfo_v42 info = obj.getData();
        // Saves only when the reply succeeded and carries data, writing the user info and then the
        // phone number before telling the view; no login mode is set here.
        if (obj.isSuccess() && info != null) {
            // 保存登录信息
            mModel.onSaveLoginedUserInfo(info);
            // 保存注册/登录手机号码
            mModel.onSavePhoneNumber(mPhoneNum);
            if (mViewCallback != null) {
                mViewCallback.onRegisterSuccess();
            }
        }
    }

    /**
     * 接受服务器发回的注册失败消息
     *
     * @param errorEntity
     */
    @Subscriber(tag = "register")
    private void onRegisterErr(ErrorEntity errorEntity) {
        if (mIsDetroyed) {
            return;
        }
        // Failure event for registration: restores the button and shows a generic retry message,
        // leaving the model untouched.
        if (mViewCallback != null) {
            mViewCallback.onHideLoadingDlg();
            mViewCallback.onEnableRegBtn();
            mViewCallback.onShowToast("网络好像有点问题,请稍候重试");
        }
    }

}
