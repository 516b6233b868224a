/*
 * Hosts a two-page login screen, a password page and a page backed by FragmentLoginByReg_v1, in a
 * CustomViewPager with a sliding highlight bar under the two tab labels. The static start helpers
 * pack intent extras that say which page to open, which phone number to prefill and where to go
 * after login. initViews reads the page and phone extras back, and onLoginSuccess uses the
 * forwarding extras to start the follow-up screen, then returns RESULT_OK and finishes. Switching
 * pages, by tab tap or swipe, copies the phone number typed on the page being left into the page
 * being shown. Back can route to MainTabActivity when EXTRA_BACK_TO_MAIN is set.
 */
package com.sollavex.app.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.MessageCenterActivity;
import com.sollavex.app.MyCashCouponActivity_V4;
import com.sollavex.app.OrderCenterActivity;
import com.sollavex.app.OrderDetailActivity_v42;
import com.sollavex.app.R;
import com.sollavex.app.account.model.LoginModelImpl;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.CustomViewPager;

public final class LoginActivity_v1 extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request code used by startForResult, so a calling activity can match this screen's result in
	 * its own onActivityResult.
	 */
	public static final int REQ_CODE = 43777;
	
	/**
	 * Int extra that picks the starting page: 0 selects the password page and any other value
	 * selects page 1.
	 */
	private static final String EXTRA_LOGIN_MODE = "EXTRA_LOGIN_MODE";
	
	/**
	 * Phone number to prefill on both pages; when it is missing or empty, initViews falls back to
	 * the number LoginModelImpl loads.
	 */
	private static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
	
	/**
	 * Page 0 and page 1 fragments; MyFragmentPagerAdapter.instantiateItem overwrites them with the
	 * fragments the FragmentManager actually attaches.
	 */
	private FragmentLoginByPwd_v1 mFrgLoginByPwd;
	private FragmentLoginByReg_v1 mFrgLoginByReg;
	private CustomViewPager mFrgPager;
	/**
	 * Highlight bar under the tab labels, moved only by slideToTab.
	 */
	private View mTabSlideer;
	
	/**
	 * Activity class to open after a successful login; onLoginSuccess adds page-specific extras
	 * for the three classes it checks for.
	 */
	private static final String EXTRA_FORWARD_CLS = "EXTRA_FORWARD_CLS";
	/**
	 * When true, onBackPressed opens MainTabActivity before finishing; startForOrderCenter and
	 * startForSharecoupon set it.
	 */
	private static final String EXTRA_BACK_TO_MAIN = "EXTRA_BACK_TO_MAIN";
	private static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";
	private static final String EXTRA_WEB_TYPE = "EXTRA_WEB_TYPE";
	private static final String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";
	private static final String EXTRA_ORDER_TYPE = "EXTRA_ORDER_TYPE";
	private static final String EXTRA_SHARECOUPON_PHONE = "EXTRA_SHARECOUPON_PHONE";
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen in
	 * the task. No extras are put, so the page and phone come from LoginModelImpl.
	 */
	public static void startAgain (Context c) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		acintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(acintent);
	}
	
	public static void start (Context c) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		c.startActivity(acintent);
	}
	
	public static void startWithLoginMode (Context c, int loginMode, String phone, boolean toTop) {
		Intent acintent = formatLoginMode(c, loginMode, phone, toTop);
		c.startActivity(acintent);
	}
	
	public static void startWithLoginMode (Context c, int loginMode, boolean toTop) {
		Intent acintent = formatLoginMode(c, loginMode, toTop);
		c.startActivity(acintent);
	}
	
	/**
	 * Shared builder for the startWithLoginMode overloads; toTop adds FLAG_ACTIVITY_CLEAR_TOP. The
	 * two builders differ only in whether EXTRA_PHONE_NUM is put.
	 */
	private static Intent formatLoginMode (Context c, int loginMode, String phone, boolean toTop) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		if (toTop) {
			acintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		acintent.putExtra(EXTRA_LOGIN_MODE, loginMode);
		acintent.putExtra(EXTRA_PHONE_NUM, phone);
		return acintent;
	}
	
	private static Intent formatLoginMode (Context c, int loginMode, boolean toTop) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		if (toTop) {
			acintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		acintent.putExtra(EXTRA_LOGIN_MODE, loginMode);
		return acintent;
	}
	
	/**
	 * The class travels as a Serializable extra. Passing LoginActivity_v1.class makes
	 * onLoginSuccess start nothing and just finish.
	 */
	public static void startForCls (Context c, Class<?> cls) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		acintent.putExtra(EXTRA_FORWARD_CLS, cls);
		c.startActivity(acintent);
	}
	
	/**
	 * Also sets EXTRA_BACK_TO_MAIN, so backing out opens MainTabActivity with its "my" extra, and
	 * adds FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
	 */
	public static void startForOrderCenter (Context c) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		acintent.putExtra(EXTRA_FORWARD_CLS, OrderCenterActivity.class);
		acintent.putExtra(EXTRA_BACK_TO_MAIN, true);
		acintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		c.startActivity(acintent);
	}
	
	public static void startForOrderDetail (Context c, String orderno, int ordertype) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		acintent.putExtra(EXTRA_FORWARD_CLS, OrderDetailActivity_v42.class);
		acintent.putExtra(EXTRA_ORDER_NO, orderno);
		acintent.putExtra(EXTRA_ORDER_TYPE, ordertype);
		c.startActivity(acintent);
	}
	
	/**
	 * When webtype is given, it becomes the name of a boolean extra set to true on the
	 * BannerWebViewActivity intent.
	 */
	public static void startForWeb (Context c, String url, String webtype) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		acintent.putExtra(EXTRA_FORWARD_CLS, BannerWebViewActivity.class);
		acintent.putExtra(EXTRA_WEB_URL, url);
		if (webtype != null) {
			acintent.putExtra(EXTRA_WEB_TYPE, webtype);
		}
		c.startActivity(acintent);
	}
	
	/**
	 * No forward class is put, so onLoginSuccess takes its share-coupon branch, where this phone
	 * decides between MyCashCouponActivity_V4 and MessageCenterActivity.
	 */
	public static void startForSharecoupon (Context c, String phone) {
		Intent acintent = new Intent (c, LoginActivity_v1.class);
		acintent.putExtra(EXTRA_SHARECOUPON_PHONE, phone);
		acintent.putExtra(EXTRA_BACK_TO_MAIN, true);
		c.startActivity(acintent);
	}
	
	public static void startForResult (Activity a) {
		Intent acintent = new Intent (a, LoginActivity_v1.class);
		a.startActivityForResult(acintent, REQ_CODE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews ();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The prefill phone is handed to both fragments before the pager gets its adapter and attaches
	 * them.
	 */
	private final void initViews () {
		setContentView(R.layout.activity_login_layout_v1);
		mFrgLoginByPwd = new FragmentLoginByPwd_v1 ();
		mFrgLoginByReg = new FragmentLoginByReg_v1 ();
		LoginModelImpl loginModel = new LoginModelImpl (this);
		String initPhone = getIntent().getStringExtra(EXTRA_PHONE_NUM);
		if (TextUtils.isEmpty(initPhone)) {
			initPhone = loginModel.onLoadPhoneNumber();
		}
		mFrgLoginByPwd.setInitPhone(initPhone);
		mFrgLoginByReg.setInitPhone(initPhone);
		mFrgPager = (CustomViewPager)findViewById(R.id.frg_pager);
		mFrgPager.setAdapter(new MyFragmentPagerAdapter (getSupportFragmentManager()));
		mTabSlideer = findViewById(R.id.tab_slider);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_tab_login_by_pwd).setOnClickListener(this);
		findViewById(R.id.tv_tab_login_by_reg).setOnClickListener(this);
		findViewById(R.id.tv_reg).setOnClickListener(this);
		// Example: an EXTRA_LOGIN_MODE of 2 folds to tab 1. With no extra, the mode LoginModelImpl
		// stores is used and folded the same way.
		int tabIdx = getIntent().hasExtra(EXTRA_LOGIN_MODE) ? getIntent().getIntExtra(EXTRA_LOGIN_MODE, 0) : loginModel.getLoginMode();
		tabIdx = (tabIdx == 0) ? 0 : 1;
		// slideToTab runs without animation so the bar starts in place. The page listener is
		// attached only after setCurrentItem, so this first selection copies no phone numbers.
		slideToTab (tabIdx, false);
		mFrgPager.setCurrentItem(tabIdx);
		mFrgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				slideToTab(position, true);
				if (position == 0) {
					// Returning to page 0 takes the number typed on page 1, and moving to page 1
					// takes the number from page 0.
					mFrgLoginByPwd.inputPhoneNumber(mFrgLoginByReg.getInputedPhoneNumber());
				} else {
					mFrgLoginByReg.inputPhoneNumber(mFrgLoginByPwd.getInputedPhoneNumber());
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * When set, the next onLoginSuccess logs one extra analytics event and clears the flag.
	 */
	boolean loginModeChangedByRegUI = false;
	
	/**
	 * EXTRA_FORWARD_CLS is checked first, so an intent carrying both it and
	 * EXTRA_SHARECOUPON_PHONE never reaches the coupon branch. In every case the result is
	 * RESULT_OK and the activity finishes, so a startForResult caller learns of the login.
	 */
	void onLoginSuccess () {
		if (loginModeChangedByRegUI) {
			UmengUtils.onEvent(this, "ClickRegisteredLoginSucceedTips");
			loginModeChangedByRegUI = false;
		}
		Intent acintent = getIntent();
		if (acintent.hasExtra(EXTRA_FORWARD_CLS)) {
			Class<?> cls = (Class<?>) acintent.getSerializableExtra(EXTRA_FORWARD_CLS);
			// A null class or this activity's own class starts nothing.
			if (cls != null && cls != LoginActivity_v1.class) {
				Intent toAcIntent = new Intent (this, cls);
				if (cls == OrderCenterActivity.class) {
					toAcIntent.putExtra("fromMysFragment", true);
				} else if (cls == BannerWebViewActivity.class) {
					toAcIntent.putExtra("url", acintent.getStringExtra(EXTRA_WEB_URL));
					if (acintent.hasExtra(EXTRA_WEB_TYPE)) {
						// Example: startForWeb(c, url, "share") yields an intent with "url" and a
						// boolean extra named "share" set to true.
						toAcIntent.putExtra(acintent.getStringExtra(EXTRA_WEB_TYPE), true);
					}
				} else if (cls == OrderDetailActivity_v42.class) {
					toAcIntent.putExtra("orderno", acintent.getStringExtra(EXTRA_ORDER_NO));
					toAcIntent.putExtra("ordertype", acintent.getIntExtra(EXTRA_ORDER_TYPE, 0));
				}
				startActivity(toAcIntent);
			}
		} else if (acintent.hasExtra(EXTRA_SHARECOUPON_PHONE)) {
			String phone = acintent.getStringExtra(EXTRA_SHARECOUPON_PHONE);
			// Compares the stored cell phone with the number passed to startForSharecoupon. A
			// match opens the coupon screen; otherwise the message center opens.
			if (UserInfoOperation.getInstance().getCellPhone().equals(phone)) {
				startActivity(new Intent (LoginActivity_v1.this, MyCashCouponActivity_V4.class));
			} else {
				startActivity(new Intent (LoginActivity_v1.this, MessageCenterActivity.class));
			}
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.tv_tab_login_by_pwd:
			UmengUtils.onEvent(this, "ClickLoginTabPassword");
			// Acts only when page 0 isn't already current, so tapping the active tab neither
			// reruns the animation nor overwrites the typed number.
			if (mFrgPager.getCurrentItem() != 0) {
				slideToTab(0, true);
				mFrgPager.setCurrentItem(0);
				mFrgLoginByPwd.inputPhoneNumber(mFrgLoginByReg.getInputedPhoneNumber());
			}
			break;
		case R.id.tv_tab_login_by_reg:
			UmengUtils.onEvent(this, "ClickLoginTabSMS");
			if (mFrgPager.getCurrentItem() != 1) {
				slideToTab(1, true);
				mFrgPager.setCurrentItem(1);
				mFrgLoginByReg.inputPhoneNumber(mFrgLoginByPwd.getInputedPhoneNumber());
			}
			break;
		case R.id.tv_reg:
			RegisterActivity_v1.startFromLogin(LoginActivity_v1.this);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Without EXTRA_BACK_TO_MAIN this only finishes, uncovering whatever started the screen.
		boolean isBackToMy = getIntent().getBooleanExtra(EXTRA_BACK_TO_MAIN, false);
		if (isBackToMy) {
			Intent acintent = new Intent (this, MainTabActivity.class);
			acintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			acintent.putExtra("my", true);
			startActivity(acintent);
		}
		finish();
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK under request code 43521 is treated as a completed login and runs the same
		// forwarding as any other login.
		if (requestCode == 43521 && resultCode == Activity.RESULT_OK) {
			onLoginSuccess();
		}
	}
	
	/**
	 * Animates translationX between 0 and half the display width; an isAnimation of false gives
	 * duration 0, which places the bar at once. Index 0 or 1 also swaps which tab label gets the
	 * highlight colour, and any other index does nothing.
	 */
	private final void slideToTab (int index, boolean isAnimation) {
		int normalColor = 0xFF666666;
		int highlightColor = 0xFFFF7800;
		long duration = isAnimation ? 300 : 0;
		if (index == 1) {
			ObjectAnimator.ofFloat(mTabSlideer, "translationX", 0, UIHelper.getDisplayWidth(this) / 2).setDuration(duration).start();
			((TextView)findViewById(R.id.tv_tab_login_by_pwd)).setTextColor(normalColor);
			((TextView)findViewById(R.id.tv_tab_login_by_reg)).setTextColor(highlightColor);
		} else if (index == 0) {
			ObjectAnimator.ofFloat(mTabSlideer, "translationX", UIHelper.getDisplayWidth(this) / 2, 0).setDuration(duration).start();
			((TextView)findViewById(R.id.tv_tab_login_by_pwd)).setTextColor(highlightColor);
			((TextView)findViewById(R.id.tv_tab_login_by_reg)).setTextColor(normalColor);
		}
	}

	private final class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the existing fields instead of building fragments; FragmentPagerAdapter
			// calls getItem only for positions whose fragment the FragmentManager doesn't already
			// hold.
			return position == 0 ? mFrgLoginByPwd : mFrgLoginByReg ;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the fragment already attached for this position if there is one.
			// Reassigning the fields keeps onClick and the page listener working with the
			// fragments actually shown.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				mFrgLoginByPwd = (FragmentLoginByPwd_v1) f;
			} else {
				mFrgLoginByReg = (FragmentLoginByReg_v1) f;
			}
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}
	
}
