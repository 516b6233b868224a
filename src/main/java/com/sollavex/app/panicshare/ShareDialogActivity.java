/*
 * Runs a share dialog for a panic-buy offer. It reads the share info, activity id, product id and
 * an optional order number from the launching intent. The share rule is drawn as styled HTML in a
 * WebView and the gift text goes in a subtitle. The IS_CREATED flag chooses between the content
 * panel and an empty view. PanicSharePresenterImp does the requests for a short URL, a gift
 * package and the share itself, then calls back through the IShareRuleView methods to switch
 * views, show loading, toast or finish. The panel slides up after its first visible layout, and
 * closing slides it down and finishes when the animation ends.
 */
package com.sollavex.app.panicshare;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.app.R;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.PanicOrderShareInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.panicshare.presenter.PanicSharePresenterImp;
import com.sollavex.app.panicshare.view.IShareRuleView;

public class ShareDialogActivity extends Activity implements
		IShareRuleView, Handler.Callback {
	public static final String IS_CREATED = "isCreated";
	public static final String SHARE_CONTENT = "content";
	public static final String ACT_ID = "actId";
	public static final String PRODUCT_ID = "product_id";
	/**
	 * Private, so only the second startActivity overload sets it; its presence is what triggers
	 * the short-URL request.
	 */
	private static final String ORDER_NUM = "order_num";
	private PanicOrderShareInfo.ActionInfo shareInfo;
	private View outsideView;
	private TextView tvShareSubtitle;
	private WebView mShareContent;
	private Button btnShareOk;
	private Button btnShareCancel;
	private Animation animShow;
	private Animation animHide;
	private AlphaAnimation bgAnimShow;
	private AlphaAnimation bgAnimHide;
	private View mWholeView;
	private PanicSharePresenterImp shareP;
	private RelativeLayout mShareContainer;
	private RelativeLayout mEmptyView;
	private String actID;
	private String productId;

	/**
	 * Opening HTML placed before the share rule, with white text on a red body, padding, and
	 * images capped at 90% width; STYLE_CSS_END closes the body.
	 */
	private static final String STYLE_CSS_START_DESC = "<head><style>body{font-size:0.9em;color:#ffffff;line-height:2;background-color:#f25151;padding:12px 12px;}"+
	"img{max-width: 90%;text-align: center;}</style></head><body>";
	private static final String STYLE_CSS_END = "</body>";
	/**
	 * Stays null unless the ORDER_NUM extra was present, and is passed as is to share().
	 */
	private String orderNo;
	/**
	 * Bound to this activity's handleMessage, so showToast can post its text here instead of
	 * building the Toast directly.
	 */
	public Handler mHandler = new Handler(this);

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void findViews() {
		outsideView =  findViewById(R.id.view_share_whole);
		tvShareSubtitle = (TextView) findViewById(R.id.tv_share_subtitle);
		mShareContent = (WebView) findViewById(R.id.wb_share_content);
		btnShareOk = (Button) findViewById(R.id.btn_share_ok);
		btnShareCancel = (Button) findViewById(R.id.btn_share_cancel);
		mShareContainer = (RelativeLayout) findViewById(R.id.rl_panic_share_content);
		mEmptyView = (RelativeLayout) findViewById(R.id.ll_share_no_data);
		progressDialog=new YCFProgressDialog(this);
		mShareContent.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		// Same view id as outsideView; dropDown animates this reference and hides it.
		mWholeView = findViewById(R.id.view_share_whole);
	}
	/**
	 * True shows the panel, subtitle and WebView and hides the empty view; false does the reverse.
	 * dropDown only animates these two exact states.
	 */
	private void showView(boolean flag) {
		if(flag){
			mShareContainer.setVisibility(View.VISIBLE);
			tvShareSubtitle.setVisibility(View.VISIBLE);
			mShareContent.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}else{
			mShareContainer.setVisibility(View.GONE);
			tvShareSubtitle.setVisibility(View.GONE);
			mShareContent.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_principle);

		// findViews must run first, because handleIntent and setData write into the views it looks
		// up.
		findViews();
		handleIntent();
		// Waits for a layout in which the panel is visible, plays the slide-up once and then
		// unregisters. If IS_CREATED was false, it stays registered until showRule makes the panel
		// visible.
		mShareContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				if(mShareContainer.getVisibility() == View.VISIBLE) {
					showAnim();
					mShareContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	private void showAnim() {

		// Cancels any running slide before the new one is attached.
		mShareContainer.clearAnimation();
		dropUp();
	}
	private void hideAnim() {
		mShareContainer.clearAnimation();
		dropDown();
	}
	private void handleIntent() {
		shareP = new PanicSharePresenterImp(this);
		shareP.setShareRuleView(this);
		// shareInfo is dereferenced below without a check, so the SHARE_CONTENT extra has to be
		// present.
		shareInfo = getIntent().getParcelableExtra(SHARE_CONTENT);
		actID = getIntent().getStringExtra(ACT_ID);
		productId = getIntent().getStringExtra(PRODUCT_ID);
		if(getIntent().hasExtra(ORDER_NUM)){
			orderNo = getIntent().getStringExtra(ORDER_NUM);
			shareP.requestShortUrl(shareInfo.getShareUrl(),orderNo,actID);
		}
		Log.i(ShareDialogActivity.class.getSimpleName(), "handleIntent "+shareInfo.toString());
		setData();
		if (getIntent().getBooleanExtra(IS_CREATED, false)) {
			showView(true);
		}else{
			showView(false);
		}
	}
	
	/**
	 * The base URL is null and the rule is concatenated between the prefix and suffix. For
	 * example, a rule of "<p>Invite</p>" becomes "<head>…<body><p>Invite</p></body>".
	 */
	private void setData(){
		mShareContent.loadDataWithBaseURL(null, STYLE_CSS_START_DESC+
				shareInfo.getShareRule()+STYLE_CSS_END, "text/html", "UTF-8",
					  null);
		tvShareSubtitle.setText(shareInfo.getGiftContent());
	}
	/**
	 * Overload for an activity and product with no order number, so orderNo stays null.
	 * overridePendingTransition(0, 0) turns off the window transition, leaving the slide as the
	 * only animation.
	 */
	public static void startActivity(Activity act,PanicOrderShareInfo.ActionInfo content,
			String actId,String panicProductId,boolean isSucceed){
		Intent intent=new Intent();
		intent.putExtra(SHARE_CONTENT, content);
		intent.putExtra(IS_CREATED,isSucceed);
		intent.putExtra(ACT_ID,actId);
		intent.putExtra(PRODUCT_ID, panicProductId);
		intent.setClass(act, ShareDialogActivity.class);
		act.startActivity(intent);
		act.overridePendingTransition(0, 0);
	}
	/**
	 * Overload for an existing order: the activity id comes from content, the product id is an
	 * empty string, and ORDER_NUM is added.
	 */
	public static void startActivity(Activity act,PanicOrderShareInfo.ActionInfo content,
							 String orderNo,boolean isSucceed){
		Intent intent=new Intent();
		intent.putExtra(SHARE_CONTENT, content);
		intent.putExtra(IS_CREATED,isSucceed);
		intent.putExtra(ACT_ID,content.getActId());
		intent.putExtra(PRODUCT_ID, "");
		intent.putExtra(ORDER_NUM, orderNo);
		intent.setClass(act, ShareDialogActivity.class);
		act.startActivity(intent);
		act.overridePendingTransition(0, 0);
	}
	/**
	 * In the empty view, a click asks for a gift package only when the user is logged in and
	 * otherwise does nothing. Cancel and both outside areas close with the slide-down, and OK
	 * shares.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share_empty_view:
			if(UserInfoOperation.getInstance().isLogin()) {
				shareP.generateGiftPackage(actID, productId);
			}
			break;
		case R.id.btn_share_cancel:
		case R.id.view_share_outside:
		case R.id.view_share_outside2:
			hideAnim();
			Log.i("Share","onClick hide");
			break;
		case R.id.btn_share_ok:
			shareP.share(shareInfo,actID,orderNo);
			break;

		default:
			break;
		}
	}

	@Override
	public void showRule(String data) {
		showView(true);
	}
	@Override
	public void createFailed(String msg) {
		showView(false);
	}
	/**
	 * Created in findViews, so isShowLoading must not be called before onCreate.
	 */
	YCFProgressDialog progressDialog;
	@Override
	public void isShowLoading(boolean flag) {
		if(flag){
			progressDialog.setMessage("请稍候...");
			progressDialog.show();
		}else{
			progressDialog.dismiss();
		}
	}
	@Override
	public void showToast(String msg) {
		// The toast text rides in message.obj and is read back as a String in handleMessage.
		Message message= mHandler.obtainMessage();
		message.obj=msg;
		mHandler.sendMessage(message);
	}
	@Override
	public void onFinish() {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareP.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Done after super.finish so the exit transition is suppressed as well.
		overridePendingTransition(0,0);
	}
	@Override
	public void onBackPressed() {
		hideAnim();
		super.onBackPressed();
	}

	private void dropUp(){
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
												0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		mShareContainer.setAnimation(animation);
		mShareContainer.setVisibility(View.VISIBLE);
	}
	private void dropDown(){
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);

		// Only one of the two showView states is animated. The empty view slides out if it is the
		// visible one, and the panel slides out if it is. A single animation object serves both,
		// and its listener finishes the activity when the slide ends.
		if(mShareContainer.getVisibility() == View.GONE && mEmptyView.getVisibility() == View.VISIBLE) {
			animation.setDuration(300);
			mEmptyView.setAnimation(animation);
			mEmptyView.setVisibility(View.GONE);
		}
		if (mShareContainer.getVisibility() == View.VISIBLE && mEmptyView.getVisibility() == View.GONE) {
			animation.setDuration(300);
			mShareContainer.setAnimation(animation);
			mShareContainer.setVisibility(View.GONE);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// The whole-screen view runs the drop_up resource for 500 ms, longer than the 300 ms
		// slide.
		Animation animBg=AnimationUtils.loadAnimation(this, R.anim.drop_up);
		animBg.setDuration(500);
		mWholeView.setAnimation(animBg );
		mWholeView.setVisibility(View.GONE);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the slide-down; returning false without calling super reports the key as
		// unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dropDown();
		}
		return false;
	}

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is always the String posted by showToast.
        Toast.makeText(this,(String)msg.obj,Toast.LENGTH_SHORT).show();
        return false;
    }

}
