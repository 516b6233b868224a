/*
 * Runs a password reset by phone number: the user enters a phone, requests an SMS verification
 * code, then submits the code and a new password. Requesting a code disables the send button and
 * starts a background thread. That thread posts a tick to handler each second and a reset message
 * once countdown reaches 0; a failed code request posts the same reset. The handler also copies a
 * code delivered with message 65670 into the code field, and finishes the activity after a
 * successful reset. The SMS content observer is registered in onResume and unregistered in
 * onPause.
 */
package com.sollavex.app;

import android.app.Service;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.SmsObserver;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 *
 */
public class ForgetPswActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etCode;
	private EditText etPsw;
	private EditText etReSure;
	private ImageView ivBack;
	private Button btSure;
	private Button tvSend;
	private AppContext appContext;
	private String phone;
	private String code;
	private String psw;
	private String rePsw;
	
	
	private SmsObserver observer;
	/**
	 * Keeps the countdown thread looping; cleared by that thread at zero or by a failed code
	 * request.
	 */
	private boolean isSend = false;
	private final int SEND_SUCCESS = 0;
	private final int TIME = 1;
	/**
	 * Seconds left before another code can be requested; decremented on the worker thread and set
	 * back to 60 by the TWO message.
	 */
	private int countdown = 60;
	/**
	 * Set false when a request starts and true again only in the TWO reset, so taps during a
	 * countdown are ignored.
	 */
	private boolean canPressed = true;//发送短信使能
	
	private Button tvSend_def;
	/**
	 * Message code that restores the send button after the countdown ends or a code request fails.
	 */
	private final int TWO = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forger_password_activity);
		
		// Built with this activity's handler before onResume registers it, so it exists whenever
		// registration happens.
		observer = new SmsObserver(this, handler);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//注册短信变化监听
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//注销短信变化监听
		getContentResolver().unregisterContentObserver(observer);
	}
	
	/**
	 * <ul>
	 * <b>初始化View的对象属性</b>
	 * <li>用于初始化View部分对象</li>
	 * <li>添加控件监听</li>
	 * <li>数据处理</li>
	 * </ul>
	 */
	private void initView(){
		
		TextView title = (TextView) findViewById(R.id.text_title);
		
		title.setText(R.string.reset_password);
		etPhone = (EditText) findViewById(R.id.forget_paswword_phone_input);
		etCode = (EditText) findViewById(R.id.forget_paswword_code_input);
		etPsw = (EditText)findViewById(R.id.forget_paswword_psw_input);
		etReSure = (EditText) findViewById(R.id.forget_paswword_repsw_input);
		appContext = (AppContext) getApplication();
		btSure = (Button) findViewById(R.id.forget_password_sure_but);
		ivBack = (ImageView) findViewById(R.id.title_back);
		tvSend = (Button) findViewById( R.id.forget_password_code_send);
		tvSend_def = (Button) findViewById( R.id.forget_password_code_send_def);
		
		btSure.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		
		
		//监听控件的textChanger
		((ClearEditText) etPhone).setmTextChangerListener(new ClearEditText.MyTextWatcher() {
			
			@Override
			public void onTextChanger(CharSequence s) {
				// Below 11 characters the real send button is disabled and hidden behind
				// tvSend_def; at 11 or more it is shown and enabled, e.g. typing the 11th digit
				// swaps the buttons.
				if(s.length() < 11){
					findViewById(R.id.forget_password_code_send).setEnabled(false);
					tvSend_def.setVisibility(View.VISIBLE);
					tvSend.setVisibility(View.GONE);
				}else{
					findViewById(R.id.forget_password_code_send).setEnabled(true);
					tvSend_def.setVisibility(View.GONE);
					tvSend.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		// Shows the keyboard for the phone field 500 ms after initView, from the Timer's
		// background thread rather than the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)(etPhone.getContext().getSystemService(Service.INPUT_METHOD_SERVICE));
				imm.showSoftInput(etPhone, 0);
				
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.forget_password_code_send:
			// chenckCode stores the trimmed phone that sendCode then sends; canPressed blocks a
			// second request while a countdown runs.
			if(chenckCode()&&canPressed){
				canPressed = false;
				tvSend.setEnabled(false);
				tvSend_def.setVisibility(View.VISIBLE);
				tvSend.setVisibility(View.GONE);
				
				isSend = true;
				if(isSend){
					new Thread(){
						public void run() {
							// Each pass posts a TIME tick with the current countdown, sleeps one
							// second, then decrements; at 0 it ends the loop and posts TWO, e.g.
							// from 60 the ticks show 60 down to 1 and the reset follows about 60
							// seconds later.
							while(isSend){
								Message message = handler.obtainMessage(TIME);
								message.sendToTarget();
								SystemClock.sleep(1000);
								countdown --;
								if(countdown == 0){
									isSend = false;
									Message resetMessage = handler.obtainMessage(TWO);
									resetMessage.sendToTarget();
								}
							}
						};
					}.start();
				}
				// The countdown starts before the request; if the network check fails, sendCode
				// only shows a toast and the countdown still runs its full length.
				sendCode();//发送短信
			}
			
			break;
		case R.id.forget_password_sure_but:
			if(chenckPsw()){
				changePsw();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 修改密码
	 */
	private void changePsw() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this,
					R.string.network_error_text,
					Toast.LENGTH_SHORT).show();
		} else {
			// Sends the values chenckPsw stored in code, psw and phone; the result arrives in
			// changePswResponseHandler.
			APIRestClient.getChangedPasswordByPhone(this, code, psw, phone, changePswResponseHandler);
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendCode() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_error_text,
					Toast.LENGTH_SHORT).show();
		} else {
			APIRestClient.getChangePwdValCode(this, phone,
					codeResponseHandler);
		}
	}

	/**
	 * <li>1、校验手机号码</li>
	 * @return 校验是否通过
	 */
	private boolean chenckCode() {
		// Only emptiness is checked here, unlike the 11-character rule in chenckPsw.
		phone = etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, R.string.forget_psw_phone_hint, Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}

	/**
	 * <li>1、校验手机号码是否正确</li>
	 * <li>2、校验验证码</li>
	 * <li>3、校验密码</li>
	 * @return 校验是否通过
	 */
	private boolean chenckPsw() {

		phone = etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, R.string.forget_psw_phone_hint, Toast.LENGTH_SHORT).show();
		}else if(phone.length() != 11){
			Toast.makeText(this, R.string.forget_psw_phone_lenth_hint, Toast.LENGTH_SHORT).show();
		}else{
			code = etCode.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
			Toast.makeText(this, R.string.forget_verifi_code, Toast.LENGTH_SHORT).show();
			}else{
				psw = etPsw.getText().toString().trim();
				if(TextUtils.isEmpty(psw)){
					Toast.makeText(this, R.string.forget_psw_psw, Toast.LENGTH_SHORT).show();
				}else{
					// Accepted lengths are 6 to 10 inclusive after trimming, so 5 or 11 characters
					// are rejected.
					if(psw.length() < 6 || psw.length()> 10){
						Toast.makeText(this, R.string.forget_psw_lenth, Toast.LENGTH_SHORT).show();
					}else{
						rePsw = etReSure.getText().toString().trim();
						// psw is non-empty here, so equals also rejects an empty confirmation.
						if(!psw.equals(rePsw)){
							Toast.makeText(this, R.string.forget_psw_no_rigth, Toast.LENGTH_SHORT).show();
						}else{
							return true;
						}
					}
				}
			}
		}
		// Reached after any failed check, each of which has already shown its own toast.
		return false;
	}
	/**
	 * Created on the activity's thread, so the countdown thread changes the buttons only through
	 * messages posted here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				finish();
				break;
			case TIME:
				// Puts the remaining seconds into fixed text on the placeholder button, which is
				// visible during the countdown.
				String text = "\u8bf7\u7b49\u5f85"+countdown+"\u79d2";
				tvSend_def.setText(text);
				break;
			case TWO:
				tvSend_def.setText(R.string.send_verifi_code);
				// Restores the start value so the next request counts down from 60 again.
				countdown = 60;
				tvSend.setEnabled(true);
				tvSend_def.setVisibility(View.GONE);
				tvSend.setVisibility(View.VISIBLE);
				canPressed = true;
				break;
			// Messages with this what carry a String code in obj; a null obj leaves the field
			// unchanged.
			case 65670:
				//短信验证码
				String vcode = (String) msg.obj;
				
				if (vcode != null) {
					etCode.setText(vcode);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 发送短信回调
	 */
	AsyncHttpResponseHandler codeResponseHandler = new NCustomNullHttpResponseHandler() {
		
		@Override
		public void onFailure(int statusCode, String responseString,
				int code, String message) {
			 Toast.makeText(appContext, R.string.forget_psw_service_busy, Toast.LENGTH_SHORT).show();
				// Stops the countdown loop and posts the reset so a new code can be requested
				// right after a failure.
				isSend = false;
				Message resetMessage = handler.obtainMessage(TWO);
				resetMessage.sendToTarget();
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int code, String message) {
			 // Shows the server's message even when success is false; the countdown keeps running.
			 Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 修改密码回调
	 */
	AsyncHttpResponseHandler changePswResponseHandler = new NCustomNullHttpResponseHandler() {
		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFailure(int statusCode, String responseString, int code,
				String message) {
			// Falls back to the busy text when the server sends no message.
			Toast.makeText(appContext, message == null?getString(R.string.forget_psw_service_busy):message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int code, String message) {
			// Only a successful reset finishes the activity, through the SEND_SUCCESS message; the
			// server message is shown either way.
			if (success) {
				//发送handler消息
				Message setMessage = handler.obtainMessage(SEND_SUCCESS);
				setMessage.sendToTarget();
			}
			Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
		}
	};
	
}
