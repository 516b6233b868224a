/*
 * Connects the welcome view to WelcomeModelImpl. Image requests are passed to the model, and each
 * result reaches IWelcomeView as a success flag plus a bitmap. nextStep chooses the screen to open
 * once the welcome screen is done. The constructor creates the model, so each presenter owns its
 * bitmaps, and recyleImgs frees them.
 */
package com.sollavex.app.welcome.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sollavex.app.AreaChoiceActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.welcome.model.IWelcomeModel;
import com.sollavex.app.welcome.model.WelcomeModelImpl;
import com.sollavex.app.welcome.view.IWelcomeView;

public class WelcomePresenter {

	private IWelcomeModel mModel;
	private IWelcomeView mView;

	public WelcomePresenter(IWelcomeView iview) {
		this.mView = iview;
		this.mModel = new WelcomeModelImpl();
	}

	/**
	 * 获取广告图的Bitmap
	 */
	public void requestAdImg() {

		// The result arrives through the model's callback, so setAdBitmap may run after this
		// method has returned.
		mModel.getAdBitmap(new WelcomeModelImpl.OnImageLoadListener() {

			@Override
			public void onLoadFailed() {
				mView.setAdBitmap(false, null);
			}

			@Override
			public void onLoadComplete(Bitmap image) {
				mView.setAdBitmap(true, image);
			}
		});
	}

	/**
	 * 获取背景的Bitmap
	 */
	public void requestBackageGroundImg() {
		// The model is not consulted here; the view always gets a failure with a null bitmap.
		mView.setBackgroundBitmap(false, null);
	}

	/**
	 * 清楚占用的内存
	 */
	public void recyleImgs() {
		mModel.recyleBitmaps();
	}

	/**
	 * 判断下一步是进入选择地区还是首页，并进行跳转
	 */
	public void nextStep(Activity context) {
		if (mModel.isSelectedArea()) {
			// When ProtocolUtils handles the launch intent as a scheme link, no main screen is
			// started here, but the activity still finishes below.
			if (!ProtocolUtils.isSollavexSchemeHandler(context,context.getIntent())) {
				Intent intent = new Intent(context, HotelDetailActivity.class);
				// Opens MainTabActivity with the start extra set to true.
				intent = new Intent(context, MainTabActivity.class);
				intent.putExtra("start", true);
				context.startActivity(intent);
			} 
		} else {
			Intent intent = new Intent(context, AreaChoiceActivity.class);
			context.startActivity(intent);
		}
		// Runs on every path, so the welcome screen does not stay on the back stack.
		context.finish();
	}
}
