/*
 * Hosts the password login form. onCreate builds a presenter; while the view exists the fragment
 * is attached as that presenter's callback, and it forwards every phone and password edit and each
 * login click to it. The presenter answers through the ILoginViewPwd methods to toggle the login
 * button, show toasts or the loading dialog, and report success to the hosting LoginActivity_v1.
 * The forgot-password link opens ModPwdActivity_v1 with whatever phone is currently typed.
 */
package com.sollavex.app.account.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sollavex.app.R;
import com.sollavex.app.account.model.LoginModelImpl;
import com.sollavex.app.account.presenter.ILoginPresenterPwd;
import com.sollavex.app.account.presenter.LoginPresenterPwdImpl;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.widget.ClearEditText;

public final class FragmentLoginByPwd_v1 extends BaseFragment implements ILoginViewPwd {

    private YCFProgressDialog mLoadingDlg;
    private ClearEditText mEtPhone;
    private ClearEditText mEtPwd;
    private Button mBtnLogin;
    /**
     * Read only in initView, so it must be set before onCreateView to prefill the field.
     */
    private String mInitPhone;

    private ILoginPresenterPwd mLoginPresenter;

    public void setInitPhone(String initPhone) {
        this.mInitPhone = initPhone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getActivity();
        // The presenter lives as long as the fragment instance and is destroyed in onDestroy,
        // while its callback follows each created and destroyed view.
        mLoginPresenter = new LoginPresenterPwdImpl(ctx, new LoginModelImpl(ctx));
        mLoginPresenter.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoginPresenter.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.fragment_login_by_pwd_v1, container, false);
        initView(rootV);
        // Attached only after initView has assigned the widgets that the callback methods
        // dereference without null checks.
        mLoginPresenter.setCallback(this);
        return rootV;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Detached so the presenter stops calling into widgets of a destroyed view while the
        // fragment itself may still exist.
        mLoginPresenter.setCallback(null);
    }

    private void initView(View rootV) {
        mLoadingDlg = new YCFProgressDialog(rootV.getContext());
        // Not cancelable by back or outside touch, so the dialog closes only through
        // onHideLoadingDlg.
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);

        mEtPhone = (ClearEditText) rootV.findViewById(R.id.et_phone);
        // Runs before the text listener below is installed, so the prefill is not passed to the
        // presenter through that listener.
        mEtPhone.setText(mInitPhone);
        mEtPhone.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
            @Override
            public void onTextChanger(CharSequence s) {
                String phone = mEtPhone.getText().toString();
                mLoginPresenter.inputPhoneNumber(phone);
            }
        });

        mEtPwd = (ClearEditText) rootV.findViewById(R.id.et_pwd);
        mEtPwd.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
            @Override
            public void onTextChanger(CharSequence s) {
                mLoginPresenter.inputPasswd(mEtPwd.getText().toString());
            }
        });

        mBtnLogin = (Button) rootV.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginPresenter.login();
            }
        });

        View btnForgetPwd = rootV.findViewById(R.id.tv_forget_pwd);
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The current text is passed as is, so it may be empty or unvalidated.
                ModPwdActivity_v1.startForLostPwd(getActivity(), mEtPhone.getText().toString());
            }
        });
    }

    /**
     * These host-facing setters and the getter tolerate a call made before onCreateView; the
     * getter then returns "".
     */
    public void inputPhoneNumber(String phone) {
        if (mEtPhone != null) {
            mEtPhone.setText(phone);
        }
    }

    public void inputPwd(String pwd) {
        if (mEtPwd != null) {
            mEtPwd.setText(pwd);
        }
    }

    public String getInputedPhoneNumber() {
        return (mEtPhone != null) ? mEtPhone.getText().toString() : "";
    }

    /**
     * Not null-guarded like inputPhoneNumber, so this is valid only while the view exists, which
     * is when the presenter holds this callback.
     */
    @Override
    public void onShowPhoneNumber(String val) {
        mEtPhone.setText(val);
    }

    @Override
    public String onGetPhoneNumber() {
        return mEtPhone.getText().toString();
    }

    @Override
    public void onEnableLoginBtn() {
        mBtnLogin.setEnabled(true);
    }

    @Override
    public void onDisableLoginBtn() {
        mBtnLogin.setEnabled(false);
    }

    @Override
    public void onLoginSuccess() {
        // Reports the event first; the cast requires the host to be LoginActivity_v1, otherwise it
        // throws ClassCastException.
        UmengUtils.onEvent(getActivity(), "ClickLoginPasswordTip");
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
     * The title is ignored; only msg is shown.
     */
    @Override
    public void onShowLoadingDlg(String title, String msg) {
        mLoadingDlg.setMessage(msg);
        mLoadingDlg.show();
    }

    @Override
    public void onHideLoadingDlg() {
        mLoadingDlg.dismiss();
    }
}
