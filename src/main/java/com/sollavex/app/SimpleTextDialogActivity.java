/*
 * Activity shown as a text dialog. show() puts the title, the content and a button flag into the
 * Intent, and onCreate reads them back, makes long content scrollable and can offer a copy button
 * that puts the text on the clipboard. Both buttons finish with RESULT_OK under REQUEST_CODE;
 * back, or an outside touch where supported, ends with the default RESULT_CANCELED.
 */
package com.sollavex.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.app.common.OsUtils;

public final class SimpleTextDialogActivity extends Activity
{
	public static final int REQUEST_CODE = 0xa202;

	public static void show (Activity activity,
			String title, String content){
		// Defaults showBtn to true, while onCreate reads a missing flag as false, so only Intents
		// built outside show() hide the buttons by default.
		show (activity, title, content, true);
	}
	
	public static void show (Activity activity,
		String title, String content, boolean showBtn)
	{
		Intent it = new Intent (activity, SimpleTextDialogActivity.class); 
		it.putExtra("title", title);
		it.putExtra("content", content);
		it.putExtra("showBtn", showBtn);
		activity.startActivityForResult(it, REQUEST_CODE);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		// setFinishOnTouchOutside exists only from API level 11, so on older systems an outside
		// touch does not close the dialog.
		if(OsUtils.OS_BUILD_VERSION >= 11)
		{
		    this.setFinishOnTouchOutside(true); //设置点击对话框之外,关闭对话框
		}
		setContentView (R.layout.simple_text_dlg);
		TextView title = (TextView) findViewById (R.id.title);
		TextView content = (TextView) findViewById (R.id.content);
		Button btn_back = (Button) findViewById (R.id.btn_back);
		btn_back.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				setResult (RESULT_OK);
				finish ();
			}});
		
		Intent intent = getIntent ();
		String strTitle = intent.getStringExtra ("title");
		if (strTitle != null) {
			title.setText (strTitle);
		}
		
		// Declared final so the copy listener can capture it; null or empty content leaves the
		// layout's text and gets no scrolling method.
		final String sContent = intent.getStringExtra ("content");
		if (sContent != null && sContent.length() > 0) {
			content.setText (sContent);
            content.requestFocus();
            // The scrolling movement method lets the TextView scroll its own text when the text is
            // taller than its box.
            content.setMovementMethod(new ScrollingMovementMethod());
		}
		boolean showBtn = intent.getBooleanExtra("showBtn", false);
		if(showBtn){
            Button btn_copy = (Button) findViewById (R.id.btn_copy);
            btn_copy.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View arg0) {
                	
                	ClipboardManager cmb = (ClipboardManager) SimpleTextDialogActivity.this.getSystemService(Context.CLIPBOARD_SERVICE); 
                	// Copies the raw content string, then closes with RESULT_OK just as btn_back
                	// does.
                	cmb.setText(sContent);
    				Toast.makeText (SimpleTextDialogActivity.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    setResult (RESULT_OK);
                    finish ();
                }});
		}else{
			// With showBtn false, the whole btn_group view is hidden and btn_copy gets no
			// listener.
			findViewById(R.id.btn_group).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy ();
	}
}
