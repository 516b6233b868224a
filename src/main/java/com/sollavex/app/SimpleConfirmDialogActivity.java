/*
 * Activity shown as a one-button confirmation dialog. A static show() packs the title, both
 * messages and the button label into the launching Intent, and onCreate reads the same extra keys
 * back to fill the layout. The caller gets the outcome in onActivityResult under the request code
 * it passed, or under REQUEST_CODE by default.
 */
package com.sollavex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class SimpleConfirmDialogActivity extends Activity
{
	public static final int REQUEST_CODE = 0xa301;

	/**
	 * Uses REQUEST_CODE; callers that must tell several dialogs apart pass their own code to the
	 * other overload.
	 */
	public static void show(Activity activity,
		String title, String mainMsg, String subMsg, String label){
		show (activity, title, mainMsg, subMsg, label, REQUEST_CODE);
	}
	
	public static void show (Activity activity,
		String title, String mainMsg, String subMsg, String label, int reqCode)
	{
		Intent it = new Intent (activity, SimpleConfirmDialogActivity.class); 
		it.putExtra("title", title);
		it.putExtra("main_msg", mainMsg);
		it.putExtra("sub_msg", subMsg);
		it.putExtra("label", label);
		activity.startActivityForResult(it, reqCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// requestWindowFeature must run before setContentView, which otherwise throws.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.simple_confirm_dlg);
		TextView title = (TextView) findViewById (R.id.title);
		TextView main_msg = (TextView) findViewById (R.id.main_msg);
		TextView sub_msg = (TextView) findViewById (R.id.sub_msg);
		Button btnConfirm = (Button) findViewById (R.id.btn_confirm);
		btnConfirm.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				// Only this button sets RESULT_OK; leaving with back keeps the default
				// RESULT_CANCELED.
				setResult (RESULT_OK);
				finish ();
			}});
		
		Intent intent = getIntent ();
		String strTitle = intent.getStringExtra ("title");
		// A null title keeps the layout's text; empty messages and an empty label are skipped, and
		// sub_msg is made visible only when it has text.
		if (strTitle != null) {
			title.setText (strTitle);
		}
		
		String mMsg = intent.getStringExtra ("main_msg");
		if (mMsg != null && mMsg.length() > 0) {
			main_msg.setText (mMsg);
		}
		
		String sMsg = intent.getStringExtra ("sub_msg");
		if (sMsg != null && sMsg.length() > 0) {
			sub_msg.setText (sMsg);
			sub_msg.setVisibility (View.VISIBLE);
		}
		
		String label = intent.getStringExtra ("label");
		if (label != null && label.length() > 0) {
			btnConfirm.setText (label);
		}
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy ();
	}
}
