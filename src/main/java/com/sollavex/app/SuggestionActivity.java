/*
 * Collects a feedback text, an optional contact and a feedback type, then submits them through
 * APIRestClient and reports the outcome. initViews wires the send button, the type picker and two
 * text watchers, and the content watcher switches the send button between its disabled and enabled
 * look as text appears or vanishes. On send, sendSuggestion checks connectivity and non-empty
 * content before calling the API. responseHandler turns the reply into one of three message codes,
 * which handleUiMessage shows as a toast, finishing with RESULT_OK on success. mChoseTypeIndex is
 * shared by the type dialog and the request.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomNullHttpResponseHandler;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 用户意见反馈
 * 
 */
public class SuggestionActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Labels for the feedback type dialog; the chosen position is kept in mChoseTypeIndex and
	 * indexes both this array and HINTS_ID, so both must keep the same length.
	 */
	private final static String[] TYPENAME = new String[] {"App软件问题","订单问题","投诉"};
	
	private final static int[] HINTS_ID = new int[] {R.string.suggestion_bug_text,R.string.suggestion_complaint_text,
			R.string.suggestion_normal_txt};
	
	/**
	 * Message codes posted by responseHandler and switched on in handleUiMessage.
	 */
	private final int SEND_SUCCESS = 0x00;
	private final int SEND_FAILTRUE = 0x01;
	private final int NO_CONNECT = 0x03;
	
	
	/**
	 * Value of the reply's code field that counts as an accepted submission; any other code
	 * becomes SEND_FAILTRUE.
	 */
	private final int CODE_SUCCESS = 1000;
	

	private AppContext appContext;
	private EditText etSuggestoin;
	private EditText etConnectionType;

	private Button sendSug;
	private ImageView back;

	private TextView typeText;

	/**
	 * Zero-based position in TYPENAME; it starts at 0, the first type, and only the type dialog
	 * changes it.
	 */
	private int mChoseTypeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_activity);
		initViews();
	}

	/**
	 * 用于接收各类消息的接口
	 */
	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case SEND_SUCCESS:
			Toast.makeText(this, R.string.suggestion_send_success, Toast.LENGTH_SHORT).show();
            // Success is the only case that closes the screen, and the caller sees RESULT_OK.
            setResult(RESULT_OK);
            finish();
			break;
		case NO_CONNECT:
			Toast.makeText(this, R.string.network_error_text, Toast.LENGTH_SHORT).show();
			break;
		case SEND_FAILTRUE:
			Toast.makeText(this, R.string.suggestion_send_failtrue, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 发送用户建议方法
	 */
	private void sendSuggestion() {
		if(!NetworkUtils.isNetworkConnected(this)){
			Toast.makeText(this, R.string.network_error_text, Toast.LENGTH_SHORT).show();
		}else {
			String suggestion = etSuggestoin.getText().toString().trim();
			String connectionType = etConnectionType.getText().toString().trim();
			
			UserInfoOperation userInfoOperation = UserInfoOperation.getInstance();
			boolean isLogin = userInfoOperation.isLogin();
			// A logged-in user who leaves the contact field blank is reached through the account's
			// phone number, while a guest's blank contact is sent empty.
			if(isLogin && TextUtils.isEmpty(connectionType)) {
				connectionType = userInfoOperation.getCellPhone();
			}
			
			// Content is checked after trim, so input made only of spaces is refused here even
			// though the watcher enabled the button.
			if (TextUtils.isEmpty(suggestion)) {
				Toast.makeText(this, R.string.suggestion_send_hint, Toast.LENGTH_SHORT).show();
			} else {
				// The type goes out one-based: index 0 is sent as 1 and index 2 as 3. Device brand
				// and model come from Build.
				APIRestClient.sendUserSuggetion(this,
						userInfoOperation.getUserName(), connectionType, mChoseTypeIndex + 1,
						suggestion, Build.BRAND, Build.MODEL, userInfoOperation.getSecurityKey(),
						responseHandler );
			}
		}
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		appContext = (AppContext) getApplication();
		etSuggestoin = (EditText) findViewById(R.id.suggestion_context_edittext);
		etConnectionType = (EditText) findViewById(R.id.suggestion_conection_type);
		
		sendSug = (Button) findViewById(R.id.title_quit_bt);
		sendSug.setText(R.string.suggestion_send);
		sendSug.setVisibility(View.VISIBLE);
		
		// Send starts disabled and greyed, and EtSuggestionContentTw enables it once content is
		// typed.
		sendSug.setClickable(false);
		sendSug.setFocusable(false);
		sendSug.setBackgroundResource(R.drawable.edittext_suggestion_nocontent);

		TextView tv = (TextView) findViewById(R.id.text_title);
		tv.setText(R.string.suggestion_send_title);
		
		back = (ImageView) findViewById(R.id.title_back);
		
		typeText = (TextView) findViewById(R.id.type_text);

		findViewById(R.id.suggestion_list_layout).setOnClickListener(this);		
		etSuggestoin.addTextChangedListener(new EtSuggestionContentTw());
		etConnectionType.addTextChangedListener(new EtConnectType());
		back.setOnClickListener(this);
		sendSug.setOnClickListener(this);

		// Shows the soft keyboard for the content field once, 500 ms after setup, from the Timer's
		// own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etSuggestoin
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etSuggestoin, 0);
			}
		}, 500);
	}

	/**
	 * 页面中各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 后退按钮
			finish();
			break;
		case R.id.suggestion_list_layout:
			new CustomDialog.Builder(this)
			.setTitle("反馈类型")
			.setSingleChoiceItems(TYPENAME, mChoseTypeIndex,
					new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A selection updates the index, the label and the content hint together, and
					// the dialog pre-checks the current index when it opens.
					mChoseTypeIndex = which;
					typeText.setText(TYPENAME[mChoseTypeIndex]);
					etSuggestoin.setHint(HINTS_ID[mChoseTypeIndex]);
				}
			})
			.show();
			break;
		case R.id.title_quit_bt:// 发送按钮
			sendSuggestion();
			break;
		}

	}

	/**
	 * 意见框文字变化监听类
	 * 
	 */
	private class EtSuggestionContentTw implements TextWatcher {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text disables and greys the send button, and any text restores the clickable
			// background.
			if (s.toString().length() == 0) {
				sendSug.setBackgroundResource(R.drawable.edittext_suggestion_nocontent);
				sendSug.setClickable(false);
			} else {
				sendSug.setBackgroundResource(R.drawable.book_click_button_background);
				sendSug.setClickable(true); 
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// temp is the CharSequence captured in beforeTextChanged; once it reaches 500
			// characters the length warning is shown.
			if (temp.length() >= 500) {
				Toast.makeText(appContext, R.string.suggestion_lenth_out_hint,
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 联系方式文字变化监听类
	 * 
	 */
	private class EtConnectType implements TextWatcher {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same warning as the content field, at 70 characters for the contact.
			if (temp.length() >= 70) {
				Toast.makeText(appContext, R.string.suggestion_lenth_out_hint,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Maps a transport failure to NO_CONNECT, and a parsed reply to SEND_SUCCESS or SEND_FAILTRUE
	 * by its code, so 1000 succeeds and 1001 fails.
	 */
	AsyncHttpResponseHandler responseHandler = new CustomNullHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			sendEmptyUiMessage(NO_CONNECT);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message) {
						
			if(code == CODE_SUCCESS) {
				sendEmptyUiMessage(SEND_SUCCESS);
			}else {
				sendEmptyUiMessage(SEND_FAILTRUE);
			}
			
		}
	};
}
