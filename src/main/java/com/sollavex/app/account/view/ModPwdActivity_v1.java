/*
 * Serves both changing a password and recovering a lost one, telling them apart by which boolean
 * extra the start helper put. The view forwards each text edit and button press to
 * ModPwdPresenterImpl. Through the IModPwdView callbacks, the presenter enables buttons, shows the
 * resend countdown, toasts, drives the loading dialog and reports success. An SmsObserver watching
 * the SMS content provider posts codes to the UI handler, which types them into the code field.
 * The callback and observer are registered in onCreate and released in onDestroy.
 */
package com.sollavex.app.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.account.presenter.IModPwdPresenter;
import com.sollavex.app.account.presenter.ModPwdPresenterImpl;
import com.sollavex.app.common.SmsObserver;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.widget.ClearEditText;

public final class ModPwdActivity_v1 extends BaseFragmentActivity implements IModPwdView {

	/**
	 * The start helpers put only one of these two; initViews and onModSuccess choose the title and
	 * analytics event from whichever is present.
	 */
	private static final String EXTRA_LOST_PWD = "EXTRA_LOST_PWD";
	private static final String EXTRA_MOD_PWD = "EXTRA_MOD_PWD";
	private static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
	
	private SmsObserver mSMSObserver;
	private IModPwdPresenter mModPwdPresenter;
	/**
	 * Set in onDestroy so handleUiMessage drops SMS codes that arrive after teardown.
	 */
	private boolean mIsDestroyed;
	private YCFProgressDialog mLoadingDlg;
	private Button mBtnSave, mBtnGetCode;
	private ClearEditText mEtPhone, mEtCode, mEtNewPwd, mEtComfirmPwd;
	
	/**
	 * A null phone leaves the extra off, so the phone field starts empty.
	 */
	public static void startForLostPwd (Context c, String phoneNum) {
		Intent acintent = new Intent (c, ModPwdActivity_v1.class);
		acintent.putExtra(EXTRA_LOST_PWD, true);
		if (phoneNum != null) {
			acintent.putExtra(EXTRA_PHONE_NUM, phoneNum);
		}
		c.startActivity(acintent);
	}
	
	public static void startForModPwd (Context c, String phoneNum) {
		Intent acintent = new Intent (c, ModPwdActivity_v1.class);
		acintent.putExtra(EXTRA_MOD_PWD, true);
		if (phoneNum != null) {
			acintent.putExtra(EXTRA_PHONE_NUM, phoneNum);
		}
		c.startActivity(acintent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews ();
		// The prefilled phone is set before its listener is attached, so inputPhoneNumber never
		// receives it. The presenter can still read it through onGetPhoneNumber.
		mModPwdPresenter = new ModPwdPresenterImpl (this);
		mModPwdPresenter.onCreate();
		mModPwdPresenter.setCallback(this);
		mSMSObserver = new SmsObserver (this, mUiHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSMSObserver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is cleared before the presenter is torn down, so late presenter results
		// don't reach this finished view.
		mModPwdPresenter.setCallback(null);
		mModPwdPresenter.onDestroy();
		getContentResolver().unregisterContentObserver(mSMSObserver);
		mIsDestroyed = true;
	}
	
	private final void initViews () {
		setContentView(R.layout.activity_mod_pwd_layout_v1);
		Intent acintent = getIntent();
		mLoadingDlg = new YCFProgressDialog (this);
		// The user can't dismiss the loading dialog; only onHideLoadingDlg closes it.
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		if (acintent.hasExtra(EXTRA_MOD_PWD)) {
			UmengUtils.onEvent(this, "ClickChangePassword");
			tvTitle.setText("修改密码");
		} else if (acintent.hasExtra(EXTRA_LOST_PWD)) {
			UmengUtils.onEvent(this, "ClickForgetPassword");
			tvTitle.setText("找回密码");
		}
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public final void onClick(View v) {
				onBackPressed();
			}
		});
		mEtPhone = (ClearEditText)findViewById(R.id.et_phone);
		mEtPhone.setText(acintent.getStringExtra(EXTRA_PHONE_NUM));
		mEtPhone.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			
			@Override
			public void onTextChanger(CharSequence s) {
				mModPwdPresenter.inputPhoneNumber(mEtPhone.getText().toString());
			}
		});
		mEtCode = (ClearEditText)findViewById(R.id.et_code);
		mEtCode.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			
			@Override
			public void onTextChanger(CharSequence s) {
				mModPwdPresenter.inputSecurityCode(mEtCode.getText().toString());
			}
		});
		mEtNewPwd = (ClearEditText)findViewById(R.id.et_new_pwd);
		mEtNewPwd.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			
			@Override
			public void onTextChanger(CharSequence s) {
				mModPwdPresenter.inputPasswd(mEtNewPwd.getText().toString());
			}
		});
		mEtComfirmPwd = (ClearEditText)findViewById(R.id.et_comfirm_pwd);
		mEtComfirmPwd.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			
			@Override
			public void onTextChanger(CharSequence s) {
				mModPwdPresenter.inputPasswdAgain(mEtComfirmPwd.getText().toString());
			}
		});
		mBtnSave = (Button)findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mModPwdPresenter.modPwd();
			}
		});
		mBtnGetCode = (Button)findViewById(R.id.btn_get_reg_code);
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mModPwdPresenter.getSecurityCode();
			}
		});
	}
	
	@Override
	protected void handleUiMessage(Message msg) {
		if (!mIsDestroyed) {
			switch (msg.what) {
			// verification code read from an incoming SMS
			case 65670:
				// msg.obj is cast to the code string. A null or empty code leaves the field
				// unchanged.
				String checkCode = (String)msg.obj;
				if (!TextUtils.isEmpty(checkCode)) {
					if (mEtCode != null) {
						mEtCode.setText(checkCode);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public String onGetPhoneNumber() {
		return mEtPhone.getText().toString();
	}
	
	@Override
	public void onEnableGetSecurityCodeBtn() {
		mBtnGetCode.setText("获取验证码");
		mBtnGetCode.setTextColor(0xFFFF7800);
		mBtnGetCode.setEnabled(true);
	}
	
	@Override
	public void onDisableGetSecurityCodeBtn() {
		mBtnGetCode.setText("获取验证码");
		mBtnGetCode.setEnabled(false);
		mBtnGetCode.setTextColor(0xFF999999);
	}
	
	@Override
	public void onEnableModBtn() {
		mBtnSave.setEnabled(true);
	}
	
	@Override
	public void onDisableModBtn() {
		mBtnSave.setEnabled(false);
	}
	
	@Override
	public void onShowCountingMsg(int second) {
		String unit = "s";
		String countingMsg = String.valueOf(second) + unit;
		countingMsg += "后可重发";
		SpannableStringBuilder sb = new SpannableStringBuilder (countingMsg);
		mBtnGetCode.setText(sb);
	}
	
	@Override
	public void onModSuccess() {
		// Logs the event for whichever mode flag the start helper put, then returns RESULT_OK for
		// a caller that asked for a result.
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_LOST_PWD)) {
			UmengUtils.onEvent(this, "ForgetPasswordSucceedTips");
		} else if (intent.hasExtra(EXTRA_MOD_PWD)) {
			UmengUtils.onEvent(this, "ChangePasswordSucceedTips");
		}
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Override
	public void onShowToast(String msg) {
		showToast(msg);
	}
	
	@Override
	public void onShowMsgDlg(int dlgId, String title, String msg) {
	}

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
