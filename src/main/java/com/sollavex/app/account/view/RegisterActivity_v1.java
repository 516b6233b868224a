/*
 * Registration screen that takes a phone number, an SMS code and a password, and hands each edit
 * to a register presenter. The presenter calls back through the IRegisterView methods to toggle
 * buttons, show the resend countdown, show a loading dialog and report success or an already
 * registered number. onCreate builds the views first, then creates the presenter and sets this
 * activity as its callback. onDestroy clears that callback and unregisters the SMS content
 * observer, whose UI-handler messages can fill in the code field. Leaving goes to the login screen
 * or to the main tab screen.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.SimpleYesNoDialogActivity;
import com.sollavex.app.account.model.LoginModelImpl;
import com.sollavex.app.account.presenter.IRegisterPresenter;
import com.sollavex.app.account.presenter.RegisterPresenterImpl;
import com.sollavex.app.account.utils.IViewUtils;
import com.sollavex.app.common.SmsObserver;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.widget.ClearEditText;

/**
 * 注册界面
 */
public final class RegisterActivity_v1 extends BaseFragmentActivity implements IRegisterView, View.OnClickListener {
	/**
	 * Boolean extra set only by startFromLogin; the login link and onActivityResult read it with
	 * default false and pass it on to LoginActivity_v1.
	 */
	private static final String EXTRA_FROM_LOGIN = "EXTRA_FROM_LOGIN";

    private IRegisterPresenter mRegisterPresenter;

    /**
     * Set in onDestroy so handleUiMessage drops messages still queued after the activity is gone.
     */
    private boolean mIsDestroyed;

    private YCFProgressDialog mLoadingDlg;
    private ClearEditText mEtPhone;
    private ClearEditText mEtPwd;
    private ClearEditText mEtCode;
    private Button mBtnReg;
    private Button mBtnGetCode;
    
    //观测短信的观察者
    private SmsObserver mSMSObserver;
    
	/**
	 * Request code used by startForResult and startFromLogin; onRegisterSuccess sets RESULT_OK
	 * under it, while leaving through back sets no result.
	 */
	public static final int REQ_CODE = 0xAA01;
	public static void start(Context context) {
		Intent i = new Intent(context, RegisterActivity_v1.class);
		context.startActivity(i);
	}
	
	public static void startForResult(Activity context) {
		Intent i = new Intent(context, RegisterActivity_v1.class);
		context.startActivityForResult(i, REQ_CODE);
	}
	
	public static void startFromLogin(Activity context) {
		Intent i = new Intent(context, RegisterActivity_v1.class);
		i.putExtra(EXTRA_FROM_LOGIN, true);
		context.startActivityForResult(i, REQ_CODE);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The listeners set up in initViews only reach mRegisterPresenter when they fire, and by
        // then this assignment has run.
        mRegisterPresenter = new RegisterPresenterImpl(this, new LoginModelImpl(this));
        mRegisterPresenter.onCreate();
        mRegisterPresenter.setCallback(this);
        // The observer is given mUiHandler and watches the SMS provider URI and its descendants;
        // handleUiMessage reads message 65670 from that handler.
        mSMSObserver = new SmsObserver(this,mUiHandler);
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSMSObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter callback is dropped before the presenter tears down, and the SMS observer
        // registered in onCreate is unregistered to pair with it.
        mRegisterPresenter.setCallback(null);
        mRegisterPresenter.onDestroy();
        this.getContentResolver().unregisterContentObserver(mSMSObserver);
        mIsDestroyed = true;
    }

    private final void initViews() {
        setContentView(R.layout.activity_register_layout_v1);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        mLoadingDlg = new YCFProgressDialog(this);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);

