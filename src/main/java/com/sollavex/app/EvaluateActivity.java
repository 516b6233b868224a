/*
 * Lets the user rate an order with stars and a text comment, then submits it through one of two
 * API calls, chosen by the "ifPanic" intent extra. Both request paths share one lazily created
 * progress dialog. On start it is shown, and on finish it is dismissed. A successful submit sets
 * mIsStatusChange and closes the screen. The back button and the title back control close it too,
 * and every exit returns the flag and the order number to the caller.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomNullHttpResponseHandler;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;

import java.math.BigInteger;

import org.apache.http.Header;

public class EvaluateActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Context mctx;
	private EditText mContentMsg;
	private RatingBar mStartbar;
	private String mProductId;
	private String mOrderNo;
	private String mPackageId;
	private YCFProgressDialog mLoadingDialog;
	private boolean ifpanic;
	/**
	 * Sent back as the "status" extra. It is reset to false in onCreate and set true only after a
	 * successful submit, so leaving without submitting reports false.
	 */
	private boolean mIsStatusChange;
	private TextView mTipTxt;
	/**
	 * A comment of this many characters or more is rejected. The submit check measures the trimmed
	 * text, but the typing warning measures the raw text.
	 */
	private static final int MAX_SIZE = 500;

	/**
	 * Handles the response for the non-ifpanic path, where the handler's success flag decides the
	 * outcome and the server message is always toasted.
	 */
	private AsyncHttpResponseHandler mPostAddResponseHandler = new NCustomNullHttpResponseHandler() {

		@Override
		public void onFinish() {
			super.onFinish();
			mLoadingDialog.dismiss();
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only the first request builds the dialog, and both handlers reuse it. onFinish
			// dismisses it without a null check, so it relies on onStart having run first.
			if (mLoadingDialog == null) {
				mLoadingDialog = new YCFProgressDialog(mctx);
				mLoadingDialog.setMessage("正在提交,请稍候...");
			}
			mLoadingDialog.show();
		}

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int resultCode, String message) {
			Toast.makeText(mctx, message, Toast.LENGTH_SHORT).show();
			if (success) {
				mIsStatusChange = true;
				finishEvaluateActivity();
			} else {
				mIsStatusChange = false;
			}
		};

		@Override
		public void onFailure(int statusCode, String responseString,
				int resultCode, String message) {
			Toast.makeText(mctx, "网络有点问题,请稍候重试", Toast.LENGTH_SHORT).show();
		}
	};

	private void initViews() {
		((TextView) findViewById(R.id.text_title)).setText("评价");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.commitbtn).setOnClickListener(this);
		mContentMsg = (EditText) findViewById(R.id.msged);
		mStartbar = (RatingBar) findViewById(R.id.starts);
		mTipTxt = (TextView) findViewById(R.id.txt_comment_tip);
		mContentMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns and does not truncate. Every edit at or past the limit shows another
				// toast, and blocking happens only in postAddComment.
				if (s.length() >= MAX_SIZE) {
					Toast.makeText(
							mctx,
							getResources().getString(
									R.string.post_comment_size_error),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setCommentGrowTip();
	}

	/**
	 * Splits the configured tip on '|' and joins the first three pieces, colouring only the middle
	 * one. For example, "A|BC|D" becomes "ABCD" with the span covering indexes 1 to 3. With fewer
	 * than three pieces, the tip view is left unchanged, and pieces after the third are dropped.
	 */
	private void setCommentGrowTip() {
		try {
			String tip = AppConfigurationOperator.getInstance()
					.getCommentGrowthTip();
			if (!TextUtils.isEmpty(tip)) {
				// split takes a regular expression, so the pipe has to be escaped.
				String[] tipArray = tip.split("\\|");
				if (tipArray != null && tipArray.length > 2) {
					SpannableStringBuilder valueBuilder = new SpannableStringBuilder(
							(tipArray[0] + tipArray[1] + tipArray[2]));
					valueBuilder
							.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.cm_50)),
									tipArray[0].length(),
									tipArray[0].length() + tipArray[1].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTipTxt.setText(valueBuilder);
				}
			}
		} catch (Exception e) {
			// A failure while reading config or building the span is only printed, leaving the tip
			// view as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mctx = this;
		mIsStatusChange = false;
		setContentView(R.layout.evaluatelayout);
		Intent receiverIntent = getIntent();
		// Missing extras leave the order, package and product ids null.
		this.ifpanic = receiverIntent.getBooleanExtra("ifPanic", false);
		this.mOrderNo = receiverIntent.getStringExtra("orderno");
		mPackageId = receiverIntent.getStringExtra("packageId");
		mProductId = receiverIntent.getStringExtra("productId");
		initViews();
	}

	/**
	 * Every exit path funnels through here, so the caller always receives result code 34 with the
	 * status flag and the order number.
	 */
	private void finishEvaluateActivity() {
		Intent rintent = new Intent();
		rintent.putExtra("status", mIsStatusChange);
		rintent.putExtra("orderno", mOrderNo);
		setResult(34, rintent);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishEvaluateActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finishEvaluateActivity();
			break;
		case R.id.commitbtn:
			postAddComment();
			break;
		default:
			break;

		}

	}

	/**
	 * 添加评论
	 */
	private void postAddComment() {
		// Trimming makes whitespace-only input count as empty.
		String comment = this.mContentMsg.getText().toString().trim();
		if (comment.isEmpty()) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else if (comment.length() >= MAX_SIZE) {
			Toast.makeText(this,
					getResources().getString(R.string.post_comment_size_error),
					Toast.LENGTH_SHORT).show();
		} else {
			// This path parses the order number as a long and wraps it in a BigInteger. A null or
			// non-numeric order number throws before any request starts. The catch below only
			// prints it, so the user sees no dialog or toast.
			if (ifpanic) {
				try {
					APIRestClient.comment(this,
							BigInteger.valueOf(Long.valueOf(this.mOrderNo)),
							(int) this.mStartbar.getRating(), comment,
							UserInfoOperation.getInstance().getSecurityKey(),
							new CustomNullHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
									if (mLoadingDialog == null) {
										mLoadingDialog = new YCFProgressDialog(
												mctx);
										mLoadingDialog.setMessage("正在提交,请稍候...");
									}
									mLoadingDialog.show();
								}

								@Override
								public void onFinish() {
									super.onFinish();
									mLoadingDialog.dismiss();
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String rawJsonResponse,
										int resultCode, String message) {
									// Only result code 1000 counts as success here. Any other code
									// shows the server message, or the generic network text when
									// that is null.
									if (resultCode == 1000) {
										showToast("评论成功！");
										mIsStatusChange = true;
										finishEvaluateActivity();
									} else {
										mIsStatusChange = false;
										showToast(message == null ? "网络有点问题,请稍候重试"
												: message);
									}
								};

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String rawJsonResponse, Throwable t) {
									Toast.makeText(mctx, "网络有点问题,请稍候重试",
											Toast.LENGTH_SHORT).show();
								}

							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// This path sends the order number as a string along with the package and product
				// ids.
				APIRestClient.postComment(this,
						UserInfoOperation.getInstance().getSecurityKey(),
						this.mOrderNo, (int) this.mStartbar.getRating(),
						mPackageId, mProductId, comment,
						this.mPostAddResponseHandler);
			}
		}
	}
}
