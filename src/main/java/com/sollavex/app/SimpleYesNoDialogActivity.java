/*
 * Activity shown as a two-button dialog. show() stores the title, both messages and both button
 * labels in the launching Intent, and onCreate reads the same keys back to fill the layout. The
 * yes button returns RESULT_OK and the no button RESULT_CANCELED, which back also produces by
 * default, so callers can treat anything other than RESULT_OK as no.
 */
package com.sollavex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class SimpleYesNoDialogActivity extends Activity
{
	public static final int REQUEST_CODE = 0xa201;

	public static void show(Activity activity,
		String title, String mainMsg, String subMsg, String yesLabel, String noLabel){
		// Uses REQUEST_CODE; the seven-argument overload lets a caller that has several dialogs
		// tell their answers apart in onActivityResult.
		show (activity, title, mainMsg, subMsg, yesLabel, noLabel, REQUEST_CODE);
	}
	
	public static void show (Activity activity,
		String title, String mainMsg, String subMsg, String yesLabel, String noLabel, int reqCode)
	{
		Intent it = new Intent (activity, SimpleYesNoDialogActivity.class); 
		it.putExtra("title", title);
		it.putExtra("main_msg", mainMsg);
		it.putExtra("sub_msg", subMsg);
		it.putExtra("yes_label", yesLabel);
		it.putExtra("no_label", noLabel);
		activity.startActivityForResult(it, reqCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.simple_yes_no_dlg);
		TextView title = (TextView) findViewById (R.id.title);
		TextView main_msg = (TextView) findViewById (R.id.main_msg);
		TextView sub_msg = (TextView) findViewById (R.id.sub_msg);
		Button btn_yes = (Button) findViewById (R.id.btn_yes);
		btn_yes.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				setResult (RESULT_OK);
				finish ();
			}});
		Button btn_no = (Button) findViewById (R.id.btn_no);
		btn_no.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				// Gives the same result a back press leaves, so "no" and dismissing look alike to
				// the caller.
				setResult (RESULT_CANCELED);
				finish ();
			}});
		
		Intent intent = getIntent ();
		String strTitle = intent.getStringExtra ("title");
		// Unlike the confirm dialog, both null and empty titles hide the title together with its
		// title_sp view, so a message-only dialog shows no blank header.
		if (TextUtils.isEmpty(strTitle)) {
		    title.setVisibility(View.GONE);
		    findViewById(R.id.title_sp).setVisibility(View.GONE);
		} else {
		    title.setText (strTitle);
		}
		
		String mMsg = intent.getStringExtra ("main_msg");
		if (mMsg != null && mMsg.length() > 0) {
			main_msg.setText (mMsg);
		}
		
		String sMsg = intent.getStringExtra ("sub_msg");
		// sub_msg becomes visible only when it has text; empty button labels keep the layout's own
		// text.
		if (sMsg != null && sMsg.length() > 0) {
			sub_msg.setText (sMsg);
			sub_msg.setVisibility (View.VISIBLE);
		}
		
		String yLabel = intent.getStringExtra ("yes_label");
		if (yLabel != null && yLabel.length() > 0) {
			btn_yes.setText (yLabel);
		}
		String nLabel = intent.getStringExtra ("no_label");
		if (nLabel != null && nLabel.length() > 0) {
			btn_no.setText (nLabel);
		}
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy ();
	}
}
