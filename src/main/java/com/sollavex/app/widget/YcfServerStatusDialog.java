/*
 * Shows a non-cancelable dialog that displays a title and subtitle from a custom layout. Back
 * presses are still caught by the key handler, which closes it through cancel().
 */
package com.sollavex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollavex.app.R;

public class YcfServerStatusDialog extends Dialog {

	public YcfServerStatusDialog(Context context, String title, String subTitle) {
		super(context, R.style.custom_dialg);
		// Turns off the default cancel behaviour; the back key is handled explicitly in onKeyDown
		// instead.
		setCancelable(false);
		View contentView = ((LayoutInflater)(context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.dialog_ycfstatus, null, false);
		TextView tv_title = (TextView) contentView.findViewById(R.id.title);
		tv_title.setText(title);
		TextView tv_subtitle = (TextView) contentView.findViewById(R.id.subtitle);
		tv_subtitle.setText(subTitle);
		setContentView(contentView);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Calls cancel() directly, so back closes the dialog despite setCancelable(false), and
			// returning true stops further handling of the key.
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
}
