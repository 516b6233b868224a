/*
 * Hosts the SMS-code login form, wired like the password form plus a get-code button with a resend
 * countdown. onCreate builds the presenter and registers an SmsObserver on the SMS content
 * provider that posts received codes to mUiHandler; handleUiMessage writes them into the code
 * field. Field edits and button clicks go to the presenter, which drives the get-code and login
 * button states and the countdown text, and reports success to LoginActivity_v1. The observer and
 * the presenter are both released in onDestroy, after which queued messages are ignored.
 */
package com.sollavex.app.account.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sollavex.app.R;
import com.sollavex.app.account.model.LoginModelImpl;
import com.sollavex.app.account.presenter.ILoginPresenterReg;
import com.sollavex.app.account.presenter.LoginPresenterRegImpl;
import com.sollavex.app.common.SmsObserver;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.widget.ClearEditText;

public final class FragmentLoginByReg_v1 extends BaseFragment implements ILoginViewReg {

    private YCFProgressDialog mLoadingDlg;
    private ClearEditText mEtPhone;
    private ClearEditText mEtCode;
    private Button mBtnLogin;
    private Button mBtnGetCode;
    private String mInitPhone;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it spans view recreation and a code
     * can arrive while no view exists.
     */
    private SmsObserver mSMSObserver;
    private ILoginPresenterReg mLoginPresenter;

    /**
     * Set in onDestroy so handler messages still queued after the observer is unregistered are
     * dropped.
     */
    private boolean mIsDestroyed;

    public void setInitPhone(String initPhone) {
        this.mInitPhone = initPhone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getActivity();
        mLoginPresenter = new LoginPresenterRegImpl(ctx, new LoginModelImpl(ctx));
        mLoginPresenter.onCreate();

        mSMSObserver = new SmsObserver(ctx, mUiHandler);
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSMSObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoginPresenter.onDestroy();
        // Pairs with the registration in onCreate; left registered, the observer would keep
        // receiving SMS changes and keep its context and handler reachable after the fragment is
        // gone.
        getActivity().getContentResolver().unregisterContentObserver(mSMSObserver);
        mIsDestroyed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.fragment_login_by_reg_v1, container, false);
        initView(rootV);
        mLoginPresenter.setCallback(this);
        return rootV;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mLoginPresenter.setCallback(null);
    }

    private void initView(View view) {
        mLoadingDlg = new YCFProgressDialog(view.getContext());
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);

        mEtPhone = (ClearEditText) view.findViewById(R.id.et_phone);
        mEtPhone.setText(mInitPhone);
        mEtPhone.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
            @Override
            public void onTextChanger(CharSequence s) {
                String phone = mEtPhone.getText().toString();
                mLoginPresenter.inputPhoneNumber(phone);
            }
        });

        mEtCode = (ClearEditText) view.findViewById(R.id.et_code);
        mEtCode.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
            @Override
            public void onTextChanger(CharSequence s) {
                mLoginPresenter.inputRegCode(mEtCode.getText().toString());
            }
        });

        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginPresenter.login();
            }
        });

        mBtnGetCode = (Button) view.findViewById(R.id.btn_get_reg_code);
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginPresenter.getRegCode();
            }
        });

        View btnForgetPwd = view.findViewById(R.id.tv_forget_pwd);
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ModPwdActivity_v1.startForLostPwd(getActivity(), mEtPhone.getText().toString());
            }
        });
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Drops messages arriving after onDestroy.
        if (mIsDestroyed) {
            return;
        }
        switch (msg.what) {
            // verification code read from an incoming SMS
            case 65670: {
                String val = (String) msg.obj;
                // Empty codes are ignored; mEtCode is null if onCreateView has not yet run, and
                // the code is then discarded rather than buffered.
                if (!TextUtils.isEmpty(val) && mEtCode != null) {
                    mEtCode.setText(val);
                }
                break;
            }
            default:
                break;
        }
    }

    public void inputPhoneNumber(String phone) {
        if (mEtPhone != null) {
            mEtPhone.setText(phone);
        }
    }

    /**
     * Guarded like inputPhoneNumber, so hosts may call it before the view exists with no effect.
     */
    public void inputRegCode(String code) {
        if (mEtCode != null) {
            mEtCode.setText(code);
        }
    }

    public String getInputedPhoneNumber() {
        return (mEtPhone != null) ? mEtPhone.getText().toString() : "";
    }

    @Override
    public void onShowPhoneNumber(String val) {
        mEtPhone.setText(val);
    }

    @Override
    public String onGetPhoneNumber() {
        return mEtPhone.getText().toString();
    }

    /**
     * Both button-state methods reset the label, replacing any countdown text, and use distinct
     * text colors for the enabled and disabled states.
     */
    @Override
    public void onEnableGetRegCodeBtn() {
        mBtnGetCode.setText("获取验证码");
        mBtnGetCode.setTextColor(0xFFFF7800);
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void onDisableGetRegCodeBtn() {
        mBtnGetCode.setText("获取验证码");
        mBtnGetCode.setEnabled(false);
        mBtnGetCode.setTextColor(0xFF999999);
    }

    @Override
    public void onEnableLoginBtn() {
        mBtnLogin.setEnabled(true);
    }

    @Override
    public void onDisableLoginBtn() {
        mBtnLogin.setEnabled(false);
    }

    /**
     * Only the label changes; for example, count 60 shows "60s后可重发" ("resend after 60s"), and the
     * button's enabled state is left as the presenter last set it.
     */
    @Override
    public void onShowCountingMsg(int count) {
        String countingMsg = String.valueOf(count) + "s";
        SpannableStringBuilder sb = new SpannableStringBuilder(countingMsg + "后可重发");
        mBtnGetCode.setText(sb);
    }

    @Override
    public void onLoginSuccess() {
        // Reports the SMS-login event, then requires the host to be LoginActivity_v1, otherwise
        // the cast throws ClassCastException.
        UmengUtils.onEvent(getActivity(), "ClickLoginSMSTip");
        ((LoginActivity_v1) getActivity()).onLoginSuccess();
    }

    @Override
    public void onShowToast(String content) {
        showToast(content);
    }

    @Override
    public void onShowMsgDlg(int style, String title, String msg) {
    }

    /**
     * As in the password form, the title is ignored and the non-cancelable dialog shows only msg.
     */
    @Override
    public void onShowLoadingDlg(String title, String msg) {
        mLoadingDlg.setMessage(msg);
        mLoadingDlg.show();
    }

    /**
     * Pairs with onShowLoadingDlg; it is the only way the dialog closes, since it cannot be
     * cancelled.
     */
    @Override
    public void onHideLoadingDlg() {
        mLoadingDlg.dismiss();
    }
}
