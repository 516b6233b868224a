/*
 * Provides a shared screen for editing account details: onCreate inflates a layout supplied by the
 * subclass into a common frame, sets the subclass title, and wires a back button and a commit
 * button. On commit, the subclass's verifyInputMsg must return true. Then isChangedPassword picks
 * between a password-change request and a profile-update request, both of which read from params.
 * Each request shows a progress dialog in onStart, dismisses it in onFinish, and calls the
 * subclass's toUpdate only when the server reports success.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.ModifyParams;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.CustomDialog;

public abstract class AbsModifyActivity extends BaseFragmentActivity {

	protected Context mCtx;
	protected AppContext mAppCtx;
	private YCFProgressDialog mLoadingDialog;
	/**
	 * initLoginInfo starts every field as an empty string, so subclasses only need to set the
	 * fields their screen edits.
	 */
	protected ModifyParams params;

	/**
	 * Security key cached once in onCreate; the profile-update branch sends this copy, while the
	 * password branch reads the key again at click time.
	 */
	private String sertykey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifylayout);
		mCtx = this;
		mAppCtx = (AppContext) getApplication();
		// Must run before the click listener can fire, since both request branches dereference
		// params.
		initLoginInfo();
		ViewGroup contentView = (ViewGroup) findViewById(R.id.mdcontentview);
		View mdcontentview = View.inflate(this, getModifyContentViewId(), null);
		contentView.addView(mdcontentview);

		TextView titlte = (TextView) this.findViewById(R.id.text_title);
		titlte.setText(this.getTitletxt());
		this.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		this.findViewById(R.id.commitbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (verifyInputMsg()) {
					if (isChangedPassword()) {
						APIRestClient.getChangedPassword(mCtx, params.getNewpsw(), params.getOldpsw(),
								UserInfoOperation.getInstance().getSecurityKey(), new NCustomNullHttpResponseHandler() {
							public void onFailure(int statusCode, String responseString, int code, String message) {
								Toast.makeText(mCtx, TextUtils.isEmpty(message) ? "网络有点问题,请稍候重试" : message, Toast.LENGTH_SHORT)
								.show();
							};

							public void onSuccess(int statusCode, String responseString, boolean success, int code, String message) {
								if (success) {
									toUpdate();
									// Finishing the screen waits until the dialog is dismissed, so
									// the user sees the server message first.
									new CustomDialog.Builder(mCtx).setTitle("提示信息").setMessage(message).setOnDismissListener(new DialogInterface.OnDismissListener() {
										public void onDismiss(DialogInterface dialog) {
											finish();
											dialog.dismiss();
										}
									}).show();
								} else {
									new CustomDialog.Builder(mCtx).setTitle("提示信息").setMessage(message).show();
								}

							};

							public void onFinish() {
								// Relies on onStart having created the dialog for this same
								// request.
								mLoadingDialog.dismiss();
							};

							public void onStart() {
								mLoadingDialog = new YCFProgressDialog(mCtx);
								mLoadingDialog.setMessage("正在提交...");
								mLoadingDialog.show();
							};
						});
					} else {
						APIRestClient.postUpdateUserProfile(mCtx, sertykey, params.getEmail(), "", "", "",
								params.getUsername(), new NCustomNullHttpResponseHandler() {

							public void onStart() {
								mLoadingDialog = new YCFProgressDialog(mCtx);
								mLoadingDialog.setMessage("正在提交...");
								mLoadingDialog.show();
							};

							public void onFailure(int statusCode, String responseString, int code, String message) {
								showToast(message == null ? "修改失败" : message);
							}

							public void onSuccess(int statusCode, String responseString, boolean success, int code, String message) {
								if (success) {
									toUpdate();
								}
								// A null message gives an empty toast here, while the failure path
								// above falls back to a default text.
								showToast(message == null ? "" : message);
							}

							public void onFinish() {
								mLoadingDialog.dismiss();
							}
						});
					}
				}
			}
		});

	}

	private void initLoginInfo() {
		sertykey = UserInfoOperation.getInstance().getSecurityKey();
		params = new ModifyParams();
		params.setEmail("");
		params.setUsername("");
		params.setOldpsw("");
		params.setNewpsw("");
	}

	abstract int getModifyContentViewId();

	abstract String getTitletxt();

	abstract boolean verifyInputMsg();

	abstract boolean toUpdate();

	/**
	 * Defaults to false, which sends commits to the profile-update request; a subclass overrides
	 * it to return true for the password form.
	 */
	protected boolean isChangedPassword() {
		return false;
	}

}
