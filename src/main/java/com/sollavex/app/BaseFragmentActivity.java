/*
 * Base activity that its subclasses share for common lifecycle and UI plumbing. onCreate adds the
 * activity to YcfActivityManager, and onDestroy asks APIRestClient to cancel requests made for it
 * and then removes it from the manager. onResume and onPause report page start and end to the
 * analytics SDK, keyed by the subclass's simple name. Messages posted through the sendUiMessage
 * helpers reach handleUiMessage through a handler that holds the activity only weakly. Toasts, the
 * soft keyboard, navigation, login gating and full-screen mode each have a small helper.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.github.johnpersano.supertoasts.SuperToast;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.YcfActivityManager;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;

import java.lang.ref.WeakReference;

/**
 * 基本Activity页面
 */
public abstract class BaseFragmentActivity extends FragmentActivity{

    /**
     * Static nested class, so it captures no outer instance itself; the activity is reachable only
     * through the WeakReference.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BaseFragmentActivity> mActivityReference;
        public UiHandler(BaseFragmentActivity activity){
        	mActivityReference = new WeakReference<BaseFragmentActivity>(activity);
        }
        public WeakReference<BaseFragmentActivity> getActivityReference() {
			return mActivityReference;
		}
    };
    
    /**
     * Sets the analytics channel at most once per process, using the AppContext flag. While
     * APIRestClient.sChannel is empty it does nothing, so a later onCreate tries again.
     */
    private void setChannel(){
    	if(!((AppContext)getApplication()).mSetChannelOk && !TextUtils.isEmpty(APIRestClient.sChannel)){
    		AnalyticsConfig.setChannel(APIRestClient.sChannel);
    		((AppContext)getApplication()).mSetChannelOk=true;
    	}
    }
	/**
	 * The handler is created during construction, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	protected Handler mUiHandler = new UiHandler(this){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The message is dropped once the weak reference has been cleared, so it never reaches
            // a collected activity.
            if(null == getActivityReference() || null == getActivityReference().get()){
                return;
            }
            getActivityReference().get().handleUiMessage(msg);
        }
    };

    /**
     * No-op hook that subclasses override to receive messages sent through the helpers below.
     */
    protected void handleUiMessage(Message msg){};

    protected void sendUiMessage(Message msg){
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg,long delayMillis){
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyUiMessage(int what){
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what,long delayMillis){
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }
    private SuperToast mActivityToast;

    /**
     * Cancels every SuperToast first, then shows a new 1500 ms toast only for non-empty text when
     * there is no earlier toast, the earlier one is not showing, or its text differs.
     */
    private void showToastImpl(CharSequence msg){
        SuperToast.cancelAllSuperToasts();
        if(!TextUtils.isEmpty(msg)
                && (null == mActivityToast || (null != mActivityToast && !mActivityToast.isShowing())
                || (null != mActivityToast && !msg.equals(mActivityToast.getText())))) {
            mActivityToast = com.github.johnpersano.supertoasts.SuperToast
                   .create(getApplicationContext(), msg,
                            1500);
            mActivityToast.show();
        }
    }

    /**
     * Goes through runOnUiThread, so it can be called from network callbacks or background
     * threads.
     */
    public void showToast(final String msg){
    	runOnUiThread(new Runnable() {
    		public void run() {
                showToastImpl(msg);
    		}
    	});
    }
    public void showToast(final int strResId){
    	runOnUiThread(new Runnable() {
    		public void run() {
                // The resource id is resolved inside the runnable, on the UI thread.
                showToastImpl(getString(strResId));
    		}
    	});
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChannel();
        YcfActivityManager.getInstance().pushActivity(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        APIRestClient.cancelRequest(this);
        YcfActivityManager.getInstance().popActivity(this);
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    protected void hideSoftInput(Context context){
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so a keyboard that is already visible may be hidden instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    protected void toActivity(Class<?> cls, Bundle extra){
        Intent toIntent = new Intent(this,cls);
        if(null != extra) {
            toIntent.putExtras(extra);
        }
        startActivity(toIntent);
    }

    protected void toActivityForResult(Class<?> cls, Bundle extra, int requestCode){
        Intent toIntent = new Intent(this,cls);
        if(null != extra) {
            toIntent.putExtras(extra);
        }
        startActivityForResult(toIntent, requestCode);
    }

    /**
     * finish() does not return from the caller, so code after this call still runs when the user
     * is not logged in.
     */
    protected void guaranteeLogin(){
        if(!UserInfoOperation.getInstance().isLogin()){
            LoginActivity_v1.startForCls(this,getClass());
            finish();
        }
    }

    /**
     * 向前为最后一个页面时，返回到MainTabActivity
     */
    protected void backForAloneInStack() {
        // When this is the only activity in the task, MainTabActivity is started with CLEAR_TOP so
        // that leaving does not close the app.
        if (OsUtils.getActivityStackCount(this) == 1) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    protected void startMainTabToMy() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("my", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }



    /**
     * Both flags change together: true sets FLAG_FULLSCREEN through the window attributes and adds
     * LAYOUT_NO_LIMITS, false clears both.
     */
    protected void switchFullScreenSate(boolean isFulllScreen) {
        if (isFulllScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

}