        mEtPhone = ((ClearEditText) findViewById(R.id.et_phone));
		// Each edit sends the field's whole current text, not just the change, to the matching
		// presenter input method; the code and password fields below do the same.
		mEtPhone.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			public void onTextChanger(CharSequence s) {
				mRegisterPresenter.inputPhoneNumber(mEtPhone.getText().toString());
			}
		});
        
        mEtCode = ((ClearEditText) findViewById(R.id.et_code));
        mEtCode.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			public void onTextChanger(CharSequence s) {
				mRegisterPresenter.inputSecurityCode(mEtCode.getText().toString());
			}
		});
        
        mEtPwd = ((ClearEditText)findViewById(R.id.et_pwd));
        mEtPwd.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			public void onTextChanger(CharSequence s) {
				mRegisterPresenter.inputPasswd(mEtPwd.getText().toString());
			}
		});

        mBtnReg = ((Button)findViewById(R.id.btn_reg));
        mBtnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UmengUtils.onEvent(RegisterActivity_v1.this, "ClickLogin");
				mRegisterPresenter.register();
			}
		});
        
        mBtnGetCode = ((Button)findViewById(R.id.btn_get_reg_code));
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRegisterPresenter.getSecurityCode();
			}
		});
        
        // The policy checkbox starts ticked; unticking disables the register button and ticking
        // enables it again, separately from the presenter's onEnableRegBtn and onDisableRegBtn
        // calls.
        final ImageView imgReadPolicy = ((ImageView) findViewById(R.id.img_read_policy));
        imgReadPolicy.setSelected(true);
        imgReadPolicy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!imgReadPolicy.isSelected()){
					imgReadPolicy.setSelected(true);
					mBtnReg.setEnabled(true);
				}else{
					imgReadPolicy.setSelected(false);
					mBtnReg.setEnabled(false);
				}
				
			}
		});
        
        // The icon's selected state records whether the password is shown in plain text or masked,
        // and IViewUtils.setSelection runs after either switch.
        final ImageView imgPlainPwd = ((ImageView) findViewById(R.id.img_plain_pwd));
        imgPlainPwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!imgPlainPwd.isSelected()){
					imgPlainPwd.setSelected(true);
					UmengUtils.onEvent(RegisterActivity_v1.this, "ClickExpressPassword");
					mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					imgPlainPwd.setSelected(false);
					mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				IViewUtils.setSelection(mEtPwd);
			}
		});
        
        // Opens the policy page in BannerWebViewActivity, passing its address under the extra key
        // "url".
        TextView tvLink = (TextView)findViewById(R.id.tv_policy_link);
        tvLink.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(RegisterActivity_v1.this, BannerWebViewActivity.class);
				i.putExtra("url", "http://m.travel-app.example/active/clause");
				startActivity(i);
				
			}
		});
    }

    @Override
	protected void handleUiMessage(Message msg) {
		// Only message 65670 is handled; a non-empty String in obj is written into the code field.
		if (!mIsDestroyed) {
			switch (msg.what) {
            case 65670:
                //显示验证码
                String code = (String) msg.obj;
                if(!TextUtils.isEmpty(code) && mEtCode != null){
                    mEtCode.setText(code);
                }
                break;			
				default:
			}
		}
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_back:
            onBackPressed();
            break;
        case R.id.tv_login:
            // Opens login in mode 0 with the original fromLogin flag, then closes this screen.
            boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
            LoginActivity_v1.startWithLoginMode(this, 0, fromLogin);
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Back never returns to the caller: it opens MainTabActivity with FLAG_ACTIVITY_CLEAR_TOP and
     * the extra "my" set to true, then finishes without setResult, so a startForResult caller gets
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
    	// 直接跳到主界面
    	Intent i = new Intent(this, MainTabActivity.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("my", true);
    	startActivity(i);
        finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only request code 41473 with RESULT_OK is acted on: it reopens login in mode 1 with the
    	// typed phone number and the fromLogin flag, then finishes.
    	if (requestCode == 41473 && resultCode == RESULT_OK) {
    		UmengUtils.onEvent(RegisterActivity_v1.this, "ClickRegisteredLoginMenu");
    		String curPhoneNum = mEtPhone.getText().toString();
    		boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
    		LoginActivity_v1.startWithLoginMode(this, 1, curPhoneNum, fromLogin);
    		finish();
    	}
    }

    /**
     * Both code-button callbacks reset the label to its idle text, replacing any countdown from
     * onShowCountingMsg; the text colour changes with the enabled state.
     */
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
    public void onEnableRegBtn() {
		mBtnReg.setEnabled(true);
    }

    @Override
    public void onDisableRegBtn() {
		mBtnReg.setEnabled(false);
    }

    @Override
    public void onShowCountingMsg(int remainSecond) {
    	String countingMsg = String.valueOf(remainSecond)+"s" ;
        SpannableStringBuilder sb = new SpannableStringBuilder(countingMsg + "后可重发");
        mBtnGetCode.setText(sb);
    }

    @Override
    public void onRegisterSuccess() {
    	UmengUtils.onEvent(RegisterActivity_v1.this, "ClickLoginSucceedTips");
    	setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDumplicateRegister() {
    	UmengUtils.onEvent(RegisterActivity_v1.this, "ClickRegisteredTips");
		// Offers to log in with the number that is already registered.
		SimpleYesNoDialogActivity.show(this, "提示", "该手机号码已经被注册，验证手机号码可直接登录",
				"", "去登录", "取消");
    }

    @Override
    public void onShowMsgDlg(int msgId, String title, String msg) {
    }

    @Override
    public void onShowToast(String toast) {
        showToast(toast);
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
