/*
 * Splash screen that shows a static start image with an ad layer above it, and starts background
 * services, location, statistics and push-tag syncing when it opens. Control passes through UI
 * messages. The presenter's background callback schedules MSG_ADIMG after 2000 ms. Handling
 * MSG_ADIMG either opens the guide screen or asks for the ad image. setAdBitmap then fades the ad
 * in and later sends MSG_NEXTSTEP, which hands off to the presenter's nextStep. The back key is
 * swallowed for the whole sequence.
 */
package com.sollavex.app.welcome.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.AppContext;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.GuideActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.SimpleAnimationListener;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.UpdateUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.JPushOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.pm.StatisticsSystemManager;
import com.sollavex.app.welcome.presenter.WelcomePresenter;
import com.sollavex.app.welcome.service.UpdateConfigurationService;
import com.sollavex.app.welcome.service.UpdateLaunchPictureService;
import com.sollavex.app.welcome.service.VerifyFreeWifiService;

public class WelcomeActivity extends BaseFragmentActivity implements IWelcomeView {

	public static final int MSG_ADIMG = 1;
	public static final int MSG_NEXTSTEP = 2;
	public static final String EXTRA_START = "start";

	private WelcomePresenter mPresenter;
	private FrameLayout mFLImgContainer;
	private ImageView mIVBackgrd;
	private ImageView mIVAdvertImg;

	public WelcomeActivity() {
		// The presenter is built in the constructor, so it already exists when onCreate asks it
		// for the background image.
		mPresenter = new WelcomePresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		// initViews runs first so the image views exist before any presenter callback reaches
		// setAdBitmap.
		mPresenter.requestBackageGroundImg();

		/**
		 * 用户打开记录统计
		 */
		StatisticsSystemManager.getInstance().statsOpenRecordOfUser();

		startService(new Intent(AppContext.getAppContext(), UpdateConfigurationService.class));
		startService(new Intent(AppContext.getAppContext(), UpdateLaunchPictureService.class));
		// 尝试进行免费wifi的更新
		startService(new Intent(AppContext.getAppContext(), VerifyFreeWifiService.class));

		YcfLocationClient.getInstance().updateLocation();

		StatisticsSystemManager.getInstance().upLoad();
		UpdateUtils.getLastestVersion(10000);

		// Must run on each launch, because it decides whether ImageLoader may fetch images over
		// the network before the ad is requested.
		setLessFlowMode();

		JPushOperator.syncTags();
		TagManager.getInstance().queryPackageTags();

		APIRestClient.getPushTag(AppContext.getAppContext(), UserInfoOperation.getInstance().getUserIdtoString(),
				new JPushOperator.GetTag());
	}

	private void initViews() {
		mFLImgContainer = new FrameLayout(this);
		mFLImgContainer.setBackgroundColor(getResources().getColor(android.R.color.white));

		mIVBackgrd = new ImageView(this);
		mIVBackgrd.setScaleType(ImageView.ScaleType.FIT_XY);
		mIVBackgrd.setImageResource(R.drawable.start);

		mIVAdvertImg = new ImageView(this);
		mIVAdvertImg.setScaleType(ImageView.ScaleType.FIT_XY);

		// -1 is MATCH_PARENT. The ad view is added second, so it draws over the background.
		mFLImgContainer.addView(mIVBackgrd, -1, -1);
		mFLImgContainer.addView(mIVAdvertImg, -1, -1);

		setContentView(mFLImgContainer, new ViewGroup.LayoutParams(-1, -1));
	}

	@Override
	public void setAdBitmap(boolean isSuccess, Bitmap bg) {
		if (isSuccess && bg != null) {
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(2000);
			mIVAdvertImg.startAnimation(animation);
			mIVAdvertImg.setImageBitmap(bg);

			animation.setAnimationListener(new SimpleAnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// Total ad time is the 2000 ms fade plus a 2000 ms hold before moving on.
					sendEmptyUiMessageDelayed(MSG_NEXTSTEP, 2000);
				}
			});
		} else {
			// With no ad, or a failed load, the flow moves on at once without a fade or hold.
			sendEmptyUiMessage(MSG_NEXTSTEP);
		}
	}

	@Override
	public void setBackgroundBitmap(boolean isSuccess, Bitmap bg) {
		// Both arguments are ignored: the view keeps the bundled start drawable, and the ad stage
		// always starts 2000 ms later.
		sendEmptyUiMessageDelayed(MSG_ADIMG, 2000);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		int what = msg.what;
		if (MSG_ADIMG == what) {
			// 如果引导图没有显示 则显示引导图
			boolean flagIsGuideShow = new GeneralDao(this).getFlagIsGuideShow();
			// On the first run, the guide replaces this screen. No ad is requested and nextStep is
			// never reached.
			if (!flagIsGuideShow) {
				startActivity(new Intent(this, GuideActivity.class));
				finish();
			} else {
				mPresenter.requestAdImg();
			}
		} else if (MSG_NEXTSTEP == what) {
			mPresenter.nextStep(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除背景及广告图片内存占用
		if (mIVBackgrd != null && mIVAdvertImg != null) {
			mIVBackgrd.setImageBitmap(null);
			mIVBackgrd.setImageDrawable(null);
			mIVAdvertImg.setImageBitmap(null);
			mIVAdvertImg.setImageDrawable(null);

			if (mPresenter != null) {
				mPresenter.recyleImgs();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 广告图片等待中 禁止按返回键触发中断
	}

	/**
	 * On WiFi, network downloads are always allowed. Otherwise denial is the inverse of the
	 * "lessFlowMode" preference, which defaults to true. With the default true, deny is false, so
	 * downloads are allowed. A stored false gives deny true, and ImageLoader then uses only cached
	 * images.
	 */
	private void setLessFlowMode() {
		if (NetworkUtils.isWiFiConnect(this)) {
			ImageLoader.getInstance().denyNetworkDownloads(false);
		} else {
			boolean flag = getSharedPreferences("sollavex", Context.MODE_PRIVATE).getBoolean(
					"lessFlowMode", true) ? false : true;
			ImageLoader.getInstance().denyNetworkDownloads(flag);
		}
	}
}
